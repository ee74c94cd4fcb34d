// Stand-in for Firestore's FieldPath: a path of field names into nested maps.
package com.google.firebase.firestore;

public final class FieldPath {
    final String[] segments;

    private FieldPath(String[] segments) { this.segments = segments; }

    public static FieldPath of(String... fieldNames) { return new FieldPath(fieldNames.clone()); }
}
