/*
 * Runnable whose behaviour is picked by an integer mode given at construction. For modes 1 to 3 it
 * walks EntryDaoProvider.ENTRY_CACHE as a list of Kotlin no-argument callbacks and invokes each
 * one on whatever thread runs it.
 */
package com.calvania.auth2fa.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import auth.totp.EntryDaoProvider;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    public final int mode;

    public ActionRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Mode 0 does nothing; modes 1 to 3 invoke every cached callback in list order; any other
        // value does nothing.
        switch (this.mode) {
            case 0:
                break;
            case 1:
                // The cast is unchecked: a non-Function0 element throws ClassCastException
                // mid-loop, and a callback that changes the list during the loop makes the
                // ArrayList iterator throw ConcurrentModificationException.
                for (Function0 callback : (ArrayList<Function0<Unit>>) EntryDaoProvider.ENTRY_CACHE) {
                    callback.invoke();
                }
                break;
            case 2:
                for (Function0 callback : (ArrayList<Function0<Unit>>) EntryDaoProvider.ENTRY_CACHE) {
                    callback.invoke();
                }
                return;
            case 3:
                for (Function0 callback : (ArrayList<Function0<Unit>>) EntryDaoProvider.ENTRY_CACHE) {
                    callback.invoke();
                }
                return;
            default:
                return;
        }
    }
}
