/*
 * Shows a paged grid of rooms with the current user's joined rooms pinned at the top, a lazily
 * inflated search overlay with its own grid, and the join flow for a chosen room. A refresh first
 * loads the joined rooms into the adapter's pinned list, then page 1 of all rooms; load-more pages
 * append, and page counters plus loading flags are shared between the listeners and the network
 * callbacks. Joining goes through static joinRoom: guards, optional IM login, IM group join
 * through GroupJoinRunnable and GroupJoinCallback, then createRoom, which makes the server call
 * and opens the paint screen. Static joiningRoomId and joining tie these async steps to the latest
 * request so stale replies are ignored.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.CreateRoomResult;
import net.melteria.draw.model.result.QueryRoomResult;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.DeviceIdUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.TimeFormat;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.IconBadgeSpan;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import app.api.RoomApi;
import app.callback.VoidResultListener;
import app.collect.CallbackHub;
import app.collect.StartupDataLoader;
import app.collect.UserActions;
import app.crypto.StringCipher;
import app.database.ApiClient;
import app.im.GroupHelper;
import app.im.LoginManager;
import http.ApiCall;
import http.ApiCallback;
import app.state.AppState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import retrofit2.Response;
import theme.DrawableFactory;
import theme.ThemeUtils;
import util.common.DensityUtil;

public class MPRoomListActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView roomRecyclerView;
    private ClearEditText searchInput;
    private RequestOptions headOptions;
    private View searchView;
    private ViewStub searchStub;
    private SmartRefreshLayout searchRefreshLayout;
    private NoDataAndErrorDataView emptyDataView;
    private ImageView searchButton;
    private RoomListAdapter roomAdapter;
    private ImageView historyButton;
    private Toolbar toolbar;

    /**
     * Public static flag checked in onResume; when it is set, the next resume clears it and
     * triggers one automatic refresh.
     */
    public static boolean needRefresh;
    private View createRoomView;
    /**
     * Created in initData; both the room-card tap and the create-room button go through its
     * loadWalletThen, and their onError branches do nothing.
     */
    private WalletPayHelper loginChecker;
    /**
     * Next page of the main list to request. A value of 1 means the next load is a full reload
     * that first fetches the pinned rooms. It is advanced only after a response with a non-null
     * body.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * True from the start of a main-list request until its response or failure; the load-more and
     * refresh listeners return early while it is set, so they never start a second main-list
     * request on top of a running one.
     */
    private boolean isLoadingRooms = false;
    private String searchKeyword;
    /**
     * searchPageIndex and isSearchLoading play the same roles for the search overlay's list.
     */
    private int searchPageIndex = 1;
    private boolean isSearchLoading = false;
    /**
     * Column count, replaced in initView by DeviceUtils.getScreenType; both grids and the
     * row-height rule in onBindViewHolder use it.
     */
    private int spanCount = 2;
    private RecyclerView searchRecyclerView;
    private RoomListAdapter searchAdapter;

    /**
     * Static, so shared by every join started through joinRoom from any activity; they describe
     * the most recent join in progress, with -1 meaning no room has been joined yet.
     */
    private static int joiningRoomId = -1;
    private static boolean joining;

    /**
     * Runs the checks, shows the loading dialog unless needCheckMessage is true, makes sure the IM
     * login exists, then runs GroupJoinRunnable. The server call in createRoom follows only after
     * the group join answers.
     */
    public static void joinRoom(int paintVersion, int roomId, String groupId, WeakReference<Activity> hostActivityRef, String password,
                                int canvasType, int width, int height, boolean needCheckMessage) {
        String joinRoomFailed = ResourceHelper.getString(R.string.join_room_fail);
        // An empty group id is reported at once and returns before the joining state is touched.
        if (TextUtils.isEmpty(groupId)) {
            String nullGroupId = String.format(joinRoomFailed, StringCipher.decrypt("Hg5OBwkRFQ=="));
            ToastHelper.showText(nullGroupId, ToastHelper.ToastType.ERROR);
            return;
        }
        // A second request for the room already being joined is rejected. A different room id
        // passes and takes over joiningRoomId, so the earlier attempt's callbacks then see a
        // mismatch.
        if (joining && roomId == joiningRoomId) {
            ToastHelper.showRes(R.string.joining_room_please_wait, ToastHelper.ToastType.WARNING);
            return;
        }
        // Rooms whose paintVersion is above 6 are refused with the version-too-low message.
        if (paintVersion > 6) {
            ToastHelper.showRes(R.string.multi_paint_ver_low, ToastHelper.ToastType.ERROR);
            return;
        }
        // Read once here and captured both by dismissRunnable and by GroupJoinRunnable.
        Activity hostActivity = hostActivityRef.get();
        if (!needCheckMessage && hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showBaseLoadingDialog();
        }
        // These are set before any async step, which is what lets dismissRunnable and createRoom
        // notice that a newer join has replaced this one.
        joiningRoomId = roomId;
        joining = true;
        // Every end of this join runs this. It acts only while this roomId is still joiningRoomId.
        // Example: join room 3, then room 8; a late dismiss from room 3 returns early and leaves
        // room 8's dialog and joining flag in place.
        Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (roomId != joiningRoomId)
                    return;
                if (hostActivity instanceof BaseActivity) {
                    ((BaseActivity) hostActivity).dismissBaseLoadingDialog();
                }
                joining = false;
            }
        };
        Runnable groupJoinRunnable = new GroupJoinRunnable(groupId, hostActivity, roomId, hostActivityRef, joinRoomFailed, dismissRunnable, password, canvasType, width, height);
        // Without an IM login, the login runs first and the group join follows on its success;
        // with a login, control falls through to the direct group join at the end.
        if (!LoginManager.getInstance().isLoggedIn()) {
            CallbackHub.ResultCallback imLoginCallback = new CallbackHub.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Success of the outer step starts the IM login; login success continues with
                    // the group join, and login failure ends the join with a toast.
                    LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            groupJoinRunnable.run();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            dismissRunnable.run();
                            // A null or empty login error is formatted in as an empty string.
                            String loginError = String.format(joinRoomFailed, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                            ToastHelper.showText(loginError, ToastHelper.ToastType.ERROR);
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissRunnable.run();
                    String loginError = ResourceHelper.getString(R.string.im_login_fail);
                    loginError = String.format(joinRoomFailed, loginError);
                    ToastHelper.showText(loginError, ToastHelper.ToastType.ERROR);
                }
            };
            // When Dictionary.sdkState reports initialized, the dictionary load runs first and
            // calls imLoginCallback when it finishes; otherwise the login starts at once through a
            // direct onSuccess(null).
            if (Dictionary.sdkState.isInitialized()) {
                StartupDataLoader.getInstance().loadDictionary(imLoginCallback);
                return;
            }
            imLoginCallback.onSuccess(null);
            return;
        }
        groupJoinRunnable.run();

    }


    /**
     * Page 1 means a fresh list: loadTopRooms fetches the pinned rooms and then calls queryRooms
     * itself. Later pages go straight to the general query with an empty keyword.
     */
    private void loadRooms() {
        if (pageIndex == 1) {
            loadTopRooms();
        } else {
            queryRooms("", false);
        }
    }

    /**
     * Shared by the main list and the search overlay; isSearch picks which page counter, adapter,
     * refresh layout and loading flag are used.
     */
    private void queryRooms(String keyword, boolean isSearch) {
        if (isSearch) {
            isSearchLoading = true;
        } else {
            isLoadingRooms = true;
        }
        ApiCall<QueryRoomResult> call;
        int page = isSearch ? searchPageIndex : pageIndex;
        call = ApiClient.getInstance().create(RoomApi.class).searchRooms(keyword, page, pageSize);
        // The response handler uses finalPage, the page actually requested, to choose between
        // replacing and appending.
        int finalPage = page;
        call.enqueue(new ApiCallback<QueryRoomResult>() {
            @Override
            public void onResponse(ApiCall<QueryRoomResult> call, Response<QueryRoomResult> response) {
                QueryRoomResult body = response.body();
                RoomListAdapter adpater = isSearch ? searchAdapter : roomAdapter;
                SmartRefreshLayout refreshLayout1 = isSearch ? searchRefreshLayout : refreshLayout;
                if (body != null) {
                    // Page 1 replaces the list and later pages append. Example: page 1 replaces
                    // and the counter becomes 2; page 2 with 20 rooms appends and the counter
                    // becomes 3; page 3 with no rooms marks load-more finished, and the counter
                    // still advances to 4.
                    if (finalPage == 1) {
                        adpater.setRooms(body.getData());
                        adpater.notifyDataSetChanged();
                        if (isSearch) {
                            searchPageIndex = searchPageIndex + 1;
                        } else {
                            pageIndex = pageIndex + 1;
                        }
                    } else {
                        // A null or empty later page stops further load-more until a refresh calls
                        // setLoadmoreFinished(false) again.
                        if (body.getData() == null || body.getData().size() == 0) {
                            refreshLayout1.setLoadmoreFinished(true);
                        } else {
                            adpater.appendRooms(body.getData());
                            adpater.notifyDataSetChanged();
                        }
                        if (isSearch) {
                            searchPageIndex = searchPageIndex + 1;
                        } else {
                            pageIndex = pageIndex + 1;
                        }
                    }
                }
                // Both spinners are stopped whichever one started the request, even when the body
                // was null and nothing changed.
                refreshLayout1.finishRefresh();
                refreshLayout1.finishLoadmore();
                if (isSearch) {
                    isSearchLoading = false;
                } else {
                    isLoadingRooms = false;
                }
            }


            @Override
            public void onFailure(ApiCall<QueryRoomResult> call, Throwable t) {
                SmartRefreshLayout refreshLayout1 = isSearch ? searchRefreshLayout : refreshLayout;

                refreshLayout1.finishRefresh();
                refreshLayout1.finishLoadmore();
                if (!isSearch) {
                    roomRecyclerView.setError();
                }
                if (isSearch) {
                    isSearchLoading = false;
                } else {
                    isLoadingRooms = false;
                }
            }
        });
    }

    /**
     * No request is made without a keyword; the overlay's load-more listener depends on this
     * guard.
     */
    private void searchRooms() {
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        queryRooms(searchKeyword, true);
    }

    /**
     * Used by the empty view's retry handler; it goes through refreshRooms, so it does nothing
     * while a main-list load is running.
     */
    private void retryRefresh() {
        refreshRooms();
    }

    /**
     * Shows two lists in one grid: searchList first with the join tag visible, then roomList. In
     * this activity searchList holds the joined rooms that loadTopRooms gives to roomAdapter.
     * Positions below searchList.size() index searchList, and the rest are shifted down by that
     * size into roomList.
     */
    class RoomListAdapter extends RecyclerView.Adapter<RoomViewHolder> implements View.OnClickListener {

        private ArrayList<QueryRoomResult.QueryRoomItem> roomList;
        private final Context context;
        private ArrayList<QueryRoomResult.QueryRoomItem> searchList = null;

        private RoomListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Removes pinned rooms from the page in place and then adds it; a null page is ignored,
         * and the first non-null page becomes roomList itself.
         */
        private void appendRooms(ArrayList<QueryRoomResult.QueryRoomItem> body) {
            if (body != null) {
                removeDuplicates(body);
                if (roomList == null) {
                    this.roomList = body;
                } else {
                    roomList.addAll(body);
                }
            }

        }


        @Override
        public int getItemCount() {
            // Null lists count as zero, so an adapter with no data reports no items.
            int count = 0;

            if (searchList != null) {
                count += searchList.size();
            }
            if (roomList != null) {
                count += roomList.size();
            }

            return count;
        }

        @NonNull
        @Override
        public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.room_item, parent, false);
            return new RoomViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id, matching setHasStableIds(true) in the activity.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
            QueryRoomResult.QueryRoomItem item;
            // Example: with 3 pinned rooms and 20 in roomList, positions 0 to 2 are pinned with
            // the tag shown, and position 3 binds roomList.get(0).
            int countSearchItems = searchList != null ? searchList.size() : 0;
            if (searchList != null && position < searchList.size()) {
                holder.joinTag.setVisibility(View.VISIBLE);
                item = searchList.get(position);
            } else {
                holder.joinTag.setVisibility(View.GONE);
                item = roomList.get(position - countSearchItems);
            }

            // borderIndex * spanCount is the first position of the last row; items from there on
            // get 20 dp extra, and earlier ones get 10. With spanCount 2 and 7 items, borderIndex
            // is 3, so positions 0 to 5 get +10 and position 6 gets +20. With 6 items, borderIndex
            // drops to 2, so positions 4 and 5 get +20.
            int itemCount = getItemCount();
            int borderIndex = itemCount / spanCount;
            if (itemCount % spanCount == 0) {
                borderIndex--;
            }
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

            if (params != null) {
                // The dimension is converted to dp so the +10 and +20 offsets are added in dp
                // before dpToPx turns the sum back into pixels.
                float avgHeight = DensityUtil.pxToDp(context.getResources().getDimensionPixelSize(R.dimen.room_list_height));
                params.height = DensityUtil.dpToPx(position < borderIndex * spanCount ? avgHeight + 10 : avgHeight + 20);
            }
            // This plain text is replaced a few lines below by the span that carries the tag.
            holder.roomName.setText(item.getName());

            int canvasType = item.getCanvasType();
            boolean isCanvasTypeTwo = canvasType == 2;
            // Canvas type 2 and every other type get different decrypted tag text and a different
            // colour pair; the colours are packed ARGB ints.
            String tag = StringCipher.decrypt(isCanvasTypeTwo ? "leLhg9XQ" : "l9rhgeTI");
            int bgColor = isCanvasTypeTwo ? -2101271 : -1903873;
            int textColor = isCanvasTypeTwo ? -12923757 : -16740097;
            SpannableString spannableString = new SpannableString(tag + " " + item.getName());
            // The badge and the 10 sp size cover only the first tag.length() characters, so the
            // space and the room name keep the view's own text size.
            IconBadgeSpan spanTag = new IconBadgeSpan(context, textColor, DensityUtil.dpToPx(4), textColor, 0, 0, false, bgColor, (DeviceUtils.spToPx(14) - DeviceUtils.spToPx(10)) / 2);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DeviceUtils.spToPx(10));
            spannableString.setSpan(spanTag, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.roomName.setText(spannableString);

            holder.nick.setText(item.getNick());
            // A GlideException is printed and the rest of the binding still runs.
            try {
                GlideUtil.with(context)
                        .load(item.getAvatar())
                        .apply(headOptions)
                        .into(holder.head);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            // The lock is shown unless type is 1; showJoinDialog separately treats type 2 as
            // needing a password. The free-door mark is shown only when vipOnly is 0.
            holder.lock.setVisibility(item.getType() == 1 ? View.GONE : View.VISIBLE);
            holder.freeDoor.setVisibility(item.getVipOnly() != 0 ? View.GONE : View.VISIBLE);
            holder.leftTime.setText(TimeFormat.formatDuration(item.getLastSecond()));
            holder.playerCount.setText(item.getJoinedUserCount() + StringCipher.decrypt("Xw==") + item.getUserLimit());
            // Both tags carry the bound item so the adapter's onClick can read the room back from
            // whichever view was clicked.
            holder.itemView.setTag(item);
            holder.headParent.setTag(item);
        }

        /**
         * Takes the page-1 list object itself after removing pinned rooms from it, so the caller's
         * list is changed as well.
         */
        private void setRooms(ArrayList<QueryRoomResult.QueryRoomItem> body) {
            removeDuplicates(body);
            this.roomList = body;
        }

        /**
         * A null room does nothing; otherwise builds a confirm dialog with a password field for
         * type 2 rooms or a text hint for the others.
         */
        private void showJoinDialog(QueryRoomResult.QueryRoomItem data) {
            if (data != null) {
                CommonDialog.Builder messageDialog = new CommonDialog.Builder(context);
                View customView = LayoutInflater.from(MPRoomListActivity.this).inflate(R.layout.join_room_hint_layout, null);
                TextView textView = customView.findViewById(R.id.msg);
                EditText passwordInput = customView.findViewById(R.id.password);

                // Prefill the password saved earlier for this room, if any
                try {
                    // The saved string is split into entries by one decrypted separator, and each
                    // entry into fields by another. The first entry whose first field equals the
                    // room id fills the password box. Any exception, such as an entry with no
                    // second field, is swallowed and leaves the box as it is.
                    String roomPasworStr = AppPreferences.getStringByKey(StringCipher.decrypt("BAQPOxERCAcaKxEHFA=="), "");
                    if(!TextUtils.isEmpty(roomPasworStr)) {
                        String[] array = roomPasworStr.split(StringCipher.decrypt("Sw=="));
                        for (String one : array) {
                            String[] split = one.split(StringCipher.decrypt("Sg=="));

                            if (split[0].equals(String.valueOf(data.getId()))) {
                                passwordInput.setText(split[1]);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Rooms of other types hide the input, show a hint with the room name and join
                // with an empty password.
                boolean needInputPassword = data.getType() == 2;
                if (needInputPassword) {
                    textView.setVisibility(View.GONE);
                    passwordInput.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), 0xFFF2F3F5));
                } else {
                    passwordInput.setVisibility(View.GONE);
                    textView.setText(String.format(getString(R.string.join_room_hint), data.getName()));
                }

                messageDialog
                        .setMessageView(customView)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String password = "";
                                if (needInputPassword) {
                                    password = passwordInput.getText().toString();
                                    // An empty password only shows a toast and returns without
                                    // calling joinRoom.
                                    if (TextUtils.isEmpty(password)) {
                                        ToastHelper.showRes(R.string.please_input_password, ToastHelper.ToastType.ERROR);
                                        return;
                                    }
                                }
                                // needCheckMessage is false here, so joinRoom shows the base
                                // loading dialog on this activity.
                                joinRoom(data.getPaintVersion(), data.getId(), data.getGroupId(), new WeakReference<Activity>(MPRoomListActivity.this), password,
                                        data.getCanvasType(), data.getWidth(), data.getHeight(), false);
                            }
                        })
                        .create()
                        .show();
            }
        }

        @Override
        public void onClick(View v) {
            // Card taps pass through loginChecker.loadWalletThen before the dialog, and nothing
            // happens on its error. Taps on the avatar area open the user center for the item's
            // userId when a tag is present.
            int id = v.getId();
            if (id == R.id.room_item) {
                loginChecker.loadWalletThen(new VoidResultListener() {
                    @Override
                    public void onResultSuccess() {
                        // The tag is read only when the wallet check succeeds, from the view
                        // captured by this listener.
                        QueryRoomResult.QueryRoomItem data = (QueryRoomResult.QueryRoomItem) v.getTag();
                        showJoinDialog(data);

                    }

                    @Override
                    public void onError() {
                    }
                });
            } else if (id == R.id.head_parent) {
                QueryRoomResult.QueryRoomItem tag = (QueryRoomResult.QueryRoomItem) v.getTag();
                if (tag != null) {
                    UserActions.openUserCenter(context, tag.getUserId());
                }
            }
        }

        /**
         * Replaces the pinned list, and null clears it; there is no notify here, because the
         * following queryRooms response calls notifyDataSetChanged.
         */
        public void setSearchRooms(ArrayList<QueryRoomResult.QueryRoomItem> body) {
            this.searchList = body;
        }

        // Drops rooms that are already shown in the top list
        private void removeDuplicates(ArrayList<QueryRoomResult.QueryRoomItem> body) {
            // Does nothing when either list is null or empty. Example: pinned ids {5, 9} and a
            // page of ids {3, 5, 7} leave {3, 7}.
            if (searchList != null && body != null && !searchList.isEmpty() && !body.isEmpty()) {
                for (int i = 0; i < body.size(); i++) {
                    QueryRoomResult.QueryRoomItem item = body.get(i);
                    int roomId = item.getId();
                    boolean hasRoom = false;
                    for (QueryRoomResult.QueryRoomItem queryRoomItem : searchList) {
                        if (roomId == queryRoomItem.getId()) {
                            hasRoom = true;
                            break;
                        }
                    }
                    if (hasRoom) {
                        body.remove(i);
                        // Stepping back makes the element that shifted into slot i get checked on
                        // the next pass.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Clicks on the card and on the avatar area go to roomAdapter's onClick, which reads the room
     * from the tag set in onBindViewHolder.
     */
    class RoomViewHolder extends RecyclerView.ViewHolder {
        private final TextView roomName;
        private final View headParent;
        private final ImageView head;
        private final TextView nick;
        private final View lock;
        private final TextView leftTime;
        private final TextView playerCount;
        private final View freeDoor;
        private final View joinTag;

        public RoomViewHolder(View itemView) {
            super(itemView);
            roomName = itemView.findViewById(R.id.room_name);
            headParent = itemView.findViewById(R.id.head_parent);
            head = itemView.findViewById(R.id.head);
            nick = itemView.findViewById(R.id.nick);
            lock = itemView.findViewById(R.id.lock);
            freeDoor = itemView.findViewById(R.id.free_door);
            leftTime = itemView.findViewById(R.id.left_time);
            playerCount = itemView.findViewById(R.id.player_count);
            joinTag = itemView.findViewById(R.id.join_tag);
            // Card background is a rounded 8 dp rectangle in the theme's item_clor colour.
            itemView.setBackgroundDrawable(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), ThemeUtils.resolveContextAttr(MPRoomListActivity.this, R.attr.item_clor).data));
            itemView.setOnClickListener(roomAdapter);
            headParent.setOnClickListener(roomAdapter);
        }
    }

    @Override
    protected void bindListener() {
        createRoomView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPRoomListActivity.this.finish();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more is skipped while a main-list load runs; otherwise loadRooms picks the
                // page from pageIndex.
                if (isLoadingRooms) {
                    return;
                }
                loadRooms();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull-to-refresh, and autoRefresh from initData and onResume, all end up in
                // refreshRooms.
                refreshRooms();
            }
        });


        emptyDataView.setRetryHandler(() -> retryRefresh());
    }


    @Override
    protected void initData(Bundle bundle) {
        // loginChecker must exist before any card or create-room tap; autoRefresh then fires the
        // refresh listener for the first load.
        loginChecker = new WalletPayHelper(mActivity);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        searchStub = (ViewStub) findViewById(R.id.search_viewstub);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        historyButton = (ImageView) findViewById(R.id.iv_history);
        toolbar = (Toolbar) findViewById(R.id.topbar);
        toolbar.setNavigationIcon(ThemeUtils.tintDrawable(mActivity, R.mipmap.ic_left_arrow, ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data));

        createRoomView = findViewById(R.id.create_room);
        Drawable round = ThemeUtils.createRoundRectDrawable(this);
        createRoomView.setBackgroundDrawable(round);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        emptyDataView = findViewById(R.id.view_no_data);
        roomRecyclerView = findViewById(R.id.recylerview);
        // spanCount must be set before the layout manager and the spacing decoration are built,
        // since both take it.
        spanCount = DeviceUtils.getScreenType(this);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        roomRecyclerView.setLayoutManager(layoutManager);
        roomRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtil.dpToPx(10), false, true, true));
        roomRecyclerView.setBackgroundColor(ThemeUtils.resolveContextAttr(this, R.attr.bg_color).data);
        roomAdapter = new RoomListAdapter(this);
        // Stable ids come from getItemId, which returns the position.
        roomAdapter.setHasStableIds(true);
        roomRecyclerView.setAdapter(roomAdapter);
        roomRecyclerView.setEmptyView(emptyDataView);
        roomRecyclerView.setItemAnimator(null);

        // Shared by every bind: the same default head is used while loading and on error, and the
        // image is cropped to a circle.
        headOptions = new RequestOptions()
                .placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .centerCrop()
                .transform(new CircleCropTransform());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search overlay when it is visible; only a second back leaves the
        // activity.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * First step of a page-1 load: requests the current user's joined rooms for the pinned list.
     * On success, data is pinned when present (a null body keeps the previous pinned list), then
     * queryRooms loads page 1 and clears isLoadingRooms. On failure, the pinned list is cleared,
     * the error view is shown and pageIndex stays 1.
     */
    private void loadTopRooms() {
        isLoadingRooms = true;
        ApiClient.getInstance().create(RoomApi.class).queryJoinedRooms(1, 3, AppState.currentUser.getId(), 1).enqueue(new ApiCallback<QueryRoomResult>() {
            @Override
            public void onResponse(ApiCall<QueryRoomResult> call, Response<QueryRoomResult> response) {
                QueryRoomResult body = response.body();
                if (body != null && body.getData() != null) {
                    roomAdapter.setSearchRooms(body.getData());
                }
                queryRooms("", false);
            }

            @Override
            public void onFailure(ApiCall<QueryRoomResult> call, Throwable t) {
                roomAdapter.setSearchRooms(null);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                roomRecyclerView.setError();
                isLoadingRooms = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_history) {
            MPRoomHistoryActivity.start(mActivity);
        } else if (id == R.id.iv_search) {
            // The stub is inflated only on the first tap; later taps just make the overlay visible
            // again.
            if (searchView == null) {
                searchView = searchStub.inflate();
                TopBar topbar = searchView.findViewById(R.id.topbar);
                topbar.setNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setVisibility(View.GONE);
                        hideSoftInput();
                    }
                });
                searchInput = searchView.findViewById(R.id.search_input);
                // The cast requires the search input's background to be a GradientDrawable; it is
                // recoloured to the theme's item colour.
                GradientDrawable background = (GradientDrawable) searchInput.getBackground();
                background.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
                searchInput.setBackgroundDrawable(background);
                searchInput.requestFocus();
                searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search fires on the keyboard's search action, and also on IME_NULL when
                        // DeviceIdUtils.hasLightSensor returns true. The keyword is captured at
                        // that moment and reused by later load-more calls.
                        boolean isSearchResult = DeviceIdUtils.hasLightSensor(mActivity);
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || (isSearchResult && actionId == EditorInfo.IME_NULL)) {
                            searchKeyword = searchInput.getText().toString();
                            refreshSearch();
                            hideSoftInput();
                            return true;
                        }
                        return false;
                    }
                });
                searchRefreshLayout = searchView.findViewById(R.id.search_refresh_layout);
                searchRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout layout) {
                        if (isSearchLoading) {
                            return;
                        }
                        searchRooms();
                    }
                });
                searchRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout layout) {
                        refreshSearch();
                    }
                });
                searchRecyclerView = searchView.findViewById(R.id.recyclerView);
                RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                searchRecyclerView.setLayoutManager(layoutManager);
                searchRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtil.dpToPx(10), false, true, true));
                searchRecyclerView.setBackgroundColor(ThemeUtils.resolveContextAttr(this, R.attr.bg_color).data);
                // A separate adapter and grid hold the results, with the same column count and
                // spacing as the main list.
                searchAdapter = new RoomListAdapter(this);
                searchAdapter.setHasStableIds(true);
                searchRecyclerView.setAdapter(searchAdapter);
                searchRecyclerView.setItemAnimator(null);
            }
            searchView.setVisibility(View.VISIBLE);
        } else if (id == R.id.create_room) {
            // Creating a room is also gated behind loadWalletThen; its onError does nothing.
            loginChecker.loadWalletThen(new VoidResultListener() {
                @Override
                public void onResultSuccess() {
                    MPCreateRoomActivity.launch(MPRoomListActivity.this);
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Final step of a join, called on the UI thread after the group join succeeds or returns code
     * 10013. It sends the server join with the current user's id, 6 and the password. Every path
     * except a superseded join ends with dismissRunnable.
     */
    static void createRoom(int roomId, String groupId, WeakReference<Activity> hostActivityRef, String joinRoomFailed, Runnable dismissRunnable, String password, int canvasType, int width, int height) {
        ApiClient.getInstance().create(RoomApi.class).joinRoom(roomId, AppState.currentUser.getId(), 6, password).enqueue(new ApiCallback<CreateRoomResult>() {
            @Override
            public void onResponse(ApiCall<CreateRoomResult> call, Response<CreateRoomResult> response) {
                // When a newer join has replaced this one, the code leaves the IM group and
                // returns. Skipping dismissRunnable changes nothing, since it would return early
                // for this mismatched id anyway.
                if (roomId != joiningRoomId) {
                    quitGroup(groupId);
                    return;
                }
                CreateRoomResult body = response.body();
                if (body == null) {
                    String msg = String.format(joinRoomFailed, "");
                    ToastHelper.showText(msg, ToastHelper.ToastType.ERROR);
                    quitGroup(groupId);
                } else {
                    // The null check on getData() covers both status 0 and status 51.
                    if ((body.getStatus() == 0 || body.getStatus() == 51) && body.getData() != null) {
                        // Status 0 opens the paint screen as a first join, and status 51 opens it
                        // with firstJoinRoom set to false.
                        String serverAddress = body.getData().getServerAddress();

                        if (TextUtils.isEmpty(serverAddress)) {
                            String msg = String.format(joinRoomFailed, "");
                            ToastHelper.showText(msg, ToastHelper.ToastType.ERROR);
                        } else {
                            // The paint screen opens only while the activity still exists and is
                            // not finishing; otherwise nothing opens, but dismissRunnable still
                            // runs below.
                            if (hostActivityRef.get() != null) {
                                Activity activity = hostActivityRef.get();
                                if (activity != null && !activity.isFinishing()) {
                                    PaintVariables variables = new PaintVariables();
                                    variables
                                            .setLoadMode(1)
                                            .setFixDraft(false)
                                            .setActiveId(-1)
                                            .setActiveName("")
                                            .setRoomNum(roomId)
                                            .setGroupId(groupId)
                                            .setMultiPlayer(true)
                                            .setFirstJoinRoom(body.getStatus() != 51)
                                            .setWsAddr(serverAddress)
                                            .setCanvasType(canvasType)
                                            .setWidth(width)
                                            .setHeight(height)
                                            .setRoomPwd(password);
                                    PaintActivity.start3(activity, null, variables);

                                    // Only non-empty passwords are stored, keyed by roomId, which
                                    // gives showJoinDialog something to prefill later.
                                    if (!TextUtils.isEmpty(password)) {
                                        AppPreferences.addRecentEntry(roomId, password);
                                    }
                                }
                            }
                        }
                    } else if (body.getStatus() == 100) {
                        // Status 100 shows the VIP hint when the activity is still alive, then
                        // leaves the IM group.
                        if (hostActivityRef.get() != null) {
                            Activity activity = hostActivityRef.get();
                            if (activity != null && !activity.isFinishing()) {
                                PermissionDialogs.showVipHint(activity, activity.getResources().getString(R.string.mp_vip_hint), 9);
                            }
                        }
                        quitGroup(groupId);
                    } else {
                        // Any other status leaves the group and shows the server's msg, or an
                        // empty string in its place, in the failure template.
                        String serverMessage = body.getMsg();
                        if (TextUtils.isEmpty(serverMessage))
                            serverMessage = "";
                        String msg = String.format(joinRoomFailed, serverMessage);
                        ToastHelper.showText(msg, ToastHelper.ToastType.ERROR);
                        quitGroup(groupId);
                    }
                }
                dismissRunnable.run();
            }

            @Override
            public void onFailure(ApiCall<CreateRoomResult> call, Throwable t) {
                // Network failure leaves the group and ends the join. It does not compare
                // joiningRoomId, because dismissRunnable makes that check itself.
                quitGroup(groupId);
                String msg = String.format(joinRoomFailed, "");
                ToastHelper.showText(msg, ToastHelper.ToastType.ERROR);
                dismissRunnable.run();
            }
        });
    }

    private static void quitGroup(String groupId) {
        // Result is ignored: both callbacks are empty, so a failed quit is not reported anywhere.
        GroupHelper.quitGroup2(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Needs a keyword and no search load in progress; it restarts at page 1 and re-enables
     * load-more before querying.
     */
    private void refreshSearch() {
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        if (isSearchLoading)
            return;
        searchPageIndex = 1;
        searchRefreshLayout.setLoadmoreFinished(false);
        searchRooms();
    }

    private void refreshRooms() {
        if (isLoadingRooms)
            return;
        // Reset to page 1 so loadRooms fetches the pinned rooms again; load-more is re-enabled and
        // the recycler view's state is reset before the request.
        pageIndex = 1;
        refreshLayout.setLoadmoreFinished(false);
        roomRecyclerView.reset();
        loadRooms();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before autoRefresh, so one set triggers exactly one refresh.
        if (needRefresh) {
            needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_mproom_list);
    }

}
