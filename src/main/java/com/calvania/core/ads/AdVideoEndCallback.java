/*
 * Video lifecycle callback whose onVideoEnd only defers to the base class and adds nothing.
 */
package com.calvania.core.ads;

import com.google.android.gms.ads.VideoController;

public final class AdVideoEndCallback extends VideoController.VideoLifecycleCallbacks {
    @Override
    public final void onVideoEnd() {
        super.onVideoEnd();
    }
}
