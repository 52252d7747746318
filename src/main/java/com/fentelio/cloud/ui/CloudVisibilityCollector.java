/*
 * Collects a Boolean flow for CloudFragment and toggles the first item of the fragment's toolbar
 * menu on each emission. Every emission rebinds the fragment's current view through
 * FragmentCloudBinding rather than keeping a binding, so it always works on whichever view exists
 * at that moment.
 */
package com.fentelio.cloud.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.app.base.mvi.BaseMviFragment;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import authenticator.passkey.two.factor.authentication.otp.databinding.FragmentCloudBinding;

import kotlin.Unit;

public final class CloudVisibilityCollector implements FlowCollector {
    /**
     * The fragment whose view and toolbar are looked up again on every emission; set once in the
     * constructor.
     */
    public final CloudFragment fragment;

    public CloudVisibilityCollector(CloudFragment cloudFragment) {
        this.fragment = cloudFragment;
    }

    // Hides the first toolbar menu item while the emitted flag is true, shows it otherwise.
    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Emissions must be Boolean: any other type fails this cast, and a null fails when
        // unboxed.
        boolean booleanValue = (Boolean) obj;
        MenuItem menuItem = null;
        BaseMviFragment cloudFragment = this.fragment;
        if (booleanValue) {
            int requestCode = CloudFragment.REQUEST_CODE_SIGN_IN;
            // With no view, before it is created or after it is destroyed, the binding stays null
            // and the emission does nothing but return Unit.
            FragmentCloudBinding binding = cloudFragment.getView() == null ? null : FragmentCloudBinding.bind(cloudFragment.getView());
            if (binding != null) {
                Toolbar toolbar = binding.toolbar;
                if (toolbar != null) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null) {
                        // getItem(0) assumes the menu already holds at least one item.
                        menuItem = menu.getItem(0);
                    }
                }
            }
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        } else {
            int requestCode = CloudFragment.REQUEST_CODE_SIGN_IN;
            FragmentCloudBinding binding = cloudFragment.getView() == null ? null : FragmentCloudBinding.bind(cloudFragment.getView());
            if (binding != null) {
                Toolbar toolbar = binding.toolbar;
                if (toolbar != null) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null) {
                        menuItem = menu.getItem(0);
                    }
                }
            }
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
        return Unit.INSTANCE;
    }
}
