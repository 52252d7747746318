// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth): the
// sign-in intent opens SignInStandInActivity; sign-out forgets the stored account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            uris.add(scope.getScopeUri());
        }
        return new Intent(context, SignInStandInActivity.class)
                .putExtra(GoogleSignIn.EXTRA_SCOPES, uris.toArray(new String[0]));
    }

    public Task<Void> signOut() {
        Storage.getInstance(context).clear();
        // The task is already complete when it is returned, whereas the library's signOut task may
        // complete later.
        return Tasks.forResult(null);
    }
}
