// Stand-in for the Backendless SDK's file service (not served by any registry): files are written
// under the app's files folder and named by their file: URL.
package com.backendless;

import android.graphics.Bitmap;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.files.BackendlessFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Files {
    public final AndroidFiles Android = new AndroidFiles();

    /**
     * Deletes the file at the path ("folder/name") under the app's files folder.
     */
    public void remove(final String path, AsyncCallback<Void> callback) {
        Backendless.answer(callback, () -> {
            File file = new File(Backendless.server().context.getFilesDir(), path);
            if (!file.isFile() || !file.delete()) {
                throw new BackendlessException("6000", "File not found: " + path);
            }
            return null;
        });
    }

    public static class AndroidFiles {
        /**
         * Writes the bitmap as folder/name under the app's files folder and answers its file: URL.
         */
        public void upload(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality,
                           final String name, final String folder, AsyncCallback<BackendlessFile> callback) {
            Backendless.answer(callback, () -> {
                File directory = new File(Backendless.server().context.getFilesDir(), folder);
                File file = new File(directory, name);
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new BackendlessException("6001", "Cannot create folder " + folder);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (!bitmap.compress(format, quality, out)) {
                        throw new BackendlessException("6002", "Cannot encode " + name);
                    }
                } catch (IOException e) {
                    throw new BackendlessException("6003", "Cannot write " + name + ": " + e.getMessage());
                }
                return new BackendlessFile(file.toURI().toString());
            });
        }
    }
}
