// Stand-in for a Google sign-in account, part of the sign-in stand-in: it holds the fitness data
// types that the account has granted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInAccount {

    public final Set<DataType> granted = new HashSet<>();
}
