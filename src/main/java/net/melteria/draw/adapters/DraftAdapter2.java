/*
 * Backs a RecyclerView of drawing drafts shown either as the draft list (listType 1) or as the
 * recycle bin (listType 2). Rows follow a fixed order: a header at position 0, then every folder,
 * then every draft, then a footer placeholder. getItemCount, getItemViewType and onBindViewHolder
 * all derive indexes from that order, so the folder count offsets every draft position. The view
 * holders register the adapter itself as their click and long-click listener, and onClick routes
 * by view id, listType and the current optType, either toggling entries in selectedDrafts and
 * selectedFolders or opening the paint or replay screen. Selection, rename and count changes go
 * out through DraftActionListener, which must be set with setListener before any callback fires.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.activityBundles.ReplayPaintBundle;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.LocalDraft2Fragment;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.TimeFormat;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CanvasRateView;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.MaskRImageView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.signature.ObjectKey;

import util.common.DensityUtil;

import app.util.FileUtils2;

import app.state.AppState;
import app.state.RoundedRectTransform;

import app.database.DraftDao;

import app.crypto.StringCipher;

import theme.UiModeListener;
import theme.ThemeUtils;
import theme.DrawableFactory;

/**
 * 草稿页面布局Adapter
 */
public class DraftAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, UiModeListener {
    /**
     * Held by reference, not copied, so removals here also change the caller's list. Null is
     * treated as empty everywhere. updateData replaces it wholesale and addDrafts prepends to it.
     */
    private List<DrawInfo> drafts;
    /**
     * The constructor never sets this, so it stays null until addFolders or updateData supplies
     * folders. Its size shifts every draft row down by that many positions.
     */
    private List<DraftFolderModel> folders;
    private Activity activity;
    /**
     * Created lazily by whichever view holder is constructed first, then shared by all holders so
     * that onUiModeChange can re-theme every registered view at once.
     */
    private ThemeSwitcher.ThemeBuilder themeHelper;
    /**
     * Stays null until setListener is called, and every callback site checks it first, so events
     * before then are dropped silently.
     */
    private DraftActionListener listener;
    /**
     * Used as a divisor when sizing cover images and folder tiles from the screen width, so it
     * must be nonzero.
     */
    private int spanCount;
    // 列表类型: 1 草稿列表, 2 垃圾桶
    private int listType;
    /**
     * NORMAL makes taps open drafts and folders. Any other value hides the replay button, shows
     * selection overlays, and turns taps into selection toggles, with rules that depend on the
     * exact value.
     */
    private DRAFT_OPT_TYPE optType = DRAFT_OPT_TYPE.NORMAL;
    /**
     * Holds references to entries of drafts. contains and remove rely on DrawInfo equality, and
     * updateData swaps these entries for fresh objects matched by folder name so that a selection
     * survives a reload.
     */
    private List<DrawInfo> selectedDrafts = new ArrayList<>();
    /**
     * Same contract as selectedDrafts, but refreshed by folder id in updateData.
     */
    private List<DraftFolderModel> selectedFolders = new ArrayList<>();
    // 子文件夹
    private List<DraftFolderModel> subFolders;
    // 版权保护
    private int copyrightMode = 0;

    /**
     * subFolders must not be null. getItemCount calls size() on it in the recycle bin, and the
     * header bind does the same in the draft list. The folders list is left null here.
     */
    public DraftAdapter2(Activity activity, List<DrawInfo> drafts, List<DraftFolderModel> subFolders,
            int listType, int spanCount, int copyrightMode) {
        this.activity = activity;
        this.drafts = drafts;
        this.subFolders = subFolders;
        this.listType = listType;
        this.spanCount = spanCount;
        this.copyrightMode = copyrightMode;
    }

    /**
     * Null models are ignored. needToClick is passed through unchanged: it is false when the tap
     * comes from the breadcrumb path and true when it comes from a folder tile.
     */
    private void dispatchFolderClick(DraftFolderModel item, boolean needToClick) {
        if (item == null) {
            return;
        }
        if (listener != null) {
            listener.onFolderClick(item, needToClick);
        }
    }

    /**
     * leftTime is the time elapsed since the item was recycled, in milliseconds, and it is
     * measured against a window of 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. Once the elapsed time
     * reaches the window, the first decrypted string is returned. Otherwise the remaining time is
     * turned into whole days and one is added. For example, 1.5 days elapsed leaves 475,200,000
     * ms; dividing by 86,400,000 gives 5, plus 1 gives 6.
     */
    private static String formatLeftTime(long leftTime) {
        // The 7L literal makes the whole product a long. The day factor on its own, 86,400,000,
        // still fits in an int.
        long month = 1000 * 60 * 60 * 24 * 7L;

        if (month - leftTime <= 0) {
            return StringCipher.decrypt("QITKzQ==");
        } else {
            // Integer division truncates and the +1 follows it. So an exact 2 days remaining shows
            // 3, and anything from 1 ms to just under 1 day shows 1.
            int tmp = (int) ((month - leftTime) / (1000 * 60 * 60 * 24) + 1);
            return tmp + StringCipher.decrypt("lcXH");
        }
    }

    /**
     * PaintActivity is started only when the draft's room id is zero or negative, with load mode
     * 2, the draft's active id and name, and fix-draft off. The three static fields below are
     * written on every call, whether or not the activity was started.
     */
    private void openDraft(DrawInfo drawInfo) {
        if (drawInfo.getExportDraftInfo().getRoomId() <= 0) {
            PaintVariables paintVariables = new PaintVariables();
            paintVariables
                    .setLoadMode(2)
                    .setActiveId(drawInfo.getExportDraftInfo().getActiveId())
                    .setActiveName(drawInfo.getExportDraftInfo().getActiveName())
                    .setFixDraft(false);
            PaintActivity.start3(activity, drawInfo, paintVariables);
        }
        // Takes a snapshot of the draft's on-disk folder size, its folder name and its modify time
        // as they stand at the moment it is opened, and stores them in static fields of
        // LocalDraft2Fragment.
        LocalDraft2Fragment.editingDraftSize = FileUtils2.getFolderSize(drawInfo.getFolderPath());
        LocalDraft2Fragment.editingDraftFolder = drawInfo.getExportDraftInfo().getFolderName();
        LocalDraft2Fragment.editingDraftModifyTime = drawInfo.getExportDraftInfo().getModifyTime();
    }

