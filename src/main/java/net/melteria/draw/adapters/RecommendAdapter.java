/*
 * Feeds a RecyclerView with works as half-width cards, and gives full-width
 * StaggeredGridLayoutManager layout params to its extra rows: an optional banner row, an optional
 * faction row and, in display mode 0, a bottom spacer row. In display modes 3 and 4 it lists
 * collected works instead and supports multi-select. Data arrives through setWorksResult/addWorks
 * or setCollectWorks/addCollectWorks. getItemCount and getItemViewType place the header rows using
 * bannerCount and factionCount, and onBindViewHolder subtracts those counts to index the work
 * list. Card taps go to the adapter's own onClick, while a WorkItemClickListener made at each bind
 * handles like and user-info taps. The first ViewHolder lazily creates a theme builder that
 * collects views, so onUiModeChange can recolour them later.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.MaskRImageView;
import net.melteria.draw.view.decoration.LeftRightItemSpaceDecoration;

import com.bumptech.glide.request.RequestOptions;

import app.collect.WorkActions;
import app.collect.LoginGuard;
import app.collect.UserActions;

import app.state.AppState;
import app.state.ImageConstants;
import app.state.ScaleRoundedTransform;

import app.database.DeepLinkRouter;

import theme.ThemeUtils;
import theme.UiModeListener;

import app.crypto.StringCipher;

/**
 * Acts as the click listener for every card root, and as a UiModeListener so a theme switch
 * re-resolves colours and rebinds all rows.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UiModeListener {
    /**
     * View type ids; the bottom spacer uses the literal 4 in getItemViewType and
     * onCreateViewHolder, so these ids must stay different from 4.
     */
    private final int viewTypeBanner = 1;
    private final int viewTypeItem = 2;
    private final int viewTypeFaction = 3;
    /**
     * Display mode chosen at construction: 0 adds the bottom spacer, 1 tags card roots with the
     * Work itself, 2 shows the pinned icon and enables long click, and 3 or 4 read collectWorks
     * instead of worksResult.
     */
    private int displayMode = 0;
    private WorksResult worksResult = null;
    private Context context = null;
    private Fragment fragment = null;
    private View.OnLongClickListener longClickListener;

    /**
     * Weak references to the cover ImageView of each item holder created, so recycleImages can
     * clear Glide loads without keeping the holders alive.
     */
    private List<WeakReference<ImageView>> imageRefs = new ArrayList<>();
    /**
     * The most recently inflated header views; setWorksResult re-binds them directly when they
     * already exist.
     */
    private View bannerView, factionView;
    /**
     * Each is 0 or 1, the number of header rows placed before the first work row.
     */
    private int bannerCount;
    private int factionCount;
    private FactionItemAdapter factionAdapter;
    /**
     * Created by the first ViewHolder and fed every themed view, so onUiModeChange can reapply the
     * theme to all of them.
     */
    private ThemeSwitcher.ThemeBuilder themeApplier;
    /**
     * Passed to WorkActions for likes and detail pages; setSourceInfo changes them only for
     * listeners created at later binds.
     */
    private int sourceType = 0;
    private int sourcePage = 1;
    /**
     * Resolved from the item_clor theme attribute in the constructor and again in onUiModeChange,
     * then painted on each card at bind time.
     */
    private int itemBackgroundColor;

    /**
     * Sizes the faction header to the full screen width and a height of width / 5 plus 10dp (a
     * 1080px screen gives 216px plus 10dp), then loads the faction list into its horizontal
     * RecyclerView. Needs factionView inflated and worksResult non-null.
     */
    private void setupFactionHeader() {
        ViewGroup.MarginLayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) factionView.getLayoutParams();
        layoutParams.width = AppState.screenWidth;
        layoutParams.height = layoutParams.width / 5 + DeviceUtils.dpToPx(10f);

        // The inner adapter is created only once; its layout manager and spacing decoration are set
        // once per inflated header. Later calls only swap the beans, so repeated binds do not stack decorations.
        if (factionAdapter == null) {
            factionAdapter = new FactionItemAdapter();
            factionAdapter.setContext(context);
        }
        // The horizontal list inside the header; its adapter is compared with factionAdapter to
        // tell a freshly inflated header from one already set up.
        RecyclerView factionView = this.factionView.findViewById(R.id.faction_view);
        if (factionView.getAdapter() != factionAdapter) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            factionView.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10f)));
            factionView.setLayoutManager(layoutManager);
            factionView.setAdapter(factionAdapter);
        }

        // The faction beans are replaced on every call, so a new WorksResult shows its own
        // factions.
        factionAdapter.setBeans(worksResult.getFaction());
        factionAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the banner from worksResult.getBanner(), which must be non-null. The banner is screen
     * width minus 16dp wide and 3/8 of the screen width tall, so a 1080px screen gives 405px.
     */
    private void setupBanner() {
        final Banner banner = bannerView.findViewById(R.id.banner_view);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = AppState.screenWidth - ScreenUtils.dpToPx(16f);
        params.height = (int) (AppState.screenWidth * 3f / 8f);

        // Three parallel lists filled in the same order, so a banner position indexes the picture,
        // link and name of the same entry.
        final List<String> picUrls = new ArrayList<>();
        final List<String> linkUrls = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (net.melteria.draw.model.result.Banner b : worksResult.getBanner()) {
            picUrls.add(b.getPicUrl());
            linkUrls.add(b.getLinkUrl());
            names.add(b.getName());
        }

        banner.setAdapter(new BannerImageAdapter<String>(picUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String url, int position, int size) {
                try {
                    // A failed Glide call only prints its stack trace, leaving that slide empty.
                    GlideUtil.with(context).load(url).into(holder.imageView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
        });
        // Slides advance every 5000 ms once start() runs.
        banner.setLoopTime(5000);
        banner.setOnBannerListener(new OnBannerListener<String>() {
            @Override
            public void OnBannerClick(String url, int position) {
                // Logs an analytics event whose id, parameter key and parameter value are all the
                // same decrypted string.
                Map<String, Object> params = new HashMap<>();
                params.put(StringCipher.decrypt("FBMPEz4SAAcAERMvExwIDQ8="),
                        StringCipher.decrypt("FBMPEz4SAAcAERMvExwIDQ8="));
                TalkingDataSDK.onEvent(context,
                        StringCipher.decrypt("FBMPEz4SAAcAERMvExwIDQ8="),
                        0.0, params);

                // A slide with an empty link does nothing on tap. Otherwise DeepLinkRouter routes
                // it, which needs an Activity context, and a false return shows an error toast.
                if (!TextUtils.isEmpty(linkUrls.get(position))) {
                    if (!DeepLinkRouter.openLinkFromString(
                            (Activity) context,
                            linkUrls.get(position),
                            names.get(position),
                            VerifyLinkSource.BANNER)) {
                        ToastHelper.show(
                                StringCipher.decrypt("l+jmgv3cidbpkNz+n8zthsvWldH0htv0lf33htTDhvnpj/LYjszx"),
                                ToastHelper.ToastType.ERROR);
                    }
                }
            }
        });
        // Starts the automatic looping after the adapter and click listener are set.
        banner.start();
    }

    /**
     * Appends collected works, creating the list on first use, then refreshes every row; a null
     * argument is ignored.
     */
    public void addCollectWorks(ArrayList<CollectWork> results) {
        if (results != null) {
            if (collectWorks == null) {
                collectWorks = new ArrayList<>();
            }
            collectWorks.addAll(results);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends works for paging, creating the WorksResult and its list if needed. It does not
     * notify the RecyclerView, so the caller must trigger the refresh. Header counts are left
     * unchanged.
     */
    public void addWorks(List<Work> works) {
        if (worksResult == null) {
            worksResult = new WorksResult();
        }
        if (worksResult.getWorks() == null) {
            worksResult.setWorks(new ArrayList<>());
        }
        if (works != null && works.size() > 0) {
            worksResult.getWorks().addAll(works);
        }
    }

    /**
     * Clears the Glide request on every cover view still alive, then drops worksResult. After that
     * getItemCount returns 0 outside modes 3 and 4 until setWorksResult is called again.
     */
    public void recycleImages() {
        for (WeakReference<ImageView> iv : imageRefs) {
            if (iv.get() != null) {
                ImageView imageView = iv.get();
                try {
                    GlideUtil.with(context).clear(imageView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
        }
        if (worksResult != null) {
            worksResult = null;
        }
    }

    public ArrayList<CollectWork> getCollectWorks() {
        return collectWorks;
    }

    /**
     * Builds a new list on each call holding only the collected works flagged as selected; it is
     * empty when collectWorks is null.
     */
    public ArrayList<CollectWork> getSelectedCollectWorks() {
        ArrayList<CollectWork> selectedWorks = new ArrayList<>();
        if (collectWorks != null) {
            for (CollectWork work : collectWorks) {
                if (work.isSelected()) {
                    selectedWorks.add(work);
                }
            }
        }
        return selectedWorks;
    }

    public WorksResult getWorksResult() {
        return worksResult;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Rebinds every row so each card's checkbox is shown or hidden to match the new mode.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every collected work and reports the new state, with a count equal to the
     * list size when selecting and 0 when clearing. It does not notify the RecyclerView, so
     * checkboxes update on the next bind.
     */
    public void selectAll(boolean selected) {
        if (collectWorks != null) {
            for (CollectWork work : collectWorks) {
                work.setSelected(selected);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selected, selected ? collectWorks.size() : 0);
            }
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up at
     * the next refresh.
     */
    public void setCollectWorks(ArrayList<CollectWork> collectWorks) {
        this.collectWorks = collectWorks;
        notifyDataSetChanged();
    }

    /**
     * Recomputes the header counts from the new result: each becomes 1 only when its list is
     * non-null and non-empty. Headers already inflated are re-bound at once, and exceptions from
     * that re-bind are caught so the counts still get set. This method does not notify the
     * RecyclerView.
     */
    public void setWorksResult(WorksResult worksResult) {
        this.worksResult = worksResult;
        bannerCount = 0;
        factionCount = 0;
        if (worksResult != null) {
            if (worksResult.getBanner() != null && worksResult.getBanner().size() > 0) {
                bannerCount = 1;
                if (bannerView != null) {
                    try {
                        setupBanner();
                    } catch (Exception e) {
                    }
                }
            }
            if (worksResult.getFaction() != null && worksResult.getFaction().size() > 0) {
                factionCount = 1;
                if (factionView != null) {
                    try {
                        setupFactionHeader();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            bannerCount = 0;
            factionCount = 0;
        }
    }

    /**
     * allSelected is true when the selected count equals the size of the collected list;
     * selectedCount is how many are flagged.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean allSelected, int selectedCount);
    }

    public void setSourceInfo(int sourceType, int sourcePage) {
        this.sourceType = sourceType;
        this.sourcePage = sourcePage;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Updates only the first work in worksResult whose id matches and refreshes only on a match.
     * For example, updateLikeState(42, 8, 1) sets like count 8 and liked state on work 42 and
     * rebinds. Collected works are not searched.
     */
    public void updateLikeState(int workId, int likeCount, int isLike) {
        try {
            if (getItemCount() <= 0) {
                return;
            }

            boolean dataChanged = false;
            if (worksResult != null && worksResult.getWorks() != null) {
                for (Work w : worksResult.getWorks()) {
                    if (w.getId() == workId) {
                        dataChanged = true;
                        w.setLikeCount(likeCount);
                        w.setIsLike(isLike);
                        break;
                    }
                }
            }
            if (dataChanged) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    // Modes 3 and 4 list collected works; mode 0 appends a bottom spacer item.
    @Override
    public int getItemCount() {
        // Collected-work modes have no header or spacer rows, so the count is just the list size.
        if (displayMode == 3 || displayMode == 4) {
            return collectWorks != null ? collectWorks.size() : 0;
        }

        if (worksResult == null || worksResult.getWorks() == null) {
            return 0;
        }
        // With 10 works, a banner and a faction this is 12, and mode 0 adds the spacer for 13.
        // With no works, only the header rows are counted and no spacer is added.
        int size = worksResult.getWorks().size() + bannerCount + factionCount;
        if (displayMode != 0 || worksResult.getWorks().size() <= 0) {
            return size;
        } else {
            return size + 1;
        }
    }

    /**
     * Position 0 is the banner if there is one, otherwise the faction. Position 1 is the faction
     * only when both headers exist. The spacer check runs only for positions 2 and above, and only
     * in mode 0 when the position is the last one.
     */
    @Override
    public int getItemViewType(int position) {
        if (displayMode == 3 || displayMode == 4) {
            return viewTypeItem;
        }
        if (position == 0) {
            if (bannerCount > 0) {
                return viewTypeBanner;
            } else if (factionCount > 0) {
                return viewTypeFaction;
            }
        } else if (position == 1) {
            if (bannerCount > 0 && factionCount > 0) {
                return viewTypeFaction;
            }
        } else if (position == getItemCount() - 1 && displayMode == 0) {
            return 4;
        }
        return viewTypeItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int holderPosition) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (getItemViewType(holderPosition) == viewTypeBanner) {
                setupBanner();
                return;
            } else if (getItemViewType(holderPosition) == viewTypeFaction) {
                setupFactionHeader();
                return;
            }

            // Removes the header rows from the position; for example, with both headers present,
            // position 2 maps to work 0.
            int workPosition = holderPosition - bannerCount - factionCount;

            // These resets undo state left by a previous bind of this holder, because later steps
            // only show these views under certain conditions.
            viewHolder.moreView.setVisibility(View.GONE);
            viewHolder.noWorkLayout.setVisibility(View.GONE);
            viewHolder.itemRootView.setBackgroundColor(itemBackgroundColor);

            int listSize = (displayMode == 3 || displayMode == 4)
                    ? collectWorks.size()
                    : worksResult.getWorks().size();

            // Positions at or beyond the list size get only the resets above.
            if (workPosition < listSize) {
                final MaskRImageView picImage = viewHolder.picImage;

                // Covers, avatars and the certification icon are drawn with a mask in the night
                // theme or when the ImageConstants setting is on.
                boolean isShowMask = ThemeHelper.isNightTheme() || ImageConstants.userSettingOn;

                picImage.setIsShowMask(isShowMask);
                viewHolder.headImage.setIsShowMask(isShowMask);
                viewHolder.vipIcon.setIsShowMask(isShowMask);

                picImage.setVisibility(View.GONE);
                viewHolder.contentText.setVisibility(View.GONE);
                String url = null;
                Picture pic = null;

                ImageUtils.LongImgType longType = ImageUtils.LongImgType.NORMAL;
                int totalWidth = context.getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space);
                // Half the screen width after six half-spaces; for example, a 1080px screen with
                // an 8px half-space gives (1080 - 48) / 2 = 516px. Covers start square at this
                // size.
                int maxImgWidth = (AppState.screenWidth - (totalWidth * 6)) / 2;
                int imgHeight = maxImgWidth;
                Work work = (displayMode == 3 || displayMode == 4)
                        ? collectWorks.get(workPosition).getWork()
                        : worksResult.getWorks().get(workPosition);
                // A collected entry without a work leaves the row with only the resets applied.
                if (work == null) return;

                // The checkbox tag is cleared first, so a holder reused outside the collected
                // modes drops the CollectWork from a previous bind.
                viewHolder.selectCheckBox.setTag(null);
                if (displayMode == 3 || displayMode == 4) {
                    // onClick reads this tag under the checkbox_select id to toggle selection
                    // without looking up the position.
                    viewHolder.itemRootView.setTag(R.id.checkbox_select, collectWorks.get(workPosition));

                    viewHolder.selectCheckBox.setTag(collectWorks.get(workPosition));
                    viewHolder.selectCheckBox.setChecked(collectWorks.get(workPosition).isSelected());
                    viewHolder.selectCheckBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                }

                // Risk labels appear only when the constructor enabled them and the work has a
                // non-empty flag.
                if (showRiskFlag && !TextUtils.isEmpty(work.getRiskFlag())) {
                    viewHolder.riskFlagText.setText(work.getRiskFlag());
                    viewHolder.riskFlagText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.riskFlagText.setVisibility(View.GONE);
                }

                // The cover source is tried in order: the main picture, then the first
                // multi-image, then the first picture of a text work.
                pic = work.getPic();
                ArrayList<TextWorkPic> pics = work.getPics();
                if (pic == null) {
                    ArrayList<Picture> pictures = work.getMultiImages();
                    if (pictures != null && !pictures.isEmpty()) {
                        pic = pictures.get(0);
                    }
                }
                if (pic == null) {
                    if (pics != null && !pics.isEmpty()) {
                        TextWorkPic textWorkPic = pics.get(0);
                        if (textWorkPic != null) {
                            url = textWorkPic.getImgPath();

                            if (textWorkPic.getWidth() > 0 && textWorkPic.getHeight() > 0) {
                                // Height scales the picture to maxImgWidth and is capped at twice
                                // that width. For example, with a 516px width, a 1000x3000 picture
                                // scales to 1548px and is capped at 1032px.
                                longType = ImageUtils.resolveType(textWorkPic.getWidth(), textWorkPic.getHeight());

                                float heightScale = 1f * maxImgWidth / textWorkPic.getWidth();
                                float scaleHeight = textWorkPic.getHeight() * heightScale;
                                scaleHeight = Math.min(scaleHeight, maxImgWidth * 2f);
                                imgHeight = (int) scaleHeight;
                            }
                        }
                    }
                } else {
                    url = pic.getImgPath();
                    final int coverWidth = pic.getCoverWidth();
                    final int coverHeight = pic.getCoverHeight();

                    if (coverWidth > 0 && coverHeight > 0) {
                        // The long-image type comes from the cover size, while the height prefers
                        // the picture's own size and falls back to the cover size.
                        longType = ImageUtils.resolveType(coverWidth, coverHeight);
                    }

                    if (pic.getWidth() > 0 && pic.getHeight() > 0) {
                        float heightScale = 1f * maxImgWidth / pic.getWidth();
                        float scaleHeight = pic.getHeight() * heightScale;
                        scaleHeight = Math.min(scaleHeight, maxImgWidth * 2f);
                        imgHeight = (int) scaleHeight;
                    } else if (coverWidth > 0 && coverHeight > 0) {
                        float heightScale = 1f * maxImgWidth / coverWidth;
                        float scaleHeight = coverHeight * heightScale;
                        scaleHeight = Math.min(scaleHeight, maxImgWidth * 2f);
                        imgHeight = (int) scaleHeight;
                    }

                }

                // The long-image icon shows for any type other than NORMAL.
                if (longType != ImageUtils.LongImgType.NORMAL) {
                    viewHolder.longTypeIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.longTypeIcon.setVisibility(View.GONE);
                }
                // Without a URL the box wraps its content, so the text shown in place of the image
                // sets the height.
                if (TextUtils.isEmpty(url)) {
                    imgHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
                // The image and its container both get the same computed size, so the container
                // matches the cover.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                        maxImgWidth,
                        imgHeight);
                picImage.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        maxImgWidth,
                        imgHeight);
                viewHolder.picContainer.setLayoutParams(layoutParams);

                if (url != null) {
                    // When the URL lacks one decrypted marker string, a decrypted query parameter
                    // is appended before loading.
                    if (!url.contains(StringCipher.decrypt("CEwBFxJdERsBFwQDAw=="))) {
                        url = UriUtils.appendParameter(url, StringCipher.decrypt("CEwBFxJdERsBFwQDA00SGh0NFU4eAQYKLxMfFwsW"));
                    }
                    try {
                        // Overriding to the display size makes Glide decode at the card's width
                        // and height rather than the source size.
                        final RequestOptions glideRequestOptions = new RequestOptions()
                                .override(maxImgWidth, imgHeight)
                                .transform(new ScaleRoundedTransform());
                        GlideUtil.with(context).load(url).apply(glideRequestOptions).into(picImage);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    picImage.setVisibility(View.VISIBLE);
                } else {
                    // A work with no image URL shows its content text inside the image area
                    // instead.
                    viewHolder.contentText.setAtText(work.getContent(), false, false, false, work.getTargetType() == 6, true);
                    viewHolder.contentText.setVisibility(View.VISIBLE);
                }
                viewHolder.itemRootView.setOnClickListener(this);
                // In mode 1 onClick expects the Work itself; in every other mode it expects the
                // list index, so this tag and onClick must change together.
                if (displayMode == 1) {
                    viewHolder.itemRootView.setTag(work);
                } else {
                    viewHolder.itemRootView.setTag(workPosition);
                }

                if (!TextUtils.isEmpty(work.getRealTitle())) {
                    viewHolder.titleText.setText(work.getRealTitle());
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.titleText.setVisibility(View.GONE);
                }
                viewHolder.descText.setMaxLines(2);
                if (!TextUtils.isEmpty(work.getContent())) {
                    viewHolder.descText.setAtText(work.getContent(), false, false, false, work.getTargetType() == 6, true);
                    // The description is hidden when the same content is already shown in place of
                    // the image, so it does not appear twice.
                    if (viewHolder.contentText.getVisibility() == View.VISIBLE) {
                        viewHolder.descText.setVisibility(View.GONE);
                    } else {
                        viewHolder.descText.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.descText.setVisibility(View.GONE);
                }
                // Works with status 2 override the sizes above with a square box, show the no-work
                // layout, and make the cover INVISIBLE so it keeps its space.
                if (work.getStatus() == 2) {
                    layoutParams1 = new FrameLayout.LayoutParams(
                            maxImgWidth,
                            maxImgWidth);
                    picImage.setLayoutParams(layoutParams1);
                    layoutParams = new LinearLayout.LayoutParams(
                            maxImgWidth,
                            maxImgWidth);
                    viewHolder.picContainer.setLayoutParams(layoutParams);
                    viewHolder.noWorkLayout.setVisibility(View.VISIBLE);
                    viewHolder.contentText.setVisibility(View.GONE);
                    viewHolder.picImage.setVisibility(View.INVISIBLE);
                }

                BaseUser user = work.getUser();

                // A new listener is made on each bind, holding this holder and this work, so like
                // and user-info taps act on the work now shown.
                WorkItemClickListener viewListener = new WorkItemClickListener(viewHolder, work, context, sourceType, sourcePage);
                if (user != null) {
                    try {
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.small_default_head)
                                .error(R.drawable.small_default_head)
                                .transform(new CircleCropTransform());
                        GlideUtil.with(context).load(user.getAvatar()).apply(options).into(viewHolder.headImage);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    viewHolder.nameText.setText(user.getNick());

                    viewHolder.userInfoLayout.setOnClickListener(viewListener);

                    // Any positive certification value shows the icon, and its selected state
                    // tells value 1 apart from other positive values.
                    if (user.getCertificationSig() > 0) {
                        viewHolder.vipIcon.setVisibility(View.VISIBLE);
                        viewHolder.vipIcon.setSelected(user.getCertificationSig() == 1);
                    } else {
                        viewHolder.vipIcon.setVisibility(View.GONE);
                    }
                }

                // A video path on the cover shows the video flag. Otherwise the picture flag shows
                // when the tags contain either of two decrypted tag strings.
                if (pic != null && !TextUtils.isEmpty(pic.getVideoPath())) {
                    viewHolder.videoFlagIcon.setVisibility(View.VISIBLE);
                    viewHolder.picFlagIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.videoFlagIcon.setVisibility(View.GONE);
                    if (work.getTags() != null) {
                        if (work.getTags().contains(StringCipher.decrypt("lfrQg+j3"))) {
                            viewHolder.picFlagIcon.setVisibility(View.VISIBLE);
                        } else if (work.getTags().contains(StringCipher.decrypt("lu7hgfrO"))) {
                            viewHolder.picFlagIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.picFlagIcon.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.picFlagIcon.setVisibility(View.GONE);
                    }
                }

                // Only mode 2 shows the pinned icon and long click; the long-click listener reads
                // the Work from the recommend_item tag.
                if (displayMode == 2) {
                    if (work.getIsToped()) {
                        viewHolder.topSigIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.topSigIcon.setVisibility(View.GONE);
                    }
                    viewHolder.itemRootView.setTag(R.id.recommend_item, work);
                    viewHolder.itemRootView.setOnLongClickListener(longClickListener);
                }
                // The image count badge appears only for two or more multi-images; moreView was
                // hidden at the start of the bind for every other case.
                if(work.getMultiImages() != null && work.getMultiImages().size() >= 2) {
                    viewHolder.countText.setText(String.valueOf(work.getMultiImages().size()));
                    viewHolder.moreView.setVisibility(View.VISIBLE);
                }

                viewHolder.likeLayout.setOnClickListener(viewListener);
                // A like value of 1 means liked; it drives the selected state of both the icon and
                // the count.
                boolean isLike = work.getIsLike() == 1;
                viewHolder.likeIcon.setSelected(isLike);
                viewHolder.likeCountText.setSelected(isLike);
                viewHolder.likeCountText.setText(DeviceUtils.formatCount(work.getLikeCount()));

            }

        } else if (holder instanceof BottomSpaceHolder) {
            // The spacer is created 1px tall, and its height is set here for the bottom bar.
            ThemeHelper.adjustBottomBarHeight(holder.itemView);
        }
    }

    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        if (vid == R.id.recommend_item) {
            if ((displayMode == 3 || displayMode == 4) && selectionMode) {
                if (view.getTag(R.id.checkbox_select) instanceof CollectWork) {
                    CollectWork work = (CollectWork) view.getTag(R.id.checkbox_select);
                    work.setSelected(!work.isSelected());

                    // The listener hears allSelected as true once every collected work is flagged;
                    // for example, with 5 of 5 selected it gets (true, 5).
                    int selectedCount = getSelectedCollectWorks().size();
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedCount == (collectWorks == null ? 0 : collectWorks.size()), selectedCount);
                    }

                    notifyDataSetChanged();
                }
                return;
            }


            Object tag = view.getTag();
            if (tag == null) {
                return;
            }
            // Mode 1 opens the tagged Work directly. Other modes read an Integer index: collected
            // modes open that single work, and the feed opens a detail list built from all works
            // at that position.
            if (displayMode == 1) {
                if (tag instanceof Work) {
                    Work work = (Work) tag;
                    WorkActions.startWorkDetail(context, work, 0, null, feedType,
                            feedSubType, false, sourceType);
                }
            } else if (tag instanceof Integer) {
                int position = (int) tag;
                if (displayMode == 3 || displayMode == 4) {
                    CollectWork collectWork = collectWorks.get(position);
                    WorkActions.startWorkDetail(context, collectWork.getWork(), 0, null, feedType,
                            feedSubType, false, sourceType);
                } else {
                    WorkActions.openWorkDetailList(context, position, null, feedType,
                            feedSubType, worksResult.getWorks(),
                            feedPosition, sourceType);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeBanner) {
            bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, parent, false);
            // Full span puts the banner across every column. Its height is the banner image
            // height, (screen width minus 16dp) times 3/8, plus 16dp and 4dp.
            final StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(AppState.screenWidth,
                            (int) ((AppState.screenWidth - ScreenUtils.dpToPx(16f)) * 3f / 8f + ScreenUtils.dpToPx(16f) + ScreenUtils.dpToPx(4f)));

            params.setFullSpan(true);
            bannerView.setLayoutParams(params);
            // Binding here needs a non-empty banner list, which the banner view type already
            // implies through bannerCount.
            setupBanner();
            return new ViewHolder(bannerView);
        } else if (viewType == viewTypeFaction) {
            factionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faction_layout, parent, false);
            final StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(AppState.screenWidth,
                            AppState.screenWidth / 5 + DeviceUtils.dpToPx(10f));
            params.setFullSpan(true);
            factionView.setLayoutParams(params);
            setupFactionHeader();
            return new ViewHolder(factionView);
        } else if (viewType == 4) {
            final View bottomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_tab_height_view, parent, false);
            final StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(AppState.screenWidth, 1);
            params.setFullSpan(true);
            bottomView.setLayoutParams(params);
            return new BottomSpaceHolder(bottomView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
            ViewHolder holder = new ViewHolder(view);

            imageRefs.add(new WeakReference<>(holder.picImage));
            return holder;
        }

    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int currentUiNight) {
        // The colour is resolved again for the new theme, registered views are re-themed, and the
        // full refresh repaints every card with the new background.
        itemBackgroundColor = ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data;

        if (themeApplier != null) {
            themeApplier.build().applyUiMode(ThemeHelper.getCurrentThemeId());
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the feed identifiers used when opening detail pages, and resolves the initial card
     * background from the theme.
     */
    public RecommendAdapter(int displayMode, int feedType, int feedSubType, int feedPosition, boolean showRiskFlag, Context context, Fragment fragment) {
        this.displayMode = displayMode;
        this.feedType = feedType;
        this.feedSubType = feedSubType;
        this.feedPosition = feedPosition;
        this.showRiskFlag = showRiskFlag;
        this.context = context;
        this.fragment = fragment;
        itemBackgroundColor = ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data;
    }

    /**
     * Feed identifiers passed unchanged to WorkActions when a card opens a detail page.
     */
    private int feedType;
    private int feedSubType;
    private int feedPosition;
    private boolean showRiskFlag;
    /**
     * Backing list for display modes 3 and 4; it stays null until setCollectWorks or
     * addCollectWorks supplies one.
     */
    private ArrayList<CollectWork> collectWorks;
    private boolean selectionMode;
    private SelectionListener selectionListener;

    /**
     * Feed type, subtype and position default to 0, and risk labels are turned off.
     */
    public RecommendAdapter(int displayMode, Context context, Fragment fragment) {
        this(displayMode, 0, 0, 0, false, context, fragment);
    }

    /**
     * Holds the full-width spacer row that follows the works in mode 0.
     */
    static class BottomSpaceHolder extends RecyclerView.ViewHolder {

        public BottomSpaceHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Serves both header and card rows. Header holders only register their mask image and return,
     * so every card field stays null, which is why onBindViewHolder returns before touching them
     * for header types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemRootView;
        public View userLayout;
        public RelativeLayout userInfoLayout;
        public MaskImageView vipIcon;
        public MaskRImageView picImage;
        public AtTextView contentText;
        public ImageView longTypeIcon;
        public ImageView topSigIcon;
        public MaskImageView headImage;
        public TextView titleText;
        public AtTextView descText;
        public TextView nameText;
        public View picContainer;
        public ImageView picFlagIcon;
        public ImageView videoFlagIcon;
        public LinearLayout likeLayout;
        public ImageView likeIcon;
        public TextView likeCountText;
        public View moreView;
        private TextView riskFlagText;
        private TextView countText;
        private CheckBox selectCheckBox;
        private View noWorkLayout;

        public ViewHolder(View view) {
            super(view);
            itemRootView = view;
            // The theme builder needs an Activity, so it takes the fragment's activity when a
            // fragment was given and otherwise casts the context.
            if (themeApplier == null) {
                themeApplier = new ThemeSwitcher.ThemeBuilder(fragment == null ? (Activity) context : fragment.getActivity());
            }
            // A header holder is recognised by comparing its view with the header views just
            // inflated in onCreateViewHolder.
            if (view.equals(bannerView)) {
                themeApplier.addMaskImageView((MaskImageView) bannerView.findViewById(R.id.banner_mask));
                return;
            } else if (view.equals(factionView)) {
                themeApplier.addMaskImageView((MaskImageView) factionView.findViewById(R.id.banner_mask));
                return;
            }

            userLayout = view.findViewById(R.id.layout_user);
            userInfoLayout = view.findViewById(R.id.rl_user_info);
            vipIcon = view.findViewById(R.id.user_vip);
            picImage = view.findViewById(R.id.imageView_pic);
            contentText = view.findViewById(R.id.tv_collect_content);
            longTypeIcon = view.findViewById(R.id.longTypeIcon);
            topSigIcon = view.findViewById(R.id.TopSigIcon);
            headImage = view.findViewById(R.id.imageView_head);
            titleText = view.findViewById(R.id.textView_title);
            descText = view.findViewById(R.id.textView_des);
            descText.setLinkSource(VerifyLinkSource.DESCRIPTION);
            descText.setFACE_HEIGHT(ScreenUtils.dpToPx(20f));
            nameText = view.findViewById(R.id.textView_name);
            picContainer = view.findViewById(R.id.imageView_pic_parent);
            picFlagIcon = view.findViewById(R.id.pic_flag_iv);
            videoFlagIcon = view.findViewById(R.id.video_flag_iv);
            likeLayout = view.findViewById(R.id.rl_like);
            likeIcon = view.findViewById(R.id.iv_like);
            likeCountText = likeLayout.findViewById(R.id.likeCountTv);
            moreView = view.findViewById(R.id.view_more);
            countText = view.findViewById(R.id.tv_count);
            riskFlagText = view.findViewById(R.id.tv_riskFlag);
            selectCheckBox = view.findViewById(R.id.checkbox_select);
            noWorkLayout = view.findViewById(R.id.no_work_layout);

            // Registers the card's themed views, so onUiModeChange can recolour the background and
            // text and update image masks.
            themeApplier.addView(view, R.attr.item_clor)
                    .addTextView(descText, R.attr.words_text_color)
                    .addTextView(titleText, R.attr.bold_text_color)
                    .addMaskRImageView(picImage)
                    .addMaskImageView(headImage)
                    .addMaskImageView(vipIcon);
        }


    }

    /**
     * Handles like and user-info taps for one bound work, updating that holder's like views when
     * the request succeeds.
     */
    private static class WorkItemClickListener implements View.OnClickListener {

        private ViewHolder holder;
        private Work work;
        private Context context;
        private int sourceType;
        private int sourcePage;

        public WorkItemClickListener(ViewHolder holder, Work work, Context context, int sourceType, int sourcePage) {
            this.holder = holder;
            this.work = work;
            this.context = context;
            this.sourceType = sourceType;
            this.sourcePage = sourcePage;
        }

        @Override
        public void onClick(View v) {
            final int vid = v.getId();
            if (vid == R.id.rl_like) {
                // When LoginGuard.requireLogin returns true, the tap ends without a request.
                if (LoginGuard.requireLogin((Activity) v.getContext())) {
                    return;
                }

                // Flips between 0 and 1: 1 - 0 gives 1 (like) and 1 - 1 gives 0 (unlike).
                final int newLikeState = 1 - work.getIsLike();
                WorkActions.likeWork(work, sourceType, sourcePage, work.isWork(), new WorkActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Local state changes only after the server reports success, so a failure
                        // leaves the old like state and only shows the error message.
                        work.setIsLike(newLikeState);

                        boolean isSelected = work.getIsLike() == 1;
                        holder.likeIcon.setSelected(isSelected);
                        holder.likeCountText.setSelected(isSelected);

                        if (work.getIsLike() == 1) {
                            work.setLikeCount(work.getLikeCount() + 1);
                        } else {
                            work.setLikeCount(work.getLikeCount() - 1);
                        }
                        // The count never goes below 0; for example, unliking at a count of 0
                        // gives -1, which is then set back to 0.
                        if (work.getLikeCount() < 0) {
                            work.setLikeCount(0);
                        }
                        holder.likeCountText.setText(DeviceUtils.formatCount(work.getLikeCount()));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastHelper.show(errorMsg, ToastHelper.ToastType.ERROR);
                    }
                });
            } else if (vid == R.id.rl_user_info) {
                // This listener is attached to the user-info area only when the work has a user,
                // and it opens that user's page.
                UserActions.openUserCenter(v.getContext(), work.getUser().getId());
            }
        }
    }
}
