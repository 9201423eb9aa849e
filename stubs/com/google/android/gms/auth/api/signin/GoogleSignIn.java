// Stand-in for Google sign-in, a service that isn't here. Nobody is signed in until a caller sets
// signedIn; an account has a permission when it has granted every data type that it asks for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.fitness.FitnessOptions;

public final class GoogleSignIn {

    public static GoogleSignInAccount signedIn;

    /** The account to ask for the options' permissions: the signed-in one, or one with none. */
    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return signedIn != null ? signedIn : new GoogleSignInAccount();
    }

    /** The signed-in account, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /** Whether the account has granted the options' permissions. */
    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        // A null account throws here, while Google's hasPermissions returns false for it.
        return account.granted.containsAll(options.dataTypes);
    }
}
