// Stand-in for Firebase Auth: process-wide sign-in state. A Google credential's id token is read as
// Base64 of a JSON object {"sub": account id, "email", "name", "picture"} (made by the Google sign-in
// stand-in); the user's uid is the account id, so a returning account gets the same uid.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            if (credential.idToken == null) {
                throw new IllegalArgumentException("The credential has no id token");
            }
            JSONObject claims = new JSONObject(
                    new String(Base64.getDecoder().decode(credential.idToken), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", "");
            user = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                    claims.optString("email", null), picture.isEmpty() ? null : Uri.parse(picture));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException(
                    "The supplied auth credential is malformed: " + e.getMessage(), e));
        }
        currentUser = user;
        return Tasks.<AuthResult>forResult(() -> user);
    }

    public void signOut() { currentUser = null; }
}
