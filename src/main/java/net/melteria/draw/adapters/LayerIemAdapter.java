/*
 * Lists the layers of a painting as RecyclerView rows, each with a thumbnail, name, blend mode,
 * opacity, visibility toggle and lock and clip-mask markers, and lets rows be dragged to reorder.
 * Rows come either from one LayerManager group or, when groupId is -1, from the staticLayers
 * SparseArray, which cannot be reordered. Thumbnails take two hops: onBindViewHolder queues a
 * LayerThumbnailTask on the PaintView, which reads the layer's pixels and posts a
 * ThumbnailPostTask to this adapter's handler to fill the row's image. Apart from the visibility
 * flag, clicks and finished drags are not applied here but posted as EventBus events.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.paint.LayerImageView;

import ui.touch.ItemTouchAdapter;

import app.event.TargetEntry;
import event.LayerMoveEvent;

import layer.Layer;

import theme.ThemeUtils;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;

public class LayerIemAdapter extends RecyclerView.Adapter<LayerIemAdapter.ViewHolder> implements View.OnClickListener, ItemTouchAdapter {

    /**
     * Indexed by a layer's blend mode value; index 0 is never read because that value hides the
     * label.
     */
    private String[] blendModeNames;
    private Activity activity;
    private LayerManager layerManager;
    private PaintView paintView;
    private RecyclerView recyclerView;
    private int itemSize;
    private int tintColor;
    private int itemTextColor;
    private ColorDrawable selectedBackground;
    private ColorDrawable addLayerBackground;
    private int timeTextColor;

    /**
     * Gates row clicks and, outside sparse mode, visibility clicks; false until setInteractive is
     * called.
     */
    private boolean interactive;

    /**
     * One drag calls onItemMove many times; these keep its first source and latest target until
     * onItemClear posts them and resets both to -1.
     */
    private boolean moveStarted = false;
    private int moveFrom = -1;
    private int moveTo = -1;

    /**
     * The holder shaded by the last swipe with direction 2; onItemClear removes the shade.
     */
    ViewHolder selectedHolder;

    private SparseArray<Layer> staticLayers;

    /**
     * Created without a Looper, so it posts to the thread that built the adapter; refreshRunnable
     * and every ThumbnailPostTask run there.
     */
    Handler handler = new Handler();

    /**
     * RecyclerView throws if notified while it computes a layout, so the runnable reposts itself
     * until layout is done and scrolling is idle, then rebinds every row.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                notifyDataSetChanged();
            } else {
                handler.post(this);
            }
        }
    };

    private int groupId;

    //如果已经加载过缩略图就不重新加载
    private ArrayList<String> loadedKeys;

    /**
     * Both thumbnail tasks read this flag before working, so turning it off stops already queued
     * tasks as well as new ones.
     */
    boolean loadThumbnails;

    public LayerIemAdapter(Activity a, LayerManager lm, PaintView paintView, RecyclerView recyclerView, int groupId,
                           SparseArray<Layer> staticLayers) {
        activity = a;
        layerManager = lm;
        this.paintView = paintView;
        this.recyclerView = recyclerView;
        blendModeNames = activity.getResources().getStringArray(R.array.blend_mode);
        loadedKeys = new ArrayList<>();

        loadThumbnails = true;
        this.groupId = groupId;
        this.staticLayers = staticLayers;
        // Theme colours are resolved once here and reused on each bind for unselected rows.
        tintColor = ThemeUtils.resolveContextAttr(a, R.attr.paint_icon_tink).data;

        addLayerBackground= new ColorDrawable(ThemeUtils.resolveContextAttr(a, R.attr.add_layer_bg_color).data);

        selectedBackground = new ColorDrawable(ThemeHelper.getAccentColor(activity));

        itemTextColor = ThemeUtils.resolveContextAttr(a, R.attr.item_text_color).data;

        timeTextColor = ThemeUtils.resolveContextAttr(a, R.attr.time_text_color).data;
    }

    // -1: the layers come from staticLayers instead of a layer group
    private boolean isSparseMode() {
        return groupId == -1;
    }

    private boolean isInteractive() {
        return interactive;
    }

    /**
     * Runs on the calling thread at once; it only defers, by reposting, when the list is busy.
     */
    private void refreshNow() {
        refreshRunnable.run();
    }

    /**
     * Makes every layer load a new thumbnail on its next bind.
     */
    public void clearLoadedKeys() {
        loadedKeys.clear();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder vh, int direction) {
        if(vh != null) {
            ViewHolder v = (ViewHolder)vh;
            // Only direction 2 moves the shade; any other direction leaves the current one in
            // place.
            if(direction == 2) {
                if(selectedHolder != null) {
                    selectedHolder.foregroundImage.setBackgroundColor(Color.TRANSPARENT);
                }
                selectedHolder = v;
                selectedHolder.foregroundImage.setBackgroundColor(0x21000000);
            }
        }

    }

    @Override
    public void onItemClear() {
        if(selectedHolder != null) {
            selectedHolder.foregroundImage.setBackgroundColor(Color.TRANSPARENT);
        }
        // Posts the drag's overall pair once, e.g. dragging a row from 0 through 1 to 2 sends (0,
        // 2); a clear with no move in between sends (-1, -1).
        moveStarted = false;

        EventBus.getDefault().post(new LayerMoveEvent(moveFrom, moveTo));
        moveFrom = -1;
        moveTo = -1;

        // Rebinds all rows so selection colours and thumbnails match the new order.
        refreshNow();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // staticLayers is keyed by each player's layer id, so its rows keep their order.
        if (isSparseMode()) {
            // Static rows are neither reordered nor recorded as a move.
            return false;
        }
        if(!moveStarted) {
            moveStarted = true;
            moveFrom = fromPosition;
        }
        moveTo = toPosition;

        // Reorders the manager's own list in place by shifting the rows between the two positions,
        // e.g. moving 1→3 turns [a,b,c,d] into [a,c,d,b].
        ArrayList<Layer> groupLayers = layerManager.getGroupLayers(groupId);
        Layer fromLayer = groupLayers.get(fromPosition);
        if (fromPosition < toPosition) {
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                groupLayers.set(i - 1, groupLayers.get(i));
            }
        } else {
            for (int i = fromPosition - 1; i >= toPosition; i--) {
                groupLayers.set(i + 1, groupLayers.get(i));
            }
        }
        groupLayers.set(toPosition, fromLayer);
        // Only the two positions are notified, so the dragged view stays attached during the drag.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int index) {

        Layer layer;

        // Sparse mode takes the entry at that index in key order of staticLayers; group mode asks
        // the manager for the layer at that position.
        if(isSparseMode()) {
            layer = staticLayers.valueAt(index);
        } else {
            layer = layerManager.getLayer(groupId, index);
        }
        // A position with no layer returns before any view is set.
        if(layer == null) {
            return;
        }

        // The highlighted row is the layer the manager holds as current for paintView.MINE_KEY,
        // compared by identity.
        boolean isSelected = layer == layerManager.getCurrentLayer(paintView.MINE_KEY);
        if(isSelected) {
            holder.nameText.setTextColor(0xFFF2F3F5);
            holder.opacityText.setTextColor(0xFFe5e5e5);
            holder.blendModeText.setTextColor(0xFFe5e5e5);

            holder.rootView.setBackground(selectedBackground);
        } else {
            holder.nameText.setTextColor(itemTextColor);
            holder.opacityText.setTextColor(timeTextColor);
            holder.blendModeText.setTextColor(timeTextColor);

            holder.rootView.setBackground(addLayerBackground);
        }

        if(isSelected) {
            holder.visibleToggle.setColorFilter(0xFFF2F3F5);
            holder.alphaLockIcon.setColorFilter(0xFFF2F3F5);
            holder.lockIcon.setColorFilter(0xFFF2F3F5);
            holder.clipMaskIcon.setColorFilter(0xFFF2F3F5);
        } else {
            holder.visibleToggle.setColorFilter(tintColor);
            holder.alphaLockIcon.setColorFilter(tintColor);
            holder.lockIcon.setColorFilter(tintColor);
            holder.clipMaskIcon.setColorFilter(tintColor);
        }

        holder.visibleToggle.setSelected(layer.isVisible());

        String layerName = layer.getBuilder().getName();

        // In sparse mode the stored name is shown even if empty; in group mode an empty name
        // becomes the untitled label followed by the layer number, e.g. the label then 3.
        if(isSparseMode()) {
            holder.nameText.setText(layerName);
        } else {
            if (TextUtils.isEmpty(layerName)) {
                holder.nameText.setText(ResourceHelper.getString(R.string.not_name_layer) + layer.getBuilder().getLayerNo());
            } else {
                holder.nameText.setText(layerName);
            }
        }

        int blendModeId = layer.build().getBlendModelValue();
        // Blend value 0 hides the label; any other value picks that entry, e.g. 2 shows the third
        // name in blendModeNames.
        if (blendModeId == 0) {
            holder.blendModeText.setVisibility(View.GONE);
        } else {
            holder.blendModeText.setVisibility(View.VISIBLE);
            holder.blendModeText.setText(blendModeNames[blendModeId]);
        }

        // The tag carries the layer to onClick.
        holder.rootView.setOnClickListener(this);
        holder.rootView.setTag(layer);

        // The thumbnail keeps the canvas aspect at row height itemSize, e.g. a 2000x1000 canvas
        // with itemSize 100 gives 200x100 pixels; with itemSize still 0 both sides are 0 and
        // ThumbnailPostTask draws nothing.
        int width = (int) (layerManager.getCanvasWidth() * itemSize * 1.0f / layerManager.getCanvasHeight());
        int height = itemSize;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        holder.layerImage.setLayoutParams(lp);

        // Each finger lift rebinds all rows; returning false leaves the event to the click and
        // drag handling.
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = MotionEventCompat.getActionMasked(e);

                if(action == MotionEvent.ACTION_UP) {
                    notifyDataSetChanged();
                }

                return false;
            }
        });

        // A thumbnail is queued when the holder was last tagged for another layer, as after
        // recycling, or when this layer id was not loaded since the keys were last cleared; with
        // loadThumbnails off nothing is queued and the tag stays as it was.
        boolean loaded = loadedKeys.contains(layer.getId());

        if (!layer.getId().equals(holder.rootView.getTag(R.id.tagsview)) || !loaded) {
            if(loadThumbnails) {
                // Marks which layer this holder now waits for; both tasks drop their result if the
                // tag changes before they finish.
                holder.rootView.setTag(R.id.tagsview, layer.getId());
                if (!loaded) {
                    loadedKeys.add(layer.getId());
                }

                // Handed to the PaintView's event queue; the pixels come back to this adapter
                // through handler.
                paintView.queueEvent(new LayerThumbnailTask(this, layer, holder, width, height));
            }
        }



        holder.visibleToggle.setOnClickListener(this);
        holder.visibleToggle.setTag(layer);

        if (layer.isLock()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        if (layer.isLockAlpha()) {
            holder.alphaLockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.alphaLockIcon.setVisibility(View.GONE);
        }

        if (layer.isLock()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // clip mask
        DrawModel.LayerInfo.ClipMaskType maskType = layer.getClipMaskType();
        if (maskType == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE
                || maskType == DrawModel.LayerInfo.ClipMaskType.MASK_TOP) {
            holder.clipMaskIcon.setVisibility(View.VISIBLE);
        } else {
            holder.clipMaskIcon.setVisibility(View.GONE);
        }

        if (maskType == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM) {
            holder.nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.nameText.getPaint().setFlags(0);
        }
        // setFlags above replaced every paint flag, anti-aliasing included, so it is turned back
        // on here.
        holder.nameText.getPaint().setAntiAlias(true);

        // Shown only when opacity differs from 1, e.g. 0.5 gives 50 followed by the suffix from
        // StringCipher.
        if(layer.getOpacity() != 1) {
            holder.opacityText.setVisibility(View.VISIBLE);
            holder.opacityText.setText((int)(layer.getOpacity() * 100) + StringCipher.decrypt("VQ=="));
        } else {
            holder.opacityText.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_layer, parent, false);

        // Rows span the full width at the fixed height of layer_preview_item_size.
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                        ResourceHelper.getDimensionPixelSize(R.dimen.layer_preview_item_size)));

        return new ViewHolder(v);
    }

    public void setStaticLayers(SparseArray<Layer> staticLayers) {
        this.staticLayers = staticLayers;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Clearing the keys makes every row of the new group load its thumbnail.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
        loadedKeys.clear();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setLoadThumbnails(boolean loadThumbnails) {
        this.loadThumbnails = loadThumbnails;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        // Without a manager the list is empty, even in sparse mode.
        if(layerManager == null) {
            return 0;
        } else if(!isSparseMode()) {
            return layerManager.getGroupLayers(groupId).size();
        } else {
            return staticLayers.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the hash of the layer's id string, so a layer keeps its id after moves;
        // a position past the end falls back to the base class, which returns NO_ID.
        if(!isSparseMode()) {
            ArrayList<Layer> layers = layerManager.getGroupLayers(groupId);
            if (position < layers.size()) {
                return layers.get(position).getId().hashCode();
            }
        } else {
            if (position < staticLayers.size()) {
                return staticLayers.valueAt(position).getId().hashCode();
            }
        }

        return super.getItemId(position);
    }

    @Override
    public void onClick(View v) {

        Layer layer = (Layer) v.getTag();
        int i = v.getId();
        if (i == R.id.item_layer) {
            // Row clicks need interactive mode and then post a TargetEntry with 1 and the tapped
            // layer.
            if(!isInteractive()) {
                return;
            }

            EventBus.getDefault().post(new TargetEntry(1, layer));

        } else if (i == R.id.layerVisible) {
            // Visibility can be toggled when interactive or in sparse mode; the layer flag and
            // icon change here before the event carries the layer and the mode.
            if(!isInteractive() && !isSparseMode()) {
                return;
            }

            ImageView visible = (ImageView) v;

            boolean newState = !layer.isVisible();
            layer.setVisible2(newState);
            visible.setSelected(newState);

            EventBus.getDefault().post(new TargetEntry(2, layer, isSparseMode()));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView foregroundImage;
        public LayerImageView layerImage;
        public ImageView visibleToggle;
        public ImageView lockIcon;
        public ImageView alphaLockIcon;
        public TextView blendModeText;
        public TextView nameText;
        public ImageView clipMaskIcon;
        public TextView opacityText;

        public ViewHolder(View v) {
            super(v);

            rootView = v;
            foregroundImage = (ImageView) v.findViewById(R.id.layer_foreg);
            layerImage = (LayerImageView) v.findViewById(R.id.layerImg);
            visibleToggle = (ImageView) v.findViewById(R.id.layerVisible);
            lockIcon = (ImageView) v.findViewById(R.id.lock_flag);
            alphaLockIcon = (ImageView) v.findViewById(R.id.alpha_lock_flag);
            blendModeText = (TextView) v.findViewById(R.id.layerBlendType);
            nameText = (TextView) v.findViewById(R.id.layer_name);
            clipMaskIcon = (ImageView) v.findViewById(R.id.clip_mask);
            opacityText = (TextView)v.findViewById(R.id.layer_opacity);
        }
    }
}
