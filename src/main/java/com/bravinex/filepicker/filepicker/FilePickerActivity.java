/*
 * Lists one folder at a time in a RecyclerView built in code, with the current path above it and
 * an OK button below. The chosen files live in the shared FilePickerConfig singleton rather than
 * in this activity, so the choice persists while moving between folders. Item clicks open folders
 * through open or toggle files, and back climbs toward root before cancelling.
 */
package com.bravinex.filepicker.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.filepicker.filepicker.adapter.AllFileAdapter;
import com.bravinex.filepicker.filepicker.model.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.file.FileUtils;
import net.melteria.draw.R;
import picker.FilePickerConfig;

/**
 * Browses the shared storage: a folder opens, a file toggles its choice (up to the configured count,
 * the oldest choice gives way when one is chosen); OK returns RESULT_OK with the choice in
 * FilePickerConfig.selectedFiles, back goes up a folder and cancels at the top.
 */
public class FilePickerActivity extends Activity {

    /**
     * Intent extra holding the absolute path to start from; without it the shared storage root is
     * used, and back stops there.
     */
    public static final String EXTRA_ROOT = "file_picker_root";

    private final List<FileEntity> entities = new ArrayList<>();
    private AllFileAdapter adapter;
    private TextView pathText;
    private File root;
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rootPath = getIntent().getStringExtra(EXTRA_ROOT);
        root = rootPath != null ? new File(rootPath) : Environment.getExternalStorageDirectory();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathText = new TextView(this);
        layout.addView(pathText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllFileAdapter(this, entities);
        adapter.setItemClickListener(this::onItemClick);
        list.setAdapter(adapter);
        // Zero height with weight 1 gives the list all the space the path and button leave.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            // OK returns RESULT_OK whatever the selection, even an empty one; the caller reads the
            // choice from FilePickerConfig.
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        open(root);
    }

    private void open(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        entities.clear();
        // entities is the list the adapter holds, so it is refilled in place before the adapter
        // redraws.
        entities.addAll(FileUtils.listFiles2(this, dir.getAbsolutePath(), null, 0));
        adapter.notifyDataSetChanged();
    }

    void onItemClick(int position) {
        if (position < 0 || position >= entities.size()) {
            return;
        }
        FileEntity entity = entities.get(position);
        File file = new File(entity.getPath());
        if (file.isDirectory()) {
            open(file);
            return;
        }
        FilePickerConfig config = FilePickerConfig.getInstance();
        // remove relies on FileEntity.equals, so an entry chosen on an earlier visit to this
        // folder is still found and deselected.
        if (config.selectedFiles.remove(entity)) {
            entity.setSelected(false);
        } else {
            // selectedFiles keeps the order of choosing, so index 0 is the oldest: with a max of 3
            // and a, b, c chosen, picking d drops a and leaves b, c, d.
            if (config.selectedFiles.size() >= config.getMaxCount()) {
                FileEntity oldest = config.selectedFiles.remove(0);
                oldest.setSelected(false);
                // The evicted entry may be a different object from the row shown here, so matching
                // rows are cleared by equals as well.
                for (FileEntity e : entities) {
                    if (e.equals(oldest)) {
                        e.setSelected(false);
                    }
                }
            }
            entity.setSelected(true);
            config.selectedFiles.add(entity);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Goes up a folder until root; at root, or at a folder with no parent, the picker cancels
        // and leaves any choice in FilePickerConfig as it is.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
