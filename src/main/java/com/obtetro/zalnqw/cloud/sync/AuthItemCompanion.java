/*
 * Returns the kotlinx serializer that AuthItem's companion object supplies.
 */
package com.obtetro.zalnqw.cloud.sync;

public final class AuthItemCompanion {

    public final kotlinx.serialization.KSerializer serializer() {
        return AuthItem.Companion.serializer();
    }
}
