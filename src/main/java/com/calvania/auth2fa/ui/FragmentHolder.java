package com.calvania.auth2fa.ui;

import listener.FragmentListener;

/**
 * Holds the given AMFragment as a FragmentListener; no callbacks are overridden here.
 */
public final class FragmentHolder implements FragmentListener {
    public final AMFragment fragment;

    public FragmentHolder(AMFragment aMFragment) {
        this.fragment = aMFragment;
    }
}
