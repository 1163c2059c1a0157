/*
 * Drives an abstract grid screen of cloud folders, each holding a file list, and forwards taps and
 * actions from the adapter to the hosting MyCloudDeskActivity together with the ids of the
 * neighbouring items. Each folder's file list holds real files plus sentinel entries: one
 * load-more entry with id -1 and placeholder entries with ids of -3 and below that fill the last
 * grid row. Edits follow a fixed order: removePlaceholders, change the real files,
 * fillPlaceholders, then updateLoadMoreItem, so the load-more entry always ends up last. Page and
 * search requests go through the presenter with one-based page numbers. The inner ItemTouchHelper
 * callback handles drag reordering and drop highlighting.
 */
package net.melteria.draw.fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.MyCloudDeskActivity;
import net.melteria.draw.adapters.CloudItemAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.param.cloud.CloudSearchParam;
import net.melteria.draw.net.param.cloud.GetFileListParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import util.common.DensityUtil;

import app.callback.CloudFileListener;

import theme.DrawableFactory;

import app.crypto.StringCipher;

/**
 * Takes presenter results as a ResultCallback and adapter events as a CloudFileListener;
 * subclasses supply the select and preview modes and may supply a refresh layout.
 */
public abstract class CloudBaseFragment extends BaseFragment implements ResultCallback<ResultBase>, CloudFileListener {
    /**
     * Number of grid columns; fillPlaceholders pads each folder's file list to a multiple of this
     * value.
     */
    protected int spanCount = 4;
    protected int viewMode = 1;
    /**
     * Read by getFilterTitle as 0 for all, 1 for uploads and any other value for bought items;
     * searchFiles sends it in CloudSearchParam.
     */
    private int filterType = 0;
    protected final int pageLimit = 50;
    protected boolean enableLoadMore = true;
    protected final int searchPageSize = 50;
    protected final int folderPageSize = 50;
    protected NetContract.Presenter presenter;
    protected final int refreshMessageId = 500;
    protected CloudItemAdapter adapter;
    protected String keyword = "";
    protected boolean filterActive = false;
    /**
     * Zero-based page counter; every request sends pageNo + 1, and applyFilter resets it to 0.
     */
    protected int pageNo = 0;
    /**
     * onFolderSelected indexes this list with the position returned by adapter.indexOfFolder, so
     * the list and the adapter must keep folders in the same order.
     */
    protected ArrayList<CloudFolderModel> folders = new ArrayList<>();
    protected ArrayList<Integer> selectedIds = new ArrayList<>();
    protected ArrayList<CloudFolderModel> pendingFolders = new ArrayList<>();
    protected boolean pendingOpen = false;
    /**
     * When true, onFolderSelected treats the last folder as having no successor.
     */
    protected boolean reachedEnd = false;
    /**
     * Set to true before every search or file-list request.
     */
    protected boolean loading;
    /**
     * Finishes the pull-to-refresh animation when a refreshMessageId message arrives, but only
     * while a refresh layout exists and the activity is not finishing; it returns true for every
     * message, so each one counts as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == refreshMessageId && getRefreshLayout() != null
                    && getCloudDeskActivity() != null && !getCloudDeskActivity().isFinishing()) {
                getRefreshLayout().finishRefresh();
            }
            return true;
        }
    });

    @Override
    public void onFolderSelected(int position, CloudFolderModel folder) {
        // Finds the ids of the folders on either side of the selected one. The first folder gives
        // before 0 and next -1. The last folder gives before -1 and next 0 when reachedEnd is set,
        // and otherwise the previous id with next -1. A middle folder gives both ids, so ids [7,
        // 9, 12] at index 1 give before 7 and next 12.
        int idx = adapter.indexOfFolder(folder);
        int before = 0;
        int next = -1;
        if (idx != 0) {
            if (idx == folders.size() - 1) {
                if (reachedEnd) {
                    before = -1;
                    next = 0;
                } else {
                    before = folders.get(idx - 1).getId();
                }
            } else {
                before = folders.get(idx - 1).getId();
                next = folders.get(idx + 1).getId();
            }
        }

        getCloudDeskActivity().handleFolderAction(position, folder.getId(), before, next);
    }

    /**
     * Only requests when the folder's pageNo is 0, so only page 1 is fetched here. onFolderAction
     * passes its action value as the category.
     */
    public void loadFolderFirstPage(int cate, CloudFolderModel folder) {
        if (folder != null) {
            if (folder.getPageNo() == 0) {
                requestFileList(cate, folder.getId(), folder.getPageNo(), false);
            }
        }
    }

