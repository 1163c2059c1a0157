/*
 * Lets the user pick a recent conversation or a searched user and send them one shared item from
 * the launching intent. initData reads the payload, logs in to IM if needed and pages
 * conversations by cursor; keyword searches page by number through the network presenter, whose
 * results arrive in onSuccess and onFail. Tapping a row may run a wallet check, fetches the
 * profile of contacts not already loaded, and opens a preview dialog while the target conversation
 * is looked up. Send posts the item, then any typed text, then closes. The loading, searching,
 * page and nextCursor fields decide which source refresh and load-more page.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.SimpleMemberAdapter;
import net.melteria.draw.im.model.ImageMessageItem;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.CommodityShareMessage;
import net.melteria.draw.im.model.WorkShareMessage;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.im.model.UserShareMessage;
import net.melteria.draw.im.model.RoomShareMessage;
import net.melteria.draw.model.CommodityShareData;
import net.melteria.draw.model.MultiRoomShareData;
import net.melteria.draw.model.ShareDrawProgressInfoData;
import net.melteria.draw.model.UserShareModel;
import net.melteria.draw.model.result.ProfileResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.SimpleGroupInfo;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.WorkShareExtra;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.user.SearchUserParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ChatPermissions;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import util.common.DensityUtil;

import app.im.GroupHelper;
import app.im.LoginManager;

import app.chat.message.ConversationItem;

import app.database.ApiClient;

import app.callback.VoidResultListener;

import app.api.UserApi;

import theme.ThemeUtils;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.crypto.StringCipher;

import app.state.AppState;

import app.im.listener.ConversationCallback;

import app.chat.util.IMConversationManager;

/**
 * 好友选择列表
 */
public class MemberSelectActivity extends BaseActivity implements ResultCallback<UserListResult>, View.OnClickListener {

    /**
     * Shows either conversation partners or search results; view_no_data is registered as its
     * empty view in initView.
     */
    @BindView(R.id.rv_members)
    EmptyRecyclerView rv_members;
    /**
     * Drives pull-to-refresh and load-more; its no-more-data flag is reset before each new query
     * so load-more works again.
     */
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;
    @BindView(R.id.et_search)
    EditText et_search;

    /**
     * Created in initView; initData already calls it, so initView must have run before initData.
     */
    private SimpleMemberAdapter memberAdapter;
    /**
     * Created in setActiContentView with this activity as the ResultCallback, so search results
     * come back in onSuccess and onFail; destroyed in onDestroy.
     */
    private NetContract.Presenter presenter;

    /**
     * Intent extra key for the Parcelable share payload; initData maps it by runtime type onto one
     * of the share fields below.
     */
    public static final String EXTRA_SHARE_DATA = StringCipher.decrypt("JCApOzY/MyI=");

    /**
     * Intent extra key for a boolean, read with a default of true, that makes row taps pass a
     * wallet check first and is handed to the adapter.
     */
    public static final String EXTRA_CONFIRM_BEFORE_SEND = StringCipher.decrypt("JCApOyI4JColKzE4Pz4kMSYoPiU=");
    /**
     * initData sets at most one of these five share fields; buildShareMessage and showShareDialog
     * pick their behaviour from whichever is non-null.
     */
    private Work work;
    private MultiRoomShareData multiRoomShare;
    private CommodityShareData commodityShare;
    private ShareDrawProgressInfoData drawProgressShare;
    private UserShareModel userShare;

    /**
     * Guards against overlapping list requests; cleared in the conversation callbacks and in
     * onSuccess and onFail.
     */
    private boolean loading = false;
    /**
     * True while the list shows keyword results, so refresh and load-more call searchUsers instead
     * of loadConversations.
     */
    private boolean searching = false;
    /**
     * One-based search page; 1 makes onSuccess replace the adapter items instead of appending, and
     * onSuccess advances it after each non-empty page.
     */
    private int page = 1;
    /**
     * Conversation paging cursor; 0 means the first page, whose results replace the list, and each
     * successful load stores the cursor the IM SDK returns.
     */
    private long nextCursor = 0;

