/*
 * Feeds a RecyclerView with user rows for the list mode chosen by FansFragment.SHOWING_TYPE: fans
 * and follows, black, block and special lists, pickers, and the like-hot and gift-giver lists.
 * Rows come from a UserListResult, or in GIFT_GIVERS mode from a GiftResult whose items each carry
 * a user and a gift id. In FANS, FOLLOWS and BLACK_LIST modes an optional header row sits at
 * position 0 and shifts every user row down by one. onBindViewHolder fills each row and stores the
 * row's user as a view tag; the shared onClick reads that tag to open a profile, post a RoomInfo
 * event, toggle following, or confirm a removal. Remote actions run through UserActions callbacks,
 * which then update the user object, remove it from the list or change it, and notify the adapter.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.model.GiftItem;
import net.melteria.draw.model.result.GiftResult;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.GlideImageSpan;
import net.melteria.draw.view.ImageSpanView;

import com.bumptech.glide.request.RequestOptions;

import app.collect.LoginGuard;

import app.state.AppState;

import app.event.IntTriple;

import app.event.RoomInfo;

import app.collect.UserActions;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

import theme.ThemeUtils;
import theme.DrawableFactory;

/**
 * The adapter is its own click listener, so every clickable child in both holder types is routed
 * to onClick and told apart by view id.
 */