    /**
     * Drafts whose paint version is above 32 get a non-cancelable wrong_version dialog and nothing
     * opens. Otherwise a DRAFT-type ReplayPaintBundle keyed by folder name is attached to the
     * intent under a decrypted extra key, and the ReplayActivity is started.
     */
    private void openReplay(DrawInfo drawInfo) {
        if (drawInfo.getExportDraftInfo().getPaintVer() > 32) {
                new CommonDialog.Builder(activity)
                        .setCancelable(false)
                        .setCancelButton(R.string.ok, null)
                        .setMessage(R.string.wrong_version)
                        .create().show();
            } else {
                Intent intent = new Intent(activity, ReplayActivity.class);

                ReplayPaintBundle bundle = new ReplayPaintBundle();
                bundle.setReplayType(ReplayPaintBundle.ReplayType.DRAFT);
                bundle.setFolderName(drawInfo.getExportDraftInfo().getFolderName());
                bundle.setFromDraft(false);
                intent.putExtra(StringCipher.decrypt(
                        "IgQeCAAJMQgHGhUyBR4FAgE="), bundle.toBundle());
                // The DrawInfo object is handed over through a static field rather than the
                // intent. It is assigned before startActivity is called.
                ReplayActivity.drawInfo = drawInfo;
                activity.startActivity(intent);
            }
    }

    /**
     * Appends to the folder list, creating it on first use, but does not notify the RecyclerView.
     * New rows appear only after a later notify or rebind.
     */
    public void addFolders(List<DraftFolderModel> folders) {
        if (folders == null) {
            return;
        }
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        this.folders.addAll(folders);
    }

    /**
     * Inserts the whole batch ahead of the existing drafts, keeping the batch's own order, then
     * redraws every row.
     */
    public void addDrafts(List<DrawInfo> drafts) {
        if (drafts == null) {
            return;
        }
        if (this.drafts == null) {
            this.drafts = new ArrayList<>();
        }
        this.drafts.addAll(0, drafts);
        this.notifyDataSetChanged();
    }

    /**
     * force decides whether the listener hears a count of 0. updateData passes false, so clearing
     * on reload does not fire onSelectionChanged. Rows are not redrawn here.
     */
    public void clearSelection(boolean force) {
        selectedDrafts.clear();
        selectedFolders.clear();

        if (listener != null && force) {
            listener.onSelectionChanged(0);
        }
    }

    /**
     * Each selected draft is removed from the backing list by equality, then the selection is
     * emptied and all rows are redrawn. The listener is not told the selection is now empty.
     */
    public void deleteSelectedDrafts() {
        for (DrawInfo tmp : selectedDrafts) {
            if (drafts != null) {
                drafts.remove(tmp);
            }
        }
        selectedDrafts.clear();
        notifyDataSetChanged();
    }

    /**
     * The folder counterpart of deleteSelectedDrafts, with the same order: remove from folders,
     * clear the selection, redraw, and no listener call.
     */
    public void deleteSelectedFolders() {
        for (DraftFolderModel tmp : selectedFolders) {
            if (folders != null) {
                folders.remove(tmp);
            }
        }
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    public DRAFT_OPT_TYPE getOptType() {
        return optType;
    }

    /**
     * Returns the live list. Changes made by the caller show up in the adapter on its next bind.
     */
    public List<DraftFolderModel> getFolders() {
        return folders;
    }

    /**
     * Returns the live list, or null if none has been supplied yet.
     */
    public List<DrawInfo> getDrafts() {
        return drafts;
    }

    // 获得选中的草稿
    public List<DrawInfo> getSelectedDrafts() {
        // A live list that onClick and refreshItems mutate in place, so callers that keep it see
        // later changes.
        return selectedDrafts;
    }

    public List<DraftFolderModel> getSelectedFolders() {
        return selectedFolders;
    }

    // 修改文件夹名称
    public void showRenameFolderDialog(final DraftFolderModel folderModel) {
        // A null model opens no dialog.
        if (folderModel == null) {
            return;
        }
        // Inflated without a parent because the dialog, not a RecyclerView, hosts this view.
        View view = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
        TextView title = view.findViewById(R.id.opt_type_tv);
        String text = folderModel.getName();
        final EditText editText = view.findViewById(R.id.edit_text);
        // Gives the input box a solid rounded background with a radius of 8 dp converted to
        // pixels.
        Drawable editTextBackground =
                DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), 0xfff2f3f5);
        editText.setBackground(editTextBackground);
        editText.setText(text);
        title.setText(R.string.modify_folder_name);
        editText.setHint(R.string.modify_folder_name_hint);

        // Unlike the draft rename dialog, this one can be dismissed by touching outside it.
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setMessageView(view)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentPadded(false)
                .setLayoutMode(DensityUtil.dpToPx(20))
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is used exactly as typed, with no trimming or empty check. The
                        // name is set on the model before the save, so the model holds the new
                        // name even when saveDraftFolder returns false.
                        String newName = editText.getText().toString();
                        folderModel.setName(newName);
                        // onFolderRenamed fires only when the DAO reports a successful save. The
                        // folder list is not redrawn here.
                        if (DraftDao.getInstance().saveDraftFolder(folderModel)) {
                            DraftDao.getInstance().listDraftFolders();
                            if (listener != null) {
                                listener.onFolderRenamed();
                            }
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Matches drafts by folder path using the lookup that does not create the folder, and replaces
     * the first match in place without notifying. It returns the draft index plus the folder
     * count; for example, the third draft (i = 2) with 4 folders gives 6. It returns -1 when
     * drafts is null or no path matches.
     */
    public int replaceDraft(DrawInfo drawInfo) {
        int foderSize = 0;
        if (drafts != null) {
            if (folders != null) {
                foderSize = folders.size();
            }
            for (int i = 0; i < drafts.size(); i++) {
                DrawInfo tmp = drafts.get(i);
                if (drawInfo.getFolderPathNotMakeExist().equals(tmp.getFolderPathNotMakeExist())) {
                    drafts.set(i, drawInfo);
                    return i + foderSize;
                }
            }
        }
        return -1;
    }

    // 修改草稿名称
    public void showRenameDraftDialog(final DrawInfo drawInfo) {
        // A null DrawInfo opens no dialog.
        if (drawInfo == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.save_draft_dialog_layout, null);
        TextView title = view.findViewById(R.id.opt_type_tv);
        String text = drawInfo.getExportDraftInfo().getTitle();
        final EditText editText = view.findViewById(R.id.edit_text);
        Drawable editTextBackground =
                DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), 0xfff2f3f5);
        editText.setBackground(editTextBackground);
        editText.setText(text);
        title.setText(R.string.modify_file_name);
        editText.setHint(R.string.modify_file_name_hint);