    /**
     * IM conversation for the target of the open share dialog; filled asynchronously by
     * showShareDialog, and both send methods do nothing while it is null.
     */
    private ConversationItem conversation;

    private AlertDialog shareDialog;
    /**
     * Message field of the current share dialog; sendShareMessage reads it again after the dialog
     * is dismissed to decide whether to send a follow-up text.
     */
    private EditText messageEdit;
    /**
     * Group ID for a group target, otherwise the user ID as a string; compared in the conversation
     * lookup callback to drop stale results.
     */
    private String targetId = "";
    private boolean confirmBeforeSend = true;
    /**
     * Collects the users and groups built from each conversation page; onMemberSelected looks a
     * tapped user up here by ID to decide whether a profile fetch is needed.
     */
    private ArrayList<BaseUser> members = new ArrayList<>();

    /**
     * Builds the chat message for whichever share field is set, checked in a fixed order; returns
     * null when none is set, so the send button then only closes the dialog. The msg text is
     * embedded only in work shares, the other types carry just their payload.
     */
    private BaseChatMessage buildShareMessage(BaseUser user, String msg) {
        if (work != null) {
            // Image rule: the single picture when present, else the first of the multi-image list,
            // else an empty path.
            String imgPath = "";
            if (work.getPic() != null) {
                imgPath = work.getPic().getImgPath();
            } else if (work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                imgPath = work.getMultiImages().get(0).getImgPath();
            }
            WorkShareExtra extra = new WorkShareExtra.Builder()
                    .senderId(AppState.currentUser.getId())
                    .senderName(work.getUser().getRealName())
                    .receiverId(String.valueOf(user.getId()))
                    .receiverName(user.getRealName())
                    .imgPath(imgPath)
                    .workId(work.getId())
                    .msg(msg)
                    .build();
            return new WorkShareMessage(extra);
        } else if (multiRoomShare != null) {
            return new RoomShareMessage(multiRoomShare);
        } else if (commodityShare != null) {
            return new CommodityShareMessage(commodityShare);
        } else if (drawProgressShare != null) {
            // Drawing-progress shares are sent as a plain image message of the picture path.
            return new ImageMessageItem(drawProgressShare.getPicPath());
        } else if (userShare != null) {
            return new UserShareMessage(userShare);
        }
        return null;
    }