public class FanItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing list for every mode except GIFT_GIVERS; callbacks look users up in it by object
     * identity through indexOf.
     */
    private UserListResult userList = null;
    /**
     * Backing list for GIFT_GIVERS mode, where each item supplies both the row's user and its gift
     * id.
     */
    private GiftResult giftResult = null;
    private Context context = null;
    private RequestOptions avatarOptions = null;
    /**
     * When true, a row shows the alias, falling back to the nickname; when false, it shows the
     * real name with the alias appended.
     */
    private boolean useNickname = false;
    /**
     * Only takes effect in FANS, FOLLOWS and BLACK_LIST modes, where it adds one header row at
     * position 0.
     */
    private boolean hasInvalidHeader = false;
    /**
     * Read by the holder constructor as well as by bind and click, so it must be set before the
     * RecyclerView creates any rows.
     */
    private FansFragment.SHOWING_TYPE showingType;
    private int sourceId;
    private String sourceTag;
    /**
     * Receives clicks on the header's remove button; while it is null those clicks do nothing.
     */
    private View.OnClickListener removeInvalidListener;

    /**
     * Circle-cropped avatar options with a default-head placeholder are built once and reused for
     * every row. The unblack icon is tinted with the theme's normal text colour and given its
     * intrinsic bounds, which the VIP span code in this class does not need but the shared
     * drawable keeps.
     */
    public FanItemAdapter(Context context){
        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .dontAnimate()
                .transform(new CircleCropTransform());
        this.context = context;
        unblackDrawable = ThemeUtils.tintDrawable(context, R.drawable.unblack, ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
        unblackDrawable.setBounds(0,0,unblackDrawable.getIntrinsicWidth(), unblackDrawable.getIntrinsicHeight());
    }

    /**
     * A single instance shared by the focus button of every black, block and special list row.
     */
    private Drawable unblackDrawable;

    /**
     * Cancel handler for the special-list dialog; the AlertDialog dismisses itself, so nothing
     * else is needed.
     */
    private static void ignoreSpecialDialog(DialogInterface dialog, int which) {

    }

    /**
     * Confirming the special-list dialog goes through the same removeFromBlockList request as the
     * block list.
     */
    private void confirmUnspecial(BaseUser user, DialogInterface dialog, int which) {

        removeFromBlockList(user);
    }
    private static void ignoreBlockDialog(DialogInterface dialog, int which) {

    }

    private void confirmUnblock(BaseUser user, DialogInterface dialog, int which) {

        removeFromBlockList(user);
    }

    /**
     * Cancel handler for the black-list dialog; dismissal is handled by the dialog itself.
     */
    private static void ignoreBlackDialog(DialogInterface dialog, int which) {

    }

    private void confirmUnblack(BaseUser user, DialogInterface dialog, int which) {

        removeFromBlackList(user);
    }

    /**
     * type is 1 to follow and 0 to unfollow, as chosen in onClick. The stored state is not taken
     * from type. It is flipped from the user's current isFollow: 0↔1 and 2↔3. So a user at 2 who
     * is unfollowed becomes 3, not 0. The new state is broadcast as an IntTriple so that other
     * lists can call updateFollowState, and the row is redrawn. The returned 1 or -1 reflects only
     * whether type was a follow.
     */
    private void followUser(BaseUser user,int type) {

        UserActions.runWithConfirm(context, type, AppState.currentUser.getId(), user.getId(), new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                int newType = type;
                if (user.getIsFollow() == 0) {
                    newType = 1;
                } else if (user.getIsFollow() == 1) {
                    newType = 0;
                } else if (user.getIsFollow() == 2) {
                    newType  = 3;
                } else if (user.getIsFollow() == 3){
                    newType = 2;
                }
                user.setIsFollow(newType);
                // indexOf is a position in userList and is used as the adapter position without
                // adding one for a header row.
                int index = userList.getUsers().indexOf(user);
                EventDispatcher.getDefault().post(new IntTriple(user.getId(), newType));
                notifyItemChanged(index);
                if (type >=1 )
                    return 1;
                else return -1;
            }

            @Override
            public void onError(String errMessage) {
                ToastHelper.showToast(errMessage, ToastHelper.ToastType.ERROR);
            }
        });
    }

    /**
     * Layout for a user with a VIP icon, given the name "Ann" (length 3): start=3, spaces fill
     * 3..5, the icon span covers index 4, icEnd=6, and the like_hot_add text from 6 to the end
     * gets hotValTxtStyle. Without an icon only one space is appended, so icEnd=start+1.
     */
    private void setHotValueText(TextView view, String userName, int userVip) {

        Drawable vipDrawable = VipUtils.getVipIcon(userVip);
        StringBuilder txtBuilderPostHot = new StringBuilder();
        txtBuilderPostHot.append(userName);
        int start = txtBuilderPostHot.length();//start pos of icon
        if (vipDrawable != null) {
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
        }
        else
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
        int icEnd = txtBuilderPostHot.length();//for set hotValTxt style
        txtBuilderPostHot.append(ResourceHelper.getString(R.string.like_hot_add));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(txtBuilderPostHot.toString());
        //set vip icon (span[start...start +2])
        if (vipDrawable != null && vipDrawable instanceof BitmapDrawable) {
            int w = vipDrawable.getBounds().width();
            int h = vipDrawable.getBounds().height();
            Bitmap vipBitmap = ((BitmapDrawable) vipDrawable).getBitmap();
            Bitmap nvipBitmap = Bitmap.createScaledBitmap(vipBitmap, w, h, true);
            ImageSpanView vipSpan = new ImageSpanView(context, nvipBitmap);
            spanBuilder.setSpan(vipSpan, start + 1, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spanBuilder.setSpan(new TextAppearanceSpan(context, R.style.hotValTxtStyle), icEnd, txtBuilderPostHot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanBuilder);
    }

    /**
     * Same name, spacing and VIP-icon layout as setHotValueText, followed by give_gift_hot_add1, a
     * single space at giftStart for the gift icon, and give_gift_hot_add2 formatted with the
     * gift's hot value.
     */
    private void setGiftHotText(TextView view, String userName, int giftTag, int userVip) {

        Drawable vipDrawable = VipUtils.getVipIcon(userVip);
        StringBuilder txtBuilderPostHot = new StringBuilder();
        txtBuilderPostHot.append(userName);
        int start = txtBuilderPostHot.length();//start pos of icon
        if (vipDrawable != null) {
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon
        }
        else
            txtBuilderPostHot.append(" ");//manually put space for taking place of icon


        int icEnd = txtBuilderPostHot.length();//for set hotValTxt style
        txtBuilderPostHot.append(ResourceHelper.getString(R.string.give_gift_hot_add1));
        int giftStart = txtBuilderPostHot.length();//for icon
        txtBuilderPostHot.append(" ");//manually put space for taking place of gift icon
        GiftsTable.GiftItem item = Dictionary.giftsTable.getGiftItem(giftTag);
        // A gift tag missing from Dictionary.giftsTable still prints a hot value of 5, but then no
        // gift icon span is set.
        int hot = item != null ? item.getHot() : 5;
        txtBuilderPostHot.append(String.format(ResourceHelper.getString(R.string.give_gift_hot_add2), hot));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(txtBuilderPostHot.toString());
        if (vipDrawable != null && vipDrawable instanceof BitmapDrawable) {
            int w = vipDrawable.getBounds().width();
            int h = vipDrawable.getBounds().height();
            Bitmap vipBitmap = ((BitmapDrawable) vipDrawable).getBitmap();
            Bitmap nvipBitmap = Bitmap.createScaledBitmap(vipBitmap, w, h, true);
            ImageSpanView vipSpan = new ImageSpanView(context, nvipBitmap);
            spanBuilder.setSpan(vipSpan, start + 1, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The hot-value style runs from icEnd to the end and so also covers the gift icon's
        // placeholder space.
        spanBuilder.setSpan(new TextAppearanceSpan(context, R.style.hotValTxtStyle), icEnd, txtBuilderPostHot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item != null)
            spanBuilder.setSpan(new GlideImageSpan(context, item.getPicSmallUrl(), view), giftStart, giftStart + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spanBuilder);
    }

    /**
     * Calls UserActions.toggleLike with 1 for this user. On success it clears isBlack and removes
     * the user from the list. The removal is reported at index+1 when the header row is present,
     * so the position matches getItemCount.
     */
    private void removeFromBlackList(BaseUser user) {

        UserActions.toggleLike(context, 1, user.getId(), new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                user.setIsBlack(0);
                int index = userList.getUsers().indexOf(user);
                if (index >= 0) {
                    userList.getUsers().remove(user);
                }
                // When the user is not found, index stays -1 and is passed through unchanged.
                notifyItemRemoved(hasInvalidHeader && index >= 0 ? index + 1 : index);
                ToastHelper.showToast(StringCipher.decrypt("lvLjgNzsh+H+kevv"), ToastHelper.ToastType.SUCCESS);
                return 0;
            }

            @Override
            public void onError(String errMessage) {
                ToastHelper.showToast(errMessage, ToastHelper.ToastType.ERROR);
            }
        });
    }

    /**
     * Calls UserActions.updateRecord with 0. On success it clears isBlack, removes the user and
     * reports the removal at the raw list index, with no header offset; the header is never
     * counted in BLOCK_LIST or SPECIAL_LIST mode.
     */
    private void removeFromBlockList(BaseUser user) {

        UserActions.updateRecord(context, user.getId(), 0, new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                user.setIsBlack(0);
                int index = userList.getUsers().indexOf(user);
                if (index >= 0) {
                    userList.getUsers().remove(user);
                }
                notifyItemRemoved(index);
                ToastHelper.showToast(StringCipher.decrypt("lvLjgNzsh+H+kevv"), ToastHelper.ToastType.SUCCESS);
                return 0;
            }

            @Override
            public void onError(String errMessage) {
                ToastHelper.showToast(errMessage, ToastHelper.ToastType.ERROR);
            }
        });
    }

    /**
     * Appends to the current GiftResult without notifying the adapter, so setGiftResult must come
     * first and the caller must send the change notification.
     */
    public void addGifts(List<GiftItem> gifts) {
        giftResult.getGifts().addAll(gifts);
    }

    /**
     * Appends to the current UserListResult without notifying the adapter; setUserList must come
     * first and the caller notifies.
     */
    public void addUsers(List<BaseUser> users) {

        userList.getUsers().addAll(users);
    }

    /**
     * Handles an IntTriple broadcast by followUser: every user whose id equals x gets isFollow set
     * to y, then all rows are redrawn. Any exception, for example from an unset user list, is
     * caught and dropped, which leaves the rows unchanged.
     */
    public void updateFollowState(IntTriple triple){

        if(getItemCount()>0){

            try{
                for(BaseUser u : userList.getUsers()){

                    if(u.getId()==triple.x){
                        u.setIsFollow(triple.y);
                    }
                }

                notifyDataSetChanged();
            }
            catch(Exception e){}

        }

    }

    public UserListResult getUserList() {
        return userList;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Called when the header's tv_remove_invalid button is clicked.
     */
    public void setRemoveInvalidListener(View.OnClickListener removeInvalidListener) {
        this.removeInvalidListener = removeInvalidListener;
    }

    public void setUserList(UserListResult userList) {
        this.userList = userList;
    }

    /**
     * The header only counts in FANS, FOLLOWS and BLACK_LIST modes; see getItemCount.
     */
    public void setHasInvalidHeader(boolean hasInvalidHeader) {
        this.hasInvalidHeader = hasInvalidHeader;
    }

    public void setGiftResult(GiftResult giftResult){
        this.giftResult = giftResult;
    }

    public void setUseNickname(boolean useNickname) {
        this.useNickname = useNickname;
    }

    public void setShowingType(FansFragment.SHOWING_TYPE type){
        showingType = type;
    }

    /**
     * Stored only to be passed into the RoomInfo event posted when a picker row is clicked.
     */
    public void setSourceId(int sourceLevelId) {
        sourceId = sourceLevelId;
    }

    /**
     * GIFT_GIVERS counts gifts; every other mode counts users, plus one for the header in FANS,
     * FOLLOWS and BLACK_LIST mode. For example, 10 fans with the header gives 11. A null result or
     * list gives 0.
     */
    @Override
    public int getItemCount() {

        if (showingType == FansFragment.SHOWING_TYPE.GIFT_GIVERS){
            if (giftResult != null && giftResult.getGifts() != null){
                return giftResult.getGifts().size();
            }
        }
        else {
            if (userList != null && userList.getUsers() != null) {
                if (hasInvalidHeader && (showingType == FansFragment.SHOWING_TYPE.FANS || showingType == FansFragment.SHOWING_TYPE.FOLLOWS || showingType == FansFragment.SHOWING_TYPE.BLACK_LIST)) {
                    return userList.getUsers().size() + 1;
                }
                else
                    return userList.getUsers().size();

            }
        }
        return 0;
    }

    /**
     * Type 1 is the header and is only possible at position 0 under the same condition that adds
     * it in getItemCount; every other position is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasInvalidHeader && (showingType == FansFragment.SHOWING_TYPE.FANS || showingType == FansFragment.SHOWING_TYPE.FOLLOWS || showingType == FansFragment.SHOWING_TYPE.BLACK_LIST) && position == 0) {
            return 1;
        }
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header holder is not a ViewHolder, so it is skipped here; it needs no binding beyond
        // its constructor.
        if (holder instanceof ViewHolder) {
            // Converts the adapter position to a list index, so adapter position 1 reads users[0].
            if (hasInvalidHeader && (showingType == FansFragment.SHOWING_TYPE.FANS || showingType == FansFragment.SHOWING_TYPE.FOLLOWS || showingType == FansFragment.SHOWING_TYPE.BLACK_LIST)) {
                position-=1;
            }

            ViewHolder holderWorkDetail = (ViewHolder) holder;
            BaseUser user = null;
            int giftTag = 0;
            // A null gift item leaves user null and the row is left as previously bound.
            if (showingType == FansFragment.SHOWING_TYPE.GIFT_GIVERS){
               GiftItem item = giftResult.getGifts().get(position);
               if (item != null) {
                   user = item.getUser();
                   giftTag = item.getGiftId();
               }
            }
            else
                user = userList.getUsers().get(position);
            if(user!=null){

                // A user id of -2 marks a load-more row: its content is hidden and only the
                // load-more view shows.
                if(user.getId() == -2){

                    //load more item
                    holderWorkDetail.contentView.setVisibility(View.GONE);
                    holderWorkDetail.loadMoreView.setVisibility(View.VISIBLE);
                    holderWorkDetail.divider.setVisibility(View.GONE);
                }
                else{

                    //common item
                    holderWorkDetail.contentView.setVisibility(View.VISIBLE);
                    holderWorkDetail.loadMoreView.setVisibility(View.GONE);
                    holderWorkDetail.divider.setVisibility(View.VISIBLE);
                    try {
                        GlideUtil.with(context)
                                .load(user.getAvatar())
                                .apply(avatarOptions)
                                .into(holderWorkDetail.userIcon);

                        RequestOptions options = new RequestOptions()
                                .error(R.mipmap.ic_level_0)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .dontAnimate();

                        GlideUtil.with(context)
                                .load(LevelUtils.getLevelIcon(user.getLevel()))
                                .apply(options)
                                .into(holderWorkDetail.realLevelIcon);
                    }
                    catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    // The level icon is hidden in these modes but never made visible again here,
                    // so a recycled holder keeps whatever visibility it last had.
                    if (showingType == FansFragment.SHOWING_TYPE.SELECT_COMPACT || showingType == FansFragment.SHOWING_TYPE.LIKE_HOT || showingType == FansFragment.SHOWING_TYPE.GIFT_GIVERS) {
                        holderWorkDetail.realLevelIcon.setVisibility(View.GONE);
                    }

                    // Name rules: with useNickname it is the alias, or the nickname when there is
                    // no alias. Otherwise it is the real name with the alias placed between two
                    // cipher-decoded strings. An empty real name gives an empty name even when an
                    // alias exists.
                    String fansNameStr = AliasManager.getInstance().getAliasById(user.getId());
                    if (useNickname) {
                        if (TextUtils.isEmpty(fansNameStr)) {
                            fansNameStr = user.getNick();
                        }
                    } else {
                        String userName = user.getRealName();
                        if (!TextUtils.isEmpty(userName)) {
                            if (!TextUtils.isEmpty(fansNameStr)) {
                                userName += StringCipher.decrypt("WA==") + fansNameStr + StringCipher.decrypt("WQ==");
                            }
                            fansNameStr = userName;
                        }
                        else fansNameStr = "";
                    }

                    holderWorkDetail.nameText.setText(fansNameStr);

                    int vip = user.getVipId();
                    // In the hot modes the plain name just set is replaced by the spanned text,
                    // which is allowed to wrap onto several lines.
                    if (showingType == FansFragment.SHOWING_TYPE.LIKE_HOT) {
                        setHotValueText(holderWorkDetail.nameText, fansNameStr, vip);
                        holderWorkDetail.nameText.setSingleLine(false);
                    }
                    else if (showingType == FansFragment.SHOWING_TYPE.GIFT_GIVERS){
                        setGiftHotText(holderWorkDetail.nameText, fansNameStr, giftTag, vip);
                        holderWorkDetail.nameText.setSingleLine(false);
                    }
                    else
                        VipUtils.setVipIconOnText(holderWorkDetail.nameText, vip);

                    // The icon is reset on every bind because holders are recycled; the
                    // constructor only picks the starting one.
                    if (showingType == FansFragment.SHOWING_TYPE.BLACK_LIST || showingType == FansFragment.SHOWING_TYPE.BLOCK_LIST || showingType == FansFragment.SHOWING_TYPE.SPECIAL_LIST) {
                        holderWorkDetail.focusButton.setImageDrawable(unblackDrawable);
                    }
                    else
                    {
                        holderWorkDetail.focusButton.setImageDrawable(DrawableFactory.followLevelDrawable(context));
                    }

                    // Picker and hot modes hide the focus button. Only SELECT and SELECT_COMPACT
                    // make the whole row clickable, with the user tagged under item_fan.
                    if (showingType == FansFragment.SHOWING_TYPE.SELECT || showingType == FansFragment.SHOWING_TYPE.SELECT_COMPACT || showingType == FansFragment.SHOWING_TYPE.GIFT_GIVERS || showingType == FansFragment.SHOWING_TYPE.LIKE_HOT) {
                        holderWorkDetail.focusButton.setVisibility(View.GONE);
                        if (showingType != FansFragment.SHOWING_TYPE.GIFT_GIVERS && showingType != FansFragment.SHOWING_TYPE.LIKE_HOT){
                            holderWorkDetail.itemRoot.setTag(R.id.item_fan, user);
                            holderWorkDetail.itemRoot.setOnClickListener(this);
                        }
                    }
                    else {

                        holderWorkDetail.focusButton.setTag(R.id.button_focus, user);
                        holderWorkDetail.focusButton.setOnClickListener(this);
                        // Users cannot follow themselves, so the button is hidden on their own
                        // row.
                        if(AppState.currentUser.isSelf(user)){
                            holderWorkDetail.focusButton.setVisibility(View.GONE);
                        }
                        else {
                            holderWorkDetail.focusButton.setVisibility(View.VISIBLE);
                            // The follow drawable is cast to LevelListDrawable and its level is
                            // set to isFollow (0 to 3), which selects the icon for that follow
                            // state.
                            if (showingType != FansFragment.SHOWING_TYPE.BLACK_LIST && showingType != FansFragment.SHOWING_TYPE.BLOCK_LIST && showingType != FansFragment.SHOWING_TYPE.SPECIAL_LIST) {
                                ((LevelListDrawable) holderWorkDetail.focusButton.getDrawable()).setLevel(user.getIsFollow());
                            }
                        }
                    }

                    holderWorkDetail.userIcon.setTag(R.id.dynamic_userIcon, user);
                    holderWorkDetail.userIcon.setOnClickListener(this);

                    // Any certification value above 0 shows the badge, and the badge's selected
                    // state is set only when the value is exactly 1.
                    if(user.getCertificationSig()>0){

                        holderWorkDetail.vipView.setVisibility(View.VISIBLE);
                        holderWorkDetail.vipView.setSelected(user.getCertificationSig() == 1);
                    }
                    else{

                        holderWorkDetail.vipView.setVisibility(View.GONE);
                    }
                }


            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 inflates the header layout; any other type gets a normal row built for the
        // current showing type.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fan_invalid, viewGroup, false);
            return new ViewHolderInvalid(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fan, viewGroup, false);
        return new ViewHolder(view, showingType);
    }

    /**
     * The id is the position, so ids move when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Each case reads the BaseUser that onBindViewHolder stored as a tag under the same id as the
     * view, so a click can only come from a row that was already bound.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){


            case R.id.dynamic_userIcon:
            {
                BaseUser user = (BaseUser) view.getTag(R.id.dynamic_userIcon);
                UserActions.openUserCenter(context, user.getId());
            }
            break;

            // Only reached in SELECT and SELECT_COMPACT modes. It posts a RoomInfo carrying the
            // alias or the nickname, the avatar, and the source id and tag.
            case R.id.item_fan:
            {
                BaseUser user = (BaseUser) view.getTag(R.id.item_fan);
                String fansNameStr = AliasManager.getInstance().getAliasById(user.getId());
                RoomInfo re = new RoomInfo(user.getId(),TextUtils.isEmpty(fansNameStr)?user.getNick():fansNameStr,user.getAvatar(), sourceId, sourceTag);
                EventDispatcher.getDefault().post(re);
            }
            break;

            case R.id.button_focus:
            {
                // context must be an Activity for this cast. The click stops here whenever
                // requireLogin returns true.
                if (LoginGuard.requireLogin((Activity) context)) return;

                BaseUser user = (BaseUser) view.getTag(R.id.button_focus);
                // The three removal modes each ask for confirmation first; only the positive
                // button sends the removal request.
                if (showingType == FansFragment.SHOWING_TYPE.BLACK_LIST) {

                    new AlertDialog.Builder(context)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.un_black_list_hint)
                            .setPositiveButton(R.string.sure, (dialog, which) -> confirmUnblack(user, dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> ignoreBlackDialog(dialog, which))
                            .show();
                } else if (showingType == FansFragment.SHOWING_TYPE.BLOCK_LIST) {

                    new AlertDialog.Builder(context)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.un_block_list_hint)
                            .setPositiveButton(R.string.sure, (dialog, which) -> confirmUnblock(user, dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> ignoreBlockDialog(dialog, which))
                            .show();
                } else if (showingType == FansFragment.SHOWING_TYPE.SPECIAL_LIST) {

                    new AlertDialog.Builder(context)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.un_special_list_hint)
                            .setPositiveButton(R.string.sure, (dialog, which) -> confirmUnspecial(user, dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> ignoreSpecialDialog(dialog, which))
                            .show();
                } else {
                    Map<String, Object> eventParas = new HashMap<>();

                    // States 1 and 2 count as already followed, so the click unfollows; 0, 3 and
                    // any other value follow. Each branch also sends a TalkingData event with
                    // cipher-decoded names.
                    if (user.getIsFollow() == 1 || user.getIsFollow() == 2 /*已经关注*/) {
                        followUser(user,0);
                        eventParas.put(StringCipher.decrypt("BRILFj4FDy8BGA0fBy8CAg0CGw=="),StringCipher.decrypt("l9PngNntiMjb"));
                        TalkingDataSDK.onEvent(context, StringCipher.decrypt("BRILFj4FDy8BGA0fBy8CAg0CGw=="), 0.0, eventParas);
                    }
                    else {
                        followUser(user, 1);
                        eventParas.put(StringCipher.decrypt("BRILFj4WDgUCGxYvExwIDQ8="),StringCipher.decrypt("l9PngNntiMjb"));
                        TalkingDataSDK.onEvent(context, StringCipher.decrypt("BRILFj4WDgUCGxYvExwIDQ8="), 0.0, eventParas);
                    }
                }
            }
            break;

            // The header's button is routed here through ViewHolderInvalid and passed on to the
            // listener the owner set.
            case R.id.tv_remove_invalid:
                if (removeInvalidListener != null) {
                    removeInvalidListener.onClick(view);
                }
                break;
        }
    }

    /**
     * Non-static so that it can use the adapter's context when it tints the icon. The showing type
     * passed in decides only the focus button's starting drawable, which bind then replaces.
     */
    public class ViewHolder extends WorkDetailViewHolder {

        public View itemRoot;
        public ImageView userIcon;
        public View vipView;
        public TextView levelText;
        public TextView nameText;
        public AppCompatImageView focusButton;
        public View contentView;
        public View loadMoreView;
        public AppCompatImageView realLevelIcon;
        public View divider;

        public ViewHolder(View itemView, FansFragment.SHOWING_TYPE showingType) {
            super(itemView);
            itemRoot = itemView;
            contentView = itemView.findViewById(R.id.contentView);
            loadMoreView = itemView.findViewById(R.id.tv_loadmore);
            userIcon = (ImageView) itemView.findViewById(R.id.dynamic_userIcon);
            vipView = itemView.findViewById(R.id.user_vip);
            levelText = (TextView) itemView.findViewById(R.id.tv_level);
            nameText = (TextView) itemView.findViewById(R.id.textView_name);
            focusButton = (AppCompatImageView) itemView.findViewById(R.id.button_focus);
            realLevelIcon = (AppCompatImageView) itemView.findViewById(R.id.member_real_level);
            divider = itemView.findViewById(R.id.divider);
            // The divider starts visible; load-more rows hide it during bind.
            divider.setVisibility(View.VISIBLE);
            if (showingType == FansFragment.SHOWING_TYPE.BLACK_LIST || showingType == FansFragment.SHOWING_TYPE.BLOCK_LIST || showingType == FansFragment.SHOWING_TYPE.SPECIAL_LIST) {
                // Each holder tints its own copy here. Bind later replaces it with the adapter's
                // shared unblackDrawable.
                Drawable unblackDrawable = ThemeUtils.tintDrawable(context, R.drawable.unblack, ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
                unblackDrawable.setBounds(0,0,unblackDrawable.getIntrinsicWidth(), unblackDrawable.getIntrinsicHeight());
                focusButton.setImageDrawable(unblackDrawable);
            }
            else
            {
                focusButton.setImageDrawable(DrawableFactory.followLevelDrawable(context));
            }
        }
    }

    /**
     * The header row has no data to bind; it only wires its remove button to the adapter's
     * onClick.
     */
    public class ViewHolderInvalid extends RecyclerView.ViewHolder {

        public ViewHolderInvalid(View itemView) {
            super(itemView);
            ((TextView) itemView.findViewById(R.id.tv_remove_invalid)).setOnClickListener(FanItemAdapter.this);
        }
    }
}
