/*
 * Each instance is bound by its index to one of three SplashActivity flags, and every emission it
 * receives sets that flag to true for SplashCountdownTimer to read.
 */
package com.obtetro.zalnqw.main;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

/**
 * Collector that sets the splash readiness flag selected by {@code index} whenever the flow emits.
 */
public final class SplashFlagCollector implements FlowCollector {
    /**
     * 0 selects consentFlow, 1 loadingFlow, and any other value errorFlow.
     */
    public final int index;

    public final SplashActivity activity;

    public SplashFlagCollector(SplashActivity splashActivity, int index) {
        this.index = index;
        this.activity = splashActivity;
    }

    /**
     * The argument is not read: the chosen flag is set to TRUE whatever value arrives.
     */
    public final Object markReady(boolean value) {
        SplashActivity splashActivity = this.activity;
        switch (this.index) {
            case 0:
                splashActivity.consentFlow.setValue(Boolean.TRUE);
                break;
            case 1:
                splashActivity.loadingFlow.setValue(Boolean.TRUE);
                break;
            default:
                splashActivity.errorFlow.setValue(Boolean.TRUE);
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // All branches make the same call, so the emitted value never changes the outcome; a null
        // emission fails when unboxed.
        switch (this.index) {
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
        return Unit.INSTANCE;
    }
}
