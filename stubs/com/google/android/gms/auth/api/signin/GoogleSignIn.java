// Stand-in for Google sign-in, which can't be had here. Nobody is signed in until a caller sets
// signedIn; an account has a permission when it has granted every data type that it asks for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import d.b.b.b.c.FitnessOptions;

public final class GoogleSignIn {

    public static GoogleSignInAccount signedIn;

    /** The account to ask for the options' permissions: the signed-in one, or one with none. */
    public static GoogleSignInAccount a(Context context, FitnessOptions options) {
        return signedIn != null ? signedIn : new GoogleSignInAccount();
    }

    /** The signed-in account, or null. */
    public static GoogleSignInAccount d(Context context) {
        return signedIn;
    }

    /** Whether the account has granted the options' permissions. */
    public static boolean e(GoogleSignInAccount account, FitnessOptions options) {
        return account.granted.containsAll(options.dataTypes);
    }
}
