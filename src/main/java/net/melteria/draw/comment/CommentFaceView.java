/*
 * An emoji panel for comments with a tab strip, a delete key and a grid of emoji images.
 * setFaceDatas stores the emoji models and calls initData. initData builds one tab per model, then
 * posts show to build the grid. The grid shows only the first model's emojis and adds one blank
 * row at the end. Tapping a cell or the delete key calls the FaceSelectListener. The columns field
 * is set in show and read by FaceAdapter, so it must be set before the grid binds.
 */
package net.melteria.draw.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.melteria.draw.R;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.AppRequestOptions;

import app.callback.FaceSelectListener;
import app.crypto.StringCipher;

import theme.DrawableFactory;
import theme.ThemeUtils;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;

public class CommentFaceView extends RelativeLayout implements View.OnClickListener {
    private       Context                        mContext;
    private       MagicIndicator                 magicIndicator;
    private       CommonNavigator                mCommonNavigator;
    private       List<Fragment>                 mFragments = new ArrayList<>();
    private       RecyclerView                   face_recyclerView;
    private       ArrayList<CommentFaceModel>    faceModels;
    private       AppCompatActivity              activity;
    private       ImageView                      iv_delete;
    private       FaceAdapter                    faceAdapter;
    private       FaceSelectListener             listener;
    //一行显示多少个表情
    private int columns = 6;

    public CommentFaceView(Context context) {
        this(context, null);
    }

