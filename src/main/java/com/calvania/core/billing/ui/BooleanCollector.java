/*
 * Flow collector for Boolean values that unboxes each emission and discards it, returning Unit
 * without suspending; two shared instances cover modes 0 and 1.
 */
package com.calvania.core.billing.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BooleanCollector implements FlowCollector {
    public static final BooleanCollector zeroInstance = new BooleanCollector(0);
    public static final BooleanCollector oneInstance = new BooleanCollector(1);
    public final int mode;

    public BooleanCollector(int mode) {
        this.mode = mode;
    }

    /**
     * The no-argument constructor gives mode 1, the same mode as oneInstance.
     */
    public BooleanCollector() {
        this(1);
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                ((Boolean) value).booleanValue();
                return unit;
            default:
                ((Boolean) value).booleanValue();
                return unit;
        }
    }
}
