package com.calvania.auth2fa.ui;

import com.leinardi.android.speeddial.SpeedDialView;

/**
 * Holds the given AMFragment as the speed dial's change listener; it leaves the speed dial's own
 * handling in place.
 */
public final class FragmentHolder implements SpeedDialView.OnChangeListener {
    public final AMFragment fragment;

    public FragmentHolder(AMFragment aMFragment) {
        this.fragment = aMFragment;
    }

    @Override
    public boolean onMainActionSelected() {
        return false;
    }

    @Override
    public void onToggleChanged(boolean isOpen) {
    }
}
