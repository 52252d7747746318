package com.calvania.core.billing.ui;

import com.calvania.core.billing.SubsItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator over SubsItem; elements of any other type throw ClassCastException.
 */
public final class SubsItemOrderComparator implements Comparator {
    public final int mode;

    public SubsItemOrderComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both modes compare by getOrder in the same way, so mode never changes the ordering.
        switch (this.mode) {
            case 0:
                return ComparisonsKt.compareValues(((SubsItem) obj).getOrder(), ((SubsItem) obj2).getOrder());
            default:
                return ComparisonsKt.compareValues(((SubsItem) obj).getOrder(), ((SubsItem) obj2).getOrder());
        }
    }
}
