/*
 * Robolectric tests open the app's social screens and check what they show, or what the API server
 * holds afterwards. Each test signs users in and seeds data through the API (albums, collects,
 * folders, queue state, gifts). It then builds a screen directly, or calls the screen's own start
 * method from a plain host activity and builds the intent that call recorded. Loads and server
 * calls finish later, so results are polled with until or await rather than read at once. Several
 * tests then query the server again through SocialJobsTest helpers to confirm the change stuck.
 * The failure paths point ApiConfig's base URL at a path under the server that answers with an
 * HTTP error.
 */
package net.melteria.draw.social;

import static net.melteria.draw.social.SocialJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.BlackListActivity;
import net.melteria.draw.activities.CollectFolderDetailActivity;
import net.melteria.draw.activities.CollectionActivity;
import net.melteria.draw.activities.CreateCollectFolderActivity;
import net.melteria.draw.activities.LevelActivity;
import net.melteria.draw.activities.MedalActivity;
import net.melteria.draw.activities.MyCollectSelectActivity;
import net.melteria.draw.activities.UserCenterActivity;
import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.adapters.MedalAdapter;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.ui.PaintAlbumOptsDialog;
import net.melteria.draw.album.view.PaintAlbumGroupActivity;
import net.melteria.draw.album.view.PaintAlbumGroupManagerActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.fragments.UserCenter_ProfileFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.net.bean.MedalBean;
import net.melteria.draw.net.param.work.album.AlbumListParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedMembersParam;
import net.melteria.draw.net.param.wallet.GiveGiftParam;
import net.melteria.draw.model.result.album.AlbumSubscriberListResult;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.works.WorksTestServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.AlbumApi;
import app.collect.CollectApi;
import app.collect.UserActions;
import app.config.ApiConfig;
import app.crypto.StringCipher;
import app.state.AppState;
import event.LevelQueueInfoChangedEvent;

