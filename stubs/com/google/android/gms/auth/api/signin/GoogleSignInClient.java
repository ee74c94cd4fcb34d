// Stand-in for GoogleSignInClient: hands out the sign-in intent (action ACTION_SIGN_IN, extras "serverClientId"
// and "requestEmail" saying what the app asked for) that the host, under tests the test, answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) { this.options = options; }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.emailRequested);
    }
}
