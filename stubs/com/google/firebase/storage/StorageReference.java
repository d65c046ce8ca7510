// Stand-in for Firebase Storage's reference: a file in the local bucket folder.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.FileOutputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) { this.file = file; }

    public StorageReference child(String path) { return new StorageReference(new File(file, path)); }

    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        new Thread(() -> {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                source.setResult(new UploadTask.TaskSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        }, "storage-upload").start();
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        // Gives a file Uri, unlike Firebase, which gives an https download URL; a missing file
        // fails with FileNotFoundException, not StorageException.
        if (file.isFile()) source.setResult(Uri.fromFile(file));
        else source.setException(new java.io.FileNotFoundException(file.getPath()));
        return source.getTask();
    }
}
