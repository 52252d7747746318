package com.obtetro.zalnqw.main;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

/**
 * Collector that sets the splash readiness flag selected by {@code index} whenever the flow emits.
 */
public final class SplashFlagCollector implements FlowCollector {
    public final int index;

    public final SplashActivity activity;

    public SplashFlagCollector(SplashActivity splashActivity, int index) {
        this.index = index;
        this.activity = splashActivity;
    }

    /**
     * The value argument is ignored. The selected flag is always set to TRUE, whatever was
     * emitted.
     */
    public final Object markReady(boolean value) {
        Unit unit = Unit.INSTANCE;
        int index = this.index;
        SplashActivity splashActivity = this.activity;
        switch (index) {
            case 0:
                Boolean consentReady = Boolean.TRUE;
                splashActivity.consentFlow.setValue(consentReady);
                break;
            case 1:
                Boolean loadingReady = Boolean.TRUE;
                splashActivity.loadingFlow.setValue(loadingReady);
                break;
            // Every index other than 0 or 1 ends up setting errorFlow.
            default:
                Boolean errorReady = Boolean.TRUE;
                splashActivity.errorFlow.setValue(errorReady);
                break;
        }
        return unit;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // All branches make the same call, so the index only matters inside markReady. A null
        // emission throws NullPointerException when it is unboxed.
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        switch (index) {
            case 0:
                markReady((Boolean) value);
                break;
            case 1:
                markReady((Boolean) value);
                break;
            default:
                markReady((Boolean) value);
                break;
        }
        return unit;
    }
}
