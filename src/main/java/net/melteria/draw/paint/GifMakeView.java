/*
 * Shows a GIF's frames as a horizontal strip of thumbnails and turns button presses, taps and
 * drags into calls on the GifFrameManager's listener. setData must run before the strip has
 * anything to show, because FrameAdapter reads frames, selection and cover position from that
 * manager and asks the PaintView for thumbnails. Each thumbnail is made in a task queued on the
 * PaintView and then posted back through mHandler. Both steps check the holder's tag, so a holder
 * that was recycled in between drops the stale bitmap. Dragging a frame reorders the manager's
 * frames live and reports the whole move once, when the drag ends.
 */
package net.melteria.draw.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import util.common.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.adapters.CustomTouchHelperCallback;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.paint.CustomLinearManager;
import net.melteria.draw.view.paint.LayerImageView;


import ui.touch.ItemTouchAdapter;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class GifMakeView extends LinearLayout implements View.OnClickListener {
    private View add_btn;
    private View delete_btn;
    private View more_btn;
    private View play_btn;
    private RecyclerView gif_rv;
    /**
     * Created in setData on the calling thread; finished thumbnails are posted here to be set on
     * their ImageView.
     */
    Handler mHandler;

    PaintView mPaintView;

    private FrameAdapter mAdapter;
    private GifFrameManager gifMakeData;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * The list's default animator, kept so it can be switched on only while a frame is being
     * dragged.
     */
    private RecyclerView.ItemAnimator originAnimator;
    /**
     * Every holder the adapter has ever created, recycled ones included, so a thumbnail refresh
     * can flag holders that are not on screen right now. It only grows.
     */
    private ArrayList<FrameViewHolder> mViewHolders = new ArrayList<FrameViewHolder>();

    public GifMakeView(Context context) {
        super(context);
    }

    public GifMakeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views of one frame cell; the frame's builder is stored as the itemView's tag when it is
     * bound.
     */
    static class FrameViewHolder extends RecyclerView.ViewHolder {
        public LayerImageView bgView;
        public TextView indexText;
        public View selectedView;
        public View frameForeview;
        public ImageView thumbView;
        public TextView coverText;

        /**
         * True until a thumbnail has been set for the frame the holder is currently tagged with;
         * notifyDataSetChanged sets it again to force a rebuild on the next bind.
         */
        public boolean needsRefresh = true;

        public FrameViewHolder(@NonNull View itemView, @NonNull Context context) {
            super(itemView);
            bgView = itemView.findViewById(R.id.bg_view);

            indexText = itemView.findViewById(R.id.index);
            indexText.setBackground(DrawableFactory.strokedRoundDrawable(0, Color.WHITE,
                    DensityUtil.dp(1), ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data));
            selectedView = itemView.findViewById(R.id.selected_view);
            // The outline drawable is state-based, so onBindViewHolder only toggles setSelected to
            // mark the selected frame.
            selectedView.setBackground(DrawableFactory.outlineStateDrawableWidth(DensityUtil.dp(2), ThemeHelper.getAccentColor(context), 0));

            thumbView = itemView.findViewById(R.id.thumb_view);
            // thumbnails are shown flipped vertically
            thumbView.setScaleY(-1);
            frameForeview = itemView.findViewById(R.id.frame_foreview);
            coverText = itemView.findViewById(R.id.coverTv);
        }
    }

    /**
     * Binds the manager's frames to cells, handles taps, and carries out drag reordering through
     * ItemTouchAdapter callbacks.
     */
    class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder>
            implements View.OnClickListener, ItemTouchAdapter {

        private Context context;
        private boolean isDragging = false;
        /**
         * First and latest positions of the current drag; -1 means no drag is in progress.
         */
        private int dragFrom = -1;
        private int dragTo = -1;
        /**
         * The cell currently darkened as the drag target, so it can be cleared when a new drag
         * starts or the drag ends.
         */
        private FrameViewHolder selectedHolder;

        // refreshes once the list is idle, otherwise retries on the UI handler
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                if (!gif_rv.isComputingLayout() && gif_rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // The single-argument overload means no scrolling and refreshing every
                    // thumbnail.
                    GifMakeView.this.notifyDataSetChanged(true);

                } else {
                    uiHandler.post(this);
                }
            }
        };

        public FrameAdapter(Context context) {
            this.context = context;
        }

        /**
         * Made on the PaintView's queue; the position is used to render and the id to check that
         * the holder still shows the same frame.
         */
        class GenerateThumbTask implements Runnable {
            final FrameViewHolder holder;
            final int frameId;
            final int position;


            GenerateThumbTask(FrameViewHolder holder, int frameId, int position) {
                this.holder = holder;
                this.frameId = frameId;
                this.position = position;
            }

            @Override
            public void run() {
                // If the holder has been rebound to another frame since the task was queued, no
                // bitmap is rendered at all.
                if (mPaintView.checkGLContextValid() && isTaggedWithId(holder.itemView, frameId)) {

                    Bitmap thumbBitmap = mPaintView.genGifFrameThumbBitmap(position);
                    // The bitmap is handed back through mHandler because it is applied to a view.
                    mHandler.post(new SetThumbTask(thumbBitmap));
                }
            }

            class SetThumbTask implements Runnable {
                final Bitmap bitmap;

                SetThumbTask(Bitmap bitmap) {
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {
                    // Checked again, because the holder may have been rebound while the post was
                    // waiting.
                    if (isTaggedWithId(holder.itemView, frameId)) {
                        holder.thumbView.setImageBitmap(bitmap);
                        // Cleared only once a bitmap has been applied, so a dropped task leaves
                        // the holder flagged for the next bind.
                        holder.needsRefresh = false;
                    }
                }
            }
        }

        /**
         * Compares the frame id of the builder in the view's tag; an untagged view never matches.
         */
        final boolean isTaggedWithId(View view, int frameId) {
            DrawModel.GifFrameData.Builder builder = (DrawModel.GifFrameData.Builder) view.getTag();
            return builder != null && builder.getId() == frameId;
        }

        private void runRefresh() {
            refreshTask.run();
        }

        @NonNull
        @Override
        public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.gif_make_item_view, parent, false);
            FrameViewHolder frameViewHolder = new FrameViewHolder(itemView, context);
            frameViewHolder.itemView.setOnClickListener(this);
            // Registered so notifyDataSetChanged can mark thumbnails as stale on every holder.
            mViewHolders.add(frameViewHolder);
            return frameViewHolder;
        }

        /**
         * Despite the name, this reacts to the drag state: it darkens the dragged cell with a
         * translucent black overlay and puts the default animator back so moves animate.
         */
        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                FrameViewHolder holder = (FrameViewHolder) viewHolder;

                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (selectedHolder != null) {
                        selectedHolder.frameForeview.setBackgroundColor(0);
                    }
                    selectedHolder = holder;
                    holder.frameForeview.setBackgroundColor(0x21000000);

                    gif_rv.setItemAnimator(originAnimator);
                }
            }
        }

        @Override
        public void onItemClear() {
            if (selectedHolder != null) {
                selectedHolder.frameForeview.setBackgroundColor(0);
            }

            // Animations are switched off again once the drag ends.
            gif_rv.setItemAnimator(null);
            isDragging = false;
            if (gifMakeData != null) {
                // The listener gets the first and last positions of the whole drag in one call,
                // not each step.
                gifMakeData.getListener().onFrameMoved(dragFrom, dragTo);
            }
            dragFrom = -1;
            dragTo = -1;
            // Rebinds everything once the list is idle so that index labels and thumbnails match
            // the new order.
            runRefresh();
        }

        /**
         * Called for each step of a drag. The frame at fromPosition is saved, the frames between
         * the two positions shift by one toward fromPosition, and the saved frame goes to
         * toPosition. Example: frames A,B,C,D,E moved from 1 to 3 give setDatas(1,C),
         * setDatas(2,D), then setDatas(3,B), so the order becomes A,C,D,B,E.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (!isDragging) {
                isDragging = true;
                // Only the first move of a drag records where the drag started.
                dragFrom = fromPosition;
            }
            dragTo = toPosition;

            List<DrawModel.GifFrameData.Builder> frames = gifMakeData.getFrames();

            DrawModel.GifFrameData.Builder movedFrame = frames.get(fromPosition);

            if (fromPosition < toPosition) {
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    gifMakeData.getData().setDatas(i - 1, frames.get(i));
                }

            } else {
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    gifMakeData.getData().setDatas(i + 1, frames.get(i));
                }
            }

            gifMakeData.getData().setDatas(toPosition, movedFrame);

            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
            // The builder this holder showed before, compared by reference below.
            DrawModel.GifFrameData.Builder lastFrame = (DrawModel.GifFrameData.Builder) holder.itemView.getTag();
            DrawModel.GifFrameData.Builder frameData = gifMakeData.getFrames().get(position);

            holder.itemView.setTag(frameData);
            int frameId = frameData.getId();

            // A new thumbnail is requested only when the holder now shows a different builder
            // instance or has been flagged stale, so rebinding the same frame reuses its bitmap.
            if (lastFrame != frameData || holder.needsRefresh) {
                mPaintView.queueEvent(
                        new GenerateThumbTask(holder, frameId, position));
            }

            holder.selectedView.setSelected(frameData.getId() == gifMakeData.getSelectedFrameId());

            // Labels are 1-based, so position 0 shows "1".
            holder.indexText.setText("" + (position + 1));

            // The cover marker follows a position, not a frame id, so reordering frames moves the
            // cover to whichever frame lands there.
            if (gifMakeData.getData().getCoverPos() == position) {
                holder.coverText.setVisibility(VISIBLE);
            } else {
                holder.coverText.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            // An empty strip is shown until setData supplies a manager with a frame list.
            return gifMakeData != null && gifMakeData.getFrames() != null ? gifMakeData.getFrames().size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids are switched on in onFinishInflate, so frame ids have to be unique within
            // the list.
            DrawModel.GifFrameData.Builder builder = gifMakeData.getFrames().get(position);
            return builder.getId();
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.gif_make_item_view) {
                // The tag is the builder set in onBindViewHolder.
                DrawModel.GifFrameData.Builder frameData = (DrawModel.GifFrameData.Builder) v.getTag();

                if (frameData != null && gifMakeData != null && gifMakeData.getListener() != null) {
                    gifMakeData.getListener().onFrameSelected(frameData);
                }
            }
        }
    }

    /**
     * Must be called before frames can be shown; it also creates the handler that thumbnails are
     * posted to.
     */
    public void setData(PaintView paintView, GifFrameManager gifFrameData) {
        this.gifMakeData = gifFrameData;
        this.mPaintView = paintView;
        mHandler = new Handler();
    }

    /**
     * Used by refreshTask to retry until the list is idle.
     */
    private Handler uiHandler = new Handler();

    public void previewGifComplete() {
        // Resets the play button's selected state to its not-playing look once a preview finishes.
        play_btn.setSelected(false);
    }

    private void attachItemTouchHelper() {
        ItemTouchHelper.Callback callback =
                new CustomTouchHelperCallback(mAdapter, true);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(gif_rv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    gifMakeData.getListener().onAddFrame();
                }
                break;

            case R.id.delete_btn:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    gifMakeData.getListener().onDeleteFrame();
                }
                break;

            case R.id.close_btn:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    gifMakeData.getListener().onCloseGif();
                }
                break;

            case R.id.play_btn:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    // The button's selected state mirrors playback: selected while playing,
                    // cleared on pause.
                    if (gifMakeData.isRunning()) {
                        play_btn.setSelected(false);
                        gifMakeData.getListener().onPause();
                    } else {
                        // Playback starts only with at least two frames; with fewer, the press
                        // does nothing.
                        if (gifMakeData.getFrames().size() >= 2) {
                            play_btn.setSelected(true);
                            gifMakeData.getListener().onPlay();
                        }
                    }
                }
                break;

            case R.id.rate_btn:
                // Saved before the dialog opens so that closing it can restore this rate.
                mLastFrameRate = gifMakeData.getFrameRate();

                showGifRateDialog(view);
                break;

            case R.id.more_btn:
                showMoreDialog(view);
                break;

            case R.id.help_btn:
                // Opens WebViewActivity with two strings from StringCipher.decrypt and the HELP
                // link source.
                WebViewActivity.startWithContext(getContext(),
                        StringCipher.decrypt("levGg/XLhOHYkNzsluX4iczq"),
                        StringCipher.decrypt("GBUaFBJKTkYZAxZeEhkNBwYIHAhHDRsMXwYZBQsLThEXXldMVENESFY="),
                        VerifyLinkSource.HELP);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        int cornerRadius = DensityUtil.dp(8);

        View content = findViewById(R.id.content);
        // The eight radii are nonzero only in the first four entries.
        content.setBackground(DrawableFactory.roundedStrokeDrawable(new float[]{
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        0, 0, 0, 0
                },
                ThemeUtils.resolveContextAttr(context, R.attr.bg_draw_top).data,
                1, ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data));

        findViewById(R.id.close_btn).setOnClickListener(this);

        delete_btn = findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);

        more_btn = findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);

        findViewById(R.id.rate_btn).setOnClickListener(this);

        add_btn = findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);

        play_btn = findViewById(R.id.play_btn);
        play_btn.setOnClickListener(this);

        int appearanceTint = ThemeUtils.resolveContextAttr(context, R.attr.paint_icon_tink).data;
        // The selected state gets the first icon and every other state the second, so play_btn's
        // selection switches its icon.
        play_btn.setBackground(DrawableFactory.twoStateDrawable(context,
                R.mipmap.gif_pause, R.mipmap.gif_play,
                appearanceTint, appearanceTint,
                new int[]{android.R.attr.state_selected},
                new int[]{}));

        findViewById(R.id.help_btn).setOnClickListener(this);

        gif_rv = (RecyclerView) findViewById(R.id.gif_rv);
        mAdapter = new FrameAdapter(context);
        // Needed for getItemId to return frame ids as stable ids.
        mAdapter.setHasStableIds(true);
        gif_rv.setLayoutManager(new CustomLinearManager(context, RecyclerView.HORIZONTAL, false));
        gif_rv.setAdapter(mAdapter);

        // Saved before being removed below so that onItemSwiped can put it back during a drag.
        originAnimator = gif_rv.getItemAnimator();

        gif_rv.setItemAnimator(null);

        attachItemTouchHelper();
    }

    /**
     * The frame rate in effect when the rate dialog was opened.
     */
    private int mLastFrameRate;

    private void showGifRateDialog(View view) {
        GifRateSettingView myPopView = (GifRateSettingView) LayoutInflater.from(getContext())
                .inflate(R.layout.gif_rate_setting_view, null);
        myPopView.setGifRateSettingViewEvent(new GifRateSettingView.RateSettingListener() {
            @Override
            public void onClose() {
                // Closing without confirming undoes any live preview and restores the saved rate.
                gifMakeData.setFrameRate2(mLastFrameRate);
            }

            @Override
            public void onRateChanged(int seek) {
                // Each slider change is applied at once as a live preview.
                gifMakeData.setFrameRate2(seek);
            }

            @Override
            public void onSure(int seek) {
                gifMakeData.setFrameRate2(seek);
                // The listener hears about it only if the confirmed rate differs from the saved
                // one. Example: saved 10, confirmed 10 sends nothing; confirmed 12 calls
                // onFramesChanged.
                if (seek != mLastFrameRate && gifMakeData.getListener() != null) {
                    gifMakeData.getListener().onFramesChanged();
                }
            }
        });
        myPopView.setValue(mLastFrameRate);

        // Measured before showing so that its width and height can position it against the anchor.
        myPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int width = myPopView.getMeasuredWidth();
        final int height = myPopView.getMeasuredHeight();

        final PopupHelper.PopupBuilder builder = new PopupHelper.PopupBuilder(getContext())
                .setContentView(myPopView)
                .setFocusable(false)
                .setBackgroundAlpha(1f)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setClippingEnabled(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
        final PopupHelper popupHelper = builder.build();
        popupHelper.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        // Horizontal offset is minus half the popup width plus 12dp; vertical offset is minus the
        // popup height minus 35dp.
        popupHelper.showAt(view, -width / 2 + DensityUtil.dp(12), -height - DensityUtil.dp(35));
    }

    private void showMoreDialog(View view) {
        ViewGroup myPopView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.gif_more_layout, null);

        final View setGifCover = myPopView.findViewById(R.id.setGifCover);
        final View layerToFrames = myPopView.findViewById(R.id.layerToFrames);

        // Each button gets its own drawable instance, so the two buttons' states stay apart.
        setGifCover.setBackground(createPaintIconToolBg(getContext()));
        layerToFrames.setBackground(createPaintIconToolBg(getContext()));

        myPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int width = myPopView.getMeasuredWidth();
        final int height = myPopView.getMeasuredHeight();

        final PopupHelper.PopupBuilder builder = new PopupHelper.PopupBuilder(getContext())
                .setContentView(myPopView)
                .setFocusable(false)
                .setBackgroundAlpha(1f)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setClippingEnabled(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
        final PopupHelper popupHelper = builder.build();
        popupHelper.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        popupHelper.showAt(view, -width / 2 + DensityUtil.dp(12), -height - DensityUtil.dp(35));

        setGifCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifMakeData != null) {
                    List<DrawModel.GifFrameData.Builder> frameList = gifMakeData.getFrames();
                    // If no frame has the selected id, the cover falls back to the first frame.
                    int pos = 0;
                    for (int i = 0; i < frameList.size(); i++) {
                        if (frameList.get(i).getId() == gifMakeData.getSelectedFrameId()) {
                            pos = i;
                            break;
                        }
                    }

                    gifMakeData.getData().setCoverPos(pos);
                    // Only the cover labels need rebinding, so thumbnails are not refreshed.
                    notifyDataSetChanged(false);
                }
                popupHelper.dismiss();
            }
        });

        layerToFrames.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    // The popup stays open after this action.
                    gifMakeData.getListener().onLayerToFrames();
                }
            }
        });
    }

    private StateListDrawable createPaintIconToolBg(Context context) {
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeUtils.resolveContextAttr(context, R.attr.bg_draw_top_sel).data);
        gradientDrawable.setStroke(1, ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 4));

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(ThemeUtils.resolveContextAttr(context, R.attr.bg_draw_top).data);
        gradientDrawable2.setStroke(1, ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data);
        gradientDrawable2.setCornerRadius(DensityUtil.dp2px(context, 4));

        // StateListDrawable uses the first matching state set, so the empty catch-all set has to
        // come last; pressed and selected share the highlighted look.
        bg.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        bg.addState(new int[]{android.R.attr.state_selected}, gradientDrawable);
        bg.addState(new int[]{}, gradientDrawable2);
        return bg;
    }

    public RecyclerView getGif_rv() {
        return gif_rv;
    }

    public View getAdd_btn() {
        return add_btn;
    }

    public View getPlay_btn() {
        return play_btn;
    }

    public View getDelete_btn() {
        return delete_btn;
    }

    /**
     * Rebinds all cells without scrolling; true also forces every thumbnail to be rebuilt.
     */
    public void notifyDataSetChanged(boolean refreshThumb) {
        notifyDataSetChanged(false, refreshThumb);
    }


    public void notifyDataSetChanged(boolean needsScroll, boolean refreshThumb) {
        if (mAdapter != null) {
            if (needsScroll) {
                // Scrolls to the index of the selected frame, or to 0 if none matches. Example:
                // with frame ids 5,7,9 and 7 selected, it scrolls to position 1.
                int position = 0;

                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (gifMakeData.getFrames().get(i).getId() == gifMakeData.getSelectedFrameId()) {
                        position = i;
                        break;
                    }
                }
                gif_rv.scrollToPosition(position);
            }

            if (refreshThumb) {
                // Flags every holder ever created, so recycled ones also rebuild their thumbnail
                // when next bound.
                for (FrameViewHolder vh : mViewHolders) {
                    vh.needsRefresh = true;
                }
            }

            // Thumbnails are rebuilt during the rebind that follows, because onBindViewHolder
            // queues a task for each flagged holder.
            mAdapter.notifyDataSetChanged();
        }
    }
}