    /**
     * Finds the folder by the file's folderId. If more pages exist, it marks the folder as
     * loading, relabels its -1 entry with the loading text, redraws the tapped cell and asks for
     * the folder's next page. If not, it just redraws the cell.
     */
    public void loadMoreFiles(CloudFileModel file, int position) {
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId() == file.getFolderId()) {
                    CloudFolderModel cloudFolderModel = folders.get(i);
                    if (cloudFolderModel.isHasMore()) {
                        cloudFolderModel.setIsLoading(1);//loading more
                        updateLoadMoreItem(cloudFolderModel);
                        adapter.notifyItemChanged(position);
                        requestFileList(cloudFolderModel.getCate(), cloudFolderModel.getId(),
                                cloudFolderModel.getPageNo(), false);
                    } else {
                        cloudFolderModel.setHasMore(false);
                        adapter.notifyItemChanged(position);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onFolderAction(int action, CloudFolderModel folder) {
        loadFolderFirstPage(action, folder);
    }

    @Override
    public void onFileClicked(CloudFileModel file) {
        getCloudDeskActivity().openFile(file);
    }

    @Override
    public void onFileAction(int action, CloudFileModel file) {
        // Works on a copy holding only real files, since entries with negative ids are load-more
        // or placeholder entries, then finds the ids of the files on either side. With real ids
        // [4, 5, 6], index 2 gives before -1 and after 0 when the folder has no more pages, or
        // before 5 and after -1 when it has.
        if (file == null || folders == null) {
            return;
        }
        CloudFolderModel folder = adapter.findFolderOf(file);
        if (folder.getFiles() == null) {
            return;
        }
        ArrayList<CloudFileModel> files = new ArrayList<>();
        for (int i = 0; i < folder.getFiles().size(); i++) {
            if (folder.getFiles().get(i).getId() < 0) {
                continue;
            }
            files.add(folder.getFiles().get(i));
        }

        int idx = -1;
        for (int i = 0; i < files.size(); i++) {
            if (file.getId() == files.get(i).getId()) {
                idx = i;
                break;
            }
        }
        if (idx < 0) {
            return;
        }
        int before = 0;
        int after = -1;
        // Index 0 always gives before 0 and after -1, even when more files follow.
        if (idx == 0) {
            before = 0;
            after = -1;
        } else if (idx == files.size() - 1) {
            after = -1;
            if (folder.isHasMore()) {
                before = files.get(idx - 1).getId();
            } else {
                before = -1;
                after = 0;
            }
        } else {
            before = files.get(idx - 1).getId();
            after = files.get(idx + 1).getId();
        }

        pendingOpen = true;
        getCloudDeskActivity().handleFileAction(action, file, before, after);
    }

    @Override
    public void onFileSelected(CloudFileModel file, int position) {
        loadMoreFiles(file, position);
    }

    // 维护文件列表末尾的"加载更多"项（id 为 -1）
    public void updateLoadMoreItem(CloudFolderModel folder) {
        // With a null folder nothing happens; a folder with a null file list gets an empty one.
        if (folder == null) {
            return;
        }
        ArrayList<CloudFileModel> files = folder.getFiles();
        if (files == null) {
            files = new ArrayList<>();
            folder.setFiles(files);
        }
        CloudFileModel loadMoreFile = null;
        for (int i = 0; i < files.size(); i++) {
            if (-1 == files.get(i).getId()) {
                loadMoreFile = files.get(i);
                break;
            }
        }
        if (loadMoreFile != null) {
            files.remove(loadMoreFile);
        }
        if (folder.isHasMore()) {
            if (loadMoreFile != null) {
                ResourceHelper.getString(R.string.load_more_click);
                loadMoreFile.setFileName(ResourceHelper.getString(R.string.loading_more));
                files.add(loadMoreFile);
            } else {
                loadMoreFile = new CloudFileModel();
                loadMoreFile.setFolderId(folder.getId());
                loadMoreFile.setId(-1);
                loadMoreFile.setCate(folder.getCate());
                loadMoreFile.setFileName(ResourceHelper.getString(R.string.load_more_click));
                files.add(loadMoreFile);
            }
        }
    }

    // 用占位项（id 从 -3 递减）补齐最后一行
    public void fillPlaceholders(CloudFolderModel cloudFolderModel) {
        if (cloudFolderModel == null) {
            return;
        }
        if (cloudFolderModel.getFiles() == null) {
            return;
        }
        ArrayList<CloudFileModel> files = cloudFolderModel.getFiles();
        CloudFileModel loadMoreFile = null;
        for (int i = 0; i < files.size(); i++) {
            if (-1 == files.get(i).getId()) {
                loadMoreFile = files.get(i);
                break;
            }
        }
        if (loadMoreFile != null) {
            files.remove(loadMoreFile);
        }
        // With spanCount 4, six files give 4 - 2 = 2 placeholders with ids -3 and -4. Eight files,
        // or an empty list, give an offset equal to spanCount and add nothing.
        int offset = spanCount - (files.size() % spanCount);
        if (offset > 0 && offset < spanCount) {
            int id = -3;
            for (int i = 0; i < offset; i++) {
                CloudFileModel file = new CloudFileModel();
                file.setId(id--);
                file.setFolderId(cloudFolderModel.getId());
                files.add(file);
            }
        }

    }

    public CloudItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * For each folder whose id is in folderIds, it strips the placeholders, removes files whose
     * ids are in fileIds, lowers fileCount by the number removed, then pads again and restores the
     * load-more entry. pid ends as the id of the last matching folder, or -1 when none matched.
     */
    public void removeFilesByIds(ArrayList<Integer> folderIds, ArrayList<Integer> fileIds) {
        if (folders == null) {
            return;
        }
        int pid = -1;
        ArrayList<CloudFileModel> removed = new ArrayList<>();
        for (CloudFolderModel cloudFolderModel : folders) {
            removed.clear();
            if (folderIds.contains(cloudFolderModel.getId())) {
                removePlaceholders(cloudFolderModel);
                pid = cloudFolderModel.getId();
                CloudFolderModel folder = cloudFolderModel;
                if (folder.getFiles() != null) {
                    for (CloudFileModel cloudFileModel : folder.getFiles()) {
                        if (fileIds.contains(cloudFileModel.getId())) {
                            removed.add(cloudFileModel);
                        }
                    }
                    folder.setFileCount(folder.getFileCount() - removed.size());
                    folder.getFiles().removeAll(removed);
                }
                fillPlaceholders(folder);
                updateLoadMoreItem(folder);
            }
        }
        // With pid -1 the selection falls back to the first file of the first folder that has
        // files.
        selectFirstFileNear(pid);
        adapter.notifyDataSetChanged();
    }


    /**
     * Appends at the end without adding placeholders or a load-more entry.
     */
    public void addFolder(CloudFolderModel folder) {
        folders.add(folder);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the first folder matching each id is removed, and ids that match no folder are ignored.
     */
    public void removeFolders(ArrayList<Integer> folderIds) {
        if (folders != null) {
            CloudFolderModel m;
            ArrayList<CloudFolderModel> removed = new ArrayList<>();
            for (int i = 0; i < folderIds.size(); i++) {
                int id = folderIds.get(i);
                for (int j = 0; j < folders.size(); j++) {
                    m = folders.get(j);
                    if (id == m.getId()) {
                        removed.add(folders.get(j));
                        break;
                    }
                }
            }
            folders.removeAll(removed);
            adapter.notifyDataSetChanged();
        }
    }


    public MyCloudDeskActivity getCloudDeskActivity() {
        return (MyCloudDeskActivity) getActivity();
    }

    public CloudFileModel getSelectedFile() {
        if (adapter != null) {
            return adapter.getSelectedFile();
        } else {
            return null;
        }

    }

    public CloudFolderModel getSelectedFolder() {
        if (adapter != null) {
            return adapter.getSelectedFolder();
        } else {
            return null;
        }
    }

    /**
     * Turns the zero-based page into a one-based one. The flag parameter hides the field of the
     * same name and is sent only as the request's auto-load-more setting.
     */
    public void requestFileList(int cate, int folderId, int pageNo, boolean pendingOpen) {
        loading = true;
        GetFileListParam param = new GetFileListParam(cate, folderId, pageNo + 1, folderPageSize);
        param.setAutoLoadMore(pendingOpen);
        presenter.get(param);
    }

    public boolean isLoading() {
        return loading;
    }


    public abstract boolean isSelectMode();

    public abstract boolean isPreviewMode();

    public String getKeyword() {
        return keyword;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Any filter value other than 0 or 1 shows the bought-items title.
     */
    public String getFilterTitle() {
        if (filterType == 0) {
            return ResourceHelper.getString(R.string.all);
        } else if (filterType == 1) {
            return ResourceHelper.getString(R.string.upload);
        } else {
            return ResourceHelper.getString(R.string.book_buy);
        }
    }

    /**
     * The parameter is a folder id. For a positive id it takes the first entry of that folder,
     * then of the next later folder with entries, then of the nearest earlier one. An id that
     * matches no folder gives null. A zero or negative id takes the first entry of the first
     * folder with entries. Sentinel entries count, so a folder holding only its load-more entry
     * can supply it.
     */
    public CloudFileModel selectFirstFileNear(int postion) {
        CloudFileModel primary = null;
        if (folders != null) {
            if (postion > 0) {
                for (int i = 0; i < folders.size(); i++) {
                    CloudFolderModel tmp = folders.get(i);
                    if (tmp.getId() == postion) {
                        if (tmp.getFiles() != null && tmp.getFiles().size() > 0) {
                            primary = tmp.getFiles().get(0);
                        } else if ((i + 1) < folders.size()) {
                            for (int j = i + 1; j < folders.size(); j++) {
                                if (folders.get(j).getFiles() != null && folders.get(j).getFiles().size() > 0) {
                                    primary = folders.get(j).getFiles().get(0);
                                    break;
                                }
                            }
                        }
                        if (primary == null) {
                            for (int j = i - 1; j >= 0; j--) {
                                if (folders.get(j).getFiles() != null && folders.get(j).getFiles().size() > 0) {
                                    primary = folders.get(j).getFiles().get(0);
                                    break;
                                }
                            }
                        }
                        break;
                    }

                }
            } else {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getFiles() != null && folders.get(i).getFiles().size() > 0) {
                        primary = folders.get(i).getFiles().get(0);
                        break;
                    }
                }
            }

        }
        // A null result is also passed to the adapter, which sets the adapter's selection to null.
        if (adapter != null) {
            adapter.setSelectedFile(primary);
        }
        return primary;
    }

    /**
     * typeCmd 1 renames the folder with id objectId, and typeCmd 2 renames the file with id
     * objectId inside the folder group_id; any other value changes nothing. A negative folderIdx
     * redraws the whole list, otherwise only that item is redrawn.
     */
    public void renameItem(int cate, int typeCmd, int objectId, String newName, int folderIdx, int group_id) {
        if (typeCmd == 1) {
            //重命名文件夹：
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == objectId) {
                        folders.get(i).setName(newName);
                        break;
                    }
                }
                if (folderIdx < 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(folderIdx);
                }
            }
        } else if (typeCmd == 2) {
            // 重命名文件
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    CloudFolderModel folder = folders.get(i);
                    if (folder.getId() == group_id) {
                        if (folder.getFiles() != null) {
                            for (int j = 0; j < folders.get(i).getFiles().size(); j++) {
                                if (folders.get(i).getFiles().get(j).getId() == objectId) {
                                    folders.get(i).getFiles().get(j).setFileName(newName);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                if (folderIdx < 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(folderIdx);
                }
            }
        }

    }

    public void searchFiles(int cate) {
        loading = true;
        CloudSearchParam param =
                new CloudSearchParam(cate, filterType, keyword, pageNo + 1, searchPageSize);
        presenter.get(param);
    }

    /**
     * Resets paging to the first page. With a refresh layout it enables refresh and load-more and
     * starts an automatic refresh instead of calling searchFiles itself; without one it searches
     * at once.
     */
    public void applyFilter(int cate, int filterType, String keyword, boolean filterActive) {
        this.keyword = keyword;
        this.filterType = filterType;
        this.filterActive = filterActive;
        this.pageNo = 0;
        if (adapter != null) {
            adapter.setEditMode(true);
        }
        if (getRefreshLayout() != null) {
            loading = true;
            getRefreshLayout().setEnableLoadMore(true);
            getRefreshLayout().setEnableRefresh(true);
            getRefreshLayout().autoRefresh();
        } else {
            searchFiles(cate);
        }
    }

    /**
     * Keeps the current filterType and changes only the keyword.
     */
    public void searchKeyword(int cate, String keyword, boolean filterActive) {
        applyFilter(cate, filterType, keyword, filterActive);
    }

    /**
     * Example with spanCount 4: a folder with 6 files, 2 placeholders and the -1 entry gets 3 new
     * files. The placeholders are removed, and the new files land after the -1 entry.
     * fillPlaceholders then drops the -1 entry and pads the 9 files with ids -3, -4 and -5, and
     * updateLoadMoreItem puts the -1 entry back last. The folder's page number and more-pages flag
     * are not changed here.
     */
    public void appendFilesToFolder(int cate, int folderId, ArrayList<CloudFileModel> files) {
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                CloudFolderModel folder = folders.get(i);
                if (folder.getId() == folderId) {
                    removePlaceholders(folder);
                    if (folder.getFiles() == null) {
                        folder.setFiles(new ArrayList<CloudFileModel>());
                    }
                    folder.getFiles().addAll(files);
                    folder.setFileCount(folder.getFileCount() + files.size());
                    fillPlaceholders(folder);
                    updateLoadMoreItem(folder);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    //删除占位项（id <= -3）：
    public void removePlaceholders(CloudFolderModel folder) {
        if (folder == null) {
            return;
        }
        if (folder.getFiles() == null) {
            return;
        }
        ArrayList<CloudFileModel> files = folder.getFiles();
        ArrayList<CloudFileModel> unUsedValues = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // The <= -3 test keeps the -1 load-more entry in the list.
            if (files.get(i).getId() <= -3) {
                unUsedValues.add(files.get(i));
            }
        }
        files.removeAll(unUsedValues);
    }

    /**
     * Matches by id only and changes neither fileCount nor the placeholder and load-more entries.
     */
    public void removeFiles(CloudFolderModel folder, ArrayList<CloudFileModel> selected) {
        if (folder == null || folder.getFiles() == null) {
            return;
        }
        if (selected != null && selected.size() > 0) {
            ArrayList<CloudFileModel> matched = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < selected.size(); i++) {
                ids.add(selected.get(i).getId());
            }
            for (int i = 0; i < folder.getFiles().size(); i++) {
                if (ids.contains(folder.getFiles().get(i).getId())) {
                    matched.add(folder.getFiles().get(i));
                }
            }
            if (matched.size() > 0) {
                folder.getFiles().removeAll(matched);
            }
        }

    }

    public void renameFileItem(int cate, int typeCmd, int objectId, String newName, int folderIdx) {
        // Passes -1 as the group id, which a typeCmd 2 rename cannot match.
        getCloudDeskActivity().renameCloudItem(cate, typeCmd, objectId, newName, folderIdx, -1);
    }

    public void showRenameDialog(final int cate, final int typeCmd, final CloudFileModel
            model, final int folderIdx) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.create_brush_folder_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        // The title depends on the category: 1, 2 or any other value.
        if (cate == 1) {
            titleText.setText(StringCipher.decrypt("lN7AgvXJhsX6kenHleDsicPR"));
        } else if (cate == 2) {
            titleText.setText(StringCipher.decrypt("lN7AgvXJhPLQk+j3leDsicPR"));
        } else {
            titleText.setText(StringCipher.decrypt("lN7AgvXJh8HPk+j4leDsicPR"));
        }


        final EditText editText = (EditText) view.findViewById(R.id.group_name);
        editText.setMaxEms(5);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)}); //最大输入长度为5
        // An empty current name is replaced with a default name for the category.
        if (!TextUtils.isEmpty(model.getFileName())) {
            editText.setText(model.getFileName());
        } else {
            if (cate == 1) {
                editText.setText(ResourceHelper.getString(R.string.brush_file));
            } else if (cate == 2) {
                editText.setText(ResourceHelper.getString(R.string.img_file));
            } else {
                editText.setText(ResourceHelper.getString(R.string.draft_file));
            }

        }

        editText.setSelection(editText.getText().toString().length()); //将光标移至文字末尾

        editText.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(4.0f),
                0xFFF2F3F5));
        builder.setMessageView(view)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name shows a warning and renames nothing. Otherwise the model's
                        // folder id is passed as the group id, which a file rename needs to find
                        // the file.
                        String name = editText.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastHelper.show(StringCipher.decrypt("mM7ZjN/jhOzLkfH9l9fR"));
                            return;
                        }
                        getCloudDeskActivity().renameCloudItem(cate, typeCmd, model.getId(), name, folderIdx, model.getFolderId());

                    }
                }).create().show();
    }


    @Override
    public void onFolderViewClicked(View view, CloudFolderModel folder, int position) {

    }

    /**
     * 子类返回其刷新布局，默认没有
     */
    public SmartRefreshLayout getRefreshLayout() {
        return null;
    }

    /**
     * Allows drag-only reordering. It keeps the holders the dragged item could merge with in
     * dropCandidates, so their highlight can be cleared when alignment is lost or the drag ends.
     */
    public class MyItemTouchHelper extends
            ItemTouchHelper.Callback {

        private RecyclerView.ViewHolder selectedHolder;
        private List<RecyclerView.ViewHolder> dropCandidates = new ArrayList<>();

        private Rect holderRect = new Rect();
        private Rect targetRect = new Rect();

        /**
         * Items count as aligned when their vertical centres are less than a quarter of the
         * target's height apart. With a target height of 200 the limit is 50, so centres 300 and
         * 340 qualify. The two Rects are reused so no objects are created on each frame.
         */
        private boolean isVerticallyAligned(RecyclerView.ViewHolder selected, RecyclerView.ViewHolder target) {
            if (target == null) {
                return false;
            }
            holderRect.setEmpty();
            targetRect.setEmpty();
            selected.itemView.getHitRect(holderRect);
            target.itemView.getHitRect(targetRect);
            int targetCenter = (targetRect.top + targetRect.bottom) / 2;
            int selectCenter = (holderRect.top + holderRect.bottom) / 2;
            boolean ok = Math.abs(targetCenter - selectCenter) < targetRect.height() / 4;
            return ok;
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            for (RecyclerView.ViewHolder target : dropTargets) {
                if (isVerticallyAligned(selected, target) && adapter.canDropOn(selected, target, target.getAdapterPosition(), target.getAdapterPosition())) {
                    dropCandidates.add(target);
                }
            }
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            //拖动过程中，取消不再对齐的元素的合并效果
            if (isCurrentlyActive) {
                // Runs only while the finger is down. A candidate that no longer lines up has its
                // state reset and is removed, and i-- keeps the loop from skipping the next entry.
                for (int i = 0; i < dropCandidates.size(); i++) {
                    RecyclerView.ViewHolder target = dropCandidates.get(i);
                    if (!isVerticallyAligned(target, viewHolder)) {
                        adapter.resetDragState(target, target.getOldPosition());
                        dropCandidates.remove(i);
                        i--;
                    }
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Finishes the drag on the holder recorded in onSelectedChanged, then resets and
            // forgets every candidate so no highlight remains.
            super.clearView(recyclerView, viewHolder);
            adapter.finishDrag(selectedHolder);
            //取消所有可能合并的状态効果
            RecyclerView.ViewHolder holder = null;
            for (int i = 0; i < dropCandidates.size(); i++) {
                holder = dropCandidates.get(i);
                adapter.resetDragState(holder, holder.getOldPosition());
            }
            dropCandidates.clear();
        }

        //设置拖动以及滑动方向
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only items the adapter reports as selectable can be dragged, in all four directions;
            // swiping is always off.
            if (adapter.isSelectableAt(viewHolder.getAdapterPosition())) {
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                int swipeFlags = 0; // 禁止滑动
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
        }


        //拖动中所调用的方法
        //这里我们分别获取两个ViewHolder的位置，并且调用adapter的moveItem方法来更新位置。
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder targetHolder) {
            // Moves the item only onto positions the adapter reports as actionable; returning
            // false leaves the order unchanged.
            if (adapter.isActionableAt(targetHolder.getAdapterPosition())) {
                adapter.moveItem(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            } else {
                return false;
            }
        }

        //左右滑动时执行的方法，这里我们不需要它的回调，所以不写逻辑
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        // 开启长按或直接拖动时调用
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            // The holder is remembered only when the drag state starts, because the idle callback
            // passes a null holder, while the adapter is told of every state change.
            super.onSelectedChanged(holder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                selectedHolder = holder;
            }
            adapter.setHolderSelected(holder, actionState);
        }
    }
}