    public CommentFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this view
     * before initView looks them up.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.comment_emoji, this, true);
        initView();
    }

    private void initView() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        // Gives the delete key a rounded background: 4dp corners in the themed bg_color.
        iv_delete.setBackground(DrawableFactory.solidRoundDrawable(
                ScreenUtils.dpToPx(4.0F),
                ThemeUtils.resolveContextAttr(getContext(), R.attr.bg_color).data
        ));
        iv_delete.setOnClickListener(this);
        face_recyclerView = (RecyclerView) findViewById(R.id.face_recyclerView);
    }

    /**
     * Each call replaces the navigator. getCount returns 0 when there are no models, so no tabs
     * are built.
     */
    public void initData() {
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return faceModels == null ? 0 : faceModels.size();
            }

            @Override
            public CommentEmojiPagerView getTitleView(Context context, int index) {
                CommentEmojiPagerView commentEmojiPagerView = new CommentEmojiPagerView(context);
                try {
                    // Tab icon number: tIndex is index + 1, raised by 3000 when it is below 3000.
                    // For example, index 0 gives 1, then 3001. The URL is a decrypted prefix, the
                    // model's emoji path, a separator, tIndex and a decrypted suffix.
                    if (index < faceModels.size()) {
                        int tIndex = index + 1;
                        if (tIndex < 3000) tIndex += 3000;
                        GlideUtil.with(CommentFaceView.this.getContext()).load(StringCipher.decrypt("FggCAVtfTkYPGgUCHxkFMQUSAwQdQQ==") + faceModels.get(index).getEmojiPath() + File.separator + tIndex + StringCipher.decrypt("XhEAAw==")).into(commentEmojiPagerView.getImageView());
                    }
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                return commentEmojiPagerView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return null;
            }
        });

        magicIndicator.setNavigator(mCommonNavigator);
        // post runs show later on the UI thread, after the pending layout pass, rather than during
        // initData.
        face_recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int height = face_recyclerView.getMeasuredHeight();
                show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The delete key calls onFaceReset. An emoji cell reports index 0 and the first model's
        // path, because the grid shows only that model. Its FaceItem comes from the tag set in
        // onBindViewHolder.
        switch (v.getId()) {
            case R.id.iv_delete:
                if (listener != null) listener.onFaceReset();
                break;
            case R.id.root:
                if (listener != null && v.getTag() instanceof CommentFaceModel.FaceItem) {
                    CommentFaceModel.FaceItem item = (CommentFaceModel.FaceItem) v.getTag();
                    listener.onFaceSelected(0, faceModels.get(0).getEmojiPath(), item);
                }
                break;
        }
    }

    /**
     * Entry point for filling the panel. The listener should be set before any cell is tapped.
     */
    public void setFaceDatas(ArrayList<CommentFaceModel> faceDatas, AppCompatActivity activity) {
        faceModels = faceDatas;
        this.activity = activity;
        initData();
    }

    public void resetStatus() {

    }

    public void setListener(FaceSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Builds a new adapter on every call and picks the column count before creating the vertical
     * staggered grid.
     */
    public void show() {
        faceAdapter = new FaceAdapter();
        if (DeviceUtils.isNotTablet()) {
            columns = 10;
        } else columns = 6;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        face_recyclerView.setLayoutManager(staggeredGridLayoutManager);
        face_recyclerView.setVisibility(View.VISIBLE);
        face_recyclerView.scrollToPosition(0);
        face_recyclerView.setAdapter(faceAdapter);
    }


    class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {
        /**
         * These pixel sizes are read once for each adapter.
         */
        private       int             itemHeight = ResourceHelper.getDimensionPixelSize(R.dimen.comment_face_bg_height);
        private       int             itemWidth  = ResourceHelper.getDimensionPixelSize(R.dimen.comment_face_bg_width);
        private       int             topPadding = ScreenUtils.dpToPx(16.0F);
        AppRequestOptions glideOptions;

        public FaceAdapter() {
            // Caches every image variant on disk. Images are sized itemWidth by itemWidth, so both
            // dimensions use the width.
            glideOptions = new AppRequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            glideOptions.override(itemWidth,itemWidth);
        }

        @Override
        public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
            // Positions past the end of the emoji list are blank placeholders.
            if (position < faceModels.get(0).getEmojiList().size()) {
                try {
                    CommentFaceModel faceModel = faceModels.get(0);
                    CommentFaceModel.FaceItem item = faceModel.getEmojiList().get(position);
                    String path = StringCipher.decrypt("FggCAVtfTkYPGgUCHxkFMQUSAwQdQQ==") + faceModel.getEmojiPath() + File.separator + item.getId() + StringCipher.decrypt("XhEAAw==");
                    GlideUtil.with(getContext()).load(path).apply(glideOptions).into(holder.faceImage);
                    holder.faceImage.setTag(path);
                    holder.faceImage.setVisibility(View.VISIBLE);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Integer division marks the first row. With 10 columns, positions 0 to 9 get 16dp
                // of top padding, and their height grows by the same amount.
                if (position / columns == 0) {
                    holder.itemView.setPadding(0, topPadding, 0, 0);
                    layoutParams.height = itemHeight + topPadding;
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0);
                    layoutParams.height = itemHeight;
                }
                // onClick reads this tag to find the tapped FaceItem.
                holder.rootView.setTag(faceModels.get(0).getEmojiList().get(position));
            } else {
                // A placeholder keeps a height of itemWidth and hides its image, so the blank row
                // still takes up space.
                holder.itemView.getLayoutParams().height = itemWidth;
                holder.faceImage.setVisibility(View.INVISIBLE);
            }
        }

        @NonNull
        @Override
        public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_face_comment, parent, false);
            return new FaceViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // Returns 0 if the list, its first model or that model's emoji list is missing.
            // Otherwise it adds one blank row, so 25 emojis with 10 columns give 35 items, and
            // positions 25 to 34 are blank.
            if(faceModels == null || faceModels.size() == 0 || faceModels.get(0) == null || faceModels.get(0).getEmojiList() == null) return 0;
            int size = faceModels.get(0).getEmojiList().size();
            //末尾补一行空白占位
            return size + columns;
        }

        class FaceViewHolder extends RecyclerView.ViewHolder {
            private View      rootView;
            private ImageView faceImage;
            private TextView  descView;

            public FaceViewHolder(@NonNull View itemView) {
                super(itemView);
                // Each holder sends its root clicks to the enclosing view's onClick.
                rootView = itemView.findViewById(R.id.root);
                faceImage = (ImageView) itemView.findViewById(R.id.face_image);
                descView = (TextView) itemView.findViewById(R.id.tv_desc);
                rootView.setOnClickListener(CommentFaceView.this);
            }
        }
    }

}
