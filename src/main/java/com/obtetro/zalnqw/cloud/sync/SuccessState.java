package com.obtetro.zalnqw.cloud.sync;

/**
 * Singleton outcome: equals accepts any SuccessState, so separate instances still compare equal.
 */
public final class SuccessState implements CloudOutcome {
    public static final SuccessState INSTANCE = new SuccessState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SuccessState)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value keeps hashCode consistent with equals, which treats all instances as
        // equal.
        return 286459952;
    }

    @Override
    public final String toString() {
        return "Success";
    }
}
