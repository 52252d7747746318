/*
 * RecyclerView row holder that puts off each child-view lookup until it is first needed. Every
 * field wraps a Kotlin Lazy built from an initializer that receives the row's root view. The
 * lookup runs once, on the first access to the value, and the result is reused for the rest of the
 * holder's life, which also spans rebinding to other positions.
 */
package com.calvania.core.auth2fa.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.zalnqw.auth2fa.adapter.EVHolderBottom;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderIcon;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderIssuer;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderLabel;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderMore;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderOtp;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderRefresh;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderTimer;
import com.obtetro.zalnqw.auth2fa.adapter.EVHolderTop;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AccountViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each field yields its view only through value; reading the Lazy object itself performs no
     * lookup.
     */
    public final Lazy issuer;
    public final Lazy label;
    public final Lazy otp;
    public final Lazy more;
    public final Lazy timer;
    public final Lazy icon;
    public final Lazy refresh;
    public final Lazy bottom;

    public AccountViewHolder(View view) {
        super(view);
        // LazyKt.lazy with a single initializer uses synchronized mode, so concurrent first
        // accesses still run the initializer only once.
        this.issuer = LazyKt.lazy(new EVHolderIssuer(view));
        this.label = LazyKt.lazy(new EVHolderLabel(view));
        this.otp = LazyKt.lazy(new EVHolderOtp(view));
        this.more = LazyKt.lazy(new EVHolderMore(view));
        this.timer = LazyKt.lazy(new EVHolderTimer(view));
        this.icon = LazyKt.lazy(new EVHolderIcon(view));
        this.refresh = LazyKt.lazy(new EVHolderRefresh(view));
        this.bottom = LazyKt.lazy(new EVHolderBottom(view));
        LazyKt.lazy(new EVHolderTop(view));
    }
}