    /**
     * Requests one page of conversations starting at nextCursor and converts the result into list
     * rows in the callback; it does not set loading itself, callers such as reloadData do that.
     */
    private void loadConversations() {
        IMConversationManager.getInstance().fetchConversations(nextCursor, null, new ConversationCallback() {
            // Called when the conversation list has no further pages; marking no more data stops
            // load-more from firing again.
            @Override
            public void onFinish() {
                loading = false;
                swipe_refresh_layout.setNoMoreData(true);
            }

            // The nextCursor parameter shadows the field, which is why the field is written
            // through MemberSelectActivity.this.
            @Override
            public void onConversations(long nextCursor, List<V2TIMConversation> conversations) {
                swipe_refresh_layout.finishRefresh();
                swipe_refresh_layout.finishLoadMore();
                loading = false;
                dismissBaseLoadingDialog();
                if (conversations != null) {
                    List<ConversationItem> conversationItems = new ArrayList<>();
                    for (int i = 0; i < conversations.size(); i++) {
                        conversationItems.add(new ConversationItem(conversations.get(i)));
                    }
                    // Items are ordered by ConversationItem's own comparison before conversion, so
                    // rows keep that order within a page.
                    Collections.sort(conversationItems);
                    List<BaseUser> baseUsers = new ArrayList<>();
                    for (int i = 0; i < conversationItems.size(); i++) {
                        V2TIMConversation conversation = conversationItems.get(i).getConversation();
                        BaseUser user = null;
                        // One-to-one conversations become users whose ID is parsed from the IM
                        // user ID, so that ID must be a numeric string or Integer.parseInt throws.
                        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                            user = new BaseUser();
                            user.setAvatar(conversation.getFaceUrl());
                            user.setNick(conversation.getShowName());
                            user.setId(Integer.parseInt(conversation.getUserID()));
                        } else {
                            // Only groups whose type equals GroupHelper.GroupConfig.keyThird are
                            // listed; other group types leave user null and are skipped.
                            if (GroupHelper.GroupConfig.keyThird.equals(conversation.getGroupType())) {
                                user = new SimpleGroupInfo();
                                user.setAvatar(conversation.getFaceUrl());
                                user.setNick(conversation.getShowName());
                                ((SimpleGroupInfo) user).setGroupId(conversation.getGroupID());
                            }
                        }
                        if (user != null) {
                            members.add(user);
                            baseUsers.add(user);
                        }
                    }
                    // Checked before the field is overwritten below: a page fetched from cursor 0
                    // clears the adapter first, later pages append, e.g. a refresh at cursor 0
                    // replaces the rows and stores the returned cursor for the next load-more.
                    if (MemberSelectActivity.this.nextCursor == 0) {
                        memberAdapter.clearItems();
                    }
                    memberAdapter.addItems(baseUsers);
                    memberAdapter.notifyDataSetChanged();
                }
                // Stored even when the conversation list is null, so the next load-more continues
                // from the cursor the SDK returned.
                MemberSelectActivity.this.nextCursor = nextCursor;
            }

            // Ends both refresh animations and the loading dialog and shows the error code and
            // description joined by a short separator.
            @Override
            public void onError(int code, String desc) {
                MemberSelectActivity.this.loading = false;
                swipe_refresh_layout.finishRefresh();
                swipe_refresh_layout.finishLoadMore();
                dismissBaseLoadingDialog();
                ToastHelper.show(code + StringCipher.decrypt("Sg==") + desc);
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // autoRefresh fires the refresh listener, which runs onPullRefresh and so reloadData; the
        // null check covers calls before the views are bound.
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.autoRefresh();
        }
    }

    /**
     * Reacts only to the keyboard's search action and consumes it by returning true. Empty text
     * returns to the conversation list from cursor 0; any other text starts a new search at page
     * 1.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            swipe_refresh_layout.setNoMoreData(false);
            if (et_search.getText() == null || et_search.getText().toString().isEmpty()) {
                searching = false;
                nextCursor = 0;
                loadConversations();
            } else {
                searching = true;
                page = 1;
                searchUsers();
            }
            return true;
        }
        return false;
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        reloadData();
    }

    /**
     * Restarts whichever source the list shows from its first page. If a request is still in
     * flight, the refresh is dropped and only the animations are ended.
     */
    private void reloadData() {
        swipe_refresh_layout.setNoMoreData(false);
        if (loading) {
            swipe_refresh_layout.finishLoadMore();
            swipe_refresh_layout.finishRefresh();
            return;
        }
        if (searching) {
            page = 1;
            searchUsers();
        } else {
            // For conversations the flag is set here, while the search branch leaves it to
            // searchUsers, which would otherwise return early.
            loading = true;
            nextCursor = 0;
            loadConversations();
        }
    }

    /**
     * The loading flag guards against overlapping searches. reloadData leaves setting the flag to
     * this method when a search is active, so a refresh made while searching sends the request.
     */
    private void searchUsers() {
        if (loading) {
            return;
        }
        loading = true;
        // Read from the field on every call, so load-more pages use the current text rather than
        // the text the search began with.
        String keyword = et_search.getText().toString();

        // An empty keyword shows a warning and ends the refresh animations without sending a
        // request.
        if (keyword.isEmpty()) {
            ToastHelper.show(StringCipher.decrypt("mM7ZjN/jhOzLkeTDmeTPi8n2"), ToastHelper.ToastType.WARNING);
            swipe_refresh_layout.finishRefresh();
            swipe_refresh_layout.finishLoadMore();
            return;
        }
        // page is 1 for a new search and was advanced by onSuccess for load-more pages.
        SearchUserParam param = new SearchUserParam(page, keyword);
        presenter.get(param);
    }

    /**
     * Both paths end up loading conversations from cursor 0 under a blocking loading dialog. When
     * not logged in, the login dialog is shown first and swapped for the loading dialog on
     * success; a failure shows a message with the error appended.
     */
    private void checkLoginAndLoad() {
        if (LoginManager.getInstance().isLoggedIn()) {
            showBaseLoadingDialog(false, true, StringCipher.decrypt("mODkgcXZhOPOnNzNlMjMQEpP"));
            nextCursor = 0;
            loadConversations();
        } else {
            LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                @Override
                public void onStart() {
                    showBaseLoadingDialog(false, true, StringCipher.decrypt("lszNgf3YhvDVkdzlmPHri8DIl9LSic/+Xl5e"));
                }

                @Override
                public void onFailure(String error) {
                    dismissBaseLoadingDialog();
                    ToastHelper.show(StringCipher.decrypt("mODkgcXZhOH5nMDYlfrBhtnclcXYhsDEn8zx") + error);
                }

                @Override
                public void onLoginSuccess() {
                    dismissBaseLoadingDialog();
                    MemberSelectActivity.this.nextCursor = 0;
                    showBaseLoadingDialog(false, true, StringCipher.decrypt("mODkgcXZhOPOnNzNlMjMQEpP"));
                    loadConversations();
                }
            });
        }
    }

    /**
     * Groups and users already in members open the share dialog directly without a permission
     * check. Any other user first gets their profile fetched; on status 1 it is merged into the
     * user and the dialog opens with the chat permission check enabled.
     */
    private void onMemberSelected(final BaseUser user) {
        if (user == null) {
            return;
        }
        boolean contactExist = false;
        for (BaseUser item : members) {
            if (user.getId() == item.getId()) {
                contactExist = true;
                break;
            }
        }
        if (!contactExist && !(user instanceof SimpleGroupInfo)) {// 群聊不处理
            List<Integer> types = new ArrayList<>();
            types.add(5);
            Call<ProfileResult> apiCall = ApiClient.getInstance().create(UserApi.class).getOtherProfiles(user.getId(), types);
            final String failMessage = ResourceHelper.getString(R.string.im_get_user_profile_fail);
            showBaseLoadingDialog();
            apiCall.enqueue(new Callback<ProfileResult>() {
                @Override
                public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                    if (response.body() != null) {
                        ProfileResult result = response.body();
                        // Status 1 counts as success; otherwise the failure text is shown with the
                        // server message appended after a separator when one is present.
                        if (result.getStatus() == 1) {
                            user.combineProfile(result.getData());
                            showShareDialog(user, true);
                        } else {
                            ToastHelper.show(failMessage + (TextUtils.isEmpty(result.getMsg()) ? "" : (StringCipher.decrypt("XA==") + result.getMsg())), ToastHelper.ToastType.ERROR);
                        }
                    } else {
                        ToastHelper.show(failMessage, ToastHelper.ToastType.ERROR);
                    }
                    // Dismissed after the branch, so on success the share dialog is already
                    // showing when the loading dialog closes.
                    dismissBaseLoadingDialog();
                }

                @Override
                public void onFailure(Call<ProfileResult> call, Throwable t) {
                    ToastHelper.show(failMessage, ToastHelper.ToastType.ERROR);
                    dismissBaseLoadingDialog();
                }
            });
        } else {
            showShareDialog(user, false);
        }
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog(final BaseUser user, boolean checkPermission) {
        // This can be reached from the asynchronous profile callback, so nothing is shown once the
        // activity is finishing.
        if (isFinishing()) {
            return;
        }
        boolean isGroup = user instanceof SimpleGroupInfo;
        // Only users fetched through the profile path are permission-checked; when
        // ChatPermissions.check returns false no dialog is opened.
        if (checkPermission && !isGroup) {
            if (!ChatPermissions.check(this, user, true, false)) {
                return;
            }
        }
        if (isGroup) {
            targetId = ((SimpleGroupInfo) user).getGroupId();
        } else {
            targetId = String.valueOf(user.getId());
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_work_share, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogThemeRoundCorner)
                .setCancelable(true)
                .setView(view);
        shareDialog = dialogBuilder.create();
        if (shareDialog.getWindow() != null) {
            // Gives the dialog a 12dp horizontal inset on its decor view.
            shareDialog.getWindow().getDecorView().setPadding(DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12), 0);
        }
        shareDialog.show();

        // The conversation is looked up asynchronously while the dialog is already showing.
        // sendShareMessage does nothing until this callback has set the conversation field, and an
        // error here leaves it unset.
        conversation = null;
        // Captures the target so the callback can tell whether the dialog it belongs to is still
        // the current one. Example: open for user 7, cancel, open for user 9; if 7's lookup
        // returns late, "7" differs from "9" and the result is discarded.
        final String lookupTargetId = targetId;
        // The conversation ID is built in group or one-to-one form depending on the target type.
        V2TIMManager.getConversationManager().getConversation(isGroup ? IMConversationManager.getInstance().toGroupConvId(targetId) : IMConversationManager.getInstance().toC2CConvId(targetId), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (lookupTargetId.equals(targetId)) {
                    conversation = new ConversationItem(v2TIMConversation);
                }
            }

            // A failed lookup leaves conversation null, so a later send only closes the loading
            // dialog.
            @Override
            public void onError(int code, String desc) {
            }
        });

        FrameLayout contentLayout = view.findViewById(R.id.bg_content);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSend = view.findViewById(R.id.tv_send);
        ImageView ivWork = view.findViewById(R.id.iv_work);
        ImageView userIcon = view.findViewById(R.id.dynamic_userIcon);
        // Circle-cropped avatar with the default head as both placeholder and error image; reused
        // for the shared user's avatar below.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .dontAnimate()
                .transform(new CircleCropTransform());
        try {
            GlideUtil.with(this)
                    .load(user.getAvatar()).apply(options)
                    .into(userIcon);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        RequestOptions imgOptions = new RequestOptions().centerCrop();

        final View shareRoomBg = view.findViewById(R.id.bg_share_room);
        // User shares replace the content frame with a user card: rounded stroked border, fixed
        // 78dp height, nickname and formatted fan and follow counts, each count hidden when the
        // shared user does not allow showing it. The room and commodity area is hidden.
        if (userShare != null) {
            contentLayout.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dp2px(8), 0,
                    DensityUtil.dp2px(1), ThemeUtils.resolveContextAttr(this, R.attr.dialog_line).data));
            contentLayout.setPadding(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(16));
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = ScreenUtils.dpToPx(78);
            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_user_share_dialog, null);
            TextView tvNick = layout.findViewById(R.id.tv_nick);
            TextView tvFansCount = layout.findViewById(R.id.tv_fan_count);
            TextView tvAttentionCount = layout.findViewById(R.id.tv_atten_count);
            ImageView ivAvatar = layout.findViewById(R.id.iv_avatar);

            tvNick.setText(userShare.getUserName());
            // Counts go through NumberFormatUtils.formatTenThousands and get a label appended.
            tvFansCount.setText(NumberFormatUtils.formatTenThousands(userShare.getFansCount()) + StringCipher.decrypt("l9PngNnt"));
            tvAttentionCount.setText(NumberFormatUtils.formatTenThousands(userShare.getAttentionCount()) + StringCipher.decrypt("leTdgtLY"));
            tvFansCount.setVisibility(userShare.isAllowShowFansCount() ? View.VISIBLE : View.GONE);
            tvAttentionCount.setVisibility(userShare.isAllowShowAttentionCount() ? View.VISIBLE : View.GONE);
            try {
                GlideUtil.with(this)
                        .load(userShare.getAvatar()).apply(options)
                        .into(ivAvatar);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            contentLayout.removeAllViews();
            contentLayout.addView(layout);
            contentLayout.setVisibility(View.VISIBLE);
            shareRoomBg.setVisibility(View.GONE);
        } else {
            // Works and drawing-progress shares show a preview using the same image rule as
            // buildShareMessage; every other type hides the image view.
            if (work != null || drawProgressShare != null) {
                String imgPath = "";
                if (work != null) {
                    if (work.getPic() != null) {
                        imgPath = work.getPic().getImgPath();
                    } else if (work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                        imgPath = work.getMultiImages().get(0).getImgPath();
                    }
                } else {
                    imgPath = drawProgressShare.getPicPath();
                }
                try {
                    GlideUtil.with(this)
                            .load(imgPath).apply(imgOptions)
                            .into(ivWork);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            } else {
                ivWork.setVisibility(View.GONE);
            }
            View shareRoomLayout = view.findViewById(R.id.share_room_layout);
            // Room and commodity shares show a bordered card; room shares only set a fixed icon,
            // leaving title and description as laid out, while commodity shares load the image and
            // fill in name and description.
            if (multiRoomShare != null || commodityShare != null) {
                shareRoomLayout.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dp2px(7), 0,
                        DensityUtil.dp2px(1), ThemeUtils.resolveContextAttr(this, R.attr.dialog_line).data));
                ImageView shareIcon = shareRoomLayout.findViewById(R.id.share_icon);
                TextView shareTitle = shareRoomLayout.findViewById(R.id.share_title);
                TextView shareDes = shareRoomLayout.findViewById(R.id.share_des);
                if (multiRoomShare != null) {
                    shareIcon.setImageResource(R.mipmap.menu_chahui);
                } else if (commodityShare != null) {
                    try {
                        GlideUtil.with(this)
                                .load(commodityShare.getImgUrl()).apply(imgOptions)
                                .into(shareIcon);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    shareTitle.setText(commodityShare.getCommodityName());
                    shareDes.setText(commodityShare.getShareDes());
                }
            } else {
                shareRoomLayout.setVisibility(View.GONE);
            }
            shareRoomBg.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        tvName.setText(user.getRealName());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        messageEdit = view.findViewById(R.id.et_msg);
        // Builds the message with the current text, shows the sending dialog and sends it; the
        // share dialog is dismissed either way, and a null message just closes it.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseChatMessage message = buildShareMessage(user, messageEdit.getText().toString());
                if (message != null) {
                    showBaseLoadingDialog(false, true, StringCipher.decrypt("lenogNvbhdHDWk9e"));
                    sendShareMessage(message);
                }
                shareDialog.dismiss();
            }
        });
    }

    @Override
    protected void bindListener() {
        // Row taps arrive in onClick of this activity.
        memberAdapter.setClickListener(this);
        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more continues whichever source the list currently shows.
                if (searching) {
                    searchUsers();
                } else {
                    loadConversations();
                }
            }
        });
        // The empty view's retry triggers an auto-refresh, which ends in reloadData.
        view_no_data.setRetryHandler(() -> refreshList());
        swipe_refresh_layout.setOnRefreshListener((refreshLayout) -> onPullRefresh(refreshLayout));
        et_search.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text while in search mode returns to the conversation list from its
                // first page; typing alone never starts a search, only the search key does.
                if (s == null || s.toString().isEmpty()) {
                    if (searching) {
                        searching = false;
                        nextCursor = 0;
                        loadConversations();
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Parcelable shareData = null;
        Intent intent = getIntent();
        if (intent != null) {
            shareData = intent.getParcelableExtra(EXTRA_SHARE_DATA);
            // Defaults to true when the extra is absent.
            confirmBeforeSend = intent.getBooleanExtra(EXTRA_CONFIRM_BEFORE_SEND, true);
        }
        // Without a payload the activity shows a message and finishes.
        if (shareData == null) {
            ToastHelper.show(StringCipher.decrypt("lvTeguzehNXskdnIn8zg"));
            finish();
        }

        // The same flag that gates the wallet check in onClick is handed to the adapter.
        memberAdapter.setRequireApproval(confirmBeforeSend);

        // The payload's runtime type picks the share field; any other type sets none, so
        // buildShareMessage would return null.
        if (shareData instanceof Work) {
            work = (Work) shareData;
        } else if (shareData instanceof MultiRoomShareData) {
            multiRoomShare = (MultiRoomShareData) shareData;
        } else if (shareData instanceof CommodityShareData) {
            commodityShare = (CommodityShareData) shareData;
        } else if (shareData instanceof ShareDrawProgressInfoData) {
            drawProgressShare = (ShareDrawProgressInfoData) shareData;
        } else if (shareData instanceof UserShareModel) {
            userShare = (UserShareModel) shareData;
        }

        checkLoginAndLoad();
    }

    @Override
    protected void initView() {
        // Vertical list with item decorations; the empty view appears whenever the adapter has no
        // rows.
        rv_members.setLayoutManager(new LinearLayoutManager(this));
        rv_members.addItemDecoration(new FansDecoration());
        rv_members.setEmptyView(view_no_data);
        memberAdapter = new SimpleMemberAdapter(this);
        memberAdapter.setHideLevel(true);
        rv_members.setAdapter(memberAdapter);
    }

    /**
     * Only search results arrive here. A null list warns and returns; an empty list warns and also
     * marks no more data. Page 1 replaces the rows and later pages append, then page advances,
     * e.g. a new search sets the rows and moves page to 2, the next load-more appends and moves it
     * to 3.
     */
    @Override
    public void onSuccess(IParam param, UserListResult result) {
        // Hides the keyboard once results arrive.
        hideSoftInput();
        this.loading = false;

        swipe_refresh_layout.finishRefresh();
        swipe_refresh_layout.finishLoadMore();

        if (result.getUsers() == null) {
            ToastHelper.show(R.string.search_user_no_data, ToastHelper.ToastType.WARNING);
            return;
        }

        if (result.getUsers().isEmpty()) {
            ToastHelper.show(R.string.search_user_no_data, ToastHelper.ToastType.WARNING);
            swipe_refresh_layout.setNoMoreData(true);
            return;
        }

        if (page == 1) {
            memberAdapter.setItems(result.getUsers());
        } else {
            memberAdapter.addItems(result.getUsers());
        }
        memberAdapter.notifyDataSetChanged();
        page++;
    }

    /**
     * Sends the typed text as a second message through the same conversation and finishes the
     * activity on success; on error the activity stays open and nothing is shown.
     */
    public void sendTextMessage(TextMessageContent textMessage) {
        if (this.conversation == null) {
            return;
        }
        final MemberSelectActivity activity = this;
        V2TIMMessage imMessage = textMessage.getMessage();
        this.conversation.sendMessage(imMessage, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                activity.finish();
            }

            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Needs the conversation from the dialog's lookup; if it is not there yet, the loading dialog
     * is closed and nothing is sent. On success a message is shown, then the dialog's text is sent
     * as a follow-up when non-empty, otherwise the activity finishes.
     */
    public void sendShareMessage(BaseChatMessage message) {
        if (this.conversation == null) {
            dismissBaseLoadingDialog();
            return;
        }
        final MemberSelectActivity activity = this;
        V2TIMMessage imMessage = message.getMessage();
        this.conversation.sendMessage(imMessage, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                dismissBaseLoadingDialog();
                ToastHelper.show(StringCipher.decrypt("lenogNvbh+H+kevvn8zg"));
                if (messageEdit.length() > 0) {
                    sendTextMessage(new TextMessageContent(messageEdit.getText()));
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onError(int code, String desc) {
                dismissBaseLoadingDialog();
                // The failure message gets the SDK description appended after a separator when it
                // is non-empty.
                ToastHelper.show(StringCipher.decrypt("lenogNvbhM3fnNXV") + (TextUtils.isEmpty(desc) ? "" : (StringCipher.decrypt("XA==") + desc)));
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only taps on list rows are handled; the tapped user comes from the row's view tag.
        if (v.getId() == R.id.item_fan) {
            final BaseUser user = (BaseUser) v.getTag();
            if (confirmBeforeSend) {
                // With confirmBeforeSend the wallet is loaded first and selection continues only
                // on success; an error stops it silently.
                new WalletPayHelper(MemberSelectActivity.this).loadWalletThen(new VoidResultListener() {
                    @Override
                    public void onResultSuccess() {
                        onMemberSelected(user);
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                onMemberSelected((BaseUser) v.getTag());
            }
        }
    }


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_member_select);
        // Registered here and unregistered in onDestroy; the presenter created here delivers
        // results to this activity.
        EventBus.getDefault().register(this);
        presenter = new NetPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * A failed search marks no more data so load-more stops, ends both animations, and shows the
     * error only when its message is non-empty.
     */
    @Override
    public void onFail(IParam param, ApiException e) {
        this.loading = false;
        swipe_refresh_layout.setNoMoreData(true);
        swipe_refresh_layout.finishRefresh();
        swipe_refresh_layout.finishLoadMore();
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }
}
