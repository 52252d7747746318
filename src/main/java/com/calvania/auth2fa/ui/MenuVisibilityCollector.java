/*
 * Flow collector whose kind, fixed at construction, decides both how each emitted value is read
 * and what target it acts on. Kind 0 treats values as Booleans and shows or hides the first
 * toolbar menu item of an AMFragment; kind 1 forwards values as MviEvents to a BaseMviViewModel's
 * handleIntent; any other kind does the same toggle on a PasskeyFragment. A true value hides the
 * item and false shows it. The target is cast on every call, so kind and target type must match or
 * a ClassCastException is thrown.
 */
package com.calvania.auth2fa.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.app.base.mvi.BaseMviViewModel;
import com.app.base.mvi.MviEvent;
import com.app.passkey.passkey.PasskeyFragment;

import authenticator.passkey.two.factor.authentication.otp.databinding.PasskeyBinding;
import authenticator.passkey.two.factor.authentication.otp.databinding.ScreenBinding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class MenuVisibilityCollector implements FlowCollector {
    /**
     * Selects the branch in both emit and updateMenuVisibility: 0 for AMFragment, 1 for a view
     * model, anything else for PasskeyFragment.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch, so its runtime type must fit kind.
     */
    public final Object target;

    public MenuVisibilityCollector(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns Unit so emit can pass the result back. Each nullable link (fragment view, binding,
     * toolbar, menu) is checked, so a call while the fragment has no view changes nothing.
     */
    public final Object updateMenuVisibility(boolean hidden) {
        Unit unit = Unit.INSTANCE;
        MenuItem menuItem = null;
        switch (this.kind) {
            case 0:
                if (hidden) {
                    AMFragment aMFragment = (AMFragment) this.target;
                    // Binds the current root view on each call instead of caching a binding, so no
                    // stale binding outlives a view recreation.
                    ScreenBinding binding = aMFragment.getView() == null ? null : ScreenBinding.bind(aMFragment.getView());
                    if (binding != null) {
                        Toolbar toolbar = binding.toolbar;
                        if (toolbar != null) {
                            Menu menu = toolbar.getMenu();
                            if (menu != null) {
                                // Index 0 is the only item touched; any further menu items keep
                                // their visibility.
                                menuItem = menu.getItem(0);
                            }
                        }
                    }
                    if (menuItem != null) {
                        menuItem.setVisible(false);
                    }
                } else {
                    AMFragment aMFragment3 = (AMFragment) this.target;
                    ScreenBinding binding2 = aMFragment3.getView() == null ? null : ScreenBinding.bind(aMFragment3.getView());
                    if (binding2 != null) {
                        Toolbar toolbar2 = binding2.toolbar;
                        if (toolbar2 != null) {
                            Menu menu2 = toolbar2.getMenu();
                            if (menu2 != null) {
                                menuItem = menu2.getItem(0);
                            }
                        }
                    }
                    if (menuItem != null) {
                        menuItem.setVisible(true);
                    }
                }
                return unit;
            default:
                // Same steps as kind 0, but the PasskeyFragment layout is bound through
                // PasskeyBinding.
                if (hidden) {
                    PasskeyFragment passkeyFragment = (PasskeyFragment) this.target;
                    PasskeyBinding binding3 = passkeyFragment.getView() == null ? null : PasskeyBinding.bind(passkeyFragment.getView());
                    if (binding3 != null) {
                        Toolbar toolbar3 = binding3.toolbar;
                        if (toolbar3 != null) {
                            Menu menu3 = toolbar3.getMenu();
                            if (menu3 != null) {
                                menuItem = menu3.getItem(0);
                            }
                        }
                    }
                    if (menuItem != null) {
                        menuItem.setVisible(false);
                    }
                } else {
                    PasskeyFragment passkeyFragment2 = (PasskeyFragment) this.target;
                    PasskeyBinding binding4 = passkeyFragment2.getView() == null ? null : PasskeyBinding.bind(passkeyFragment2.getView());
                    if (binding4 != null) {
                        Toolbar toolbar4 = binding4.toolbar;
                        if (toolbar4 != null) {
                            Menu menu4 = toolbar4.getMenu();
                            if (menu4 != null) {
                                menuItem = menu4.getItem(0);
                            }
                        }
                    }
                    if (menuItem != null) {
                        menuItem.setVisible(true);
                    }
                }
                return unit;
        }
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Unboxing a null value throws NullPointerException, so the upstream flow must
                // emit non-null Booleans.
                updateMenuVisibility(((Boolean) value).booleanValue());
                return unit;
            case 1:
                // Example: a kind-1 collector built with a view model as target hands each emitted
                // event straight to handleIntent; a value that is not an MviEvent fails this cast.
                MviEvent event = (MviEvent) value;
                ((BaseMviViewModel) this.target).handleIntent(event);
                return unit;
            default:
                updateMenuVisibility(((Boolean) value).booleanValue());
                return unit;
        }
    }
}