        // Unlike the folder rename dialog, touching outside does not dismiss this one, so the user
        // must choose sure or cancel.
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setMessageView(view)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setContentPadded(false)
                .setLayoutMode(DensityUtil.dpToPx(20))
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new title is written onto the shared export-info builder before
                        // saving, so the in-memory title changes even if either save then fails.
                        String newName = editText.getText().toString();
                        drawInfo.getExportDraftInfo().setTitle(newName);
                        // The title is saved to the database first and then to the draft's own
                        // export info file. Because && short-circuits, the file write is skipped
                        // when the database save fails, and onDraftRenamed fires only when both
                        // succeed.
                        if (DraftDao.getInstance().saveExportDraftInfo(drawInfo.getExportDraftInfo())
                                && drawInfo.saveExportDraftInfo(activity)) {
                            if (listener != null) {
                                listener.onDraftRenamed();
                            }
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    // 全选(非会员跳过受版权保护的草稿)
    public void refreshItems() {
        // Select-all starts from an empty selection, so calling it twice gives the same result
        // rather than duplicate entries.
        selectedDrafts.clear();
        selectedFolders.clear();

        if (drafts != null) {
            if (optType == DRAFT_OPT_TYPE.NORMAL || optType == DRAFT_OPT_TYPE.EDIT) {
                selectedDrafts.addAll(drafts);
            } else {
                for (DrawInfo temp : drafts) {
                    if (!AppState.isVip()) {
                        if (copyrightMode == 1) {
                            if (temp.getExportDraftInfo().getIsOpenCopyrightProtection()) {
                                continue;
                            }
                        } else if (copyrightMode == 2) {
                            if (temp.getExportDraftInfo().getIsOpenCopyrightProtection() &&
                                    temp.getExportDraftInfo().getOwnerId()
                                            != AppState.currentUser.getId()) {
                                continue;
                            }
                        }
                    }
                    selectedDrafts.add(temp);
                }
            }
        }
        if (folders != null) {
            selectedFolders.addAll(folders);
        }

        if (listener != null) {
            // The reported total is drafts plus folders; for example, 4 selectable drafts and 2
            // folders report 6.
            listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
        }
    }

    // 列表刷新时联动更新数据
    public void updateData(List<DrawInfo> drafts, List<DraftFolderModel> folders, boolean clear) {
        // With clear set, the selection is emptied without telling the listener. Otherwise each
        // selected entry is swapped for the matching object in the new lists so that identity
        // checks in bind and onClick keep working.
        if (clear) {
            clearSelection(false);
        } else {
            if (drafts != null) {
                int index = 0;
                // Uses set() while iterating, which does not change the list's size and so does
                // not trip the iterator. index tracks the current slot. Entries with no match in
                // the new list keep their old object.
                for (DrawInfo temp : selectedDrafts) {
                    String folderName = temp.getExportDraftInfo().getFolderName();
                    for (DrawInfo newTemp : drafts) {
                        // Drafts are matched by export folder name, because the reloaded list
                        // holds new DrawInfo instances.
                        if (folderName.equals(newTemp.getExportDraftInfo().getFolderName())) {
                            selectedDrafts.set(index, newTemp);
                            break;
                        }
                    }
                    index++;
                }
            }
            if (folders != null) {
                int index = 0;
                for (DraftFolderModel temp : selectedFolders) {
                    String id = temp.getId();
                    for (DraftFolderModel newFolder : folders) {
                        // Folders are matched by id, which plays the same role for
                        // DraftFolderModel.
                        if (id.equals(newFolder.getId())) {
                            selectedFolders.set(index, newFolder);
                            break;
                        }
                    }
                    index++;
                }
            }
        }

        // Both lists are replaced by reference even when they are null, and no notify is issued
        // here, so the caller must refresh the rows.
        this.drafts = drafts;
        this.folders = folders;
        if (listener != null) {
            // Nulls count as zero; for example, 3 drafts and no folders report 3.
            int count = (drafts == null ? 0 : drafts.size()) + (folders == null ? 0 : folders.size());
            listener.onDataCountChanged(count);
        }
    }

    /**
     * Only the reference is stored. The header and the recycle-bin item count read it again on
     * their next use.
     */
    public void setSubFolders(List<DraftFolderModel> subFolders) {
        this.subFolders = subFolders;
    }

    // 设置列表操作点击接口
    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw. Selection overlays and replay buttons keep their old state until the next
     * bind.
     */
    public void setOptType(DRAFT_OPT_TYPE optType) {
        this.optType = optType;
    }

    @Override
    public int getItemCount() {
        // The header sits at position 0, followed by folders, drafts and one footer row.
        int foderSize = folders == null ? 0 : folders.size();
        int draftSize = drafts == null ? 0 : drafts.size();
        // 头部(第0个元素) + 文件夹 + 草稿 + 底部占位
        if (listType == 1) {
            // An empty draft list still shows its header, so the count is 1. Otherwise it is data
            // + 2; for example, 2 folders and 3 drafts give 7.
            return (foderSize == 0 && draftSize == 0) ? 1 : (foderSize + draftSize + 1) + 1;
        } else {
            // The recycle bin shows nothing at all when it is empty and the folder path has at
            // most one entry. Otherwise it uses the same data + 2 count.
            return (subFolders.size() <= 1 && foderSize == 0 && draftSize == 0) ? 0 : (foderSize + 1 + draftSize) + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both listType branches below make the same decisions. Using 2 folders and 3 drafts as an
        // example: position 0 is the header (type 0), positions 1–2 are folders (type 1),
        // positions 3–5 are drafts (type 2) and position 6 is the footer (type 3).
        int foderSize = folders == null ? 0 : folders.size();
        int draftSize = drafts == null ? 0 : drafts.size();
        if (listType == 1) {
            if (position == 0) {
                // 头部
                return 0;
            }
            if (folders != null) {
                // Folder rows occupy positions 1 through folders.size() inclusive, because of the
                // header offset.
                if (position <= folders.size()) {// 文件夹
                    return 1;
                }
            }
        } else {
            if (position == 0) {
                // 头部
                return 0;
            }
            if (folders != null) {
                if (position <= folders.size()) {// 文件夹
                    return 1;
                }
            }
        }
        // The footer type is assigned only when there is data. This keeps the lone row of an empty
        // draft list as the header, which was already returned above for position 0.
        if ((foderSize > 0 || draftSize > 0) && position == (getItemCount() - 1)) {
            // 底部占位
            return 3;
        } else {
            // 草稿item
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // 头部(需根据列表布局刷新)
            DraftItemViewHolder newholder = (DraftItemViewHolder) holder;
            // In the draft list the header is the folder breadcrumb. At the root (exactly one path
            // entry) it collapses to zero height. With deeper paths it shows a horizontal
            // breadcrumb, building a new layout manager and FolderPathAdapter on every bind. An
            // empty path list leaves the height unchanged.
            if (listType == 1) {
                ViewGroup.LayoutParams params = newholder.rootView.getLayoutParams();
                // Layout params can be null before the view has been laid out, so a wrap-content
                // pair is created to carry the height change.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // 根目录不显示
                if (subFolders.size() == 1) {
                    params.height = 0;
                    newholder.folderPathRecycler.setVisibility(View.GONE);
                    newholder.sizeLayout.setVisibility(View.GONE);
                } else if (subFolders.size() > 1) {
                    // 显示层级目录
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    newholder.folderPathRecycler.setVisibility(View.VISIBLE);
                    newholder.sizeLayout.setVisibility(View.GONE);
                    RecyclerView recyclerView = newholder.folderPathRecycler;
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    FolderPathAdapter adapter = new FolderPathAdapter(subFolders);
                    recyclerView.setAdapter(adapter);
                }
                // Written back even when it is unchanged, so that a header shrunk to 0 regains its
                // height once the path deepens again.
                newholder.rootView.setLayoutParams(params);
            } else if (listType == 2) {
                // 隐藏层级目录
                newholder.folderPathRecycler.setVisibility(View.GONE);
                // 显示垃圾桶提示
                newholder.sizeLayout.setVisibility(View.VISIBLE);
                // In the recycle bin the header shows the hint text with its arrow hidden and no
                // breadcrumb.
                newholder.arrowImage.setVisibility(View.GONE);

                newholder.sizeText.setText(R.string.recycle_bin_hint);
            }
        } else if (viewType == 1) {// 文件夹
            FolderViewHolder newHolder = (FolderViewHolder) holder;
            // Subtracts one for the header; for example, position 1 binds folders[0].
            DraftFolderModel folderModel = folders.get(position - 1);
            if (listType == 2) {
                newHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                // Elapsed time since the folder was recycled. formatLeftTime turns it into the
                // remaining days shown in the corner.
                long leftTime = System.currentTimeMillis() - folderModel.getRecycleTime();

                String leftTxt = formatLeftTime(leftTime);
                newHolder.leftTimeText.setText(leftTxt);
            } else {
                newHolder.leftTimeLayout.setVisibility(View.GONE);
            }

            // 文件夹名
            newHolder.folderNameText.setText(folderModel.getName());
            // 获取草稿数目
            int count = DraftDao.getInstance().countDraftItems(AppState.currentUser.getId(), true, false, folderModel.getId());
            // The draft count is queried from DraftDao for the current user and this folder on
            // every bind, then joined to a decrypted suffix.
            newHolder.itemCountText.setText(count + StringCipher.decrypt("mcDX"));
            // The tag is how onClick and onLongClick get back to the model from the tapped view.
            newHolder.itemView.setTag(R.id.tagsview, folderModel);
            // 选中框
            if (optType != DRAFT_OPT_TYPE.NORMAL) {
                // Recycled holders may still carry the previous row's overlay, so every branch
                // sets both the overlay visibility and the selected state explicitly.
                if (selectedFolders.contains(folderModel)) {
                    newHolder.foreviewLayout.setVisibility(View.VISIBLE);
                    newHolder.foreviewItem.setSelected(true);
                } else {
                    newHolder.foreviewLayout.setVisibility(View.GONE);
                    newHolder.foreviewItem.setSelected(false);
                }
            } else {
                newHolder.foreviewLayout.setVisibility(View.GONE);
                newHolder.foreviewItem.setSelected(false);
            }
        } else if (viewType == 3) {
            // lastview添加tab占位
            ThemeHelper.adjustBottomBarHeight(((FooterViewHolder) holder).itemView);
        } else {// 草稿
            // Type-2 rows, and any position not classified otherwise, are bound as draft cards
            // here.
            DraftItemViewHolder newHolder = (DraftItemViewHolder) holder;
            int index = folders == null ? 0 : folders.size();

            // Draft index = position − folder count − 1 (for the header); for example, with 2
            // folders, position 3 binds drafts[0].
            DrawInfo drawInfo = drafts.get(position - index - 1);
            ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();

            if (listType == 2) {
                newHolder.leftTimeLayout.setVisibility(View.VISIBLE);
                long leftTime = System.currentTimeMillis() - exportDraftInfo.getRecycleTime();

                String leftTxt = formatLeftTime(leftTime);
                newHolder.leftTimeText.setText(leftTxt);
            } else {
                newHolder.leftTimeLayout.setVisibility(View.GONE);
            }

            String date = TimeFormat.formatDate(exportDraftInfo.getModifyTime());
            newHolder.createTimeText.setText(date);
            String title = exportDraftInfo.getTitle();
            // A null or empty title hides the title line instead of leaving a blank gap.
            if (TextUtils.isEmpty(title)) {
                newHolder.titleText.setVisibility(View.GONE);
            } else {
                newHolder.titleText.setVisibility(View.VISIBLE);
                newHolder.titleText.setText(title);
            }

            int lPandP = R.dimen.recyclerv_item_half_space;
            // Column width = (screen width − (2 × span + 2) half-spaces) ÷ span. For example, a
            // 1080 px screen with 2 columns and 8 px half-spaces gives (1080 − 6 × 8) ÷ 2 = 516.
            int limitWidth = (AppState.screenWidth - (spanCount * 2 + 2) *
                    ResourceHelper.getDimensionPixelSize(lPandP)) / spanCount;

            // The height keeps the cover's aspect ratio; for example, a 1000 × 1500 cover at width
            // 516 gives 774. A zero cover dimension can make this NaN, which casts to 0.
            int limitHeight = (int) (limitWidth * 1f / exportDraftInfo.getCoverWidth() * exportDraftInfo.getCoverHeight());
            ViewGroup.LayoutParams params = newHolder.coverImage.getLayoutParams();
            // Any non-positive result falls back to a fixed 300 × 300 px box, so the image view
            // always gets a usable size.
            if (limitWidth > 0 && limitHeight > 0) {
                params.width = limitWidth;
                params.height = limitHeight;
            } else {
                // 垃圾布局 存在越界参数
                params.width = 300;
                params.height = 300;
            }
            newHolder.coverImage.setLayoutParams(params);

            // The `false` argument is passed through to getCoverPath, and the File is only checked
            // for existence before Glide loads it.
            String coverPath = drawInfo.getCoverPath(false);
            File file = new File(coverPath);
            if (file.exists()) {
                try {
                    // Disk caching is off. The signature ties the memory-cache key to the modify
                    // time, so a cover rewritten at the same path is loaded again instead of being
                    // served stale.
                    RequestOptions options = new RequestOptions()
                            .override(params.width, params.height)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .signature(new ObjectKey(String.valueOf(exportDraftInfo.getModifyTime())))
                            .transform(new RoundedRectTransform(5));

                    GlideUtil.with(activity)
                            .load(coverPath)
                            .apply(options)
                            .into(newHolder.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            } else {
                // 封面丢失: 有自动保存数据时显示“自动保存草稿”提示, 否则显示封面丢失图
                File paintDataFile = new File(drawInfo.getAutoSavePaintDataPath());
                File brushDataFile = new File(drawInfo.getAutoSaveBrushDataPath());
                // The auto-save hint appears only when the draft is flagged as auto-saved and both
                // the paint and brush auto-save files exist. Any other missing-cover case shows
                // the lost-cover image.
                int defaultPlaceHolder = ((exportDraftInfo.getIsAutoSave()) && (paintDataFile.exists()) &&(brushDataFile.exists()))
                        ? R.drawable.auto_save_hint : R.drawable.draft_cover_lost;

                try {
                    RequestOptions options =
                            new RequestOptions()
                                    .override(params.width, params.height)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(false);
                    // The placeholder is loaded through Glide by appending the drawable's resource
                    // id to a decrypted prefix, with the same sizing options as a real cover.
                    GlideUtil.with(activity)
                            .load(StringCipher.decrypt("EQ8KFg4ZBUccERIfBQICC15OXw8MGloRER4UAB4FCB4VRwoGAAdfFBMPEwASDQxB")
                                    + defaultPlaceHolder)
                            .apply(options)
                            .into(newHolder.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            // Both the cover and the replay button carry the DrawInfo, so onClick can tell which
            // draft was tapped from either view.
            newHolder.coverImage.setTag(R.id.tagsview, drawInfo);
            newHolder.replayButton.setTag(R.id.tagsview, drawInfo);

            // INVISIBLE rather than GONE keeps the card's layout stable while the replay button is
            // hidden in selection modes.
            if (optType != DRAFT_OPT_TYPE.NORMAL) {
                // 重演按钮不可用
                newHolder.replayButton.setVisibility(View.INVISIBLE);

                // The selection overlay shows only for drafts held in selectedDrafts, compared by
                // equality.
                if (selectedDrafts.contains(drawInfo)) {
                    newHolder.foreviewLayout.setVisibility(View.VISIBLE);
                    newHolder.foreviewItem.setSelected(true);
                } else {
                    newHolder.foreviewLayout.setVisibility(View.GONE);
                    newHolder.foreviewItem.setSelected(false);
                }
            } else {
                newHolder.foreviewLayout.setVisibility(View.GONE);
                // 重演按钮可用
                newHolder.replayButton.setVisibility(View.VISIBLE);
                newHolder.foreviewItem.setSelected(false);
            }
            // The cover mask is switched on when the current theme's show_mask attribute resolves
            // to data value 1.
            newHolder.coverImage.setIsShowMask(
                    ThemeUtils.resolveContextAttr(activity, R.attr.show_mask).data == 1);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击事件
        if (listType == 2) {// 垃圾桶事件
            // In the recycle bin, replay runs in every optType, after the draft's save-failure
            // recovery check.
            if (v.getId() == R.id.see_replay) {
                // 回放
                DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.tagsview);
                if (drawInfo == null) {
                    return;
                }
                drawInfo.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
                openReplay(drawInfo);
            } else if (v.getId() == R.id.draft_folder_item_layout) {
                // 文件夹选择
                DraftFolderModel folder = (DraftFolderModel) v.getTag(R.id.tagsview);
                if (folder == null) {
                    return;
                }
                // Recycle-bin folder taps do something only in MULTI_SELECT, where a tap toggles
                // membership and reports the new total. Every other optType ignores them.
                if (optType == DRAFT_OPT_TYPE.MULTI_SELECT) {// 多选
                    if (!selectedFolders.contains(folder)) {
                        selectedFolders.add(folder);
                    } else {
                        selectedFolders.remove(folder);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            } else if (v.getId() == R.id.draft_cover) {
                // 草稿选择
                DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.tagsview);
                if (drawInfo == null) {
                    return;
                }
                // Draft covers in the recycle bin follow the same rule: toggled only in
                // MULTI_SELECT, and never opened for editing.
                if (optType == DRAFT_OPT_TYPE.MULTI_SELECT) {// 多选
                    if (!selectedDrafts.contains(drawInfo)) {
                        selectedDrafts.add(drawInfo);
                    } else {
                        selectedDrafts.remove(drawInfo);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                }
            }
        } else if (listType == 1) {
            // A breadcrumb tap navigates without the needNext flag.
            if (v.getId() == R.id.draft_folder_path_item) {// 文件路径管理
                DraftFolderModel model = (DraftFolderModel)v.getTag(R.id.tagsview);
                if (model == null) {
                    return;
                }
                dispatchFolderClick(model, false);
            } else if (v.getId() == R.id.draft_size) {
                // 无操作
            } else if (v.getId() == R.id.draft_folder_item_layout) { // 文件夹选择
                DraftFolderModel folder = (DraftFolderModel) v.getTag(R.id.tagsview);
                // DELETE, MOVE and MULTI_SELECT toggle folder selection. Any other optType,
                // including NORMAL, enters the folder instead.
                if (optType == DRAFT_OPT_TYPE.DELETE || optType == DRAFT_OPT_TYPE.MOVE ||
                        optType == DRAFT_OPT_TYPE.MULTI_SELECT) {// 选择要删除文件和要移动到的目标文件夹
                    if (!selectedFolders.contains(folder)) {
                        selectedFolders.add(folder);
                    } else {
                        selectedFolders.remove(folder);
                    }

                    if (listener != null) {
                        listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                    }
                    notifyDataSetChanged();
                } else {
                    // 进入文件夹目录
                    dispatchFolderClick(folder, true);
                }
            } else {
                // In RECYCLE mode the draft list ignores all taps on covers and replay buttons.
                if (optType == DRAFT_OPT_TYPE.RECYCLE) {//垃圾桶
                    return;
                }
                DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.tagsview);
                if (drawInfo == null) {
                    return;
                }
                // Recovery runs before either the cover or the replay branch acts on the draft.
                drawInfo.checkIfSaveFailedAndRecovery(DrawApplication.getInstance());
                if (v.getId() == R.id.draft_cover) {
                    // In any mode other than NORMAL, a cover tap toggles selection. Only adding a
                    // draft is checked; removing one is always allowed.
                    if (optType != DRAFT_OPT_TYPE.NORMAL) {
                        // 选择要删除,移动动,分享,上传动目标
                        if (!selectedDrafts.contains(drawInfo)) {
                            //个人上传限制
                            if (optType == DRAFT_OPT_TYPE.MOVE ||
                                    optType == DRAFT_OPT_TYPE.SHARE ||
                                    optType == DRAFT_OPT_TYPE.UPLOAD ||
                                    optType == DRAFT_OPT_TYPE.UPLOAD_SINGLE ||
                                    optType == DRAFT_OPT_TYPE.UPLOAD_BATCH
                            ) {
                                //单次最大上传数量限制提示
                                if (optType == DRAFT_OPT_TYPE.UPLOAD ||
                                        optType == DRAFT_OPT_TYPE.UPLOAD_SINGLE ||
                                        optType == DRAFT_OPT_TYPE.UPLOAD_BATCH) {
                                    // The limit is checked before adding: 5 for UPLOAD and
                                    // UPLOAD_BATCH, 1 for UPLOAD_SINGLE. So with 5 already
                                    // selected, a sixth tap shows the warning and adds nothing.
                                    int maxCount = 5;
                                    if (optType == DRAFT_OPT_TYPE.UPLOAD_SINGLE) {
                                        maxCount = 1;
                                    }
                                    if (selectedDrafts.size() >= maxCount) {
                                        ToastHelper.showToast(String.format(
                                                ResourceHelper.getString(R.string.max_upload_drafts_once),
                                                maxCount), ToastHelper.ToastType.WARNING);
                                        return;
                                    }

                                    // An upload candidate must still have its draft folder and its
                                    // cover file on disk. The first one missing shows a dialog and
                                    // blocks the selection.
                                    if (!new File(drawInfo.getFolderPathNotMakeExist()).exists()) {
                                        new CommonDialog.Builder(activity)
                                                .setCancelable(false)
                                                .setMessage(R.string.no_draft_cannot_upload)
                                                .setSureButton(R.string.sure, null)
                                                .create().show();
                                        return;
                                    }
                                    if (!new File(drawInfo.getCoverPath(false)).exists()) {
                                        new CommonDialog.Builder(activity)
                                                .setCancelable(false)
                                                .setMessage(R.string.no_cover_cannot_upload)
                                                .setSureButton(R.string.sure, null)
                                                .create().show();
                                        return;
                                    }
                                }
                                // A canvas width or height of -1 blocks MOVE, SHARE and upload
                                // selections alike.
                                if (drawInfo.getExportDraftInfo().getCanvasWidth() == -1 ||
                                        drawInfo.getExportDraftInfo().getCanvasHeight() == -1) {
                                    new CommonDialog.Builder(activity)
                                            .setCancelable(false)
                                            .setMessage(R.string.missing_info_cant_opt)
                                            .setSureButton(R.string.sure, null)
                                            .create().show();
                                    return;
                                }

                                //上传
                                if (!AppState.isVip()) {
                                    if (optType == DRAFT_OPT_TYPE.UPLOAD) {
                                        if (drawInfo.getExportDraftInfo().getIsOpenCopyrightProtection() &&
                                                drawInfo.getExportDraftInfo().getOwnerId() !=
                                                        AppState.currentUser.getId()) {
                                            String err = StringCipher.decrypt
                                                    ("mM7LgsnRh/TRkdbClczhi/TOl+jhiOnilM/th+TAjsztjdXxhP/flNnkgN3Qie7dnNXdlMnRhuTklv3Fis7blMrhhsXLHw==");
                                            ToastHelper.showToast(err);
                                            return;
                                        }
                                    } else {// 其他操作
                                        if (copyrightMode == 1) {
                                            if (drawInfo.getExportDraftInfo().getIsOpenCopyrightProtection()) {
                                                String err = StringCipher.decrypt
                                                        ("mM7LgsnRh/TRkdbClczhi/TOl+jhiOnilM/th+TAjsztjdb5h+Tflu3vgN3Qh/vDkfLWDg==");
                                                ToastHelper.showToast(err);
                                                return;
                                            }
                                        } else if (copyrightMode == 2) {
                                            if (drawInfo.getExportDraftInfo().getIsOpenCopyrightProtection() &&
                                                    drawInfo.getExportDraftInfo().getOwnerId() !=
                                                            AppState.currentUser.getId()) {
                                                String err = "";
                                                if (optType == DRAFT_OPT_TYPE.COPYRIGHT) {
                                                    err = StringCipher.decrypt
                                                            ("mM7LgsnRh/TRkdbClczhi/TOl+jhiOnilM/th+TAjsztjdXxhP/flNnkgN3Qie7dnNXdlMnRhuTklv3Fis7bl8TQh/P0hcrwjvXsHw==");
                                                } else {
                                                    err = StringCipher.decrypt
                                                            ("mM7LgsnRh/TRkdbClczhi/TOl+jhiOnilM/th+TAjsztjdb5h+Tflu3vgN3Qh/vDkfLWDg==");
                                                }
                                                ToastHelper.showToast(err);

                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            selectedDrafts.add(drawInfo);
                        } else {//多选第二次点击取消选择
                            selectedDrafts.remove(drawInfo);
                        }

                        if (listener != null) {
                            listener.onSelectionChanged(selectedDrafts.size() + selectedFolders.size());
                        }
                        notifyDataSetChanged();
                    } else {// 点击草稿封面
                        // A tap in NORMAL mode opens the draft only after four checks pass in
                        // order: the folder exists, the paint version is 32 or below, both canvas
                        // sides fit in the maximum bitmap size, and the final memory need fits the
                        // budget. The first check that fails shows its own dialog.
                        if (!new File(drawInfo.getFolderPathNotMakeExist()).exists()) {
                            new CommonDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setCancelButton(R.string.ok, null)
                                    .setMessage(ResourceHelper.getString(R.string.paint_data_not_exist))
                                    .create().show();
                        } else {
                            if (drawInfo.getExportDraftInfo().getPaintVer() > 32) {// 不支持高版本
                                new CommonDialog.Builder(activity)
                                        .setCancelable(false)
                                        .setCancelButton(R.string.ok, null)
                                        .setMessage(R.string.wrong_version)
                                        .create().show();
                            } else {// 直接进入界面
                                ExportDraftInfoModel.ExportDraftInfo.Builder builder = drawInfo.getExportDraftInfo();
                                int width = builder.getCanvasWidth();
                                int height = builder.getCanvasHeight();
                                builder.getMaxMem();
                                long finalMem = builder.getFinalMem();
                                builder.getMaxCanvasSize();
                                int maxCanvas = AppState.maxBitmapSize;
                                long limitFinalMem = CanvasRateView.getMemoryBudgetRatio(activity, true);
                                // Either side alone can block. With a 4096 maximum, a 5000 × 3000
                                // canvas is refused and the dialog shows both sizes and the limit.
                                if (width > maxCanvas || height > maxCanvas) {// 超过支持尺寸(弹框)
                                    String text = String.format(ResourceHelper.getString(R.string.tex_too_large_cant_load),
                                            width, height, AppState.maxBitmapSize);
                                    new CommonDialog.Builder(activity)
                                            .setCancelable(false)
                                            .setCancelButton(R.string.ok, null)
                                            .setMessage(text)
                                            .create().show();
                                } else if (finalMem > limitFinalMem) {// 大于可允许使用内存
                                    new CommonDialog.Builder(activity)
                                            .setCancelable(false)
                                            .setCancelButton(R.string.ok, null)
                                            .setMessage(R.string.cant_import_memory_not_enough)
                                            .create().show();
                                } else {
                                    openDraft(drawInfo);
                                }
                            }
                        }
                    }
                } else {
                    // Replay taps reach this branch in every optType except RECYCLE, and skip the
                    // size and memory checks that opening a draft requires.
                    if (v.getId() == R.id.see_replay) {// 重演
                        openReplay(drawInfo);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Headers and draft cards share the DraftItemViewHolder class but use different layouts.
        // The type argument tells the constructor which set of views to look up.
        if (type == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_size_tv2, parent, false);
            return new DraftItemViewHolder(view, type);
        } else if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_foler_item_layout2, parent, false);
            return new FolderViewHolder(view);
        } else if (type == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_tab_height_view, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_layout2, parent, false);
            return new DraftItemViewHolder(view, type);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long-click listeners are registered only in the draft list. Even there, only NORMAL mode
        // forwards the folder or draft, taken from the view's tag.
        int id = v.getId();
        if (id == R.id.draft_folder_item_layout) {
            if (optType == DRAFT_OPT_TYPE.NORMAL) {
                DraftFolderModel folderModel = (DraftFolderModel) v.getTag(R.id.tagsview);
                if (listener != null) {
                    listener.onFolderLongClick(folderModel);
                }
            }
        } else if (id == R.id.draft_cover) {
            if (optType == DRAFT_OPT_TYPE.NORMAL) {
                DrawInfo drawInfo = (DrawInfo) v.getTag(R.id.tagsview);
                if (listener != null) {
                    listener.onDraftLongClick(drawInfo);
                }
            }
        }
        // Always returns true, so the long press is consumed and no click follows, even in modes
        // that forward nothing.
        return true;
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int newMode) {
        // Nothing is re-themed until a view holder has created themeHelper. When it exists, the
        // new mode is applied to every registered view and all rows are rebound.
        if (themeHelper != null) {
            themeHelper.build().applyUiMode(newMode);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The footer always spans every column of the staggered grid, and so does the header at
        // position 0 in the recycle bin. The second setFullSpan call decides the final value for
        // both cases.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (listType == 2) {
                p.setFullSpan(holder.getLayoutPosition() == 0);
            }
            // 底部占位项占满整行
            p.setFullSpan(getItemViewType(holder.getLayoutPosition()) == 3
                    || (listType == 2 && holder.getLayoutPosition() == 0));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    /**
     * Serves both the header (type 0) and draft cards (type 2). The fields for the role not in use
     * stay null, so bind code must match the view type.
     */
    class DraftItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        MaskRImageView coverImage;
        MaskImageView replayButton;
        TextView titleText;
        TextView createTimeText;
        // 多选模式
        View foreviewLayout;
        View foreviewItem;
        //文件大小
        View sizeLayout;
        TextView sizeText;
        //右箭头
        ImageView arrowImage;
        //层级目录
        RecyclerView folderPathRecycler;

        //草稿剩余时间
        View leftTimeLayout;
        TextView leftTimeText;

        public DraftItemViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            // Whichever holder is created first builds the shared ThemeBuilder that every later
            // holder adds its views to.
            if (themeHelper == null) {
                themeHelper = new ThemeSwitcher.ThemeBuilder(activity);
            }
            // Only draft cards wire up cover and replay clicks, the long click (in the draft list
            // only) and theme colors for the card background and its three text views.
            if (type == 2) {
                coverImage = rootView.findViewById(R.id.draft_cover);
                createTimeText = rootView.findViewById(R.id.draft_create_time);
                replayButton = rootView.findViewById(R.id.see_replay);
                titleText = rootView.findViewById(R.id.draft_title);
                foreviewLayout = rootView.findViewById(R.id.layout_foreview);
                foreviewItem = rootView.findViewById(R.id.draft_item_foreview);
                leftTimeLayout = rootView.findViewById(R.id.left_time_fl);
                leftTimeText = rootView.findViewById(R.id.left_item_tv);

                coverImage.setOnClickListener(DraftAdapter2.this);
                if (listType == 1) {
                    coverImage.setOnLongClickListener(DraftAdapter2.this);
                }
                replayButton.setOnClickListener(DraftAdapter2.this);
                themeHelper.addView(rootView, R.attr.item_clor)
                        .addTextViews(R.attr.words_text_color, titleText, createTimeText, leftTimeText);
            } else {
                sizeLayout = rootView.findViewById(R.id.draft_size);
                sizeText = rootView.findViewById(R.id.textview);
                arrowImage = rootView.findViewById(R.id.rightarrow);
                folderPathRecycler = rootView.findViewById(R.id.draft_folder_paths);

                // The header's size area is clickable, but onClick deliberately does nothing for
                // it.
                sizeLayout.setOnClickListener(DraftAdapter2.this);
            }
        }
    }

    /**
     * Folder tiles have a fixed height tied to the column width, so all tiles line up in the
     * staggered grid.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView folderNameText;
        TextView itemCountText;
        // 多选模式
        View foreviewLayout;
        View foreviewItem;

        //草稿剩余时间
        View leftTimeLayout;
        TextView leftTimeText;

        MaskImageView folderImage;//文件夹大图(垃圾桶放大图)

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            folderNameText = (TextView) itemView.findViewById(R.id.folder_name);
            itemCountText = (TextView) itemView.findViewById(R.id.item_count);
            foreviewLayout = itemView.findViewById(R.id.layout_foreview);
            foreviewItem = itemView.findViewById(R.id.draft_item_foreview);
            leftTimeLayout = itemView.findViewById(R.id.left_time_fl);
            leftTimeText = itemView.findViewById(R.id.left_item_tv);
            folderImage =  itemView.findViewById(R.id.draft_folder_img_view);

            // For example, a 1080 px screen with 3 columns gives 360 px, and 360 × 0.72124755
            // truncates to 259 px. These params replace the inflated ones with a full-width
            // layout.
            int width = AppState.screenWidth / spanCount;
            int height = (int) (0.72124755f * width);
            itemView.setLayoutParams(
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Tile taps go through the adapter's onClick. The long click is registered only in the
            // draft list, matching onLongClick.
            itemView.setOnClickListener(DraftAdapter2.this);
            if (listType == 1) {
                itemView.setOnLongClickListener(DraftAdapter2.this);
            }
            if (themeHelper == null) {
                themeHelper = new ThemeSwitcher.ThemeBuilder(activity);
            }
            // Registers the folder image with the shared ThemeBuilder so a mode change re-themes
            // it too.
            themeHelper.addMaskImageView(folderImage);
        }
    }
    /**
     * One breadcrumb entry. Its click goes to the adapter's onClick, which reads the
     * DraftFolderModel from the view's tag.
     */
    class FolderPathViewHolder extends RecyclerView.ViewHolder {
        TextView folderNameText;
        ImageView folderArrow;

        public FolderPathViewHolder(@NonNull View itemView) {
            super(itemView);
            folderNameText = itemView.findViewById(R.id.folder_name);
            folderArrow = itemView.findViewById(R.id.folder_arrow);
            if (themeHelper == null) {
                themeHelper = new ThemeSwitcher.ThemeBuilder(activity);
            }
            itemView.setOnClickListener(DraftAdapter2.this);
        }
    }

    /**
     * Renders the subFolders path as a horizontal breadcrumb. It holds the same list reference as
     * the outer adapter, not a copy.
     */
    class FolderPathAdapter extends RecyclerView.Adapter<FolderPathViewHolder> {
        private List<DraftFolderModel> folderPaths;

        public FolderPathAdapter(List<DraftFolderModel> folderPaths) {
            this.folderPaths = folderPaths;
        }

        @Override
        public void onBindViewHolder(@NonNull FolderPathViewHolder holder, int position) {
            DraftFolderModel model = folderPaths.get(position);
            // Every entry except the last gets an arrow and the time_text_color. The last entry,
            // the current folder, drops the arrow and uses item_text_color.
            if (position != getItemCount() - 1) {
                holder.folderArrow.setVisibility(View.VISIBLE);
                holder.folderNameText.setTextColor(ThemeUtils.resolveContextAttr(
                        activity, R.attr.time_text_color).data);
            } else {
                holder.folderArrow.setVisibility(View.GONE);
                holder.folderNameText.setTextColor(ThemeUtils.resolveContextAttr(
                        activity, R.attr.item_text_color).data);
            }
            holder.folderNameText.setText(model.getName());
            // The tag lets a breadcrumb tap navigate to this level through dispatchFolderClick.
            holder.itemView.setTag(R.id.tagsview, model);
        }

        @NonNull
        @Override
        public FolderPathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.draft_folder_path_item, parent, false);
            return new FolderPathViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return folderPaths == null ? 0 : folderPaths.size();
        }
    }

    /**
     * An empty holder. onBindViewHolder adjusts its height to clear the bottom bar.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The outward channel for everything the adapter cannot handle itself. Every call is made only
     * when a listener has been set.
     */
    public interface DraftActionListener {
        void onFolderLongClick(DraftFolderModel folder);

        /**
         * needNext is true for taps on a folder tile and false for taps on a breadcrumb entry.
         */
        void onFolderClick(DraftFolderModel folder, boolean needNext);

        void onDraftLongClick(DrawInfo drawInfo);

        // Fragment回调
        void onFolderRenamed();

        // Fragment回调
        void onDraftRenamed();

        /**
         * Receives the combined size of selectedDrafts and selectedFolders after each toggle or
         * select-all, or 0 from a forced clearSelection.
         */
        void onSelectionChanged(int selected);

        /**
         * Called by updateData with the new draft count plus folder count, treating null lists as
         * zero.
         */
        void onDataCountChanged(int count);
    }
}
