package com.obtetro.zalnqw.cloud.sync;

/**
 * Singleton outcome: equals accepts any Success2, so separate instances still compare equal.
 */
public final class Success2 implements CloudOutcome {
    public static final Success2 INSTANCE = new Success2();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Success2)) return false;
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
