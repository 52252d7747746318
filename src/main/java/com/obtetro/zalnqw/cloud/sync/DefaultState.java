/*
 * Stateless singleton: every DefaultState equals every other and shares one constant hash code, so
 * instances work interchangeably as map keys.
 */
package com.obtetro.zalnqw.cloud.sync;

public final class DefaultState {
    public static final DefaultState INSTANCE = new DefaultState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DefaultState)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 2047531443;
    }

    @Override
    public final String toString() {
        return "Default";
    }
}
