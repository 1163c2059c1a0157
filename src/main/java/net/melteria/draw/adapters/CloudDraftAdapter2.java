/*
 * Keeps its own copy of the cloud drafts plus a selection that is trimmed to that copy on every
 * change, and reports counts to an optional DraftActionListener. A tap either toggles the draft's
 * selection or, when browsing, records it as pendingImport and asks PermissionUtils for storage
 * access. The grant leads to importDraft, which downloads the package on a worker thread into the
 * download directory and then hands the file to DraftImporter.runImport. A download failure skips
 * the importer and reports through CloudDraftAdapter2$ImportCallback's onResult with code 1, then
 * onComplete.
 */
package net.melteria.draw.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.fragments.CloudDraft2Fragment;
import net.melteria.draw.fragments.MainFragment;
import net.melteria.draw.model.result.CloudItem;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;

import app.database.DraftImporter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The cloud drafts of the user: a grid of covers and names. Browsing, a tap downloads the draft package and
 * imports it into the local drafts; in DELETE mode a tap selects.
 */
public class CloudDraftAdapter2 extends RecyclerView.Adapter<CloudDraftAdapter2.CloudDraftHolder> {

    /** Where the list's drafts come from. */
    public enum CLOUD_DRAFT_TYPE {
        CLOUD, SYNC_HISTORY
    }

    /**
     * Used as the Glide context, for the loading dialog and as the host of the permission request.
     */
    final BaseActivity activity;
    private final CLOUD_DRAFT_TYPE type;
    private int spanCount;
    /**
     * A private copy; the lists passed to the constructor or setItems are never kept.
     */
    private final List<CloudItem> items = new ArrayList<>();
    /**
     * Always a subset of items, matched by CloudItem equality in contains, remove and retainAll.
     */
    private final List<CloudItem> selectedItems = new ArrayList<>();
    /**
     * NORMAL and NONE make a tap start an import; any other value makes a tap toggle selection.
     */
    private DRAFT_OPT_TYPE optType = DRAFT_OPT_TYPE.NORMAL;
    private DraftAdapter2.DraftActionListener listener;
    private MainFragment mainFragment;
    private CloudDraft2Fragment fragment;
    /** The draft whose download waits for the storage permission. */
    private CloudItem pendingImport;

    /**
     * setItems runs before any listener can be set, so construction reports no count.
     */
    public CloudDraftAdapter2(BaseActivity activity, List<CloudItem> items, CLOUD_DRAFT_TYPE type, int spanCount) {
        this.activity = activity;
        this.type = type;
        this.spanCount = spanCount;
        setItems(items);
    }

