package com.valvario.tradenet.v3.ui

import android.content.Context
import com.dovecard.app.R
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Google sign-in asking for the id token that LoginApi.loginWithGoogle takes.
 */
fun Context.buildSignInOptions(): GoogleSignInOptions =
    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getString(R.string.default_web_client_id))
        .requestEmail()
        .build()
