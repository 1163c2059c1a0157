/*
 * Side panel for the paint screen that lists the layers of one layer group in a RecyclerView, with
 * a background row, an add-layer button and, when more than one group holds layers, a players
 * popup and a control banner. initView and bindListener run once after inflation; setData must
 * then supply the LayerManager, PaintView, DrawInfo, members and control records, after which
 * showViewState picks the shown group and uses isInMyControl to decide whether it is editable.
 * Clicks and dispatcher events (TargetEntry, IntPair2, received on the main thread while attached)
 * become LayerManagerEventListener callbacks, and control requests go to StatusRequests.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.adapters.CustomTouchHelperCallback;
import net.melteria.draw.adapters.LayerIemAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.adapter.PlayerLayersAdapter;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ResourceHelper;

import util.common.DensityUtil;

import app.event.TargetEntry;
import app.event.IntPair2;

import net.rentarex.StatusRequests;

import layer.Layer;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import app.state.AppSession;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the MemberControlChecker handed to PlayerLayersAdapter, so the players popup asks
 * this view which groups the current user may edit.
 */
public class LayerManagerView extends FrameLayout implements View.OnClickListener, MemberControlChecker {
    private View contentView;
    private RecyclerView recyclerview;
    private LayerIemAdapter layerIemAdapter;
    private TextView mp_player_nick;
    private ImageView addView;
    private View addViewParent;
    private View mp_players;
    /**
     * Holder built by hand around the fixed background row, so that row reuses the layer item
     * layout without being an adapter item.
     */
    private LayerIemAdapter.ViewHolder canvas_bgVh;
    private View bg_switch;
    private View clickview;
    //多人相关
    private View control_player_pp;
    private View control_player_p;
    private TextView control_player_tv;
    private TextView close_control;
    private View close_control_divider;

    //透光台
    private View touguangtai_layout;
    private ImageView touguangtai_iv;

    private View canvas_bg;
    private SparseArray<Layer> mBottomLayers;
    private PaintView mPaintView;
    /**
     * Key of the layer group currently shown; setData starts it at PaintView.MINE_KEY and
     * showViewState moves it to the chosen member's layer id.
     */
    private int mCurMpKey;//当前正在操作的图层组
    /**
     * Copy of the member list from setData, or null when none was given; showPlayersDialog does
     * nothing while it is null.
     */
    private ArrayList<WebSocketDataEntity.Member> mMembers;
    private int mOwnerId;
    private WebSocketDataEntity.Member mCurMpMember;
    /**
     * Records pairing a layer id with the user currently controlling it; isInMyControl prefers a
     * matching record over the member's own id.
     */
    private ArrayList<WebSocketDataEntity.ControlLayerInfo> mControlLayerInfos;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Runs the delayed restore of the item animator in setData.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts dataSetChangedRunnable until the list is idle.
     */
    private Handler uiHandler = new Handler();
    private int mRoomId;
    private LayerManager layerManager;
    private DrawInfo mDrawInfo;
    /**
     * Default animator taken from the RecyclerView at inflation, kept so setData can restore it
     * after briefly removing it.
     */
    private RecyclerView.ItemAnimator mItemAnimator;


    /**
     * Like the other constructors this does no setup; views are looked up in onFinishInflate, so
     * the view expects to be inflated from a layout that contains all the looked-up ids.
     */
    public LayerManagerView(@NonNull Context context) {
        super(context);
    }

