// Stand-in for the Backendless SDK's uploaded file (not served by any registry): its URL.
package com.backendless.files;

public class BackendlessFile {
    private final String fileURL;

    public BackendlessFile(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getFileURL() {
        return fileURL;
    }
}
