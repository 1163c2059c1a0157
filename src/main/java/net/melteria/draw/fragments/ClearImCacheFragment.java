/*
 * Each page is made by newInstance, which stores the enum ordinal in its arguments; onViewCreated
 * reads it back, defaulting to 0 (pictures) when there are no arguments, and cacheDir maps it to a
 * directory. load lists that directory's regular files newest first, wraps each with a formatted
 * date and its size, and gives them to ClearImCacheAdapter. The adapter reports tick changes
 * through onSelectionChanged, which enables the delete button only while some item is ticked, and
 * deleteChecked removes files and rows together.
 */
package net.melteria.draw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.adapters.ClearImCacheAdapter;
import net.melteria.draw.model.ClearImCacheModel;
import net.melteria.draw.utils.FileHelper;

/**
 * One page of the chat cache screen: the cached files of one kind, newest first, to tick and delete.
 */
public class ClearImCacheFragment extends Fragment implements ClearImCacheAdapter.SelectionListener {

    /**
     * Pages store the ordinal, so reordering these constants changes which directory an existing
     * page opens.
     */
    public enum CACHE_TYPE {
        PICTURE,
        CHAT_DRAFT,
        BRUSH
    }

    private static final String ARG_TYPE = "cache_type";

    private ClearImCacheAdapter adapter;
    private CheckBox allCheck;
    private Button deleteButton;
    private int cacheType;

    public static ClearImCacheFragment newInstance(CACHE_TYPE type) {
        ClearImCacheFragment fragment = new ClearImCacheFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /** Where the chat keeps the files of that kind. */
    static File cacheDir(int type) {
        if (type == CACHE_TYPE.PICTURE.ordinal()) {
            return new File(FileHelper.getImageCacheDir());
        } else if (type == CACHE_TYPE.CHAT_DRAFT.ordinal()) {
            return new File(FileHelper.getDownloadDir());
        }
        // Any other value, BRUSH or an unknown ordinal, gets the brush directory.
        return new File(FileHelper.getBrushSendDir());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clear_im_cache, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cacheType = getArguments() == null ? 0 : getArguments().getInt(ARG_TYPE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        allCheck = view.findViewById(R.id.cb_all);
        deleteButton = view.findViewById(R.id.btn_delete);
        // Pictures show in a 4-column grid; the other kinds show as a plain list.
        recyclerView.setLayoutManager(cacheType == CACHE_TYPE.PICTURE.ordinal()
                ? new GridLayoutManager(getContext(), 4) : new LinearLayoutManager(getContext()));
        adapter = new ClearImCacheAdapter(requireActivity(), cacheType);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The select-all box ticks or unticks every row through the adapter.
        allCheck.setOnClickListener(v -> {
            if (allCheck.isChecked()) {
                adapter.checkAll();
            } else {
                adapter.uncheckAll();
            }
        });
        deleteButton.setOnClickListener(v -> deleteChecked());
        load();
    }

    private void load() {
        ArrayList<ClearImCacheModel> models = new ArrayList<>();
        // listFiles gives null when the directory is missing or unreadable, which leaves an empty
        // list.
        File[] files = cacheDir(cacheType).listFiles();
        if (files != null) {
            // Newest first: files modified at times 200 and 100 list as 200, then 100.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            for (File f : files) {
                // Subdirectories are skipped; only regular files become rows.
                if (f.isFile()) {
                    models.add(new ClearImCacheModel(f, format.format(new Date(f.lastModified())), f.length()));
                }
            }
        }
        adapter.setItems(models);
        adapter.notifyDataSetChanged();
        // Passing true skips the scan, so the delete button starts disabled after every load.
        onSelectionChanged(true);
    }

    /** Deletes the ticked files and drops them from the list. */
    public void deleteChecked() {
        ArrayList<ClearImCacheModel> items = adapter.getItems();
        if (items == null) {
            return;
        }
        Iterator<ClearImCacheModel> it = items.iterator();
        while (it.hasNext()) {
            ClearImCacheModel model = it.next();
            // A ticked row leaves the list only if its file is already gone or delete succeeds; a
            // file that fails to delete stays listed and ticked.
            if (model.isChecked() && (!model.getFile().exists() || model.getFile().delete())) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // After deleting, select-all is unticked and the button is disabled until something is
        // ticked again.
        allCheck.setChecked(false);
        onSelectionChanged(true);
    }

    @Override
    public void onSelectionChanged(boolean empty) {
        boolean any = false;
        // With true, or with no items, the scan is skipped and the button is disabled.
        if (!empty && adapter.getItems() != null) {
            for (ClearImCacheModel model : adapter.getItems()) {
                any |= model.isChecked();
            }
        }
        deleteButton.setEnabled(any);
    }
}