    public void setCallbacks(MainFragment mainFragment, CloudDraft2Fragment fragment) {
        this.mainFragment = mainFragment;
        this.fragment = fragment;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setListener(DraftAdapter2.DraftActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the grid empty; the listener hears the new count but not a selection
     * count.
     */
    public void setItems(List<CloudItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Keeps only selections still present, e.g. selected {A, B} with new items {B, C} leaves
        // {B}.
        selectedItems.retainAll(items);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataCountChanged(items.size());
        }
    }

    /** Drops the drafts with these ids (deleted on the server). */
    public void removeItems(List<Integer> ids) {
        // Walks backwards so removing by index never skips the next draft, e.g. items with ids [5,
        // 7, 9] and ids [7, 9] remove 9 at index 2, then 7 at index 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (ids.contains(items.get(i).getId())) {
                // items.remove(i) returns the removed draft, so the same draft leaves the
                // selection; if it wasn't selected, remove just returns false.
                selectedItems.remove(items.remove(i));
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems.size());
            listener.onDataCountChanged(items.size());
        }
    }

    public List<CloudItem> getSelectedItems() {
        // A copy, so callers cannot change the internal selection through it.
        return new ArrayList<>(selectedItems);
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        if (listener != null) {
            listener.onSelectionChanged(selectedItems.size());
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }

    public void setAllChecked(boolean checked) {
        if (checked) {
            selectAll();
        } else {
            clearSelection();
        }
    }

    public DRAFT_OPT_TYPE getOptType() {
        return optType;
    }

    /**
     * Returning to NORMAL drops the selection; other modes keep it.
     */
    public void setOptType(DRAFT_OPT_TYPE optType) {
        this.optType = optType;
        if (optType == DRAFT_OPT_TYPE.NORMAL) {
            selectedItems.clear();
        }
    }

    /**
     * Rebinds every row so it redraws in the new mode; theme and uiMode aren't read here.
     */
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        notifyDataSetChanged();
    }

    /** The storage permission came: the draft tapped before is downloaded now. */
    public void onPermissionsGranted(int requestCode) {
        if (pendingImport != null) {
            CloudItem item = pendingImport;
            pendingImport = null;
            importDraft(item);
        }
    }

    @Override
    public long getItemId(int position) {
        // The draft's id serves as the row id.
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CloudDraftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new CloudDraftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CloudDraftHolder holder, int position) {
        CloudItem item = items.get(position);
        // Each view is null-checked, since findViewById gives null when the layout lacks that id.
        if (holder.titleText != null) {
            holder.titleText.setText(item.getName());
        }
        if (holder.createTimeText != null) {
            holder.createTimeText.setText(item.getUpdateTime());
        }
        if (holder.coverImage != null) {
            Glide.with(activity).load(item.getCoverUrl()).into(holder.coverImage);
        }
        if (holder.selectedView != null) {
            holder.selectedView.setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.GONE);
        }
        // The lambda captures the draft itself, not the position, so a tap targets the draft bound
        // last.
        holder.itemView.setOnClickListener(v -> onItemClick(item));
    }

    private void onItemClick(CloudItem item) {
        if (optType == DRAFT_OPT_TYPE.NORMAL || optType == DRAFT_OPT_TYPE.NONE) {
            // Set before the request so the grant callback can find it; a denial leaves it set,
            // and a later onPermissionsGranted then imports it.
            pendingImport = item;
            PermissionUtils.requestStoragePermission(activity, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    // 0 is passed as the request code, which onPermissionsGranted ignores.
                    onPermissionsGranted(0);
                }

                @Override
                public void onPermissionDenied(String[] permissions) {
                }
            });
            return;
        }
        // Toggles: remove returns false when the draft wasn't selected, and only then is it added.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        // A full rebind redraws the selection marker of the tapped row.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems.size());
        }
    }

    /** Downloads the draft's package, then imports it into the local drafts (CloudDraftAdapter2$ImportCallback). */
    private void importDraft(CloudItem item) {
        // The dialog is shown on the calling thread before the worker starts.
        activity.showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.importing));
        // Named id_version, e.g. id 42 and version 3 give "42_3"; a repeated download of that
        // version overwrites the file, since FileOutputStream truncates.
        final File file = new File(FileHelper.getDownloadDir(), item.getId() + "_" + item.getVersion());
        // OkHttp's execute blocks, so the download runs on a new thread, and so do the callbacks
        // below.
        new Thread(() -> {
            // try-with-resources closes the response even when the body copy throws.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(item.getFileUrl()).build()).execute()) {
                // A non-2xx reply or missing body becomes an IOException whose message is the
                // status, e.g. "404", and lands in the catch below.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException(String.valueOf(response.code()));
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at the end of the stream, which ends the copy.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into "null"; empty lists and code 1 mark the
                // failure.
                new CloudDraftAdapter2$ImportCallback(this, file).onResult(new ArrayList<>(), new ArrayList<>(), 1, String.valueOf(e.getMessage()));
                new CloudDraftAdapter2$ImportCallback(this, file).onComplete();
                return;
            }
            // Reached only after the whole body is on disk; the importer gets that file's path and
            // the import directory.
            DraftImporter.runImport(true, null, file.getPath(), FileHelper.getImportDir(),
                    new CloudDraftAdapter2$ImportCallback(this, file), "", true);
        }).start();
    }

    /**
     * Looks up its four views once per inflated row, so binding does no searches.
     */
    static class CloudDraftHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView titleText;
        final TextView createTimeText;
        final View selectedView;

        CloudDraftHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.draft_cover);
            titleText = itemView.findViewById(R.id.draft_title);
            createTimeText = itemView.findViewById(R.id.draft_create_time);
            selectedView = itemView.findViewById(R.id.draft_item_foreview);
        }
    }
}