/** The social screens (black list, album groups, collections, level, profile, medals) against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest extends SignedInUsers {

    /**
     * The host activity: start methods launch screens from it, and its shadow records the intents
     * they start.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // A fresh host for each test means that opened never reads an intent started by an earlier
        // test.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Opens the screen that the app's entry just started. */
    private <T extends Activity> T opened(Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call uses up one
        // start. The class-name check fails the test if a different screen was launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The recorded intent, extras included, builds the real screen through its full lifecycle.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static int rows(RecyclerView list) {
        // A list with no adapter yet counts as empty, so polling can begin before the screen
        // attaches one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The black list screen (BlackListActivity hosting FansFragment) lists a user I blocked. */
    @Test
    public void blackListScreenListsTheBlockedUser() throws Exception {
        LoginUser me = signIn();
        LoginUser other = signIn();
        AppState.currentUser = me;
        AtomicReference<String> blocked = new AtomicReference<>();
        // The block goes through UserActions.toggleLike and is awaited before the list opens, so
        // the server already holds it when the screen loads.
        UserActions.toggleLike(activity, 0, other.getId(), SocialJobsTest.answer(blocked));
        await(blocked);

        // start only records an intent on the host activity; opened then builds the screen from
        // it.
        BlackListActivity.start(activity, FansFragment.SHOWING_TYPE.BLACK_LIST);
        RecyclerView list = opened(BlackListActivity.class).findViewById(R.id.recyclerView);
        // The user list stays null until the first load returns, so both the adapter and its list
        // are polled for.
        until(() -> list.getAdapter() != null && ((FanItemAdapter) list.getAdapter()).getUserList() != null, "the black list did not load");
        assertTrue(SocialJobsTest.listed(((FanItemAdapter) list.getAdapter()).getUserList(), other.getId()));
    }

    /** Opens the group's manager as the album options do, and selects its one album in select mode. */
    private PaintAlbumGroupManagerActivity oneAlbumSelected(int groupId) throws Exception {
        PaintAlbumGroupManagerActivity.start(activity, groupId);
        PaintAlbumGroupManagerActivity screen = opened(PaintAlbumGroupManagerActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv);
        // Callers create the group with exactly one album, so one row means the load finished.
        until(() -> rows(list) == 1, "the group's albums did not load");
        ((TopBar) screen.findViewById(R.id.topbar)).getTextView_right().performClick();
        // Measuring and laying out the list at 1080 by 1920 creates its row views; without this,
        // findViewHolderForAdapterPosition(0) has no holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return screen;
    }

    /** Manage a group (album options -> PaintAlbumGroupManagerActivity): select an album, move it out to the root. */
    @Test
    public void manageAGroupMovesAnAlbumToTheRoot() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        // The group is added first because its returned id, passed when the album is added, places
        // the album inside it.
        int groupId = SocialJobsTest.body(api(AlbumApi.class).addAlbum(me.getId(), "Group", "", 0, 0, 0, 0, "", 2, 0, 0)).getData();
        int albumId = SocialJobsTest.body(api(AlbumApi.class).addAlbum(me.getId(), "Cats", "", 0, 0, 0, 0, "", 1, groupId, 0)).getData();

        PaintAlbumGroupManagerActivity screen = oneAlbumSelected(groupId);
        RecyclerView list = screen.findViewById(R.id.rv);
        // The delete button moves the selection out of the group, and the sure button in the
        // confirmation commits the move.
        screen.findViewById(R.id.btn_delete).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        // The group's list emptying shows the screen dropped the album once the server answered.
        until(() -> rows(list) == 0, "the album did not leave the group");

        boolean atRoot = false;
        // The server's album list is scanned rather than the screen, so the check sees where the
        // album really is. The |= keeps atRoot true once any entry matches.
        for (PaintAlbum album : ((PaintAlbumResult) SocialJobsTest.send(new AlbumListParam(me.getId(), 0, 1, 20, 1), 0)).getData()) {
            atRoot |= album.getId() == albumId;
        }
        assertTrue("the album is not at the root", atRoot);
    }

    /** The same move answered with an HTTP error: the album stays in the group's list and no move is handed back. */
    @Test
    public void manageAGroupKeepsTheAlbumWhenTheMoveFails() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        int groupId = SocialJobsTest.body(api(AlbumApi.class).addAlbum(me.getId(), "Group", "", 0, 0, 0, 0, "", 2, 0, 0)).getData();
        SocialJobsTest.body(api(AlbumApi.class).addAlbum(me.getId(), "Cats", "", 0, 0, 0, 0, "", 1, groupId, 0));

        PaintAlbumGroupManagerActivity screen = oneAlbumSelected(groupId);
        // The base URL is broken only after oneAlbumSelected, so the group loads normally and only
        // the move's request fails.
        ApiConfig.setBaseUrl(activity, server.baseUrl() + "gone/");
        // The toast count is read before the click, so only a new toast counts as the answer to
        // the failed move.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_delete).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        until(() -> ShadowToast.shownToastCount() > toasts, "the move got no answer");
        assertEquals(1, rows(screen.findViewById(R.id.rv)));
        // An activity that never sets a result reports RESULT_CANCELED, so this shows no move was
        // handed back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** A collection folder's screen: manage, select all, remove -> uncollect, confirm; the work is no longer collected. */
    @Test
    public void uncollectAWorkFromItsFolder() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        int collectId = SocialJobsTest.collectNewWork(me);
        AtomicReference<String> made = new AtomicReference<>();
        // The folder is made holding the new collect, so its screen opens with one row.
        CollectApi.createFolder("kept", "", 0, collectId, SocialJobsTest.done(made));
        await(made);

        CollectFolderDetailActivity.start(activity, SocialJobsTest.folderId(me.getId(), "kept"));
        CollectFolderDetailActivity screen = opened(CollectFolderDetailActivity.class);
        RecyclerView list = screen.findViewById(R.id.recylerview);
        until(() -> rows(list) == 1, "the folder did not load");
        ((TopBar) screen.findViewById(R.id.topbar)).getTextView_right().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_manage).performClick();
        screen.findViewById(R.id.tv_all_select).performClick();
        screen.findViewById(R.id.tv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_manage).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        until(() -> rows(list) == 0, "the work stayed in the folder");

        // The uncollect is checked twice: the folder holds no works, and the user's collect list
        // from the API has nothing left.
        assertEquals(0, SocialJobsTest.folderCount(me.getId(), "kept"));
        java.util.ArrayList<CollectWork> left = SocialJobsTest.body(api(app.api.CollectApi.class).getUserCollects(me.getId(), "1", 20, 0)).getCollectedList();
        // A null collect list counts as empty, so the assertion fails only on a list that still
        // has works.
        assertFalse("the work is still collected", left != null && !left.isEmpty());
    }

    /** My collections (CollectionActivity): its first page lists the works I collected. */
    @Test
    public void collectionScreenListsMyCollectedWork() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        SocialJobsTest.collectNewWork(me);
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recylerview);
        // The adapter type is part of the poll, so the row count is read only once the list holds
        // a RecommendAdapter.
        until(() -> list.getAdapter() instanceof RecommendAdapter && rows(list) == 1, "the collected work is not listed");
    }

    /** A folder's "add collected works" (folder screen -> sheet -> MyCollectSelectActivity) lists the collects not in it; pick one, it goes in. */
    @Test
    public void addACollectedWorkToAFolder() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        int inFolder = SocialJobsTest.collectNewWork(me);
        AtomicReference<String> made = new AtomicReference<>();
        CollectApi.createFolder("picks", "", 0, inFolder, SocialJobsTest.done(made));
        await(made);
        // inFolder went into the folder when it was created, and other is collected afterwards, so
        // other is the only collect outside the folder.
        int other = SocialJobsTest.collectNewWork(me);

        CollectFolderDetailActivity.start(activity, SocialJobsTest.folderId(me.getId(), "picks"));
        CollectFolderDetailActivity screen = opened(CollectFolderDetailActivity.class);
        until(() -> rows(screen.findViewById(R.id.recylerview)) == 1, "the folder did not load");
        ((TopBar) screen.findViewById(R.id.topbar)).getTextView_right().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_collect_content).performClick();
        // The sheet entry may start the selection screen later. peekNextStartedActivity looks
        // without using up the intent, leaving it for opened to take.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the selection screen did not open");
        MyCollectSelectActivity select = opened(MyCollectSelectActivity.class);
        RecyclerView list = select.findViewById(R.id.recylerview);
        until(() -> rows(list) == 1, "the collect not yet in the folder is not listed");
        // The single listed collect must be other, not the one already in the folder.
        assertEquals(other, ((RecommendAdapter) list.getAdapter()).getCollectWorks().get(0).getId());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt(0) exists only after the manual layout above, and clicking it picks the one
        // listed collect.
        list.getChildAt(0).performClick();
        select.findViewById(R.id.tv_sure).performClick();
        until(select::isFinishing, "the selection screen did not close");
        // Two works: inFolder from when the folder was created, plus other from the selection.
        assertEquals(2, SocialJobsTest.folderCount(me.getId(), "picks"));
    }

    /** An album's options (long press in my album list -> PaintAlbumOptsDialog): "top" puts it on top, tapped again it comes off. */
    @Test
    public void putAnAlbumOnTopThenTakeItOff() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        SocialJobsTest.body(api(AlbumApi.class).addAlbum(me.getId(), "Cats", "", 0, 0, 0, 0, "", 1, 0, 0));
        // The options tap is made twice: the first pass expects the album on top, the second
        // expects it off. The album is re-read each time so the dialog gets the server's current
        // state.
        for (boolean onTop : new boolean[]{true, false}) {
            PaintAlbum album = ((PaintAlbumResult) SocialJobsTest.send(new AlbumListParam(me.getId(), 0, 1, 20, 1), 0)).getData().get(0);
            PaintAlbumOptsDialog options = PaintAlbumOptsDialog.newInstance(album, false);
            options.show(activity.getSupportFragmentManager(), "");
            until(() -> options.getDialog() != null, "the options did not open");
            options.getDialog().findViewById(R.id.tv_top).performClick();
            // The dialog becoming null marks the request as done before the server is read again.
            until(() -> options.getDialog() == null, "the options stayed open");
            album = ((PaintAlbumResult) SocialJobsTest.send(new AlbumListParam(me.getId(), 0, 1, 20, 1), 0)).getData().get(0);
            assertEquals(onTop, album.isIsToped());
        }
    }

    /** The new-folder screen (CollectionActivity / CollectionFolderFragment open it): a name, then "finish" makes the folder. */
    @Test
    public void createACollectionFolderOnItsScreen() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        CreateCollectFolderActivity.launch(activity, null);
        CreateCollectFolderActivity screen = opened(CreateCollectFolderActivity.class);
        ((EditText) screen.findViewById(R.id.et_title)).setText("Skies");
        ((TopBar) screen.findViewById(R.id.topbar)).getTextView_right().performClick();
        // The screen finishing is the sign the folder request was answered.
        until(screen::isFinishing, "the new-folder screen did not close");
        // A folder made on this screen holds no works, so the count looked up by its name is 0.
        assertEquals(0, SocialJobsTest.folderCount(me.getId(), "Skies"));
    }

    /** Read another user's album group (their album list -> PaintAlbumGroupActivity): its albums show; subscribe from it. */
    @Test
    public void readAGroupThenSubscribeToIt() throws Exception {
        LoginUser owner = signIn();
        int groupId = SocialJobsTest.body(api(AlbumApi.class).addAlbum(owner.getId(), "Seas", "", 0, 0, 0, 0, "", 2, 0, 0)).getData();
        SocialJobsTest.body(api(AlbumApi.class).addAlbum(owner.getId(), "Waves", "", 0, 0, 0, 0, "", 1, groupId, 0));
        // AppState.currentUser switches to a second signed-in user, so the owner's group is viewed
        // by someone else.
        AppState.currentUser = signIn();
        // The group handed to the screen is taken as the first entry in the server's list for the
        // owner.
        PaintAlbum group = ((PaintAlbumResult) SocialJobsTest.send(new AlbumListParam(owner.getId(), 0, 1, 20, 1), 0)).getData().get(0);

        PaintAlbumGroupActivity.start(activity, group);
        PaintAlbumGroupActivity screen = opened(PaintAlbumGroupActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until(() -> rows(list) == 1, "the group's albums did not show");
        screen.findViewById(R.id.tv_subscribe).performClick();
        // The expected button text comes from the screen's own string resource, so the check does
        // not depend on the locale.
        String subscribed = screen.getString(R.string.Subscribed);
        until(() -> subscribed.equals(((android.widget.TextView) screen.findViewById(R.id.tv_subscribe)).getText().toString()), "not subscribed");
        // The server's subscriber list for the group confirms the subscription, with the viewer as
        // its first member.
        AlbumSubscriberListResult members = (AlbumSubscriberListResult) SocialJobsTest.send(new AlbumSubscribedMembersParam(owner.getId(), groupId, 1), 0);
        assertEquals(AppState.currentUser.getId(), members.getData().get(0).getId());
    }

    /**
     * The level screen's queue entry (top bar icon) shows while my level recount waits in the server's queue, and goes
     * once it has run. LevelActivity's extras all sit under one hidden key in this build, so the user id is the one extra.
     */
    @Test
    public void levelScreenFollowsTheRecountQueue() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        // Another user's id is queued first, so my id waits second in the recount queue.
        SocialJobsTest.server.state().levelQueue.add(signIn().getId());
        SocialJobsTest.server.state().levelQueue.add(me.getId());
        Intent intent = new Intent(activity, LevelActivity.class).putExtra(StringCipher.decrypt(""), me.getId());
        LevelActivity screen = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
        View queueIcon = ((TopBar) screen.findViewById(R.id.topbar)).getImageView_right();
        until(() -> queueIcon.getVisibility() == View.VISIBLE, "no queue entry while waiting");
        // levelQueueRun is set to 2, the number of queued ids, as the recount having run. Posting
        // the event then has the screen look at the queue again.
        SocialJobsTest.server.state().levelQueueRun = 2;
        EventBus.getDefault().post(new LevelQueueInfoChangedEvent());
        until(() -> queueIcon.getVisibility() == View.GONE, "the queue entry stayed after the recount");
    }

    /** A profile's medal row (UserCenterActivity's profile page) shows the medals the user earned: one work, the works medal. */
    @Test
    public void profileShowsTheMedalsEarned() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        publish(me, "w", null, null);
        Intent intent = new Intent(activity, UserCenterActivity.class).putExtra(UserCenterActivity.EXTRA_USER_ID, me.getId());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        RecyclerView medals = screen.findViewById(R.id.recyclerView_medal);
        until(() -> rows(medals) == 1, "the earned medal is not shown");
        // The count text reads 1, matching the single row: the works medal from the one published
        // work.
        assertEquals("1", ((TextView) screen.findViewById(R.id.textView_medalCount)).getText().toString());
    }

    /** My own profile whose load is answered with an HTTP error (no body): the screen stays and its refresh ends. */
    @Test
    public void ownProfileStaysWhenItsLoadFails() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        // The base URL is broken before the screen is built, so its first profile load is the one
        // that fails.
        ApiConfig.setBaseUrl(activity, server.baseUrl() + "gone/");
        Intent intent = new Intent(activity, UserCenterActivity.class).putExtra(UserCenterActivity.EXTRA_USER_ID, me.getId());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        // The refresh ending shows the failure was answered, and the screen must still not be
        // finishing.
        until(() -> !refresh.isRefreshing(), "the failed load got no answer");
        assertFalse(screen.isFinishing());
    }

    /** A profile's gift row shows the gifts the user received: a fan's gift to its work, on its page as the fan opens it. */
    @Test
    public void profileShowsTheGiftsReceived() throws Exception {
        LoginUser author = signIn();
        int workId = publish(author, "w", null, null);
        LoginUser fan = signIn();
        AppState.currentUser = fan;
        // The wallet is filled with the same value that the gift request passes below.
        WorksTestServer.fillWallet(fan, "2468", 10);
        // A status of 1 is taken as the gift going through before the author's profile is opened.
        assertEquals(1, ((ResultBase) send(p -> p.postForm(new GiveGiftParam(1, 1, workId, "", "2468", 0, 0, 1)))).getStatus());
        Intent intent = new Intent(activity, UserCenterActivity.class).putExtra(UserCenterActivity.EXTRA_USER_ID, author.getId());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        RecyclerView gifts = screen.findViewById(R.id.recyclerView_gift);
        until(() -> rows(gifts) == 1, "the gift received is not shown");
        // The more-gifts arrow shows once the profile has a gift row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_more_gift).getVisibility());
    }

    /** A profile with its local flag (profile type 11) set, loaded twice as a second pull to refresh does: the product tab shows once. */
    @Test
    public void profileWithTheLocalFlagLoadsTwice() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        Intent intent = new Intent(activity, UserCenterActivity.class).putExtra(UserCenterActivity.EXTRA_USER_ID, me.getId());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        HHUser.UserPrivateItem local = new HHUser.UserPrivateItem();
        local.setType(11);
        local.setVal("1");
        ArrayList<HHUser.UserPrivateItem> profile = new ArrayList<>();
        profile.add(local);
        // A copy of the user carries the extra profile item, so the signed-in user object itself
        // is left unchanged.
        LoginUser loaded = me.copy();
        loaded.combineProfile(profile);
        EventBus.getDefault().post(loaded);
        // The same user is posted twice, as two refreshes would. The test expects 5 pages, with
        // the product tab added only once.
        EventBus.getDefault().post(loaded);
        assertEquals(5, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** The medal screen, opened as the profile's medal entry opens it: one work published earns the works medal only. */
    @Test
    public void medalScreenShowsTheMedalsEarned() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        SocialJobsTest.collectNewWork(me);
        SocialJobsTest.loadDictionary();

        Intent medalIntent = new Intent(activity, MedalActivity.class);
        // The whole LoginUser is passed as the one extra, under the decrypted key.
        medalIntent.putExtra(StringCipher.decrypt(""), me);
        activity.startActivity(medalIntent);
        RecyclerView list = opened(MedalActivity.class).findViewById(R.id.recyclerView);
        // Three medals are expected, in the order works, likes and fans, as the assertions below
        // read them.
        until(() -> rows(list) == 3, "the medals did not load");
        java.util.List<MedalBean> medals = ((MedalAdapter) list.getAdapter()).getItems();
        assertTrue("works medal", medals.get(0).isIsGetted());
        assertFalse("likes medal", medals.get(1).isIsGetted());
        assertFalse("fans medal", medals.get(2).isIsGetted());
    }

    /** The profile page's view made again while the page stays (detached and attached, as a pager does to a page it leaves): the medal row shows again. */
    @Test
    public void profilePageShowsAgainAfterItsViewIsMadeAgain() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        publish(me, "w", null, null);
        Intent intent = new Intent(activity, UserCenterActivity.class).putExtra(UserCenterActivity.EXTRA_USER_ID, me.getId());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        until(() -> rows(screen.findViewById(R.id.recyclerView_medal)) == 1, "the earned medal is not shown");

        UserCenter_ProfileFragment profile = null;
        // The loop keeps the last profile fragment it finds, and the detach below relies on one
        // being there.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenter_ProfileFragment) {
                profile = (UserCenter_ProfileFragment) f;
            }
        }
        // Detach and attach in separate commits destroy the fragment's view and build a new one
        // while the fragment stays added.
        screen.getSupportFragmentManager().beginTransaction().detach(profile).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(profile).commitNow();
        // The medal list is read from the newly built view, not the one the first check used.
        RecyclerView medals = profile.getView().findViewById(R.id.recyclerView_medal);
        until(() -> rows(medals) == 1, "the medal row is not shown again");
    }
}
