/*
 * Abstract ConstraintLayout base that declares NestedScrollingParent3 and leaves its
 * nested-scrolling callbacks to subclasses.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class AppConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {
    public static final int FLAG_NONE = 0;
    protected AppConstraintLayout() {
        super(null, null);
    }
}
