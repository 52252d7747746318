package com.obtetro.zalnqw.main;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import u3.l_2;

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
        l_2 unit = l_2.a;
        int index = this.index;
        SplashActivity splashActivity = this.activity;
        switch (index) {
            case 0:
                Boolean consentReady = Boolean.TRUE;
                splashActivity.consentFlow.i(consentReady);
                break;
            case 1:
                Boolean loadingReady = Boolean.TRUE;
                splashActivity.loadingFlow.i(loadingReady);
                break;
            // Every index other than 0 or 1 ends up setting errorFlow.
            default:
                Boolean errorReady = Boolean.TRUE;
                splashActivity.errorFlow.i(errorReady);
                break;
        }
        return unit;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // All branches make the same call, so the index only matters inside markReady. A null
        // emission throws NullPointerException when it is unboxed.
        int index = this.index;
        l_2 unit = l_2.a;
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
