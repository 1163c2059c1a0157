package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.fragments.CloudBaseFragment;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import app.callback.CloudFileListener;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

/**
 * 云文件列表适配器
 * Cloud File List Adapter
 */
public class CloudItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Adapter for a RecyclerView that shows one flat list built from a list of folders. Each
     * folder takes one row, and an expanded folder is followed by its files. A "load more" entry
     * is a file whose id is -1, inside a folder that has more files to load.
     */
    private Context context;
    /**
     * 1 is brush mode, 2 is image mode, and any other value is draft mode. The value is passed to
     * each FileViewHolder when it is created and also chooses the branch in bindItem.
     */
    private int viewMode = 1;
    private CloudFileModel selectedFile;
    /**
     * Used for the cell width math and the corner-rounding math. It must be greater than zero,
     * because several expressions divide by it.
     */
    private int columnCount = 4;
    private boolean editMode = false;

    //封面加载选项
    //Cover loading options
    RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.ic_img_place_holder).error(R.drawable.ic_img_load_error);
    /**
     * Draft mode changes this field in bindItem through override(), so the size set for one cover
     * is kept for the covers bound after it.
     */
    RequestOptions draftCoverOptions = new RequestOptions().placeholder(R.mipmap.ic_cloud_draft_cover).error(R.mipmap.ic_cloud_draft_cover);

    private View.OnLongClickListener longClickListener;
    private ArrayList<CloudFolderModel> folders;

    private RecyclerView recyclerView;

    private Drawable normalBackground = null;
    private Drawable selectedBackground = null;
    private Drawable imageBackground = null;
    private Drawable selectedImageBackground = null;
    private Drawable folderBackground = null;
    private Drawable headerBackground = null;
    private Drawable orphanBackground = null;
    private int strokeColor = 0;
    private int cornerRadius = ScreenUtils.dpToPx(2);
    private int strokeWidth = 0;
    private CloudFileListener listener;

    private RecyclerView.ViewHolder dropTargetHolder; //拖放目标视图
    private RecyclerView.ViewHolder pressedHolder;
    private RecyclerView.ViewHolder selectedHolder;

    /**
     * Created on the thread that builds the adapter, so posted refresh tasks run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Set once a drag has changed the data. Cleared when a new drag starts and just before the
     * refresh after a drag ends.
     */
    private boolean needsRefresh = false;

    private CloudBaseFragment fragment;

    public CloudItemAdapter(Context context, CloudBaseFragment fragment, RecyclerView recyclerView, int viewMode,
                             ArrayList<CloudFolderModel> folders, CloudFileListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.viewMode = viewMode;
        this.folders = folders;
        this.listener = listener;

        // Only draft covers get rounded corners. The other image modes use imageOptions, which has
        // no transform.
        draftCoverOptions.transform(new RoundedRectTransform(cornerRadius));

        strokeColor = ThemeUtils.resolveContextAttr(context, R.attr.cloud_folder_bg_stroke_color).data;

        normalBackground = DrawableFactory.strokedRoundDrawable(cornerRadius, Color.TRANSPARENT, strokeWidth, Color.TRANSPARENT);
        selectedBackground = DrawableFactory.strokedRoundDrawable(cornerRadius, Color.TRANSPARENT, ScreenUtils.dpToPx(1), ThemeHelper.getAccentColor(context));

        imageBackground = DrawableFactory.strokedRoundDrawable(0, Color.TRANSPARENT, strokeWidth, Color.TRANSPARENT);
        selectedImageBackground = DrawableFactory.strokedRoundDrawable(0, Color.TRANSPARENT, ScreenUtils.dpToPx(1), ThemeHelper.getAccentColor(context));

        // The only background with a fill: the theme item color with a themed stroke.
        folderBackground = DrawableFactory.strokedRoundDrawable(cornerRadius, ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data, strokeWidth, strokeColor);

        headerBackground = DrawableFactory.strokedRoundDrawable(cornerRadius, Color.TRANSPARENT, strokeWidth, Color.TRANSPARENT);
        orphanBackground = DrawableFactory.strokedRoundDrawable(cornerRadius, Color.TRANSPARENT, strokeWidth, Color.TRANSPARENT);
    }

    /**
     * 刷新文件夹数据任务
     * Update folder data task
     */
    public class FolderRefreshTask implements Runnable {
        /**
         * The folders whose "load more" row and padding must be rebuilt. It may be null or empty,
         * and then only the list is refreshed.
         */
        private ArrayList<CloudFolderModel> folders;

        public FolderRefreshTask(ArrayList<CloudFolderModel> toBeUpdatedFolders) {
            folders = toBeUpdatedFolders;
        }

        @Override
        public void run() {
            // Calling notifyDataSetChanged while RecyclerView is computing a layout is not
            // allowed. The task re-posts itself until the list is idle and not scrolling.
            if ((recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
                //如果正在计算布局或正在滚动，延后执行刷新动作
                //If the layout is being computed or the list is scrolling, delay refresh.
                handler.post(this);
            } else {
                //更新列表中的加载更多状态
                //Update the status of "load more".
                if (null != folders && folders.size() > 0) {
                    // For each folder, the load-more row is removed, the files are padded to the
                    // page size, and the load-more row is added again. The load-more row therefore
                    // stays last after the padding.
                    for (int i = 0; i < folders.size(); i++) {
                        if (null != fragment) {
                            fragment.removePlaceholders(folders.get(i));
                            fragment.fillPlaceholders(folders.get(i));
                            fragment.updateLoadMoreItem(folders.get(i));
                        }
                    }
                }

                // The whole list is refreshed, because moves and drops can change the positions of
                // many rows at once.
                notifyDataSetChanged();

                if (null != fragment && null != fragment.getCloudDeskActivity()) {
                    fragment.getCloudDeskActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment is told through its activity's UI thread. This is how
                            // it can close the progress dialog that finishDrag opened.
                            fragment.dismissProgressDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * 查找文件在指定文件夹中的索引
     * Find the index of the file in the given folder
     * @param folder 目标文件夹 Target Folder
     * @param file 要查找的文件 File to find
     * @return 文件索引，未找到时为0 Index of the file, 0 if not found
     */
    private int findFileIndexIn(CloudFolderModel folder, CloudFileModel file) {
        // This may create an empty file list on the folder as a side effect.
        ArrayList<CloudFileModel> allFiles = ensureFiles(folder); //Get all files of the folder

        if (null != allFiles) {
            for (int i = 0; i < allFiles.size(); i++) {
                if (file.getId() == allFiles.get(i).getId()) {
                    return i;
                }
            }
        }
        // A file that is not found also gives 0, the same as a match on the first file. Callers
        // cannot tell the two apart.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 1 is a folder row, 2 is a file cell, and
        // anything else is a load-more row.
        if (viewType == 1) {
            View layoutFolder = LayoutInflater.from(context).inflate(R.layout.item_folder_cloud, parent, false);
            return new FolderViewHolder(layoutFolder);
        } else if (viewType == 2) {
            // Inflated with no parent, so the root layout params from the XML are dropped.
            // bindItem sets the params itself.
            View layoutFile = LayoutInflater.from(context).inflate(R.layout.item_file_cloud, null);
            return new FileViewHolder(layoutFile, viewMode);
        } else {
            View layoutLoadMore = LayoutInflater.from(context).inflate(R.layout.item_file_loadmore, null);
            return new LoadMoreViewHolder(layoutLoadMore);
        }
    }

    /**
     * 保证指定目录对象中的文件列表存在
     * Ensure the file list of the given directory object
     * @param folder 目标目录 Named folder
     * @return 文件列表对象 File list object
     */
    private ArrayList<CloudFileModel> ensureFiles(CloudFolderModel folder) {
        // After this call a folder always has a non-null list, so callers can add and remove
        // without a null check.
        if (null == folder.getFiles()) {
            folder.setFiles(new ArrayList<CloudFileModel>());
        }

        return folder.getFiles();
    }

    /**
     * 执行刷新目录中文件列表的任务
     * Run the refresh task for the given folders
     * @param unloadingFolders 需要更新的文件夹 The folder to be updated
     */
    private void scheduleRefresh(ArrayList<CloudFolderModel> unloadingFolders) {
        // The task runs right away on the calling thread. It only re-posts itself through the
        // handler when the list is busy.
        FolderRefreshTask refreshTask = new FolderRefreshTask(unloadingFolders);
        refreshTask.run();
    }

    /**
     * 设置指定位置的视图拖动高亮显示
     * Highlight the view while it is being dragged
     * @param object 视图宿主 View Holder
     * @param selectedState 视图的选中状态 The state of the view
     */
    public void setHolderSelected(RecyclerView.ViewHolder object, int selectedState) {
        // Only the start of a drag highlights a row. Any other state clears the highlight on the
        // last highlighted holder.
        if (selectedState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // A new drag starts clean. Only moveItem sets this flag again.
            needsRefresh = false;
            //设置选中项高亮
            //Highlight the view
            if (null != selectedHolder) {
                selectedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedHolder = object;
            // A translucent black overlay, alpha 0x21, drawn over the row being dragged.
            object.itemView.setBackgroundColor(0x21000000);
        } else {
            if (null != selectedHolder) {
                selectedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedHolder = null;
        }
    }

    /**
     * 检查指定索引位置的内容是否可选择
     * Check whether the item at the given position is selectable or not.
     * Files with id >= 0 and folders with id > 0 are selectable
     * @param index 预检数据的索引 Position index of the item
     * @return 可选择性 Selectable
     */
    public boolean isSelectableAt(int index) {
        // Has a side effect: lastClickedIsFile is recorded here, and isActionableAt and canDropOn
        // later read it.
        if (index < 0) {
            return false;
        }

        Object data = getItemAt(index);
        if (data instanceof CloudFileModel) {
            CloudFileModel file = (CloudFileModel) data;
            // File ids of 0 and above are real files. Negative ids mark load-more rows (-1) or
            // placeholder cells (-3 and below).
            if (file.getId() >= 0) {
                lastClickedIsFile = true;
                return true;
            }
        } else if (data instanceof CloudFolderModel) {
            CloudFolderModel folder = (CloudFolderModel) data;
            // A folder needs a strictly positive id to be selected. Folder 0 and placeholder
            // folders (-2) are excluded.
            if (folder.getId() > 0) {
                lastClickedIsFile = false;
                return true;
            }
        }

        return false;
    }

    /**
     * 检查指定索引位置的内容是否可执行
     * Check whether the item at the given position is actionable, depending on whether
     * the last selected item was a file or a folder
     * @param index 预检数据的索引 Position index of the item
     * @return 可选择性 Actionable
     */
    public boolean isActionableAt(int index) {
        if (index < 0) {
            return false;
        }

        Object data = getItemAt(index);
        // Only items of the same kind as the last selected item are actionable. For example, after
        // a file is picked, folders are ignored.
        if (lastClickedIsFile) {
            if (data instanceof CloudFileModel) {
                CloudFileModel file = (CloudFileModel) data;
                if (file.getId() >= 0) {
                    return true;
                }
            }
        } else {
            if (data instanceof CloudFolderModel) {
                CloudFolderModel folder = (CloudFolderModel) data;
                if (folder.getId() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取当前选中的文件
     * The currently selected file
     * @return 当前选中的文件 The currently selected file
     */
    public CloudFileModel getSelectedFile() {
        return selectedFile;
    }

    /**
     * 获取指定位置的数据
     * Get item data from specified index
     * @param index 文件位置 Index
     * @return 数据 Item data
     */
    public Object getItemAt(int index) {
        // This walk must match getItemCount and getItemViewType. Example: folder A is expanded
        // with 3 files, then comes folder B. Index 0 is A, 1 to 3 are A's files, and 4 is B.
        int position = 0;

        for (CloudFolderModel folder : folders) {
            //if it is a folder
            if (index == position++) {
                return folder;
            }

            //files of an expanded folder follow it
            if (folder.isExpand() && null != folder.getFiles()) {
                // end is one past the last file of this folder in flat positions. In the example
                // above, position is 1 and end is 4.
                int end = position + folder.getFiles().size();

                if (index < end) {
                    return folder.getFiles().get(index - position);
                } else {
                    position = end;
                }
            }
        }
        // An index past the end, or any index when folders is empty, gives null.
        return null;
    }

    /**
     * 获得选中的文件的所在文件夹
     * Folder that contains the selected file
     * @return 选中的文件所在文件夹
     */
    public CloudFolderModel getSelectedFolder() {
        // The folder is matched by id, not by reference, so it is found even if the folder list
        // was replaced.
        if (null != selectedFile && null != folders) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId() == selectedFile.getFolderId()) {
                    return folders.get(i);
                }
            }
        }

        return null;
    }

    public boolean isFolderAt(int index) {
        // A position that does not map to a folder or a load-more row counts as type 2, even past
        // the end.
        return getItemViewType(index) == 1;
    }

    /**
     * 查找文件所在文件夹
     * Find folder containing the named file
     * @param file 目标文件 Target file
     * @return 所在文件夹 Folder containing the file
     */
    public CloudFolderModel findFolderOf(CloudFileModel file) {
        if (null == file) {
            return null;
        }

        if (null != folders) {
            for (int i = 0; i < folders.size(); i++) {
                if (file.getFolderId() == folders.get(i).getId()) {
                    return folders.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 查找文件夹所在索引
     * Find the index of the folder in the folder list
     * @param folder 目标文件夹 Target Folder
     * @return 所在索引 Index
     */
    public int indexOfFolder(CloudFolderModel folder) {
        if (null != folders) {
            for (int i = 0; i < folders.size(); i++) {
                if (folder.getId() == folders.get(i).getId()) {
                    return i;
                }
            }
        }
        // A folder that is not found gives 0, which is the same as the first folder.
        return 0;
    }

    /**
     * 查找文件在所在文件夹中的索引
     * Find the index of the file in its folder
     * @param file 目标文件 Target
     * @return 所在文件夹中文件索引 index in the folder, -1 if not found
     */
    public int findFileIndex(CloudFileModel file) {
        if (null != folders) {
            for (int i = 0; i < folders.size(); i++) {
                if (file.getFolderId() == folders.get(i).getId()) {//Find folder of the file
                    CloudFolderModel folder = folders.get(i);

                    if (null != folder.getFiles()) {
                        for (int j = 0; j < folder.getFiles().size(); j++) { //Find file index in the folder
                            if (file.getId() == folder.getFiles().get(j).getId()) {
                                return j;
                            }
                        }
                    }
                    // Folder ids are treated as unique: once the file's folder is found, the
                    // search stops even if the file is not in it.
                    break;
                }
            }
        }

        return -1;
    }

    /**
     * 移动条目
     * Move item
     * @param fromPosition 开始位置 Start
     * @param toPosition 结束位置 End
     */
    public int moveItem(int fromPosition, int toPosition) {
        if(null == folders){
            return toPosition;
        }

        //目标位置不超过最后一项
        //Clamp the target position to the last item
        int targetPosition = toPosition;//目标索引
        // A target past the end is clamped to the last row. notifyItemMoved below still receives
        // the original toPosition.
        if (toPosition >= getItemCount()) {
            targetPosition = getItemCount() - 1;
        }

        CloudFolderModel targetFolder; //目标文件夹
        CloudFolderModel originFolder; //原始文件夹
        CloudFileModel originFile; //原始文件
        CloudFileModel targetFile; //目标文件

        Object object = getItemAt(fromPosition); //开始位置元素

        //开始位置的元素是文件
        //From position's item is a file
        if (object instanceof CloudFileModel) {
            originFile = (CloudFileModel) object;

            //需要移动的文件所属的原始文件夹
            //The original folder that contains the named file
            originFolder = findFolderOf(originFile);

            //获取结束位置的元素
            //Get model at target position
            object = getItemAt(targetPosition);

            // A file dropped on a folder row is not moved here. That case is handled by the drop
            // target logic in finishDrag.
            if (!(object instanceof CloudFolderModel)) {
                targetFile = (CloudFileModel) object;

                //目标文件所属的文件夹
                //Folder that contains the target file
                targetFolder = findFolderOf(targetFile);

                //获得原始文件夹和目标文件夹中的文件列表
                //Get file list of the original folder and target folder
                ArrayList<CloudFileModel> originFiles = ensureFiles(originFolder);
                ArrayList<CloudFileModel> targetFiles = ensureFiles(targetFolder);

                //查找原始文件和目标文件在各自文件夹中的索引
                //Find the indexes of the moved file and the target file in their folders
                int originIndex = findFileIndexIn(originFolder, originFile);
                int targetIndex = findFileIndexIn(targetFolder, targetFile);

                //设置原始模型的文件夹ID为目标文件的文件夹ID
                //Set the folder ID of the original model as the ID of the target file's folder
                originFile.setFolderId(targetFolder.getId());

                // Moving up: the file is first removed by reference, then inserted at the target
                // index. The target file moves down by one.
                if (fromPosition > toPosition) {//若原始位置索引大于目标位置索引
                    //向上移动：插入到目标文件的位置
                    //Moving up: insert at the position of the target file
                    originFiles.remove(originFile);
                    targetFiles.add(targetIndex, originFile);
                } else {//若原始位置索引小于等于目标位置索引
                    // Moving down: the file is inserted before the old entry is removed by index.
                    // Within one folder, the insert point is after originIndex, so originIndex
                    // still points at the old entry.
                    if (targetIndex + 1 > targetFiles.size()) {
                        //should put it to the end
                        targetFiles.add(originFile);
                    } else {
                        //向下移动：插入到目标文件的后一位
                        //Moving down: insert after the target file
                        targetFiles.add(targetIndex + 1, originFile);
                    }
                    originFiles.remove(originIndex);
                }

                //更改移除和添加动作所属目录的文件数目
                originFolder.setFileCount(originFolder.getFileCount() - 1);
                targetFolder.setFileCount(targetFolder.getFileCount() + 1);

                //通知适配器刷新
                //Notify adapter to refresh
                notifyItemMoved(fromPosition, toPosition);

                //标记刷新的目录
                if (!changedFolders.contains(originFolder))
                    changedFolders.add(originFolder);
                if (!changedFolders.contains(targetFolder))
                    changedFolders.add(targetFolder);
            }
        } else if (object instanceof CloudFolderModel) {
            //Folder is moved
            targetFolder = (CloudFolderModel) object;

            //Get item at target position
            object = getItemAt(targetPosition);

            //Folder is moved onto another folder
            if (object instanceof CloudFolderModel) {
                // Despite the names, targetFolder here is the dragged folder and originFolder is
                // the folder under it.
                originFolder = (CloudFolderModel) object;

                int originIndex = indexOfFolder(targetFolder);
                int targetIndex = indexOfFolder(originFolder);

                //开始位置大于目标位置（向上移动）
                //If original position index is greater than the target position index
                //(moving to the top of the list-view)
                if (fromPosition > toPosition) {
                    //从列表中移除源索引的文件夹
                    //Remove the folder at original index
                    folders.remove(originIndex);

                    //将文件夹插入到目标文件夹的位置
                    //Insert the moved folder at the target folder's index
                    folders.add(targetIndex, targetFolder);
                } else { //开始位置小于目标位置（向下移动）
                    //If original position index is less than or equal to target position index
                    //(moving to the bottom of the list-view)
                    if (targetIndex + 1 >= folders.size()) {
                        //Insert position is past the last folder, so add the folder to the end
                        folders.add(targetFolder);
                    } else {
                        //Insert the folder after the target folder
                        folders.add(targetIndex + 1, targetFolder);
                    }
                    // Moving down: insert after the target first, then remove the old index. The
                    // old index is smaller than the insert point, so it is still valid.
                    folders.remove(originIndex);
                }

                notifyItemMoved(fromPosition, toPosition);

                //标记刷新的目录
                if (null != targetFolder && !changedFolders.contains(targetFolder))
                    changedFolders.add(targetFolder);
                if (null != originFolder && !changedFolders.contains(originFolder))
                    changedFolders.add(originFolder);
            }
        }

        // Set even when nothing could be moved, so finishDrag goes the full refresh path after any
        // drag motion.
        needsRefresh = true;
        return toPosition;
    }

    /**
     * 判定指定索引的数据是否占位文件夹
     * Judge whether data at the named index is place-holding folder
     * @param index 数据索引  Index
     * @return 是占位文件夹 Place holding
     */
    public boolean isPlaceholderAt(int index) {
        Object object = getItemAt(index);
        // Position 0 always counts as a placeholder, whatever its id. A folder with id -2 counts
        // anywhere.
        return object instanceof CloudFolderModel
                && (((CloudFolderModel)object).getId() == -2 || index == 0);
    }

    /**
     * 刷新条目数据
     * Refresh item data
     * @param holder 条目视图持有者 Holder of the item
     * @param position 索引 Index
     * @param selected 是否选中 Selected or not
     */
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, boolean selected) {
        // The view type decides which cast is made below. The type and the item must come from the
        // same folder state.
        int folderOrFile = getItemViewType(position);
        Object object = getItemAt(position);

        if (folderOrFile == 1) {
            //It's a folder at position: position
            CloudFolderModel folder = (CloudFolderModel) object;
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;

            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            //If it is a place-holding folder, set the item invisible
            if (folder.getId() == -2) {
                // Placeholder folders stay in the list but take no height and are not shown.
                layoutParams.height = 0;
                folderViewHolder.itemView.setVisibility(View.GONE);
            } else { //The normal folder item
                layoutParams.height = ResourceHelper.getDimensionPixelSize(R.dimen.dp_36);
                folderViewHolder.itemView.setVisibility(View.VISIBLE);

                //是否展开状态（通过选中箭头显示）
                //Expand status is shown by selecting the arrow
                folderViewHolder.arrowView.setSelected(folder.isExpand());

                //set data
                folderViewHolder.nameView.setText(folder.getName());
                folderViewHolder.countView.setText(folder.getFileCount() + "");

                //set tag for more-view at position: position
                folderViewHolder.moreView.setTag(folder);
                // The position is stored under a second tag key, so onClick can pass the index to
                // the listener.
                folderViewHolder.moreView.setTag(R.id.iv_more, position); //store the index
                folderViewHolder.moreView.setOnClickListener(CloudItemAdapter.this);

                //set tag for the item, which is to be responded by the adapter
                folderViewHolder.itemView.setTag(folder);
                folderViewHolder.itemView.setOnClickListener(CloudItemAdapter.this);

                // Folder 0 is shown as a plain header row, with no arrow, count or menu. onClick
                // also refuses to expand it.
                if (folder.getId() == 0) {
                    folderViewHolder.arrowView.setVisibility(View.GONE);
                    folderViewHolder.countView.setVisibility(View.GONE);
                    folderViewHolder.moreView.setVisibility(View.GONE);

                    folderViewHolder.itemView.setBackground(headerBackground);
                } else {
                    folderViewHolder.arrowView.setVisibility(View.VISIBLE);
                    folderViewHolder.countView.setVisibility(View.VISIBLE);
                    folderViewHolder.moreView.setVisibility(View.VISIBLE);

                    // An expanded folder that has files below it gets only its top corners
                    // rounded. The file cells continue the shape downward.
                    if (folder.isExpand()) {
                        //item at position:position is expand
                        if ((null != folder.getFiles() && folder.getFiles().size() > 0) || folder.isHasMore()) {
                            //Set background for top part of the folder
                            Drawable headerBg = DrawableFactory.roundedStrokeDrawable(
                                    new float[]{cornerRadius, cornerRadius,
                                            cornerRadius, cornerRadius,
                                            0, 0, 0, 0
                                    }, ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data, 0, strokeColor);
                            folderViewHolder.itemView.setBackground(headerBg);
                        } else {
                            folderViewHolder.itemView.setBackground(folderBackground);
                        }
                    } else {//item at position:position is NOT expand
                        folderViewHolder.itemView.setBackground(folderBackground);
                    }
                }

                //Selected folders get a solid rounded background
                if (selected) {
                    // The selected look replaces whichever background was set above.
                    Drawable selectedHeaderBg = DrawableFactory.solidRoundDrawable(cornerRadius,
                            ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data);
                    folderViewHolder.itemView.setBackground(selectedHeaderBg);
                }
            }

            folderViewHolder.itemView.setLayoutParams(layoutParams);
        } else if (folderOrFile == 2) {
            CloudFileModel file = (CloudFileModel) object;
            FileViewHolder fileViewHolder = (FileViewHolder) holder;

            //Set bound data
            if (file.getId() > -3) {
                if (viewMode == 1) {
                    //Brush mode
                    //Load cover image
                    String coverUrl = file.getCoverUrl();
                    Object coverUrlTag = fileViewHolder.brushIcon.getTag();
                    // The URL kept in the view's tag skips a reload when a recycled view is bound
                    // to the same cover again.
                    if(null != coverUrl && !coverUrl.equals(coverUrlTag)) {
                        try {
                            GlideUtil.with(context).load(coverUrl).apply(imageOptions).into(fileViewHolder.brushIcon);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                    }
                    fileViewHolder.brushIcon.setTag(file.getCoverUrl()); //用来避免重复加载 To avoid reloading
                    fileViewHolder.brushName.setText(file.getFileName());

                    fileViewHolder.brushIcon.setVisibility(View.VISIBLE);
                    fileViewHolder.brushName.setVisibility(View.VISIBLE);

                    //选择和指示设置
                    //Select and indicate settings
                    if (null != selectedFile && selectedFile.getId() == file.getId()) {
                        fileViewHolder.brushStroke.setBackground(selectedBackground);
                    } else {
                        fileViewHolder.brushStroke.setBackground(normalBackground);
                    }

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    fileViewHolder.itemView.setLayoutParams(layoutParams);
                } else if (viewMode == 2) {
                    //Load cover image
                    String coverUrl = file.getCoverUrl();
                    Object coverUrlTag = fileViewHolder.imgIcon.getTag();
                    if(null != coverUrl && !coverUrl.equals(coverUrlTag)) {
                        try {
                            GlideUtil.with(context).load(file.getCoverUrl()).apply(imageOptions).into(fileViewHolder.imgIcon);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                    }
                    fileViewHolder.imgIcon.setTag(file.getCoverUrl());

                    fileViewHolder.imgIcon.setVisibility(View.VISIBLE);

                    //选择和指示设置
                    //Select and indicate settings
                    if (null != selectedFile && selectedFile.getId() == file.getId()) {
                        fileViewHolder.imgStroke.setBackground(selectedImageBackground);
                    } else {
                        fileViewHolder.imgStroke.setBackground(imageBackground);
                    }

                    // Cell width is the screen width minus 14dp side padding on both sides, minus
                    // 12dp gaps, divided by the column count. For example, at 3 pixels per dp:
                    // 1080 - 84 = 996, minus 36 × 3 = 888, and 888 / 4 = 222.
                    int dimenWidth = AppState.screenWidth - ScreenUtils.dpToPx(14) * 2;
                    dimenWidth -= ScreenUtils.dpToPx(12) * (columnCount - 1);
                    int width = dimenWidth / columnCount;

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The row height is the cell width plus one 12dp gap, so image cells stay
                    // roughly square.
                    width += ScreenUtils.dpToPx(12);
                    layoutParams.height = width;
                    fileViewHolder.itemView.setLayoutParams(layoutParams);
                } else {
                    int dimenWidth = AppState.screenWidth - ScreenUtils.dpToPx(14) * 2;
                    dimenWidth -= ScreenUtils.dpToPx(12) * (columnCount - 1);
                    int width = dimenWidth / columnCount;

                    //封面图加载逻辑
                    String coverUrl = file.getCoverUrl();
                    Object coverUrlTag = fileViewHolder.draftCoverIcon.getTag();

                    if(null != coverUrl && !coverUrl.equals(coverUrlTag)) {
                        // Covers with a known size are loaded at that size. The value stays in
                        // draftCoverOptions for later binds.
                        if(file.getCoverWidth() > 0 && file.getCoverHeight() > 0){
                            int imageWidth = file.getCoverWidth();
                            int imageHeight = file.getCoverHeight();
                            if(imageWidth > 0 && imageHeight > 0)
                                draftCoverOptions = draftCoverOptions.override(imageWidth, imageHeight);
                        }
                        try {
                            GlideUtil.with(context).load(file.getCoverUrl()).apply(draftCoverOptions).into(fileViewHolder.draftCoverIcon);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                    }

                    fileViewHolder.draftCoverIcon.setTag(file.getCoverUrl());
                    fileViewHolder.draftNameView.setText(TextUtils.isEmpty(file.getFileName()) ? ResourceHelper.getString(R.string.draft_file): file.getFileName());
                    fileViewHolder.draftCoverIcon.setVisibility(View.VISIBLE);
                    fileViewHolder.draftNameView.setVisibility(View.VISIBLE);

                    ////转换时间
                    String d = DateUtils.reformatDate(file.getCreateTime(), StringCipher.decrypt("CRgXHUw9LEQKEA=="));
                    fileViewHolder.draftTime.setText(d);

                    //选择和指示设置
                    //Select and indicate settings
                    if (null != selectedFile && selectedFile.getId() == file.getId() && file.getId() > 0) {
                        fileViewHolder.draftStroke.setBackground(selectedBackground);
                    } else {
                        fileViewHolder.draftStroke.setBackground(normalBackground);
                    }

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = width;
                    fileViewHolder.draftCoverIcon.setLayoutParams(layoutParams);
                    // The cover and its border overlay share the same params, so the border
                    // exactly covers the cover.
                    fileViewHolder.draftStroke.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams itemViewLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    //Cover height plus room for the name
                    int h = width + ResourceHelper.getDimensionPixelSize(R.dimen.dp_40);
                    itemViewLayoutParams.height = h;
                    fileViewHolder.itemView.setLayoutParams(itemViewLayoutParams);
                }
            } else {
                if (viewMode == 1) {
                    fileViewHolder.brushIcon.setVisibility(View.INVISIBLE);
                    fileViewHolder.brushName.setVisibility(View.INVISIBLE);
                    fileViewHolder.brushStroke.setBackground(normalBackground);
                } else if (viewMode == 2){
                    fileViewHolder.imgIcon.setVisibility(View.INVISIBLE);
                    fileViewHolder.imgStroke.setBackground(normalBackground);
                }else{
                    fileViewHolder.draftCoverIcon.setVisibility(View.INVISIBLE);
                    fileViewHolder.draftNameView.setVisibility(View.INVISIBLE);
                    fileViewHolder.draftStroke.setBackground(normalBackground);
                }
            }

            //Set background for the item
            int folderId = file.getFolderId();
            // Files with folder id 0 are outside any folder. They get a plain background and none
            // of the grouped folder shape.
            if(folderId == 0){
                fileViewHolder.itemView.setBackground(orphanBackground);
            }else {
                //Round the bottom corners of the last row of the folder
                CloudFolderModel folderModel = findFolderOf(file); //File's folder
                int topRadius = 0, bottomRadius = 0;

                int radius = cornerRadius;
                int bgColor = ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data;
                int strokeW = strokeWidth;
                // In edit mode the grouped shape is flattened. There is no fill, no stroke and no
                // rounded corners.
                if (editMode) {
                    bgColor = Color.TRANSPARENT; //No background in edit mode
                    strokeW = 0;
                } else if (!folderModel.isHasMore()) { //When the folder has no more files to load
                    int index = findFileIndex(file);
                    // Example with 4 columns and 6 files: index 4 starts row 1, and (1 + 1) × 4 =
                    // 8 ≥ 6, so row 1 is the last row and its bottom-left corner is rounded.
                    if (index % columnCount == 0) {
                        //This item is at the front of the row
                        if (index / columnCount == 0) {
                            //This row is the first row
                            if ((index / columnCount + 1) * columnCount >= folderModel.getFiles().size()) {
                                //This row is also the last row, round the bottom-left corner
                                bottomRadius = radius;
                            }
                        } else {
                            if ((index / columnCount + 1) * columnCount >= folderModel.getFiles().size()) {
                                //This row is the last row, round the bottom-left corner
                                bottomRadius = radius;
                            }
                        }
                    }

                    // The last column only rounds its corner when the item is also the folder's
                    // last file. With 4 columns and 8 files, index 7 matches this.
                    if (index % columnCount == columnCount - 1) {
                        //This item is at the end of the row
                        if (index / columnCount == 0) {
                            //This row is the first row
                            if (index == folderModel.getFiles().size() - 1) {
                                //This item is the last in the folder, round the bottom-right corner
                                topRadius = radius;
                            }
                        } else{
                            if (index == folderModel.getFiles().size() - 1) {
                                //This item is the last in the folder, round the bottom-right corner
                                topRadius = radius;
                            }
                        }
                    }
                }

                //Make background
                Drawable bottomBg = DrawableFactory.roundedStrokeDrawable(
                        new float[]{0, 0,
                                0, 0,
                                topRadius, topRadius, bottomRadius, bottomRadius
                        }, bgColor, strokeW, strokeColor);

                fileViewHolder.itemView.setBackground(bottomBg);
            }

            //Set tags for interface response
            fileViewHolder.itemView.setTag(file);
            // The position is kept under join_tag next to the model. The click handler reads the
            // model from the main tag.
            fileViewHolder.itemView.setTag(R.id.join_tag, position);
            fileViewHolder.itemView.setOnClickListener(CloudItemAdapter.this);
        } else {
            CloudFileModel loadMoreFile = (CloudFileModel) object;

            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.loadMoreText.setText(loadMoreFile.getFileName());

            //Tag for "load more" item
            loadMoreViewHolder.loadMoreText.setTag(loadMoreFile);
            // The position is stored under the view's own id key and read back in onClick.
            loadMoreViewHolder.loadMoreText.setTag(R.id.tv_loadmore, position);

            if(loadMoreFile.getFolderId() == 0){
                loadMoreViewHolder.loadMoreText.setBackground(headerBackground);
            }else {
                //Round the bottom corners of the "load more" item
                int topRadius = 0, bottomRadius = cornerRadius;
                int bottomBg = ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data;

                //Set "Load more" item background
                Drawable bottomDrawable = DrawableFactory.roundedStrokeDrawable(
                        new float[]{topRadius, topRadius,
                                topRadius, topRadius,
                                bottomRadius, bottomRadius, bottomRadius, bottomRadius
                        }, bottomBg, 0, strokeColor);

                loadMoreViewHolder.loadMoreText.setBackground(bottomDrawable);
            }
        }
    }

    /**
     * 触摸结束的回调动作
     * Callback for the end of touch
     * @param object 结束触摸的按压视图持有者 Holder of touched item
     */
    public void finishDrag(RecyclerView.ViewHolder object) {
        // A progress dialog is shown while the refresh runs. FolderRefreshTask hides it through
        // onRefreshDone.
        if (null != fragment && null != fragment.getCloudDeskActivity()) {
            fragment.getCloudDeskActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment
                            .showProgressDialog(false, false, StringCipher.decrypt("lszNgf3YhOHZkvfAXl5P"));
                }
            });
        }

        //Hide highlight of the selected item
        if (null != selectedHolder) {
            selectedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // This list is filled later in this method. The early-exit path refreshes it while it is
        // still empty.
        final ArrayList<CloudFolderModel> unloadingFolders = new ArrayList<>();
        Runnable invokeAction = new Runnable() {
            @Override
            public void run() {
                needsRefresh = false;

                //Reload array
                scheduleRefresh(unloadingFolders);
            }
        };

        //Item data of holder should be a file model or a folder model
        Object tag = object.itemView.getTag();

        //If nothing was moved and there is no drop target, refresh the list directly
        if (!needsRefresh && (null == pressedHolder || null == dropTargetHolder)) {
            invokeAction.run();
            return;
        }

        //collect changed folders
        if (null != changedFolders && changedFolders.size() > 0) {
            // Folders changed by moveItem are moved into this refresh, and the shared list is
            // cleared for the next drag.
            unloadingFolders.addAll(changedFolders);
            changedFolders.clear();
        }

        //if it is in file state
        if (tag instanceof CloudFileModel) {
            CloudFileModel changedFile = (CloudFileModel) tag;

            // A drop needs both holders that canDropOn recorded. Without them, only the listener
            // is called.
            if (null != pressedHolder && null != dropTargetHolder) {
                Object pressedTouch = pressedHolder.itemView.getTag();
                Object dropTarget = dropTargetHolder.itemView.getTag();

                if (pressedTouch instanceof CloudFileModel && dropTarget instanceof CloudFolderModel) {
                    //A file is dropped onto a folder
                    CloudFileModel touchFile = (CloudFileModel) pressedTouch;

                    //Get folder holding the touched file
                    CloudFolderModel originFolder = findFolderOf(touchFile);
                    CloudFolderModel targetFolder = (CloudFolderModel) dropTarget;

                    //Record the new folder info to touched file
                    touchFile.setFolderId(targetFolder.getId());
                    changedFile.setFolderId(targetFolder.getId());
                    touchFile.setFolderId(targetFolder.getId());

                    //remove/add in folder;
                    ensureFiles(originFolder).remove(touchFile);
                    ensureFiles(targetFolder).add(touchFile);

                    //Update numbers of files held by each of the folders
                    originFolder.setFileCount(originFolder.getFileCount() - 1);
                    targetFolder.setFileCount(targetFolder.getFileCount() + 1);

                    //refresh
                    if (!unloadingFolders.contains(originFolder)) {
                        unloadingFolders.add(originFolder);
                    }
                    if (!unloadingFolders.contains(targetFolder)) {
                        unloadingFolders.add(targetFolder);
                    }
                }
            }
            if (null != listener) {
                // The listener is told about the pressed file even when no drop happened.
                listener.onFileAction(viewMode, changedFile);
            }
        } else { //folder pressed
            // Any tag that is not a file is treated as a folder here. The holder's tag must be one
            // of the two models.
            CloudFolderModel changedFolder = (CloudFolderModel) tag;
            if (null != listener) {
                listener.onFolderSelected(viewMode, changedFolder);
            }
        }

        // The refresh runs once for all folders collected from moves and drops.
        scheduleRefresh(unloadingFolders);
    }

    /**
     * Restore the folder background and clear the drop target when the holder leaves it
     * @param object Pressed holder
     * @param position Index of new position
     */
    public void resetDragState(RecyclerView.ViewHolder object, int position) {
        //reset tag
        if(object instanceof FolderViewHolder && object.itemView.getTag() instanceof CloudFolderModel){
            CloudFolderModel folder = (CloudFolderModel) ((FolderViewHolder) object).itemView.getTag();
            // The same background rules as bindItem, used to undo the drop highlight from
            // canDropOn.
            if (folder.isExpand()) {
                //item at position:position is expanded
                if ((null != folder.getFiles() && folder.getFiles().size() > 0) || folder.isHasMore()) {
                    //Set background for top part of the folder
                    Drawable headerBg = DrawableFactory.roundedStrokeDrawable(
                            new float[]{cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                                    0, 0, 0, 0
                            }, ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data, 0, strokeColor);
                    object.itemView.setBackground(headerBg);
                } else {
                    object.itemView.setBackground(folderBackground);
                }
            } else {//item at position:position is not expand
                object.itemView.setBackground(folderBackground);
            }
        }
        // The drop target is cleared only when the holder leaving is the one recorded. Leaving
        // other rows keeps the current target.
        if(dropTargetHolder == object){
            pressedHolder = null;
            dropTargetHolder = null;
        }
    }

    /**
     * 检查指定目标是否可处理拖放事件
     * 为文件夹时可以
     * Check whether the target can handle the drop event, namely
     * whether it is a folder.
     * @param targetObject 按压项 Touched item
     * @param dropObject 目标项 Target
     * @return 是否可处理拖放 Can handle or not
     */
    public boolean canDropOn(final RecyclerView.ViewHolder targetObject, final RecyclerView.ViewHolder dropObject, int targetPosition, int dropPosition) {
        Object object = dropObject.itemView.getTag();

        // Only folder rows can take a drop. Returning true also records the holders that
        // finishDrag will use.
        if (dropObject instanceof FolderViewHolder && object instanceof CloudFolderModel) {
            //When a file is dragged, highlight the folder under it
            if (lastClickedIsFile) {
                int topColor = 0;
                // Folders with id 0 or below get a clear fill, so only the accent border shows on
                // them.
                if (((CloudFolderModel) object).getId() > 0) {
                    topColor = ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data;
                }

                Drawable topDrawable = DrawableFactory.strokedRoundDrawable(cornerRadius,
                        topColor, ScreenUtils.dpToPx(1), ThemeHelper.getAccentColor(context));
                dropObject.itemView.setBackground(topDrawable);
            }

            pressedHolder = targetObject;
            dropTargetHolder = dropObject;
            return true;
        } else {
            return false;
        }
    }

    //标识上次按下的文件夹或者文件项目
    //Record whether last item clicked is a file or a folder
    private boolean lastClickedIsFile = true;

    //拖放移动时修改过目录数据的目录列表
    //List of folders that change data under drag movement
    ArrayList<CloudFolderModel> changedFolders = new ArrayList<>();

    /**
     * 设置列数
     * Set column count of item on the screen
     * @param columnCount 要设置的列数 Count of columns to be set
     */
    public void setColumnCount(int columnCount){
        this.columnCount = columnCount;
    }

    /**
     * 设置选中的文件
     * Set the selected file
     * @param select 选中项 Selected item
     */
    public void setSelectedFile(CloudFileModel select){
        selectedFile = select;
    }
    /**
     * The reference is kept, not copied. Changes to this list show up after the next notify call.
     */
    public void setFolders(ArrayList<CloudFolderModel> folders){this.folders = folders;}

    public void setEditMode(boolean edit){this.editMode = edit;}

    @Override
    public int getItemCount() {
        if(null == folders){
            return 0;
        }

        // This sum must match getItemAt and getItemViewType: each folder counts as one row, plus
        // the file count of each expanded folder.
        int count = folders.size();
        for(CloudFolderModel folder: folders){
            if(folder.isExpand() && null != folder.getFiles()) {
                count += folder.getFiles().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int current = 0;
        for(CloudFolderModel folder: folders){
            ////若起始索引和当前的遍历的值一样，说明是文件夹
            //If the start index equals to the traversal value, then it is a file folder
            if(position == current++){
                return 1;
            }else{
                if(folder.isExpand() && null != folder.getFiles()){

                    // Only folders with more to load can hold a load-more row. It is found by id
                    // -1 at the matching flat position.
                    if(folder.isHasMore()) {
                        for (int i = 0; i < folder.getFiles().size(); i++) {
                            if (-1 == folder.getFiles().get(i).getId()
                                    && position == current + i) {
                                return 3;
                            }
                        }
                    }
                    current += folder.getFiles().size();
                }
            }
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //刷新项目
        //Bind item
        bindItem(holder, position, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //Toggle the folder's expand state
            case R.id.layout_folder_cloud:{
                if (view.getTag() instanceof CloudFolderModel) {
                    CloudFolderModel model = (CloudFolderModel) view.getTag();
                    if (null != folders) {
                        //ID为0的文件夹不能展开
                        //Folder 0 cannot be expanded
                        if (model.getId() == 0) {
                            return;
                        }

                        for (int i = 0; i < folders.size(); i++) {
                            if (folders.get(i).getId() == model.getId()) {

                                // The stored folder is flipped from the state of the clicked
                                // model. Folders are matched by id.
                                folders.get(i).setExpand(!model.isExpand());

                                //notify the listener when the folder gets expanded
                                if(folders.get(i).isExpand()){
                                    if(null != listener){
                                        // The listener is told only when a folder opens, so it can
                                        // load the folder's files.
                                        listener.onFolderAction(viewMode, model);
                                    }
                                }
                                break;
                            }
                        }

                        // Opening or closing a folder shifts every row below it, so the whole list
                        // is refreshed.
                        notifyDataSetChanged();
                    }
                }
            }break;
            //Select the clicked file
            case R.id.layout_file_cloud:{
                if (view.getTag() instanceof CloudFileModel) {
                    CloudFileModel model = (CloudFileModel) view.getTag();

                    //Placeholder files (id <= -3) and the already selected file are ignored
                    if(model.getId() > -3
                            && !(null != selectedFile && model.getId() == selectedFile.getId())) {
                        selectedFile = model;
                        notifyDataSetChanged();

                        if (null != listener) {
                            listener.onFileClicked(model);
                        }
                    }
                }
            }break;
            //"More" button of a folder
            case R.id.iv_more: {
                if(view.getTag() instanceof CloudFolderModel){
                    CloudFolderModel folderModel = (CloudFolderModel) view.getTag();
                    // The index comes from the tag stored in bindItem. It holds the row's position
                    // at bind time.
                    int folderIndex = (int) view.getTag(R.id.iv_more);
                    if(null != listener){
                        listener.onFolderViewClicked(view, folderModel, folderIndex);
                    }
                }
            }break;
            //Response of the "Load more" item
            case R.id.tv_loadmore:{
                if (view.getTag() instanceof CloudFileModel) {
                    CloudFileModel loadMoreModel = (CloudFileModel) view.getTag();
                    int loadMoreModelIndex = (int) view.getTag(R.id.tv_loadmore);

                    if(null != listener){
                        //Folder which contains the "Load more" item
                        CloudFolderModel folderModel = findFolderOf(loadMoreModel);

                        // A load-more row whose folder is not found still goes to the listener.
                        if(null == folderModel) {
                            listener.onFileSelected(loadMoreModel, loadMoreModelIndex);
                        }else {
                            //Skip while the folder is still loading
                            if (folderModel.getIsLoading() != 1) {
                                listener.onFileSelected(loadMoreModel, loadMoreModelIndex);
                            }
                        }
                    }
                }
            }break;
        }
    }

    //folder holder
    public class FolderViewHolder extends RecyclerView.ViewHolder{
        ImageView arrowView;
        TextView nameView;
        TextView countView;
        ImageView moreView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);

            arrowView = itemView.findViewById(R.id.iv_arror);
            nameView = itemView.findViewById(R.id.tv_group_name);
            countView = itemView.findViewById(R.id.tv_count);
            moreView = itemView.findViewById(R.id.iv_more);
        }
    }

    //file holder
    public class FileViewHolder extends RecyclerView.ViewHolder {
        private View brushView; //brush container
        private View brushStroke; //brush stroke
        private ImageView brushIcon; //brush cover image
        private TextView brushName; //brush name

        private View imgView;
        private View imgStroke;
        private ImageView imgIcon;

        private View draftView;
        private View draftStroke;
        private View draftCover;
        private ImageView draftCoverIcon;
        private TextView draftNameView; //draft name
        private TextView draftTime;

        public FileViewHolder(@NonNull View itemView, int viewMode) {
            super(itemView);

            // The listener value is read when the holder is created. Setting it later does not
            // update holders that already exist.
            itemView.setOnLongClickListener(longClickListener);

            brushView = itemView.findViewById(R.id.brush_view);
            brushIcon = itemView.findViewById(R.id.iv_brush_icon);
            brushName = itemView.findViewById(R.id.tv_brush_name);
            brushStroke = itemView.findViewById(R.id.brush_stroke);

            // The brush cell width uses the column count at creation time: screen width minus
            // 16dp, minus 10dp gaps, divided by the column count. It is applied only in brush
            // mode.
            int w = AppState.screenWidth - ScreenUtils.dpToPx(16);
            w = w - (ScreenUtils.dpToPx(10) * (columnCount - 1));
            w = w / columnCount;

            imgView = itemView.findViewById(R.id.img_view);
            imgIcon = itemView.findViewById(R.id.iv_img);
            imgStroke = itemView.findViewById(R.id.img_stroke);

            draftView = itemView.findViewById(R.id.draft_view);
            draftCover = itemView.findViewById(R.id.draft_cover);
            draftCoverIcon = itemView.findViewById(R.id.iv_draft_cover);
            draftStroke = itemView.findViewById(R.id.draft_stroke);
            draftNameView = itemView.findViewById(R.id.tv_draft_name);
            draftTime = itemView.findViewById(R.id.tv_draft_time);
            // The draft time view starts hidden. bindItem sets its text but does not make it
            // visible.
            draftTime.setVisibility(View.GONE);


            // Only one container is shown, chosen by view mode. The mode is fixed when the holder
            // is created.
            if(viewMode == 1){
                brushView.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
                draftView.setVisibility(View.GONE);
                brushStroke.getLayoutParams().width = w;
            }else if (viewMode == 2) {
                brushView.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                draftView.setVisibility(View.GONE);
            }else {
                brushView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                draftView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);

            loadMoreText = itemView.findViewById(R.id.tv_loadmore);
            // Clicks go to the adapter, which tells this row apart by the tv_loadmore view id.
            loadMoreText.setOnClickListener(CloudItemAdapter.this);
        }
    }
}
