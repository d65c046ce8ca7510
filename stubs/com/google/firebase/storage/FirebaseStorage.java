// Stand-in for Firebase Storage: the bucket is a local folder under the app's files dir.
package com.google.firebase.storage;

import android.app.Application;
import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File root;

    private FirebaseStorage(File root) { this.root = root; }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseStorage(new File(app.getFilesDir(), "firebase-storage"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() { return new StorageReference(root); }
}
