package com.calvania.core.auth2fa.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Row holder for an account list entry, exposing child views through Lazy fields.
 */
public final class AccountViewHolder extends RecyclerView.ViewHolder {
    public final Lazy issuer;
    public final Lazy label;
    public final Lazy otp;
    public final Lazy more;
    public final Lazy timer;
    public final Lazy icon;
    public final Lazy refresh;
    public final Lazy bottom;

    /**
     * Each view lookup is deferred until its Lazy is first read, so views a row never touches are
     * never looked up.
     */
    public AccountViewHolder(View view) {
        super(view);
        this.issuer = LazyKt.lazy(new EVHolder$issuer$2(view));
        this.label = LazyKt.lazy(new EVHolder$label$2(view));
        this.otp = LazyKt.lazy(new EVHolder$otp$2(view));
        this.more = LazyKt.lazy(new EVHolder$more$2(view));
        this.timer = LazyKt.lazy(new EVHolder$timer$2(view));
        this.icon = LazyKt.lazy(new EVHolder$icon$2(view));
        this.refresh = LazyKt.lazy(new EVHolder$refresh$2(view));
        this.bottom = LazyKt.lazy(new EVHolder$bottom$2(view));
        LazyKt.lazy(new EVHolder$top$2(view));
    }
}
