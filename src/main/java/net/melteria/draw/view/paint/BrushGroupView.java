/*
 * LinearLayout holding a folder header, made of a selectable icon and a name, above a five-column
 * grid of brush icons. onFinishInflate looks up the child views and sets up the grid. initData
 * must run after it, because it creates the adapter that addBrush, addBrushes, deleteBrush and
 * setData all forward to. The adapter loads each icon through Glide and marks as selected the
 * brush whose id matches the entry of AppState.brushBuilders at mineKey. Every icon shares the
 * single click listener passed to initData.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.AppState;

import resource.BrushManager;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class BrushGroupView extends LinearLayout {
    public View group_name_layout;
    private boolean hasInit = false;
    private RecyclerView brush_recyclerView;
    private int mineKey = 0;
    private BrushAdapter brushRecyclerAdapter;
    private BrushManager brushPkgManager;
    private View.OnClickListener iconOnClickListener;
    private ImageView group_icon;
    private TextView group_name;
    private View.OnClickListener groupNameClickListener;
    /**
     * Column count of the grid; SpaceItemDecoration also uses it to tell which items sit in the
     * first row.
     */
    private static int PenPanelLineCount = 5;

    private void init() {
        if (!hasInit) {
            hasInit = true;
            brushPkgManager = BrushManager.getInstance();
        }
    }

    public BrushGroupView(Context context) {
        super(context);
        init();
    }

    /**
     * Appends to the adapter's list. The adapter starts with a null list that only setData
     * supplies, so setData must run before this, addBrushes or deleteBrush.
     */
    public void addBrush(BrushModel.Brush.Builder brush) {
        brushRecyclerAdapter.addBrush2(brush);
    }

    public void addBrushes(ArrayList<BrushModel.Brush.Builder> brushes) {
        brushRecyclerAdapter.addBrushes2(brushes);
    }

    public void deleteBrush(BrushModel.Brush.Builder brush) {
        brushRecyclerAdapter.removeBrush(brush);
    }

    /**
     * mineKey chooses which entry of AppState.brushBuilders counts as the current brush. Each call
     * builds a fresh adapter with no list, so the brushes must then be given again through
     * setData.
     */
    public void initData(int mineKey, View.OnClickListener iconOnClickListener, View.OnClickListener groupNameClickListener) {
        this.mineKey = mineKey;
        this.iconOnClickListener = iconOnClickListener;
        this.groupNameClickListener = groupNameClickListener;
        group_name_layout.setOnClickListener(this.groupNameClickListener);
        brushRecyclerAdapter = new BrushAdapter(null, getContext(), brushPkgManager, this.mineKey, this.iconOnClickListener);
        // Stable ids come from getItemId, which returns the position itself, so an item's id
        // changes when items before it are added or removed.
        brushRecyclerAdapter.setHasStableIds(true);
        brush_recyclerView.setAdapter(brushRecyclerAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        group_name_layout = findViewById(R.id.group_name_layout);
        group_icon = findViewById(R.id.group_icon);
        Context ctx = getContext();
        // Both icons use the same item_text_color tint: group_sel shows in the selected state and
        // group_unsel in any other, switched through setFolderIconSelected.
        Drawable OnIcon = ThemeUtils.tintDrawable(ctx, R.mipmap.group_sel, ThemeUtils.resolveContextAttr(ctx, R.attr.item_text_color).data);
        Drawable OffIcon = ThemeUtils.tintDrawable(ctx, R.mipmap.group_unsel, ThemeUtils.resolveContextAttr(ctx, R.attr.item_text_color).data);

        group_icon.setImageDrawable(DrawableFactory.stateDrawable(
                OnIcon, OffIcon,
                new int[]{android.R.attr.state_selected}, new int[]{}
        ));
        group_name = findViewById(R.id.group_name);
        brush_recyclerView = findViewById(R.id.brush_recyclerView);
        brush_recyclerView.setFocusableInTouchMode(false);
        // With no item animator, the adapter's notifyDataSetChanged calls redraw items in place
        // instead of animating changes.
        brush_recyclerView.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), PenPanelLineCount);
        brush_recyclerView.setLayoutManager(gridLayoutManager);
        //图标间距
        brush_recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPx(5.0F)));
    }

    public void setData(ArrayList<BrushModel.Brush.Builder> brushes) {
        brushRecyclerAdapter.setBrushes(brushes);
    }

    public void setFolderIconSelected(boolean selected) {
        group_icon.setSelected(selected);
    }


    public void setGroupName(String name) {
        // A null name shows as empty text.
        group_name.setText(name == null ? "" : name);
    }

    public void setGroupNameLongClickListener(OnLongClickListener onLongClickListener) {
        group_name_layout.setOnLongClickListener(onLongClickListener);
    }

    public void setShowIcons(boolean show) {
        // GONE collapses the grid so only the header takes up space.
        brush_recyclerView.setVisibility(show ? VISIBLE : GONE);
    }

    static class BrushAdapter extends RecyclerView.Adapter<BrushViewHolder> {
        private ArrayList<BrushModel.Brush.Builder> brushes;
        private Context context;
        private BrushManager pkgManager;
        private RequestOptions iconRequest;
        int mineKey;
        private View.OnClickListener iconClickListener;
        private int iconSize = DensityUtil.dpToPx(35.0F);

        public BrushAdapter(ArrayList<BrushModel.Brush.Builder> brushes, Context context, BrushManager pkgManager, int key, View.OnClickListener listener) {
            this.brushes = brushes;
            this.context = context;
            this.pkgManager = pkgManager;
            this.mineKey = key;
            this.iconClickListener = listener;
            // Each icon is resized to 35 dp square and kept out of Glide's disk cache, though it
            // may still use the memory cache. pencil_ico shows until the icon loads, and the icon
            // appears without a fade.
            iconRequest = new RequestOptions()
                    .override(iconSize, iconSize)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.pencil_ico)
                    .dontAnimate();

        }

        @Override
        public void onBindViewHolder(@NonNull BrushViewHolder holder, int position) {
            BrushModel.Brush.Builder brush = brushes.get(position);
            String url = BrushManager.getBrushIconPath(brush);
            // The tagsview tag holds the url last loaded into this ImageView, so rebinding a
            // recycled view to the same icon skips the Glide request.
            if (!url.equals(holder.icon.getTag(R.id.tagsview))) {
                try {
                    GlideUtil.with(context)
                            .asBitmap()
                            .load(url)
                            .apply(iconRequest)
                            .into(holder.icon);
                } catch (GlideUtil.GlideException e) {
                    // A GlideException is only printed and binding carries on, and the url is
                    // still recorded in the tag below.
                    e.printStackTrace();
                }
            }
            // Selection drives the background set in BrushViewHolder: the icon whose brush id
            // equals the current brush at mineKey gets the rounded highlight.
            holder.icon.setSelected(brush.getId().equals(AppState.brushBuilders.get(mineKey).getId()));
            // The brush travels with its view under join_tag, so the shared click listener can
            // read it from the clicked view.
            holder.icon.setTag(R.id.join_tag, brush);
            holder.icon.setTag(R.id.tagsview, url);
        }

        public void addBrush2(BrushModel.Brush.Builder brush) {
            brushes.add(brush);
            notifyDataSetChanged();
        }

        public void addBrushes2(ArrayList<BrushModel.Brush.Builder> brushes) {
            if (brushes != null) {
                this.brushes.addAll(brushes);
                notifyDataSetChanged();
            }
        }

        public void removeBrush(BrushModel.Brush.Builder brush) {
            // ArrayList.remove(Object) removes only the first element equal to the brush, and does
            // nothing if there is none.
            brushes.remove(brush);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BrushViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the layout_ attributes on brush_icon's root are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.brush_icon, null);
            return new BrushViewHolder(view, context, iconClickListener);
        }

        public void setBrushes(ArrayList<BrushModel.Brush.Builder> brushes) {
            // Keeps the caller's list itself, so later addBrush and deleteBrush calls change that
            // same list.
            this.brushes = brushes;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return brushes == null ? 0 : brushes.size();
        }
    }

    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = spacing;
            // Only the first row gets top spacing. Positions 0 to 4 divide to 0, while position 7
            // gives 1. NO_POSITION (-1) also divides to 0 in integer division, so such a view gets
            // the top spacing too.
            if (parent.getChildAdapterPosition(view) / PenPanelLineCount == 0) {
                outRect.top = spacing;
            }
        }
    }

    static class BrushViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView icon;

        public BrushViewHolder(@NonNull View itemView, Context context, View.OnClickListener listener) {
            super(itemView);
            this.context = context;
            icon = itemView.findViewById(R.id.brush_icon);
            // A selected icon sits on a 3 dp rounded background in the dialog_line colour; any
            // other icon sits on a transparent one.
            StateListDrawable stateListDrawable = DrawableFactory.stateDrawable(
                    DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(3.0F), ThemeUtils.resolveContextAttr(context, R.attr.dialog_line).data),
                    new ColorDrawable(Color.TRANSPARENT),
                    new int[]{android.R.attr.state_selected}, new int[]{}
            );
            icon.setBackground(stateListDrawable);
            // The listener is attached once per holder; the brush that was tapped comes from the
            // join_tag set at bind time.
            icon.setOnClickListener(listener);
        }
    }

    public BrushGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

}
