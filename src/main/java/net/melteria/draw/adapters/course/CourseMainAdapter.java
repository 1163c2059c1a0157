/*
 * Drives the scrolling course home page as a single list: a banner carousel, a category grid, a
 * learned/collected strip, a recommend title and the recommended course cards, all read from one
 * CourseMainModel. The caller sets the model with setMainModel before the list first asks for
 * rows, and can later grow the card list with appendRecommend. The position decides the view type,
 * the type decides which holder is built, and each holder reads the shared mainModel. The
 * selectedTab field is shared by the adapter's bind and click code and the learned/collected
 * holder's tab switching.
 */
package net.melteria.draw.adapters.course;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.result.CourseMainResult;
import net.melteria.draw.utils.CourseUtils;
import net.melteria.draw.utils.DeviceUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.RightItemSpaceDecoration;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;

import app.state.AppState;
import app.state.RoundedRectTransform;

import app.database.DeepLinkRouter;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

/**
 * Serves as the click listener for the "all course" link and for every recommend card, so both
 * clicks share this one onClick.
 */
public class CourseMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * This is the type for every row from position 4 on; types 1 to 4 belong to the four fixed
     * rows at positions 0 to 3.
     */
    public static int viewTypeItem = 5;
    private Activity activity;

    /**
     * Every holder reads this model, so most rows need it set before they are built.
     */
    private CourseMainResult.CourseMainModel mainModel;

    private int viewTypeBanner = 1;
    private int viewTypeCate = 2;
    private int viewTypeCollect = 3;
    private int viewTypeRecommendTitle = 4;
    /**
     * Starts at -1 and is overwritten by moveIndicator. In bind, 7 shows the collection list and
     * any other value shows the learned list.
     */
    private int selectedTab = -1;
    /**
     * Recommend covers fall back to the error drawable and get a rounded-rect transform with
     * radius 5.
     */
    RequestOptions glideOptions = new RequestOptions().error(R.drawable.ic_img_load_error)
            .transform(new RoundedRectTransform(5));
    //每一行显示的卡片数量
    private int spanCount = 2;

    public CourseMainAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when the model and its banner list exist and the list holds at least one banner.
     */
    private boolean hasBanners() {
        return mainModel != null && mainModel.getBanners() != null && mainModel.getBanners().size() > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_course:
                // Passes the current tab along so the opened screen can match the strip the user
                // was viewing.
                CourseNavigator.openAllCollected(activity, selectedTab);
                break;
            case R.id.layout_course_list:
                // The tag is the CourseModel stored on the card in onBindViewHolder, and a click
                // on an untagged view does nothing.
                if (v.getTag() instanceof CourseModel) {
                    CourseNavigator.openCourseDetailModel(activity, (CourseModel) v.getTag(), true);
                }
                break;
        }
    }

    /**
     * Does nothing until a model has been set, or when the incoming page has no recommends.
     * Otherwise it adds the new cards to the end of the current list, creating that list if it was
     * null.
     */
    public void appendRecommend(CourseMainResult.CourseMainModel mainModel) {
        if (this.mainModel != null && mainModel.getRecommend() != null && mainModel.getRecommend().size() > 0) {
            if (this.mainModel.getRecommend() == null)
                this.mainModel.setRecommend(new ArrayList<>());
            this.mainModel.getRecommend().addAll(mainModel.getRecommend());
            notifyRecommendChanged();
        }
    }

    public void notifyRecommendChanged() {
        // Rebinds every row, the title row and the appended cards included, so RecyclerView also
        // takes the new row count.
        notifyDataSetChanged();
    }

    public void setMainModel(CourseMainResult.CourseMainModel mainModel) {
        this.mainModel = mainModel;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    public int getItemCount() {
        // With no model the list stays empty, so bind code below can read mainModel without a null
        // check.
        if (mainModel == null)
            return 0;
        // Banner, category and collect rows are always present. The title row is added only when
        // at least one recommend exists. For example, 6 recommends give 3 + 6 + 1 = 10 rows, and 0
        // recommends give 3 rows with no title.
        int count = 3;
        if (mainModel != null && mainModel.getRecommend() != null)
            count += mainModel.getRecommend().size();
        if (count > 3)
            count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return viewTypeBanner;
        if (position == 1)
            return viewTypeCate;
        if (position == 2)
            return viewTypeCollect;

        // Position 3 exists only when there are recommends, because getItemCount adds the title
        // row only then.
        if (position == 3)
            return viewTypeRecommendTitle;

        // Positions 4 and up map to recommend index position - 4 in onBindViewHolder.
        return viewTypeItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder sets itself up in its constructor from the current mainModel. So choices
        // such as collapsing the banner or collect row are made when the holder is created, not on
        // later rebinds.
        if (viewType == viewTypeBanner) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.banner_layout,
                    parent, false);
            return new BannerViewHolder(inflate);
        } else if (viewType == viewTypeCate) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_course_cate,
                    parent, false);
            return new CateViewHolder(inflate);
        } else if (viewType == viewTypeCollect) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_main_collect,
                    parent, false);
            return new CollectViewHolder(inflate);
        } else if (viewType == viewTypeRecommendTitle) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_course_recommend_title
                    , parent, false);
            return new RecommendTitleViewHolder(inflate);
        }
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_course_list,
                parent, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {

        } else if (holder instanceof CateViewHolder) {
            ((CateViewHolder) holder).cateAdapter.setCategories(mainModel.getCates());
        } else if (holder instanceof CollectViewHolder) {
            // The adapter is null when the holder was collapsed for having no learned or collected
            // courses. Binding is skipped then.
            if (((CollectViewHolder) holder).collectedAdapter != null) {
                CollectViewHolder holder1 = (CollectViewHolder) holder;
                holder1.collectedAdapter.setData(selectedTab, selectedTab == 7 ? mainModel.getCollection() : mainModel.getLearned());
                // Re-places the indicator without animation so a rebound row matches the current
                // tab.
                holder1.moveIndicator(selectedTab, false);
            }
        } else if (holder instanceof RecommendTitleViewHolder) {

        } else {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            // Only positions 4 and up reach here. For example, position 4 is recommend index 0 and
            // position 9 is index 5.
            CourseModel courseModel = mainModel.getRecommend().get(position - 4);
            try {
                GlideUtil.with(activity)
                        .load(courseModel.getCoverUrl())
                        .apply(glideOptions)
                        .into(holder1.cover);
                // The cover spans one of spanCount columns, with spanCount + 1 gaps of 12dp around
                // them, and keeps a 16:9 ratio. For example, a 1080px screen with 12dp = 36px
                // gives (1080 - 108) / 2 = 486 wide and 486 * 9 / 16 = 273 high.
                int width = (int) ((AppState.screenWidth - ScreenUtils.dpToPx(12f) * (spanCount + 2 - 1)) / spanCount * 9f / 16);
                holder1.cover.getLayoutParams().height = width;
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            holder1.name.setText(courseModel.getName());
            holder1.typeCount.setText(String.format(ResourceHelper.getString(R.string.type_and_count),
                    CourseUtils.getLevelName(courseModel.getCourseLevel()), NumberFormatUtils.formatCompactCount(courseModel.getLearnedCount())));
            // A payType of 2 shows the vipFree badge and a payType of 1 shows the free badge. Any
            // other payType hides both.
            holder1.vipFree.setVisibility(courseModel.getPayType() == 2 ? View.VISIBLE : View.GONE);
            holder1.free.setVisibility(courseModel.getPayType() == 1 ? View.VISIBLE : View.GONE);
            // The tuwen badge is hidden only for type 1 courses.
            holder1.tuwen.setVisibility(courseModel.getType() == 1 ? View.GONE : View.VISIBLE);
            // Stored so the adapter's onClick can open the detail screen for this card.
            holder1.itemView.setTag(courseModel);
        }
    }

    /**
     * Shows a horizontal list of either learned or collected courses, with two tab labels and a
     * sliding indicator under the selected label.
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder {

        private TextView allCourseText;
        private TextView learnedText;
        private TextView collectedText;

        private View indicatorView;
        private RelativeLayout bgCollect;
        private CourseMainCollectedAdapter collectedAdapter;
        private RecyclerView recyclerView;


        public CollectViewHolder(@NonNull View itemView) {
            super(itemView);
            allCourseText = itemView.findViewById(R.id.tv_all_course);
            learnedText = itemView.findViewById(R.id.tv_learned);
            collectedText = itemView.findViewById(R.id.tv_collected);
            recyclerView = itemView.findViewById(R.id.looked_course_recyclerview);
            indicatorView = itemView.findViewById(R.id.indicator_view);
            bgCollect = itemView.findViewById(R.id.bg_collect);
            //如果没有收藏和已学习的课程，不显示
            if (mainModel == null || (mainModel.getCollection() == null || mainModel.getCollection().size() == 0)
                    && (mainModel.getLearned() == null || mainModel.getLearned().size() == 0)) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params == null)
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.height = 0;
                itemView.setLayoutParams(params);
                return;
            }
            learnedText.setText(ResourceHelper.getString(R.string.has_learned));
            // Posted so the indicator is placed after layout, when the labels' widths and
            // positions are measured. Before layout they would read as zero.
            learnedText.post(new Runnable() {
                @Override
                public void run() {
                    moveIndicator(selectedTab, false);
                }
            });
            collectedAdapter = new CourseMainCollectedAdapter(activity);

            View.OnClickListener citesClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_collected:
                            // A tap on the tab that is already selected does nothing. Otherwise
                            // the indicator slides and the list switches to the collection, tab 7.
                            if (selectedTab != 7 && collectedAdapter != null) {
                                moveIndicator(7, true);
                                collectedAdapter.setData(7, mainModel.getCollection());
                            }
                            break;
                        case R.id.tv_learned:
                            // Works the same way for the learned list, tab 6.
                            if (selectedTab != 6 && collectedAdapter != null) {
                                moveIndicator(6, true);
                                collectedAdapter.setData(6, mainModel.getLearned());
                            }
                            break;
                    }
                }
            };

            // The "all course" link goes to the adapter's onClick, which opens the full list for
            // the current tab.
            allCourseText.setOnClickListener(CourseMainAdapter.this);
            learnedText.setOnClickListener(citesClick);
            collectedText.setOnClickListener(citesClick);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RightItemSpaceDecoration(ScreenUtils.dpToPx(12f)));
            recyclerView.setAdapter(collectedAdapter);
        }

        /**
         * Highlights one label with the name color and bold, and dims the other with the time
         * color and normal weight. It then puts the indicator under the centre of the highlighted
         * label. Type 6 selects learned, and any other type takes the collected branch.
         */
        private void moveIndicator(int type, boolean animate) {
            int oldViewX = indicatorView.getLeft();
            int newViewX;

            if (type == 6) {
                learnedText.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.name_text_color).data);
                collectedText.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data);
                learnedText.setTypeface(Typeface.create(learnedText.getTypeface(), Typeface.BOLD));
                collectedText.setTypeface(Typeface.create(learnedText.getTypeface(), Typeface.NORMAL));
                // The indicator's left edge is the label's left inside bgCollect, plus half the
                // label width, minus half the indicator width. For example, a label at 100 that is
                // 80 wide, with a 20-wide indicator, gives 100 + 40 - 10 = 130.
                newViewX = DeviceUtils.getRelativeRect(learnedText, bgCollect).left + learnedText.getWidth() / 2 - indicatorView.getWidth() / 2;
            } else {
                learnedText.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data);
                collectedText.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.name_text_color).data);
                learnedText.setTypeface(Typeface.create(learnedText.getTypeface(), Typeface.NORMAL));
                collectedText.setTypeface(Typeface.create(learnedText.getTypeface(), Typeface.BOLD));
                newViewX = DeviceUtils.getRelativeRect(collectedText, bgCollect).left + collectedText.getWidth() / 2 - indicatorView.getWidth() / 2;
            }
            // Writes the shared adapter field, which onBindViewHolder and the "all course" click
            // then read.
            selectedTab = type;
            indicatorView.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            // The animated move slides leftMargin from the old left to the new one in 150ms at a
            // constant speed, applying each frame to the layout params.
            if (animate) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(oldViewX, newViewX);
                valueAnimator.setDuration(150);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        params.leftMargin = (int) value;
                        indicatorView.setLayoutParams(params);
                    }
                });
                valueAnimator.start();
            } else {
                params.leftMargin = newViewX;
                indicatorView.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the model's categories in a five-column grid. Nested scrolling is off so the grid
     * scrolls with the outer list instead of on its own.
     */
    public class CateViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private CourseCateItemAdapter cateAdapter;

        public CateViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            cateAdapter = new CourseCateItemAdapter(activity);
            recyclerView.setAdapter(cateAdapter);
        }
    }

    /**
     * The recommend title layout is static, so the holder keeps no views and bind sets nothing.
     */
    public class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

        public RecommendTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds the carousel once, when the holder is created, from mainModel's banners. This holder
     * is the one case that reads the model without a null check.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout bannerParent;
        private Banner banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerParent = itemView.findViewById(R.id.bannerParent);
            banner = itemView.findViewById(R.id.banner_view);
            ArrayList<net.melteria.draw.model.result.Banner> banners = mainModel.getBanners();
            if (banners != null) {
                // These three lists are parallel, so index i in each belongs to banner i. The
                // click handler relies on that to match a clicked position with its link and
                // title.
                final ArrayList<String> bannerImgs = new ArrayList<>();
                final ArrayList<String> bannerImgTitles = new ArrayList<>();
                final ArrayList<String> clickUrls = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    net.melteria.draw.model.result.Banner bannerModel = banners.get(i);
                    bannerImgs.add(bannerModel.getPicUrl());
                    bannerImgTitles.add(bannerModel.getName());
                    clickUrls.add(bannerModel.getClickUrl());
                }
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) bannerParent.getLayoutParams();
                // A non-null but empty banner list skips the carousel and collapses the row to
                // zero height.
                if (hasBanners()) {
                    layoutParams.setMargins(ScreenUtils.dpToPx(12f), 0, ScreenUtils.dpToPx(12f), 0);
                    layoutParams.width = AppState.screenWidth - ScreenUtils.dpToPx(12f) * 2;
                    // The banner is 12dp in from each side and its height is three eighths of the
                    // screen width. For example, a 1080px screen gives a banner 405 high.
                    layoutParams.height = (int) (AppState.screenWidth * 3f / 8);
                    banner.setAdapter(new BannerImageAdapter<String>(bannerImgs) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String url, int position, int size) {
                            try {
                                GlideUtil.with(activity).load(url).into(holder.imageView);
                            } catch (GlideUtil.GlideException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The carousel turns to the next banner every 5000ms.
                    banner.setLoopTime(5000);
                    // centred indicator
                    banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
                    banner.setOnBannerListener(new OnBannerListener<String>() {
                        @Override
                        public void OnBannerClick(String url, int position) {
                            //校验一下string
                            if (!TextUtils.isEmpty(clickUrls.get(position))) {
                                // Banners with an empty click link do nothing. The link is opened
                                // with the banner's name as its title, and a false result from the
                                // router shows an error toast.
                                if (!DeepLinkRouter.openLinkFromString(activity, clickUrls.get(position),
                                        bannerImgTitles.get(position), VerifyLinkSource.BANNER)) {
                                    ToastHelper.show(StringCipher.decrypt("l+jmgv3cidbpkNz+n8zthsvWldH0htv0lf33htTDhvnpj/LYjszx"), ToastHelper.ToastType.ERROR);
                                }
                            }
                        }
                    });
                    // Autoplay begins only after the adapter, timing, indicator and click listener
                    // are all set.
                    banner.start();
                } else {
                    layoutParams.height = 0;
                }
            }

        }
    }

    /**
     * Holds one recommend card: cover, name, level and learned-count line, and the badges.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView name;
        private TextView typeCount;
        private TextView vipFree;
        private TextView free;
        private TextView choiceness;
        //图文课程
        private TextView tuwen;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.name = (TextView) itemView.findViewById(R.id.tv_name);
            this.typeCount = (TextView) itemView.findViewById(R.id.tv_type_count);
            this.choiceness = itemView.findViewById(R.id.tv_choiceness);
            this.vipFree = itemView.findViewById(R.id.tv_vip_free);
            this.free = itemView.findViewById(R.id.tv_free);
            this.tuwen = itemView.findViewById(R.id.tv_tuwen);
            // Each badge gets a solid rounded background with a 2.67dp radius in its own color.
            // The free and tuwen badges share the same color.
            choiceness.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color._FFB94C)));
            vipFree.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color.vip_free)));
            free.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color.free)));
            tuwen.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color.free)));
            // Every card routes its clicks to the adapter's onClick, which reads the CourseModel
            // tag set during bind.
            itemView.setOnClickListener(CourseMainAdapter.this);
        }
    }


}
