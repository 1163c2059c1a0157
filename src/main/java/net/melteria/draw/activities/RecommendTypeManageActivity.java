/*
 * Lets the user reorder a list of recommend types by dragging them in a four-column grid, then
 * saves and broadcasts the new order. launch puts the list into the Intent, initData reads it
 * back, builds the adapter and calls setupDragSort, which attaches the grid layout and an
 * ItemTouchHelper. Each drag step goes through moveItem to the adapter, and the reset button
 * replaces the order with ListSorter's default. Both set the shared sortChanged flag. The finish
 * button writes the list to a JSON file and posts a RecommendList event only when that flag is
 * set, then closes the screen.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendTypeManageAdapter;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.model.result.RecommendTypesResult;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ListSorter;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import util.common.DensityUtil;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

import app.event.RecommendList;

import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.event.EventDispatcher;

/**
 * Handles clicks on the reset view and long clicks that the adapter forwards from its items.
 */
public class RecommendTypeManageActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private TopBar topBar;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView emptyView;

    private ArrayList<RecommendType> types;
    private RecommendTypeManageAdapter adapter;
    /**
     * Starts true, so dragging works as soon as the screen opens, and onLongClick returns false
     * while it stays true.
     */
    private boolean editMode = true;
    private TextView titleView;
    private TextView resetSortView;
    /**
     * Set by any drag move or reset and never cleared, so moving an item back to its first place
     * still counts as a change when finishing.
     */
    private boolean sortChanged = false;

    /**
     * The extra key must decrypt to the same string used in initData, since both calls pass the
     * same encrypted literal. The list travels as a Serializable extra.
     */
    public static void launch(Context context, ArrayList<RecommendType> types) {
        Intent intent = new Intent(context, RecommendTypeManageActivity.class);
        intent.putExtra(StringCipher.decrypt("AgQNCwwdBAcKIBgAFQM="), types);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_recommend_type_manage);

    }

    private boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.titleTv);
        resetSortView = findViewById(R.id.resetSortTv);
        emptyView = findViewById(R.id.view_no_data);
        // Lets the no-data view take over when the adapter has no items.
        recyclerView.setEmptyView(emptyView);

    }

    /**
     * Must run after initData has created the adapter; before that, setAdapter would receive null.
     */
    private void setupDragSort() {

        recyclerView.setAdapter(adapter);
        // The span count of 4 has to match the 4 given to the spacing decoration, or item gaps
        // would not line up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dpToPx(10.0F), false));

        // Both backgrounds are built once and shared by every dragged holder; the normal one takes
        // its color from the current theme attribute.
        Drawable normalBg = DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(6.0F), ThemeUtils.resolveContextAttr(mActivity, R.attr.found_recommend_type_item_bg_color).data);
        Drawable dragBg = DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(6.0F), Color.LTGRAY);
        // 创建ItemTouchHelper（处理拖拽）
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.Callback() {
                    @Override

                    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                                @NonNull RecyclerView.ViewHolder viewHolder) {
                        // Only the adapter's own holders with enabled true get drag flags in all
                        // four directions; every other case returns zero flags, so nothing can be
                        // dragged or swiped.
                        if (isEditMode() && viewHolder instanceof RecommendTypeManageAdapter.ViewHolder) {
                            RecommendTypeManageAdapter.ViewHolder myViewHolder = (RecommendTypeManageAdapter.ViewHolder) viewHolder;
                            return myViewHolder.enabled ? makeMovementFlags(
                                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,  // 允许拖拽方向（上下左右）
                                    0               // 不处理滑动
                            ) : makeMovementFlags(0, 0);
                        }
                        return makeMovementFlags(0, 0);
                    }

                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView,
                                          @NonNull RecyclerView.ViewHolder source,
                                          @NonNull RecyclerView.ViewHolder target) {
                        if (isEditMode()) {
                            sortChanged = true;
                            // Adapter positions are read at each move step, so a long drag arrives
                            // as a series of one-slot moves.
                            moveItem(source.getAdapterPosition(), target.getAdapterPosition());
                        }
                        return true;
                    }

                    @Override
                    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                        // The gray background is applied when any drag starts; clearView puts the
                        // themed one back after the item is dropped or the drag is cancelled.
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            if (viewHolder != null && viewHolder.itemView != null) {
                                viewHolder.itemView.setBackground(dragBg);
                            }
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            viewHolder.itemView.setBackground(normalBg);
                        }
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                        // 不处理滑动事件
                    }
                });
        // 将 ItemTouchHelper 附加到 RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If there is no Intent, types stays null and the adapter is built with null; the finish
        // handler checks for that case.
        if(getIntent()!=null) {
            types = (ArrayList<RecommendType>) getIntent().getSerializableExtra(StringCipher.decrypt("AgQNCwwdBAcKIBgAFQM="));
        }
        adapter = new RecommendTypeManageAdapter(mActivity, types);
        adapter.setLongClickListener(this);

        setupDragSort();
    }

    @Override
    protected void bindListener() {

        topBar.setRightText(ResourceHelper.getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty list the button does nothing and the screen stays open.
                if(adapter.getTypes()!=null && adapter.getTypes().size()>0) {
                    if(sortChanged) {
                        saveRecommendTypes();
                        // The event carries the same adapter list that was just saved, so
                        // listeners see the order written to the file.
                        EventDispatcher.getInstance().post(new RecommendList(adapter.getTypes()));
                    }
                    finish();
                }
            }
        });

        resetSortView.setOnClickListener(this);
    }


    private void saveRecommendTypes() {
        RecommendTypesResult recommendTypesResult = new RecommendTypesResult();
        recommendTypesResult.setTypes(adapter.getTypes());
        // Wraps the list in a RecommendTypesResult and writes it as JSON to the recommend types
        // path.
        JsonUtils.writeJson(FileHelper.getRecommendTypesPath(), recommendTypesResult);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetSortTv) {
            sortChanged = true;
            // Sets sortChanged even if the list is already in default order, so finishing will
            // still save and post.
            adapter.setTypes(ListSorter.getInstance().sortDefault(adapter.getTypes()));
            adapter.notifyDataSetChanged();
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Guards against drag callbacks arriving before initData has built the adapter.
        if (adapter != null) {
            adapter.moveItem(fromPosition, toPosition);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Entering edit mode switches the top bar text to finish and shows the title and reset
        // views; returning true consumes the long click, while false leaves it to other handlers.
        if (!editMode) {
            editMode = true;
            topBar.setRightText(ResourceHelper.getString(R.string.finish));
            titleView.setVisibility(View.VISIBLE);
            resetSortView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

}
