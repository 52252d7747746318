/*
 * Comparator that orders SubsItem objects by ascending getOrder; both modes compare the same way.
 */
package com.calvania.core.billing.ui;

import com.calvania.core.billing.SubsItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SubsItemOrderComparator implements Comparator {
    public final int mode;

    public SubsItemOrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // Example: orders 1 and 3 give a negative result, so the order-1 item sorts first;
                // equal orders compare as 0 and keep their list order under a stable sort such as
                // List.sort.
                return ComparisonsKt.compareValues(((SubsItem) first).getOrder(), ((SubsItem) second).getOrder());
            default:
                return ComparisonsKt.compareValues(((SubsItem) first).getOrder(), ((SubsItem) second).getOrder());
        }
    }
}
