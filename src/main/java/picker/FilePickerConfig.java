package picker;

import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bravinex.filepicker.filepicker.model.FileType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The file picker's shared state: how many files may be chosen, which types it knows, labels of known
 * folders, and the files chosen so far (read by the caller after the picker returns RESULT_OK).
 */
public class FilePickerConfig {

    /**
     * One shared instance: its state lasts from pick to pick until setMode clears it.
     */
    private static final FilePickerConfig INSTANCE = new FilePickerConfig();

    /**
     * Read by the caller after RESULT_OK; emptied only by setMode.
     */
    public final ArrayList<FileEntity> selectedFiles = new ArrayList<>();
    public final ArrayList<FileType> fileTypes = new ArrayList<>();
    public final LinkedHashMap<String, String> folderLabels = new LinkedHashMap<>();
    public String[] suffixes = new String[0];
    private int maxCount = 1;

    public static FilePickerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Both getters return the same instance, so chained calls all change the shared state.
     */
    public FilePickerConfig getConfig() {
        return this;
    }

    public FilePickerConfig getOptions() {
        return this;
    }

    /** Starts a new pick: clears what an earlier pick left. */
    public FilePickerConfig setMode() {
        selectedFiles.clear();
        return this;
    }

    public FilePickerConfig setMaxCount(int maxCount) {
        // Values below 1 become 1.
        this.maxCount = Math.max(1, maxCount);
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
