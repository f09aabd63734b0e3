// Stand-in for Firebase Storage's StorageReference (not served here): a path in FirebaseStorage;
// uploads report progress and finish on the main thread.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String s : pathString.split("/"))
            if (!s.isEmpty()) child.append('/').append(s);
        return new StorageReference(storage, child.toString());
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    public UploadTask putBytes(byte[] bytes) {
        byte[] data = bytes.clone();
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        UploadTask task = new UploadTask(source.getTask(), data.length);
        Handler main = new Handler(Looper.getMainLooper());
        // Progress comes in four fixed quarters, not as bytes actually move.
        for (int i = 1; i <= 4; i++) {
            long done = data.length * i / 4;
            main.post(() -> task.progress(done));
        }
        main.post(() -> {
            storage.files.put(path, data);
            source.setResult(task.new TaskSnapshot(data.length));
        });
        return task;
    }

    public Task<Void> delete() {
        // A missing file fails with FileNotFoundException, here and in getBytes, while Firebase
        // Storage gives a StorageException with an object-not-found code.
        return storage.files.remove(path) != null ? Tasks.forResult(null) : Tasks.forException(new FileNotFoundException(getPath()));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] data = storage.files.get(path);
        if (data == null) return Tasks.forException(new FileNotFoundException(getPath()));
        if (data.length > maxDownloadSizeBytes) return Tasks.forException(new IndexOutOfBoundsException("more than " + maxDownloadSizeBytes + " bytes"));
        return Tasks.forResult(data.clone());
    }
}
