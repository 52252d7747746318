/*
 * Builds the Android credential provider objects (create entries, credential entries, actions, get
 * options and create-response builders) and adds entries and actions to response builders. Each
 * method with a body is a single constructor or builder call and keeps no state of its own, so the
 * only order that matters is building an entry before passing it to the matching add method.
 */
package app.credential;

import android.app.slice.Slice;
import android.os.Bundle;
import android.service.credentials.Action;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CreateEntry;
import android.service.credentials.CredentialEntry;

/**
 * Static wrappers around the credential provider service classes.
 */
public abstract class CredentialEntries {
    public static void placeholder() {
    }

    public static void emptyStub() {
    }

    public static CreateEntry createCreateEntry(Slice slice) {
        return new CreateEntry(slice);
    }

    /**
     * Both arguments go straight to the platform constructor, which pairs the entry with the
     * option it answers.
     */
    public static CredentialEntry createCredentialEntry(BeginGetCredentialOption entry, Slice slice) {
        return new CredentialEntry(entry, slice);
    }

    public static Action createAction(Slice slice) {
        return new Action(slice);
    }

    /**
     * Changes the builder passed in and returns nothing, so the caller keeps using that same
     * builder.
     */
    public static void addCreateEntry(BeginCreateCredentialResponse.Builder builder, CreateEntry entry) {
        builder.addCreateEntry(entry);
    }

    public static void addAuthenticationAction(BeginGetCredentialResponse.Builder builder, Action authenticationAction) {
        builder.addAuthenticationAction(authenticationAction);
    }

    public static void addCredentialEntry(BeginGetCredentialResponse.Builder builder, CredentialEntry credentialEntry) {
        builder.addCredentialEntry(credentialEntry);
    }

    public static BeginGetCredentialOption createGetCredentialOption(String id, String type, Bundle candidateQueryData) {
        return new BeginGetCredentialOption(id, type, candidateQueryData);
    }

    public static BeginCreateCredentialResponse.Builder newCreateCredentialBuilder() {
        return new BeginCreateCredentialResponse.Builder();
    }


}
