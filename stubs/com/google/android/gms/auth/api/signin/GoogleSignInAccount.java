// Stand-in for GoogleSignInAccount: the chosen Google account. Its id token is Base64 of a JSON object
// {"sub": id, "email", "name", "picture"} (unsigned), which the Firebase Auth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        try {
            JSONObject claims = new JSONObject().put("sub", id).putOpt("email", email)
                    .putOpt("name", displayName).putOpt("picture", photoUrl);
            return Base64.getEncoder().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() { return id; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    public Uri getPhotoUrl() { return photoUrl == null ? null : Uri.parse(photoUrl); }
}
