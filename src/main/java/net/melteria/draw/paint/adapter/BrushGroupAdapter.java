/*
 * Shows brush packages in a RecyclerView as one flat list, with each package header followed by
 * its brushes when that package is expanded for the current brush type, and supports single or
 * multiple selection of brushes. Positions are turned into header or brush rows by walking the
 * packages the same way in getItemAt, getItemViewType and getItemCount. Dragging goes through
 * updateHighlight, moveItem, onMove, onClearDrag and onDrop, which share the moved flag, the
 * pressed holders and changedPackages. onDrop then moves the dragged brush and any other selected
 * brushes into one package, renumbers their sort indexes, saves them through DraftDao and
 * refreshes the list.
 */
package net.melteria.draw.paint.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.AppState;

import app.database.DraftDao;

import resource.BrushManager;

import app.crypto.StringCipher;

import theme.ThemeUtils;
import theme.DrawableFactory;

/**
 * The adapter registers itself as the click listener of each group checkbox, so onClick only
 * handles package check toggles. Row clicks go to the listeners passed in.
 */
public class BrushGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    Context context;
    /**
     * In single select mode this is an index into AppState.brushBuilders, and the brush with that
     * entry's id is drawn as selected.
     */
    int selectedPosition = 0;
    ArrayList<BrushPackage> packages;
    /**
     * Types 1, 3 and 4 read each package's normal brushes, and any other value reads its eraser
     * brushes.
     */
    int brushType;
    View.OnClickListener itemClickListener;
    View.OnLongClickListener itemLongClickListener;
    RequestOptions iconOptions;
    private Handler handler = new Handler();
    /**
     * Brushes picked in multi select mode. Its size is capped at maxSelectCount by addBrush and by
     * the package checkbox.
     */
    private ArrayList<BrushModel.Brush.Builder> selectedBrushes = new ArrayList<>();
    /**
     * Package id mapped to whether the package checkbox is ticked. A missing key is read as
     * unchecked when binding.
     */
    private HashMap<String, Boolean> packageCheckedMap = new HashMap<>();
    private int maxSelectCount = 100;
    private int selectMode = 1; //选择模式：单选/多选
    private boolean dragging = false;
    RecyclerView recyclerView;
    private BrushItemViewHolder highlightedHolder;//当前拖动到的位置，高亮显示该位置的背景色
    private BrushItemViewHolder pressedHolder; //被拖动到分组上的画笔
    private GroupViewHolder pressedGroupHolder; //拖动到的分组位置
    /**
     * Set by moveItem and cleared when a drag starts or a drop finishes. onDrop uses it to tell a
     * real reorder from a drop that moved nothing.
     */
    private boolean moved = false;
    ArrayList<Integer> pendingIndices = new ArrayList<>();
    ArrayList<Integer> pendingPositions = new ArrayList<>();
    /**
     * Packages whose brush order moveItem changed during the current drag. onDrop copies and
     * clears this list, then renumbers the sort indexes of those packages.
     */
    ArrayList<BrushPackage> changedPackages = new ArrayList<>(); //待更新的分组
    public BrushGroupAdapter(Context context, ArrayList<BrushPackage> packages, int type, int curId, int selectMode, View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener, RecyclerView rv){
        this.context = context;
        this.recyclerView = rv;
        this.packages = packages;
        // Every package starts unchecked, so the checkbox state is known before any selection
        // happens.
        if(packages != null){
            for(BrushPackage pkg : packages) {
                packageCheckedMap.put(pkg.getId(), false);
            }
        }
        this.brushType = type;
        this.selectedPosition = curId;
        this.selectMode = selectMode;
        int size = ResourceHelper.getDimensionPixelSize(R.dimen.brush_icon_size);
        // Glide loads icons at a fixed square size with no disk cache, and shows the pencil icon
        // while loading or on error. lock() stops these shared options from being changed later.
        iconOptions = new RequestOptions().override(size, size).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.pencil_ico)
                .error(R.mipmap.pencil_ico)
                .lock();
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 添加画笔
     * @param brush
     */
    private void addBrush(BrushModel.Brush.Builder brush){
        // The limit is checked before the duplicate check, so the warning shows whenever the list
        // is full, even for a brush that is already selected.
        if(selectedBrushes.size() >= maxSelectCount){
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.most_sel_brush_hint), maxSelectCount), ToastHelper.ToastType.WARNING);
            return;
        }
        if(!selectedBrushes.contains(brush)){
            selectedBrushes.add(brush);
            updatePackageCheckState(brush);
        }
        // Rebinds every row, including ones where nothing was added, so brush highlights and
        // package checkboxes match the selection.
        notifyDataSetChanged();
    }

    /**
     * 检测画笔分组的选中状态
     * @param brush
     */
    private void updatePackageCheckState(BrushModel.Brush.Builder brush){
        if(packages == null || brush == null){
            return;
        }
        boolean checked = true;
        String pkgId = "";
        for(int i = 0; i < packages.size(); i++){
            BrushPackage pkg = packages.get(i);
            ArrayList<BrushModel.Brush.Builder> brushes = getBrushList(pkg);
            if(brushes != null && brushes.contains(brush)){
                pkgId = pkg.getId();
                for(int j = 0; j < brushes.size(); j++){
                    if(!selectedBrushes.contains(brushes.get(j))){
                        checked = false;
                        break;
                    }
                }
            }
        }
        // An empty pkgId means no package holds the brush, so nothing is ticked.
        if(checked && !TextUtils.isEmpty(pkgId)){
            packageCheckedMap.put(pkgId, true);
        }
    }

    /**
     * 清空，去除画笔分组的选中状态
     */
    private void clearPackageChecks(){
        // Only values are changed while iterating, so keys stay in place and no
        // ConcurrentModificationException can occur.
        if(packageCheckedMap != null){
            Iterator<Map.Entry<String, Boolean>> iterator = packageCheckedMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Boolean> entry = iterator.next();
                entry.setValue(false);
            }
        }
    }

    private void refresh(){
        refreshRunnable.run();
    }

    /**
     * RecyclerView throws if notifyDataSetChanged runs while it is computing layout or scrolling.
     * So this reposts itself to the handler until the list is idle, and only then rebinds.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 如果此时列表正在计算布局或者正在滚动，就推迟到下一次消息循环再执行
            if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                handler.post(this);
            } else {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * 移除画笔
     * @param brush
     */
    private void removeBrush(BrushModel.Brush.Builder brush){
        selectedBrushes.remove(brush);
        updatePackageStateAfterRemove(brush);
        notifyDataSetChanged();
    }

    /**
     * 检测画笔分组的选中状态
     * @param brush
     */
    private void updatePackageStateAfterRemove(BrushModel.Brush.Builder brush){
        if(packages == null || brush == null){
            return;
        }
        boolean checked = false;
        for(int i = 0; i < packages.size(); i++){
            BrushPackage pkg = packages.get(i);
            ArrayList<BrushModel.Brush.Builder> brushes = getBrushList(pkg);
            if(brushes != null && brushes.contains(brush)){
                if(packageCheckedMap.containsKey(pkg.getId())){
                    // Reads the stored flag only when present, which avoids unboxing a null
                    // Boolean.
                    checked = packageCheckedMap.get(pkg.getId());
                }
                if(checked){
                    packageCheckedMap.put(pkg.getId(), false);
                }
                break;
            }
        }
    }

    /**
     * 更新拖动过程中高亮显示的拖拽位置
     * @param viewHolder
     * @param actionState
     */
    public void updateHighlight(RecyclerView.ViewHolder viewHolder, int actionState){
        if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){ //处于拖动状态时
            if(viewHolder instanceof BrushItemViewHolder){
                BrushItemViewHolder holder = (BrushItemViewHolder) viewHolder;
                // A new drag starts with no reorder recorded, so onDrop can tell whether moveItem
                // ran.
                moved = false;
                if(highlightedHolder != null){
                    highlightedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                highlightedHolder = (BrushItemViewHolder) viewHolder;
                viewHolder.itemView.setBackgroundColor(0x20000000);
                // The count is the selected brushes plus the dragged one if it is not already
                // selected. For example, 3 selected and dragging an unselected fourth gives 4.
                int count = getSelectedBrushes().size();
                Object tag = viewHolder.itemView.getTag();
                if(tag instanceof BrushModel.Brush.Builder){
                    BrushModel.Brush.Builder item = (BrushModel.Brush.Builder) tag;
                    if(!selectedBrushes.contains(item)){
                        count++;
                    }
                }
                if(count >= 2){
                    holder.countView.setVisibility(View.VISIBLE);
                    String text = String.valueOf(count);
                    int color = ThemeHelper.getAccentColor(context);
                    // Counts below 10 fit the small round badge, and larger counts use the wider
                    // point2 badge. Counts above 999 show a fixed decrypted string instead of the
                    // number.
                    if(count < 10){
                        holder.countView.setBackground(ThemeUtils.tintDrawable(context, R.drawable.point1, color));
                    } else {
                        holder.countView.setBackground(ThemeUtils.tintDrawable(context, R.drawable.point2, color));
                        if(count > 999) {
                            text = StringCipher.decrypt("SVhXTw==");
                        }
                    }
                    holder.countView.setText(text);
                } else {
                    holder.countView.setVisibility(View.GONE);
                }
            }
        } else { //不处于拖动状态时
            if(highlightedHolder != null){
                highlightedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                highlightedHolder.countView.setVisibility(View.GONE);
            }
            highlightedHolder = null;
        }
    }

    public void setPackageUnchecked(BrushPackage pkg){
        if(pkg != null && pkg.getId() != null){
            packageCheckedMap.put(pkg.getId(), false);
        }
    }

    /**
     * Only brushes that are not built in can be removed. Headers and positions outside the list
     * give false.
     */
    public boolean isRemovable(int pos){
        Object item = getItemAt(pos);
        if(item instanceof BrushModel.Brush.Builder){
            return !((BrushModel.Brush.Builder) item).getBuildIn();
        }
        return false;
    }

    /**
     * 选择/取消选择画笔
     * @param brush
     */
    public void toggleBrush(BrushModel.Brush.Builder brush){
        // Built-in brushes are never added to or removed from the selection.
        if(!brush.getBuildIn()){
            if(selectedBrushes.contains(brush)){
                removeBrush(brush);
            } else {
                addBrush(brush);
            }
        }
    }

    /**
     * 画笔是否支持拖拽
     * @param pos
     * @return 内置画笔不支持拖拽排序
     */
    public boolean isDraggable(int pos){
        Object item = getItemAt(pos);
        if(item instanceof BrushModel.Brush.Builder){
            BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) item;
            return !brush.getBuildIn();
        }
        return false;
    }

    /**
     * 根据位置获取元素对象
     * @param targetPos
     * @return
     */
    public Object getItemAt(int targetPos){
        int pos = 0;
        for(BrushPackage pkg : packages){
            if(targetPos == pos){
                return pkg;
            }
            pos += 1;
            if(pkg.getExpandState(brushType)){
                // Types 1, 3 and 4 use the normal brush list here, as getBrushList does.
                // This method, getItemViewType and getItemCount must keep the
                // same rule as each other, or positions and view types stop lining up.
                if(brushType == 1 || brushType == 3 || brushType == 4){
                    pos += pkg.getNormalBrushes().size();
                    if(targetPos < pos){
                        // After pos moves to the end of this package's brushes, this turns the
                        // target back into an index in the list. With targetPos 2, pos 1 plus 3
                        // becomes 4, and 2 - 4 + 3 gives index 1.
                        int index = targetPos - pos + pkg.getNormalBrushes().size();
                        if(index >= 0 && index < pkg.getNormalBrushes().size()){
                            return pkg.getNormalBrushes().get(index);
                        }
                    }
                } else {
                    pos += pkg.getEraserBrushes().size();
                    if(targetPos < pos){
                        int index = targetPos - pos + pkg.getEraserBrushes().size();
                        if(index >= 0 && index < pkg.getEraserBrushes().size()){
                            return pkg.getEraserBrushes().get(index);
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * 根据画笔查询对应的分组
     * @param brush
     * @return
     */
    public BrushPackage findPackageOf(BrushModel.Brush.Builder brush){
        if(packages != null){
            for(BrushPackage pkg : packages){
                if(getBrushList(pkg) != null && getBrushList(pkg).contains(brush)){
                    return pkg;
                }
            }
        }
        return null;
    }

    /**
     * 获取画笔在分组内的位置索引
     * @param pkg 分组
     * @param brush 要查询的画笔
     * @return
     */
    public int indexInPackage(BrushPackage pkg, BrushModel.Brush.Builder brush){
        if(getBrushList(pkg) != null){
            List<BrushModel.Brush.Builder> brushes = getBrushList(pkg);
            for(int i = 0; i < brushes.size(); i++){
                if(brush.getId() != null && brush.getId().equals(brushes.get(i).getId())){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 根据画笔类型获取画笔列表
     * @param pkg
     * @return
     */
    public ArrayList<BrushModel.Brush.Builder> getBrushList(BrushPackage pkg){
        if(brushType == 1 || brushType == 3 || brushType == 4){
            return pkg.getNormalBrushes();
        }
        return pkg.getEraserBrushes();
    }

    /**
     * 从packages中移动画笔位置
     * @param from
     * @param to
     * @return
     */
    public int moveItem(int from, int to){
        if(packages == null){
            return to;
        }
        int fromPos = from;
        int toPos = to >= getItemCount() ? getItemCount() - 1 : to;
        Object fromItem = getItemAt(fromPos);
        if(fromItem instanceof BrushModel.Brush.Builder){
            BrushModel.Brush.Builder fromBrush = (BrushModel.Brush.Builder) fromItem;
            BrushPackage fromPackage = findPackageOf(fromBrush);
            Object toItem = getItemAt(toPos);
            if(!(toItem instanceof BrushPackage)){
                BrushModel.Brush.Builder toBrush = (BrushModel.Brush.Builder) toItem;
                BrushPackage toPackage = findPackageOf(toBrush);
                ArrayList<BrushModel.Brush.Builder> fromList = getBrushList(fromPackage);
                ArrayList<BrushModel.Brush.Builder> toList = getBrushList(toPackage);
                int fromIndex = indexInPackage(fromPackage, fromBrush);
                int toIndex = indexInPackage(toPackage, toBrush);
                // When moving up, the brush is removed first and then inserted at the target's
                // index. That index was read before the removal and sits below the source in a
                // shared list, so it is still correct.
                if(from > to){
                    getBrushList(fromPackage).remove(fromBrush);
                    getBrushList(toPackage).add(toIndex, fromBrush);
                } else {
                    // When moving down, the brush is inserted after the target first and then
                    // removed by its old index. In a shared list that index is lower than the
                    // insert point, so it still points at the original entry.
                    if(toIndex + 1 > getBrushList(toPackage).size()) {
                        getBrushList(toPackage).add(fromBrush);
                    }
                    else {
                        getBrushList(toPackage).add(toIndex + 1, fromBrush);
                    }
                    getBrushList(fromPackage).remove(fromIndex);
                }
                // Uses the raw from and to so the animation matches the positions ItemTouchHelper
                // reported.
                notifyItemMoved(from, to);
                if(fromPackage != null && !changedPackages.contains(fromPackage)){
                    changedPackages.add(fromPackage);
                }
                if(toPackage != null && !changedPackages.contains(toPackage)){
                    changedPackages.add(toPackage);
                }
            }
        }
        // Set even when nothing was reordered, so any move callback counts as movement for onDrop.
        moved = true;
        return to;
    }

    public ArrayList<BrushModel.Brush.Builder> getSelectedBrushes() {
        return selectedBrushes;
    }

    /**
     * 拖拽结束时调用
     * @param viewHolder
     * @param actionState
     */
    public void onClearDrag(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Clears the pressed look of any finished holder, but forgets the recorded brush and group
        // only when the holder is the group being hovered.
        viewHolder.itemView.setPressed(false);
        if(pressedGroupHolder == viewHolder){
            pressedHolder = null;
            pressedGroupHolder = null;
        }
    }

    /**
     * 画笔拖动到分组上时，记录被拖动的画笔和目标分组
     *
     * @param source
     * @param target
     * @param fromPosition
     * @param toPosition
     * @return 目标是否为分组
     */
    public boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target, int fromPosition, int toPosition) {
        if(target.itemView.getTag() instanceof BrushPackage){
            GroupViewHolder groupHolder = (GroupViewHolder) target;
            groupHolder.itemView.setPressed(true);
            pressedHolder = (BrushItemViewHolder) source;
            pressedGroupHolder = groupHolder;
            return true;
        }
        return false;
    }

    /**
     * 放下画笔的相关业务逻辑，包括：
     * 1)更新画笔在新分组内的位置
     * 2）更新画笔的分组
     *
     * @param source
     */
    public void onDrop(RecyclerView.ViewHolder source){
        if(highlightedHolder != null){
            highlightedHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Always runs after a drop, either directly or posted after saving. In multi select mode
        // it empties the selection and package checks, because the selected brushes have just been
        // moved together.
        Runnable clearMove = new Runnable() {
            @Override
            public void run() {
                moved = false;
                if(selectMode == 2){
                    selectedBrushes.clear();
                    if(packageCheckedMap != null){
                        clearPackageChecks();
                    }
                    refresh();
                }
            }
        };
        Object sourceTag = source.itemView.getTag();
        if(!(sourceTag instanceof BrushModel.Brush.Builder)){
            clearMove.run();
            return;
        }
        // With no reorder and no hovered group there is nothing to save.
        if(!moved && (pressedHolder == null || pressedGroupHolder == null)){
            clearMove.run();
            return;
        }
        BrushPackage targetPackage = null;
        ArrayList<BrushPackage> changedList = new ArrayList<>(); //待更新画笔位置信息的分组
        // Takes a snapshot and clears the shared list, so a later drag starts with no stale
        // packages.
        if(changedPackages != null && changedPackages.size() > 0){
            changedList.addAll(changedPackages);
            changedPackages.clear();
        }
        //拖拽到分组
        if(pressedHolder != null && pressedGroupHolder != null){
            Object pressedTag = pressedHolder.itemView.getTag();
            Object groupTag = pressedGroupHolder.itemView.getTag();
            if(pressedTag instanceof BrushModel.Brush.Builder && groupTag instanceof BrushPackage){
                BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) pressedTag;
                BrushPackage groupPackage = (BrushPackage) groupTag;
                // A built-in package cannot receive brushes, and leaving targetPackage null ends
                // the drop below. Otherwise the brush is added at the end of the hovered package.
                if(!groupPackage.isBuildin()){
                    BrushPackage sourcePackage = findPackageOf(brush);
                    getBrushList(sourcePackage).remove(brush);
                    getBrushList(groupPackage).add(brush);
                    changedList.add(sourcePackage);
                    targetPackage = groupPackage;
                }
            }
        } else {
            // Without a hovered group, the target is the package moveItem already placed the brush
            // in.
            targetPackage = findPackageOf((BrushModel.Brush.Builder) sourceTag);
        }
        if(targetPackage == null){
            clearMove.run();
            return;
        }
        BrushModel.Brush.Builder sourceBrush = (BrushModel.Brush.Builder) sourceTag;
        // Copies the selection, so removing the dragged brush leaves the shared selection
        // untouched. Otherwise the dragged brush would be inserted twice.
        ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>(getSelectedBrushes());
        if(!changedList.contains(targetPackage)){
            changedList.add(targetPackage);
        }
        sourceBrush.setPkgId(targetPackage.getId());
        DraftDao.getInstance().saveBrush(sourceBrush, null, 1);
        brushes.remove(sourceBrush);
        //每个选中画笔选择相应的分组
        for(BrushModel.Brush.Builder builder : brushes){
            builder.setPkgId(targetPackage.getId());
            DraftDao.getInstance().saveBrush(builder, null, 1);
            int index = -1;
            for(int i = 0; i < packages.size(); i++){
                ArrayList<BrushModel.Brush.Builder> pkgBrushes = getBrushList(packages.get(i));
                if(pkgBrushes.contains(builder)){
                    index = i;
                    break;
                }
            }
            if(index >= 0 && index < packages.size()){
                BrushPackage sourcePackage = packages.get(index);
                getBrushList(sourcePackage).remove(builder);
                if(!changedList.contains(sourcePackage)){
                    changedList.add(sourcePackage);
                }
            }
        }
        // The selection is inserted just after the dragged brush. For example, with the brush at
        // index 1 in a package of 4, the others start at index 2. If the index lookup falls past
        // the list, it inserts at the lookup index instead.
        int pos = indexInPackage(targetPackage, sourceBrush);
        if(pos + 1 > getBrushList(targetPackage).size()){
            getBrushList(targetPackage).addAll(pos, brushes);
        } else {
            getBrushList(targetPackage).addAll(pos + 1, brushes);
        }
        int total = 0;
        for(BrushPackage pkg : changedList){
            total += getBrushList(pkg).size();
        }
        // Renumbering 100 or more brushes shows a blocking progress dialog and runs the work on a
        // new thread. Smaller totals run inline on the calling thread.
        boolean showProgress = total >= 100;
        ProgressDialog progressDialog = null;
        if(showProgress){
            progressDialog = PermissionDialogs.showProgressDialog(context, new PermissionDialogs.ProgressDialogOptions().canceledOnTouchOutside(false).cancelable(false).message(context.getString(R.string.loading)));
        }
        ProgressDialog finalProgressDialog = progressDialog;
        Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                refresh();
                if(finalProgressDialog != null){
                    finalProgressDialog.dismiss();
                }
            }
        };
        Runnable moveTask = new Runnable() {
            @Override
            public void run() {
                // Each changed package gets sort indexes equal to list positions, which are
                // written with updateSortIndexes before the package is reloaded.
                try {
                    if(changedList.size() > 0){
                        for(BrushPackage pkg : changedList){
                            ArrayList<BrushModel.Brush.Builder> items = getBrushList(pkg);
                            if(items != null){
                                for(int i = 0; i < items.size(); i++){
                                    items.get(i).setSortIndex(i);
                                }
                                DraftDao.getInstance().updateSortIndexes(items);
                            }
                            pkg.reload();
                        }
                    }
                } catch (Exception e){

                } finally {
                    handler.post(clearMove);
                    handler.post(dismissRunnable);
                }
            }
        };

        if(showProgress){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    moveTask.run();
                }
            }).start();
        } else {
            moveTask.run();
        }
    }

    /**
     * 设置选择模式
     * @param selectMode
     */
    public void setSelectMode(int selectMode){
        selectedBrushes.clear();
        this.selectMode = selectMode;
        clearPackageChecks();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(packages == null){
            return 0;
        }
        int count = packages.size();
        for(BrushPackage pkg : packages){
            if(pkg.getExpandState(brushType)){
                if(brushType == 1 || brushType == 3 || brushType == 4) {
                    count += pkg.getNormalBrushes().size();
                }
                else {
                    count += pkg.getEraserBrushes().size();
                }
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 2;
        int pos = 0;
        for(BrushPackage pkg : packages){
            if(position == pos){
                type = 1;
            }
            pos += 1;
            if(pkg.getExpandState(brushType)){
                if(brushType == 1 || brushType == 3 || brushType == 4){
                    pos += pkg.getNormalBrushes().size();
                } else {
                    pos += pkg.getEraserBrushes().size();
                }
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        int type = getItemViewType(index);
        Object data = getItemAt(index);
        // Positions that resolve to nothing are left unbound.
        if(data == null){
            return;
        }
        if(type == 1){
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            BrushPackage pkg = (BrushPackage) data;
            // The arrow icon's selected state shows whether the package is expanded.
            groupHolder.icon.setSelected(pkg.getExpandState(brushType));
            groupHolder.nameView.setText(pkg.getName());
            holder.itemView.setTag(pkg);
            // Checkboxes appear only in multi select mode and only on packages that are not built
            // in. The package is stored in the tag so onClick can find it.
            if(selectMode == 2 && !pkg.isBuildin()){
                boolean checked = false;
                if(packageCheckedMap.containsKey(pkg.getId())){
                    checked = packageCheckedMap.get(pkg.getId());
                }
                groupHolder.checkBox.setChecked(checked);
                groupHolder.checkBox.setVisibility(View.VISIBLE);
                groupHolder.checkBox.setOnClickListener(this);
                groupHolder.checkBox.setTag(pkg);
            } else {
                groupHolder.checkBox.setVisibility(View.GONE);
            }
        } else if(type == 2) {
            BrushItemViewHolder itemHolder = (BrushItemViewHolder) holder;
            BrushModel.Brush.Builder brush = (BrushModel.Brush.Builder) data;
            String iconPath = BrushManager.getBrushIconPath(brush);
            // The last loaded icon path is kept on the view, so rebinding the same brush skips a
            // new Glide load and avoids flicker.
            if (!iconPath.equals(itemHolder.icon.getTag(R.id.tagsview))) {
                try {
                    GlideUtil.with(context).asDrawable().load(iconPath).apply(iconOptions).into(((BrushItemViewHolder)holder).icon);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            if(selectMode == 1){
                // Single select mode compares ids with the brush at selectedPosition in
                // AppState.brushBuilders. Multi select mode checks membership in the selection.
                itemHolder.icon.setSelected(brush.getId().equals(AppState.brushBuilders.get(selectedPosition).getId()));
            } else {
                itemHolder.icon.setSelected(selectedBrushes.contains(brush));
            }
            itemHolder.countView.setVisibility(View.GONE);
            // The drag callbacks read the brush from the itemView tag. The icon tags serve the row
            // click listener and the icon cache check.
            itemHolder.itemView.setTag(brush);
            itemHolder.icon.setTag(brush);
            itemHolder.icon.setTag(R.id.join_tag, brush);
            itemHolder.icon.setTag(R.id.tagsview, iconPath);
        }
    }
    @Override
    public void onClick(View view){
        // Toggles the package's stored check. A package with no stored entry is treated as
        // unchecked, so its first click checks it.
        if(view.getId() == R.id.brush_group_checkbox){
            BrushPackage pkg = (BrushPackage) view.getTag();
            ArrayList<BrushModel.Brush.Builder> brushes = getBrushList(pkg);
            boolean checked = true;
            if(packageCheckedMap.containsKey(pkg.getId())){
                checked = !packageCheckedMap.get(pkg.getId());
            }
            if(!checked){
                // Unchecking removes all of the package's brushes from the selection, including
                // ones selected one by one.
                selectedBrushes.removeAll(brushes);
                packageCheckedMap.put(pkg.getId(), false);
            } else {
                int count = 0;
                for(int i = 0; i < brushes.size(); i++){
                    // Adding stops at maxSelectCount. For example, with 95 selected and a package
                    // of 10, five are added, the warning shows, and the package stays unchecked
                    // because count 5 is not 10.
                    if(selectedBrushes.size() >= maxSelectCount){
                        ToastHelper.show(String.format(ResourceHelper.getString(R.string.most_sel_brush_hint), maxSelectCount), ToastHelper.ToastType.WARNING);
                        if(i < brushes.size() - 1){
                            packageCheckedMap.put(pkg.getId(), false);
                        }
                        break;
                    }
                    BrushModel.Brush.Builder brush = brushes.get(i);
                    if(!selectedBrushes.contains(brush)){
                        selectedBrushes.add(brush);
                    }
                    count++;
                }
                if(count == brushes.size()){
                    packageCheckedMap.put(pkg.getId(), true);
                }
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 builds a header row and any other type builds a brush icon row. Layouts are
        // inflated without a parent, so no parent layout params are applied.
        if(viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.brush_group_name_layout, null);
            return new GroupViewHolder(view, context, itemClickListener, itemLongClickListener);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.brush_icon, null);
            return new BrushItemViewHolder(view, context, itemClickListener);
        }
    }

    /**
     * Header row. Its arrow switches between the selected and unselected images through the view's
     * selected state, both tinted with the item text colour. Click and long click go to the whole
     * row.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView nameView;
        AppCompatCheckBox checkBox;
        public GroupViewHolder(@NonNull View itemView, Context context, View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.group_icon);
            nameView = (TextView) itemView.findViewById(R.id.group_name);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.brush_group_checkbox);
            Drawable checkedDrawable = ThemeUtils.tintDrawable(context, R.mipmap.group_sel, ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data);
            Drawable uncheckedDrawable = ThemeUtils.tintDrawable(context, R.mipmap.group_unsel, ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data);
            icon.setImageDrawable(DrawableFactory.stateDrawable(checkedDrawable, uncheckedDrawable, new int[]{android.R.attr.state_selected}, new int[0]));
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(itemLongClickListener);
        }
    }

    /**
     * Brush row. It shows a rounded background only while the icon is selected, and the count view
     * is the drag badge. Only the icon receives clicks.
     */
    public class BrushItemViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView countView;
        public BrushItemViewHolder(@NonNull View itemView, Context context, View.OnClickListener itemClickListener) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.brush_icon);
            countView = (TextView) itemView.findViewById(R.id.drag_count);
            StateListDrawable stateDrawable = DrawableFactory.stateDrawable(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(3.0F), ThemeUtils.resolveContextAttr(context, R.attr.dialog_line).data), new ColorDrawable(Color.TRANSPARENT), new int[]{android.R.attr.state_selected}, new int[0]);
            icon.setBackground(stateDrawable);
            icon.setOnClickListener(itemClickListener);
        }
    }

}