    public LayerManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LayerManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first, because bindListener sets listeners on the views it looks up.
        initView(this);
        bindListener();
    }

    /**
     * Creates the drag helper once, then attaches it to the list when the shown group is under the
     * current user's control and detaches it (attach to null) otherwise, so layers can only be
     * reordered by the controller.
     */
    private void attachItemTouchHelper() {
        if (mItemTouchHelper == null) {
            // Built from layerIemAdapter, so this must not run before setData has created the
            // adapter.
            ItemTouchHelper.Callback callback = new CustomTouchHelperCallback(layerIemAdapter, false);
            mItemTouchHelper = new ItemTouchHelper(callback);
        }
        if (isInMyControl(mCurMpMember)) {
            mItemTouchHelper.attachToRecyclerView(recyclerview);
        } else {
            mItemTouchHelper.attachToRecyclerView(null);
        }

    }

    /**
     * Every click target routes to the single onClick below, which dispatches on the view id.
     */
    private void bindListener() {
        addView.setOnClickListener(this);
        mp_players.setOnClickListener(this);
        canvas_bg.setOnClickListener(this);
        bg_switch.setOnClickListener(this);
        close_control.setOnClickListener(this);
        touguangtai_layout.setOnClickListener(this);
    }

    /**
     * Looks up all child views, sets up the reversed layer list and builds the rounded,
     * theme-coloured backgrounds.
     */
    private void initView(View parent) {
        recyclerview = parent.findViewById(R.id.recyclerview);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ThemeUtils.resolveContextAttr(getContext(), R.attr.big_divider).data)
                .size(DensityUtil.dp(1))
                .build();
        recyclerview.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout puts adapter position 0 at the bottom, so the list reads from the bottom
        // upwards.
        layoutManager.setReverseLayout(true);
        recyclerview.setLayoutManager(layoutManager);
        mItemAnimator = recyclerview.getItemAnimator();

        addView = parent.findViewById(R.id.imageView_addLayer);
        mp_player_nick = parent.findViewById(R.id.mp_player_nick);
        addViewParent = parent.findViewById(R.id.imageView_addLayer_parent);
        int redius = DensityUtil.dp(8);
        // Read as four x/y corner pairs starting top-left and going clockwise, as Android
        // corner-radius arrays are, this rounds only the top-left corner; the later arrays round
        // the bottom-left, or both left corners.
        float[] radii = new float[]{redius, redius, 0, 0, 0, 0, 0, 0};
        addViewParent.setBackground(DrawableFactory.roundedDrawable(radii, ThemeUtils.resolveContextAttr(getContext(), R.attr.add_layer_bg_color).data));

        mp_players = parent.findViewById(R.id.mp_players);

        canvas_bg = parent.findViewById(R.id.canvas_bg);
        radii = new float[]{0, 0, 0, 0, 0, 0, redius, redius};
        canvas_bg.setBackground(DrawableFactory.roundedDrawable(radii, ThemeUtils.resolveContextAttr(getContext(), R.attr.add_layer_bg_color).data));

        contentView = findViewById(R.id.content);
        // Called here so the panel height is set as soon as contentView exists; changeSize ignores
        // the call while contentView is null.
        changeSize();

        clickview = findViewById(R.id.clickview);

        canvas_bgVh = new LayerIemAdapter.ViewHolder(canvas_bg);
        //初始化背景图层条目样式
        canvas_bgVh.nameText.setText(R.string.canvas_bg);
        canvas_bgVh.blendModeText.setVisibility(GONE);
        canvas_bgVh.alphaLockIcon.setVisibility(GONE);
        canvas_bgVh.lockIcon.setVisibility(GONE);
        canvas_bgVh.clipMaskIcon.setVisibility(GONE);
        canvas_bgVh.opacityText.setVisibility(GONE);
        // The background row's visibility toggle becomes bg_switch, so clicks on it reach onClick
        // with that toggle's id.
        bg_switch = canvas_bgVh.visibleToggle;
        radii = new float[]{redius, redius, 0, 0, 0, 0, redius, redius};
        contentView.setBackground(DrawableFactory.roundedDrawable(radii, ThemeUtils.resolveContextAttr(getContext(), R.attr.bg_draw_top).data));


        control_player_pp = findViewById(R.id.control_player_pp);
        radii = new float[]{redius, redius, 0, 0, 0, 0, 0, 0};
        control_player_pp.setBackground(DrawableFactory.roundedDrawable(radii, ThemeUtils.resolveContextAttr(getContext(), R.attr.add_layer_bg_color).data));
        control_player_p = findViewById(R.id.control_player_p);
        control_player_p.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(5), ThemeUtils.resolveContextAttr(getContext(), R.attr.replied_comment_bg).data));
        control_player_tv = findViewById(R.id.control_player_tv);
        close_control = findViewById(R.id.close_control);
        radii = new float[]{0, 0, 0, 0, 0, 0, redius, redius};
        close_control.setBackground(DrawableFactory.roundedDrawable(radii, ThemeUtils.resolveContextAttr(getContext(), R.attr.add_layer_bg_color).data));
        close_control_divider = findViewById(R.id.close_control_divider);

        touguangtai_layout = findViewById(R.id.touguangtai_layout);
        touguangtai_iv = findViewById(R.id.touguangtai_iv);
        touguangtai_iv.setImageDrawable(DrawableFactory.twoStateDrawable(getContext(), R.mipmap.touguangtai_on, R.mipmap.touguangtai_off,
                ThemeHelper.getAccentColor(getContext()), ThemeUtils.resolveContextAttr(getContext(), R.attr.item_text_color).data,
                new int[]{android.R.attr.state_selected},new int[0]));
    }

    /**
     * Shows a confirm dialog naming the member and runs onClick only when the sure button is
     * pressed; content 1 picks the request-control text, any other value the close-control text.
     */
    private void showControlDialog(WebSocketDataEntity.Member mCurMpMember, int content, Runnable onClick) {
        if (mCurMpMember == null) return;
        View req_control_dialog = LayoutInflater.from(getContext()).inflate(R.layout.req_control_dialog, null);
        TextView tv = req_control_dialog.findViewById(R.id.req_control_tv);
        String s = ResourceHelper.getString(content == 1 ? R.string.req_control : R.string.sure_close_control);
        // The accent span starts where the marker substring sits in the template, which is where
        // String.format inserts the name.
        int startindex = s.indexOf(StringCipher.decrypt("VVBKFw=="));
        String no_player = String.format(ResourceHelper.getString(R.string.mp_layer_no_player), mCurMpMember.getLayerId());
        // The span covers the inserted text: the nickname, or the placeholder built from the layer
        // id when the member has no nickname; with a 5-character nick starting at 3 it covers
        // positions 3 to 8.
        int endindex = startindex + (mCurMpMember.getNick() == null ? no_player.length() : mCurMpMember.getNick().length());
        SpannableString spannableString = new SpannableString(String.format(s, mCurMpMember.getNick() != null ? mCurMpMember.getNick() : no_player));
        spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getAccentColor(getContext())), startindex, endindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        new CommonDialog.Builder(getContext())
                .setMessageGravity(Gravity.CENTER)
                .setMessageView(req_control_dialog)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClick != null) onClick.run();
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Opens a popup under the players button, as wide as the panel, listing every member's layer
     * group; a row's tag carries its Member, and the clicked child's id picks the action.
     */
    private void showPlayersDialog() {
        if (mMembers == null) return;
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mp_players_dialog_layout, null);
        PopupHelper show = new PopupHelper.PopupBuilder(context)
                .setContentView(view)
                .setSize(contentView.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();

        show.show(mp_players);
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(context));
        PlayerLayersAdapter playerLayersAdapter = new PlayerLayersAdapter(context, mMembers, mBottomLayers, mCurMpKey, mOwnerId, this);

        playerLayersAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebSocketDataEntity.Member mpm = (WebSocketDataEntity.Member) v.getTag();
                if (mpm == null) return;
                int mid = mpm.getId();
                int mkey = mpm.getLayerId();
                switch (v.getId()) {
                    // Row click: finds the member owning the same layer id, closes the popup and
                    // switches the panel to that group.
                    case R.id.player_layers_item_layout:
                        for (WebSocketDataEntity.Member member : mMembers) {
                            if (member.getLayerId() == mkey) {
                                show.dismiss();
                                showViewState(member);
                                break;
                            }
                        }
                        break;
                    // Control flag: asks for confirmation and then requests control of that layer
                    // for the current user; taps on groups already under the user's control are
                    // ignored.
                    case R.id.control_flag:
                        boolean isInMyControl = isInMyControl(mpm);
                        if (!isInMyControl) {
                            show.dismiss();
                            showControlDialog(mpm, 1, new Runnable() {
                                @Override
                                public void run() {
                                    StatusRequests.requestStatus(mRoomId, mpm.getLayerId(), AppSession.currentUser.getId());
                                }
                            });
                        }
                        break;
                    case R.id.hide_show:
                        //点击处理图层显示隐藏
                        Layer layer = mBottomLayers.get(mkey);
                        if (layer != null) {
                            boolean newVisible = !layer.isVisible();
                            layer.setVisible2(newVisible);
                            v.setSelected(newVisible);
                            EventDispatcher.getInstance().post(new TargetEntry(2, layer, true));
                        }
                        break;
                }
            }
        });
        rv.setAdapter(playerLayersAdapter);
    }


    /**
     * Applies the chosen member's group to the panel: adapter group, editability, drag, add button
     * or owner nickname, the control banner and the corner rounding.
     */
    private void showViewState(WebSocketDataEntity.Member mpm) {
        // This tests the field, not the argument: while no current member is known, the banner is
        // hidden, the list is left interactive and the argument is ignored.
        if (mCurMpMember == null) {
            control_player_pp.setVisibility(GONE);
            close_control.setVisibility(GONE);
            close_control_divider.setVisibility(GONE);
            layerIemAdapter.setInteractive(true);
            return;
        }
        mCurMpMember = mpm;
        mCurMpKey = mCurMpMember.getLayerId();

        boolean isInMyControl = isInMyControl(mCurMpMember);

        layerIemAdapter.setGroupId(mCurMpKey);
        layerIemAdapter.setInteractive(isInMyControl);
        refreshData();
        attachItemTouchHelper();
        int redius = DensityUtil.dp(8);
        boolean showControlTip = false;
        String nickname = mpm.getNick() == null ?
                String.format(ResourceHelper.getString(R.string.mp_layer_no_player), mpm.getLayerId()) : mpm.getNick();
        // An editable group shows the add button; a read-only one shows whose group it is instead.
        if (isInMyControl) {
            addView.setVisibility(VISIBLE);
            mp_player_nick.setVisibility(GONE);
            // Editing a group whose member id is not the current user means control was taken
            // over, so the banner is shown and the corners next to it are squared off.
            if (mpm.getMemberId() != AppSession.currentUser.getId()) {
                showControlTip = true;
                redius = 0;
                String s = ResourceHelper.getString(R.string.is_control_canvas);
                int indexStart = s.indexOf(StringCipher.decrypt("VVBKFw=="));
                int indexEnd = indexStart + nickname.length();
                SpannableString spannableString = new SpannableString(String.format(s, nickname));
                spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getAccentColor(getContext())), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                control_player_tv.setText(spannableString);
            }
        } else {
            addView.setVisibility(GONE);
            mp_player_nick.setVisibility(VISIBLE);
            mp_player_nick.setText(nickname);
        }
        if (layerManagerEventListener != null) {
            layerManagerEventListener.onCurrentLayerChanged(mCurMpKey);
        }
        control_player_pp.setVisibility(showControlTip ? VISIBLE : GONE);
        close_control.setVisibility(showControlTip ? VISIBLE : GONE);
        close_control_divider.setVisibility(showControlTip ? VISIBLE : GONE);
        // GradientDrawable.setCornerRadius applies one radius to all four corners, replacing the
        // per-corner array set in initView: 8dp normally, 0 while the banner is shown.
        Drawable background = addViewParent.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(redius);
        }
        Drawable backgroundc = canvas_bg.getBackground();
        if (backgroundc instanceof GradientDrawable) {
            ((GradientDrawable) backgroundc).setCornerRadius(redius);
        }

    }

    @Override
    public boolean isInMyControl(WebSocketDataEntity.Member mpm) {
        if (mpm == null) return true;
        if (mControlLayerInfos != null) {
            for (WebSocketDataEntity.ControlLayerInfo controlLayerInfo : mControlLayerInfos) {
                if (controlLayerInfo.getLayerId() == mpm.getLayerId()) {
                    return controlLayerInfo.getUserId() == AppSession.currentUser.getId();
                }
            }
        }
        return mpm.getMemberId() == AppSession.currentUser.getId();
    }

    private LayerManagerEventListener layerManagerEventListener;

    @Override
    public void onClick(View v) {
        // Painting the background is refused when the room has an owner (id above zero) who is not
        // the current user; an owner id of zero or less never refuses.
        boolean disablePaint = mOwnerId > 0 && mOwnerId != AppSession.currentUser.getId();
        switch (v.getId()) {
            // Background visibility toggle: ignored when the shown group is not under the user's
            // control, refused with a toast for non-owners, and otherwise applied only when a
            // listener and an autosave builder exist.
            case R.id.layerVisible:
                if (!isInMyControl(mCurMpMember)) {
                    return;
                }
                if (disablePaint) {
                    ToastHelper.show(StringCipher.decrypt("luPGgNn9h/HBkunPlMjagdjtlNnkhvfcmM/ric/oh93Fj/35hc3s"));
                } else if (layerManagerEventListener != null && mDrawInfo != null && mDrawInfo.getAutoSaveDrawDataBuilder() != null) {
                    // The new visible state equals the builder's current hidden flag, toggling
                    // visibility. The switch is selected when the background is shown, as in
                    // setData.
                    boolean newVisible = mDrawInfo.getAutoSaveDrawDataBuilder().getBgIsHide();
                    bg_switch.setSelected(newVisible);
                    layerManagerEventListener.onBgVisibilityChanged(newVisible);
                }
                break;
            // Add-layer button: forwarded to the listener only for a group the user controls.
            case R.id.imageView_addLayer://添加图层
                if (!isInMyControl(mCurMpMember)) {
                    return;
                }
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onAddLayerClicked();
                }
                break;
            case R.id.mp_players://多人展示
                showPlayersDialog();

                break;
            case R.id.canvas_bg:
                if (disablePaint) {
                    ToastHelper.show(StringCipher.decrypt("luPGgNn9h/HBkunPlMjagdjtlNnkhvfcmM/ric/oh93Fj/35hc3s"));
                } else if (layerManagerEventListener != null) {
                    layerManagerEventListener.onCanvasBgClicked();
                }
                break;
            // Asks for confirmation, then sends the close-control request for the layer of the
            // member shown at the moment the button is pressed.
            case R.id.close_control:
                showControlDialog(mCurMpMember, 2, new Runnable() {
                    @Override
                    public void run() {
                        if (mCurMpMember != null) {
                            StatusRequests.requestStatusAlt(mRoomId, mCurMpMember.getLayerId(), AppSession.currentUser.getId());
                        }
                    }
                });
                break;
            // Turning the feature off happens at once; turning it on first shows an intro dialog
            // unless the stored preference says not to, and the checkbox sets that preference to
            // true.
            case R.id.touguangtai_layout:
                if (touguangtai_iv.isSelected()) {
                    switchTouguangtai();
                } else {
                    boolean noHintAgain = AppPreferences.getBooleanByKey(StringCipher.decrypt("BAYaOwkZDx0="), false);
                    if (!noHintAgain) {
                        new CommonDialog.Builder(getContext())
                                .setTitle(R.string.touguangtai_name)
                                .setMessage(R.string.touguangtai_intro)
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(true)
                                .setCheckbox(R.string.no_more_hint, new Runnable() {
                                    @Override
                                    public void run() {
                                        AppPreferences.setBooleanByKey(StringCipher.decrypt("BAYaOwkZDx0="), true);
                                    }
                                })
                                .setSureButton(R.string.got_it, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        switchTouguangtai();
                                    }
                                })
                                .create().show();
                    } else {
                        switchTouguangtai();
                    }
                }
                break;
        }
    }

    /**
     * The listener gets the new state before the icon flips, and with no listener neither happens,
     * so the icon never gets out of step with what was reported.
     */
    private void switchTouguangtai() {
        if (layerManagerEventListener != null) {
            layerManagerEventListener.onTouguangtaiToggled(!touguangtai_iv.isSelected());
            touguangtai_iv.setSelected(!touguangtai_iv.isSelected());
        }
    }

    /**
     * Sets the panel height to 11/20 of the screen height plus the background row height, clamped
     * to 300–600 dp. Example: a 2000 px screen and a 150 px row give 1100 + 150 = 1250 px, which
     * stays if 600 dp is 1800 px but is cut to 900 px at a 600 dp of 900 px.
     */
    public void changeSize() {
        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            int minHeight = DensityUtil.dp(300);
            int maxHeight = DensityUtil.dp(600);
            int layer_manager_bgview_height = ResourceHelper.getDimensionPixelSize(R.dimen.layer_manager_bgview_height);
            int expectHeight = (int) (AppSession.screenHeight / 20f * 11) + layer_manager_bgview_height;
            layoutParams.height = expectHeight;
            if (expectHeight > maxHeight) {
                layoutParams.height = maxHeight;
            } else if (expectHeight < minHeight) {
                layoutParams.height = minHeight;
            }
            // The width comes from a fixed dimension, independent of screen size.
            layoutParams.width = ResourceHelper.getDimensionPixelSize(R.dimen.layer_manager_view_width);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering while attached and unregistering on detach keeps events from reaching a
        // panel that is no longer on screen.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventDispatcher.getInstance().unregister(this);
    }

    /**
     * Index 1 selects a layer: picking the layer already stored under MINE_KEY opens its settings,
     * any other layer becomes the current one and is reported as selected. Index 2 forwards a
     * visibility change with the negation of the layer's current visibility and the event's flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLayerSetting(TargetEntry e) {
        if (e.index == 1) {
            // Uses layerManager and mPaintView, so events arriving before setData has supplied
            // them cannot be handled.
            if (e.target == layerManager.getLayer(mPaintView.MINE_KEY)) {
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onLayerSetting(e.target);
                }
            } else {
                layerManager.setLayer(mPaintView.MINE_KEY, e.target);
                refreshData();
                if (layerManagerEventListener != null) {
                    layerManagerEventListener.onLayerSelected(e.target);
                }
            }
        } else if (e.index == 2 && layerManagerEventListener != null) {
            layerManagerEventListener.onLayerVisibilityChanged(e.target, !e.target.isVisible(), e.flag);
        }
    }


    /**
     * Forwards a layer move, with the pair read as from and to positions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwapLayer(IntPair2 p) {
        if (layerManagerEventListener != null) {
            layerManagerEventListener.onLayerSwapped(p.first, p.second);
        }
    }

    /**
     * Clearing the adapter's loaded keys first makes it reload thumbnails instead of reusing
     * cached ones.
     */
    public void forceRefreshData() {
        if (layerIemAdapter != null) {
            layerIemAdapter.clearLoadedKeys();
        }
        refreshData();
    }

    /**
     * Calling notifyDataSetChanged while RecyclerView is computing layout throws, and doing it
     * mid-scroll disturbs the scroll, so the runnable re-posts itself on uiHandler until the list
     * is idle. It may run many times in a row during a long fling.
     */
    Runnable dataSetChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerview != null && layerIemAdapter != null) {
                if (!recyclerview.isComputingLayout() && (recyclerview.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
                    layerIemAdapter.notifyDataSetChanged();
                } else {
                    uiHandler.post(this);
                }
            }
        }
    };

    /**
     * Runs synchronously when the list is idle, otherwise defers; callers cannot rely on the
     * adapter being notified when this returns.
     */
    public void refreshData() {
        dataSetChangedRunnable.run();
    }

    public void setBgColor(int color) {
        if (canvas_bg != null) {
            canvas_bg.setBackgroundColor(color);
        }
    }

    public View getClickview() {
        return clickview;
    }

    /**
     * Stores the session state and rebuilds the panel; does nothing when layerManager, paintView
     * or drawInfo is null. Must run before anything that reads the adapter or layerManager.
     */
    public void setData(LayerManager layerManager, PaintView paintView, DrawInfo drawInfo, SparseArray<Layer> staticLayers,
                        int roomId, ArrayList<WebSocketDataEntity.Member> members, int mOwnerId,
                        ArrayList<WebSocketDataEntity.ControlLayerInfo> mControlLayerInfos) {
        if (layerManager == null || paintView == null || drawInfo == null) return;
        mPaintView = paintView;
        mCurMpKey = mPaintView.MINE_KEY;
        this.mBottomLayers = staticLayers;
        this.mOwnerId = mOwnerId;
        this.mControlLayerInfos = mControlLayerInfos;
        this.mRoomId = roomId;
        if (members != null) {
            mMembers = new ArrayList<>();
            mMembers.addAll(members);
            // The last member whose layer id equals MINE_KEY becomes the current member; if none
            // matches, the previous value is kept.
            for (WebSocketDataEntity.Member mpm : members) {
                if (mpm.getLayerId() == mCurMpKey) {
                    mCurMpMember = mpm;
                }
            }
        } else {
            mMembers = null;
        }
        this.mDrawInfo = drawInfo;
        this.layerManager = layerManager;
        DrawModel.DrawData.Builder autoSaveDrawDataBuilder = drawInfo.getAutoSaveDrawDataBuilder();
        if (autoSaveDrawDataBuilder != null) {
            // Switch selected means background shown, the inverse of the builder's hidden flag.
            bg_switch.setSelected(!autoSaveDrawDataBuilder.getBgIsHide());
            canvas_bgVh.layerImage.setBackgroundColor(autoSaveDrawDataBuilder.getBgColor());
        }

        //宽高图层宽高比计算，来确定缩略图的宽高
        int iconSize = ResourceHelper.getDimensionPixelSize(R.dimen.layer_preview_size);
        // Thumbnail content width keeps the canvas aspect ratio at the preview height: a 2000×1000
        // canvas with a 60 px preview gives 2000 × 60 / 1000 = 120.
        int iconContentWidth = (int) (layerManager.getWidth() * iconSize * 1.0f / layerManager.getHeight());
        ViewGroup.LayoutParams layoutParams = canvas_bgVh.layerImage.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;

        ViewGroup.LayoutParams llp = canvas_bgVh.rootView.getLayoutParams();
        llp.height = ResourceHelper.getDimensionPixelSize(R.dimen.layer_preview_item_size);

        canvas_bgVh.layerImage.setContentWidth(iconContentWidth);
        canvas_bgVh.layerImage.setContentHeight(iconSize);

        // The cast requires this view to be hosted in PaintActivity.
        PaintActivity context = (PaintActivity) getContext();
        // The adapter is created once; later calls hand it the new manager, view and static layers
        // instead of replacing it, so stable ids and the attached touch helper survive.
        if (layerIemAdapter == null) {
            layerIemAdapter = new LayerIemAdapter(context, layerManager, paintView, recyclerview, mCurMpKey, mBottomLayers);
            layerIemAdapter.setHasStableIds(true);
            layerIemAdapter.setItemSize(iconSize);
            recyclerview.setAdapter(layerIemAdapter);
            attachItemTouchHelper();
        } else {
            layerIemAdapter.setLayerManager(layerManager);
            layerIemAdapter.setPaintView(paintView);
            layerIemAdapter.clearLoadedKeys();
            layerIemAdapter.setStaticLayers(mBottomLayers);
            refreshData();

            // Removing the animator and restoring it 50 ms later keeps the swapped-in data from
            // animating as item changes.
            recyclerview.setItemAnimator(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerview.setItemAnimator(mItemAnimator);
                }
            }, 50);
        }

        // Counts layer groups that actually hold layers; more than one means a multiplayer canvas.
        SparseArray<ArrayList<Layer>> layerGroups = layerManager.getLayerGroups();
        int count = 0;
        for (int i = 0; i < layerGroups.size(); i++) {
            ArrayList<Layer> layers = layerGroups.valueAt(i);
            if (layers != null && !layers.isEmpty()) {
                count++;
            }
        }

        boolean isMultiplayer = count > 1;
        if (isMultiplayer) {
            mp_players.setVisibility(VISIBLE);
            touguangtai_layout.setVisibility(GONE);
        } else {
            mp_players.setVisibility(GONE);
            touguangtai_layout.setVisibility(VISIBLE);
            // Only in single-player mode is the toggle shown and synced from the autosave builder,
            // when one is present.
            if (autoSaveDrawDataBuilder != null) {
                touguangtai_iv.setSelected(autoSaveDrawDataBuilder.getTouguangtaiOn());
            }

        }
        // Runs last so banner and editability reflect the members and control records stored
        // above.
        showViewState(mCurMpMember);

    }

    /**
     * Acts only when the visibility really changes: thumbnail loading is paused while hidden,
     * resumed when shown, and any fling is stopped.
     */
    public void hideOrShow(int visibility) {
        if(getVisibility()!=visibility){
            setVisibility(visibility);
            if(visibility!=View.VISIBLE){
                if(layerIemAdapter!=null){
                    layerIemAdapter.setLoadThumbnails(false);
                }
            }else{
                if(layerIemAdapter!=null){
                    layerIemAdapter.setLoadThumbnails(true);
                }
            }
            if(recyclerview!=null) recyclerview.stopScroll();
        }
    }

    public void setLayerManagerEventListener(LayerManagerEventListener layerManagerEventListener) {
        this.layerManagerEventListener = layerManagerEventListener;
    }

    /**
     * Callbacks through which the panel reports user actions; every call site checks for a null
     * listener first, so an unset listener silently drops them.
     */
    public interface LayerManagerEventListener {
        void onAddLayerClicked();
        void onBgVisibilityChanged(boolean visible);
        void onCanvasBgClicked();
        void onLayerVisibilityChanged(Layer layer, boolean newVisible, boolean isControlledLayerOp);
        void onLayerSelected(Layer layer);
        void onLayerSetting(Layer layer);
        void onLayerSwapped(int fromPosition, int toPosition);
        /**
         * Called from showViewState with the key of the group now shown.
         */
        void onCurrentLayerChanged(int currentLayerKey);
        void onTouguangtaiToggled(boolean on);
    }
}
