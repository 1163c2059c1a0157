package app.cloud;

import java.io.File;
import java.util.ArrayList;

public interface FileBatchCallback {
    void onStart();

    void onComplete(ArrayList<File> files, long totalSize);

    void onError(String error);

    void onProgress(int percent);
}
