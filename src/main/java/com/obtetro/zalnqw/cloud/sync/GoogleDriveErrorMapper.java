/*
 * Holds a lookup from each GoogleDriveError ordinal to a case number from 1 to 8, filled once in
 * the static initializer, so a switch over the enum can branch on those numbers.
 */
package com.obtetro.zalnqw.cloud.sync;

import com.obtetro.zalnqw.cloud.googledrive.GoogleDriveError;

public abstract class GoogleDriveErrorMapper {
    // Case index of each GoogleDriveError constant, used by switches over the enum.
    public static final int[] $SwitchMap$com$obtetro$zalnqw$cloud$googledrive$GoogleDriveError;

    static {
        // Sized to the enum's constant count; any slot left unset stays 0, which matches no case.
        int[] mapping = new int[GoogleDriveError.values().length];
        try {
            // Example: NetworkUnavailable's slot gets 1 and Unknown's gets 8; a constant missing
            // at run time raises NoSuchFieldError, which is swallowed so the remaining entries
            // still load.
            mapping[GoogleDriveError.NetworkUnavailable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.UserPermissionDenied.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.PlayServicesUnavailable.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.AuthFailure.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.HttpApiFailure.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.FileNotFound.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.CredentialsNotFound.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[GoogleDriveError.Unknown.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$obtetro$zalnqw$cloud$googledrive$GoogleDriveError = mapping;
    }
}
