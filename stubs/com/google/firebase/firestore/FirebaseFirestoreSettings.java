// Stand-in for Firestore settings: only records the persistence flag (the in-memory store never persists).
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;

        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() { return new FirebaseFirestoreSettings(persistenceEnabled); }
    }
}
