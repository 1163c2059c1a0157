/*
 * Drives the app's network layer end to end against the server held by the inherited SignedInUsers
 * helpers. Tests act as a user in one of two ways. Some call an app.api interface built by
 * api(...), either synchronously through body(...) or asynchronously through enqueue with an
 * ApiCallback. Others pass an IParam through the presenter with send(...), after setting
 * AppState.currentUser to the user the call should act for. Some flows also reach into
 * server.state() to mark an order paid or to read an SMS code the server sent, because the next
 * request needs it. Failure cases cover refusals returned as a status or an ApiException, an HTTP
 * 404, a closed port and a request the server does not serve.
 */
package net.melteria.draw.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.CommentWithReplyBean;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.net.CheckNetModel;
import net.melteria.draw.model.net.HttpResultModel;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.HHMessageResult;
import net.melteria.draw.model.result.CloudDraftResult;
import net.melteria.draw.model.result.CloudSyncLogsResult;
import net.melteria.draw.model.result.GiftResult;
import net.melteria.draw.model.result.UploadDraftResult;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectResult;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumAddResult;
import net.melteria.draw.net.bean.AlbumSubscribedBean;
import net.melteria.draw.net.bean.BuyVipResultBean;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.NetworkChecker;
import net.melteria.draw.net.param.comment.CommentListParam;
import net.melteria.draw.net.param.idea.IdeaTypeParam;
import net.melteria.draw.net.param.topic.TopicCreateParam;
import net.melteria.draw.net.param.topic.TopicDetailParam;
import net.melteria.draw.net.param.topic.TopicJoinParam;
import net.melteria.draw.net.param.fieldParam.DeviceBindFieldParam;
import net.melteria.draw.net.param.fieldParam.PayPwdResetFieldParam;
import net.melteria.draw.net.param.queryParam.DeviceBindQueryParam;
import net.melteria.draw.net.param.queryParam.PayPwdResetQueryParam;
import net.melteria.draw.net.param.security.DeviceBindParam;
import net.melteria.draw.net.param.security.PayPwdResetParam;
import net.melteria.draw.net.param.wallet.GiveGiftParam;
import net.melteria.draw.net.param.work.RecommendByTypeParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribeParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.AlbumApi;
import app.api.CollectApi;
import app.api.CommentApi;
import app.api.FileDownloadApi;
import app.api.GiftApi;
import app.api.MessageApi;
import app.api.PraiseApi;
import app.api.UserApi;
import app.api.WalletApi;
import app.api.WatermarkDraftApi;
import app.api.WorkApi;
import app.config.ApiConfig;
import app.net.errors.ErrorMapper;
import app.state.AppState;
import http.ApiCall;
import http.ApiCallback;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The network jobs through the app's own API classes (ApiClient, the app.api interfaces,
 * NetPresenter) against the API server stand-in, and the error paths the layer handles.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest extends SignedInUsers {

    /** Sends the param through NetPresenter as a screen does; answers the result or the ApiException. */
    private static Object presenterGet(IParam param) throws InterruptedException {
        return presenterCall(param, false);
    }

    /**
     * Wraps one presenter request in send and picks post or get from the flag, so each presenter
     * test needs only the param and the direction.
     */
    private static Object presenterCall(IParam param, boolean post) throws InterruptedException {
        return send(presenter -> {
            if (post) {
                presenter.post(param);
            } else {
                presenter.get(param);
            }
        });
    }

    @Test
    public void signInWithSmsCode() throws IOException {
        // Other tests depend on what signIn returns here: a user with a positive id and a
        // non-empty token.
        LoginUser user = signIn();
        assertTrue(user.getId() > 0);
        assertFalse(user.getTokeninfo().getToken().isEmpty());
    }

    @Test
    public void wrongCodeIsAServerErrorResult() throws IOException {
        // The code is requested first, so the login below fails on the code itself. The wrong code
        // still comes back as a parsed LoginResult, not a thrown error: status 0, the message set
        // and no user.
        body(api(UserApi.class).sendSmsCode("13911112222", "86"));
        LoginResult result = body(api(UserApi.class).checkCodeAndLogin("13911112222", "000000x", "test", "1", "", "", "d1", "86"));
        assertEquals(0, result.getStatus());
        assertEquals("wrong verification code", result.getMsg());
        assertNull(result.getUser());
    }

    @Test
    public void homeFeedTabShowsPublishedWork() throws Exception {
        // The author publishes, then a second signed-in user becomes currentUser, so the feed
        // request is made by someone other than the author.
        LoginUser author = signIn();
        publish(author, "sunset");
        AppState.currentUser = signIn();
        Object answer = presenterGet(new RecommendByTypeParam(1, 1, 20, ""));
        // Putting String.valueOf(answer) in the assertion message shows the ApiException's text if
        // the presenter failed instead of returning works.
        assertTrue(String.valueOf(answer), answer instanceof WorksResult);
        Work first = ((WorksResult) answer).getWorks().get(0);
        assertEquals("sunset", first.getRealTitle());
        assertEquals(author.getId(), first.getUserId());
    }

    @Test
    public void postCommentCountsOnWork() throws IOException {
        LoginUser author = signIn();
        int workId = publish(author, "cat");
        LoginUser reader = signIn();
        // The reader comments on the author's work. The work's detail then reports a comment count
        // of 1, so adding a comment updates the count the detail returns.
        AddCommentResult added = body(api(CommentApi.class).addComment(reader.getId(), 0, "nice cat", 1, workId, "", 0, 0, 0));
        assertEquals(1, added.getStatus());
        assertEquals("nice cat", added.getComment().getContent());
        assertEquals(1, body(api(WorkApi.class).getWorkDetail(reader.getId(), workId, "1")).getData().getCommentCount());
    }

    @Test
    public void likeAndCollectAWork() throws IOException {
        int workId = publish(signIn(), "tree");
        LoginUser reader = signIn();
        // Praising twice returns status 1 and then 0. The work still reports isLike 1 afterwards,
        // so a repeated like is refused rather than undoing the first one.
        assertEquals(1, body(api(PraiseApi.class).praise(reader.getId(), 1, workId, 0, 0, 0)).getStatus());
        assertEquals(0, body(api(PraiseApi.class).praise(reader.getId(), 1, workId, 0, 0, 0)).getStatus());
        // Collecting answers with the collected work's id, and the detail fetched afterwards shows
        // the like and the collect together.
        CollectResult collected = body(api(CollectApi.class).collect(reader.getId(), workId, 0, 0, 0));
        assertEquals(workId, collected.getData().getWorkId());
        Work work = body(api(WorkApi.class).getWorkDetail(reader.getId(), workId, "1")).getData();
        assertEquals(1, work.getIsLike());
        assertEquals(1, work.getIsCollect());
    }

    @Test
    public void followShowsInFans() throws IOException {
        LoginUser fan = signIn();
        LoginUser star = signIn();
        // After one follow, the star's fans list, page 1 of up to 20, holds exactly one user: the
        // fan.
        assertEquals(1, body(api(UserApi.class).follow(fan.getId(), star.getId())).getStatus());
        UserListResult fans = body(api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20));
        assertEquals(1, fans.getUsers().size());
        assertEquals(fan.getId(), fans.getUsers().get(0).getId());
    }

    @Test
    public void commentReachesAuthorsMessages() throws IOException {
        LoginUser author = signIn();
        int workId = publish(author, "moon");
        LoginUser reader = signIn();
        body(api(CommentApi.class).addComment(reader.getId(), 0, "lovely", 1, workId, "", 0, 0, 0));
        // The author's messages of type 2 include the reader's comment, carrying both the sender
        // and the comment text.
        HHMessageResult messages = body(api(MessageApi.class).getMessageByType(author.getId(), 2, 1, 20, ""));
        HHMessage message = messages.getMessage().get(0);
        assertEquals(reader.getId(), message.getSendUser().getId());
        assertEquals("lovely", message.getComment().getContent());
    }

    @Test
    public void coinOrderStaysUnpaidUntilPaid() throws IOException {
        LoginUser buyer = signIn();
        // A new coin order reports status 0 until server.state().markPaid flips it. After that it
        // reports status 1 and the buyer's balance reads 60.
        BuyVipResultBean order = body(api(WalletApi.class).buyWorldCoin(buyer.getId(), 1, 1, 0, 0, 1));
        String orderId = String.valueOf(order.getData().getOrderId());
        assertEquals(0, body(api(WalletApi.class).queryOrder(buyer.getId(), orderId, 1)).getOrder().getStatus());
        assertTrue(server.state().markPaid(order.getData().getOrderId()));
        assertEquals(1, body(api(WalletApi.class).queryOrder(buyer.getId(), orderId, 1)).getOrder().getStatus());
        assertEquals(60, body(api(WalletApi.class).getUserBalance(buyer.getId())).getWallet().getBalance());
    }

    @Test
    public void enqueuedCallAnswersOnMainThread() throws Exception {
        LoginUser star = signIn();
        AtomicReference<Object> answer = new AtomicReference<>();
        // Declared in the anonymous ApiCallback, onResponse stores the body only when it runs on
        // the main looper and stores a marker string otherwise. The instanceof check therefore
        // fails both when the call fails and when the callback runs on a background thread.
        api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20).enqueue(new ApiCallback<UserListResult>() {
            @Override
            public void onResponse(ApiCall<UserListResult> call, Response<UserListResult> response) {
                answer.set(Looper.myLooper() == Looper.getMainLooper() ? response.body() : "not on main thread");
            }

            @Override
            public void onFailure(ApiCall<UserListResult> call, Throwable t) {
                answer.set(t);
            }
        });
        await(answer);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof UserListResult);
    }

    @Test
    public void failedCallReachesOnFailure() throws Exception {
        // Points the base URL at port 1 on the loopback address, which the next test also treats
        // as closed, so the enqueued call cannot connect and only onFailure should fire.
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        api(UserApi.class).sendSmsCode("13800009999", "86").enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                failure.set(t);
            }
        });
        await(failure);
        // Only the throwable's type is checked here: the connect failure reaches the callback as
        // an IOException.
        assertTrue(failure.get() instanceof IOException);
        // Separately from the enqueued call, this checks that ErrorMapper turns a ConnectException
        // into an ApiException with code -1002.
        assertEquals(-1002, ErrorMapper.toApiException(new java.net.ConnectException()).getErrorCode());
    }

    @Test
    public void httpCheckReachesTheServerAndReportsAClosedPort() throws Exception {
        String closed = "http://127.0.0.1:1/";
        // Checks the running server and the closed port in one run. The last argument, 2, matches
        // the two error messages each result is expected to hold.
        CheckNetModel check = new CheckNetModel("http", new ArrayList<>(Arrays.asList(server.baseUrl(), closed)), 2);
        AtomicReference<ArrayList<HttpResultModel>> results = new AtomicReference<>();
        // The results list comes back through a Handler on the main looper and is stored with
        // results::set, which await(results) waits for.
        NetworkChecker.checkHttp(check, new Handler(Looper.getMainLooper()), results::set);
        await(results);
        assertEquals(2, results.get().size());
        for (HttpResultModel result : results.get()) {
            assertEquals(2, result.getErrMsg().size());
            assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), result.getResolveIp());
            boolean reached = result.getErrMsg().get(0).isEmpty() && result.getErrMsg().get(1).isEmpty();
            assertEquals(result.getDomain(), !closed.equals(result.getDomain()), reached);
        }
    }

    @Test
    public void missingResourceIsAnHttpError() throws IOException {
        // A path the server lacks gives code 404. Retrofit then leaves body() null, because a
        // non-2xx answer is exposed only through errorBody.
        Response<ResponseBody> response = api(FileDownloadApi.class).downloadFile(server.baseUrl() + "files/none.png").execute();
        assertEquals(404, response.code());
        assertNull(response.body());
    }

    @Test
    public void createAndJoinATopic() throws Exception {
        AppState.currentUser = signIn();
        // The creator's post returns the topic detail, whose id is used for the join. After a
        // second user joins, the member count is 2, creator plus joiner, and the level reads 1.
        Object created = presenterCall(new TopicCreateParam("Cats " + phones, "cats only", "", 0, ""), true);
        assertTrue(String.valueOf(created), created instanceof TopicItemDetailBean);
        int topicId = ((TopicItemDetailBean) created).getData().getId();
        AppState.currentUser = signIn();
        assertEquals(1, ((ResultBase) presenterCall(new TopicJoinParam(topicId), true)).getStatus());
        TopicItemDetailBean detail = (TopicItemDetailBean) presenterGet(new TopicDetailParam(topicId));
        assertEquals(2, detail.getData().getMemberCount());
        assertEquals(1, detail.getData().getLevel());
    }

    @Test
    public void unservedRequestFailsThroughPresenter() throws Exception {
        // The presenter reports a request the server does not serve as an ApiException with error
        // code -1000, not as a result.
        Object answer = presenterGet(new IdeaTypeParam());
        assertTrue(String.valueOf(answer), answer instanceof ApiException);
        assertEquals(-1000, ((ApiException) answer).getErrorCode());
    }

    @Test
    public void commentListThroughPresenter() throws Exception {
        int workId = publish(signIn(), "river");
        LoginUser reader = signIn();
        body(api(CommentApi.class).addComment(reader.getId(), 0, "first", 1, workId, "", 0, 0, 0));
        AppState.currentUser = reader;
        // The reader is made currentUser before the presenter lists the work's comments, and the
        // comment added above comes first.
        Object answer = presenterGet(new CommentListParam(workId, 1, 1, 0));
        assertTrue(String.valueOf(answer), answer instanceof CommentWithReplyBean);
        CommentWithReplyBean list = (CommentWithReplyBean) answer;
        assertEquals("first", list.getData().getComments().get(0).getContent());
    }

    @Test
    public void subscribeToAnAlbumThroughPresenter() throws Exception {
        LoginUser owner = signIn();
        // addAlbum returns the new album's id in getData. A second user subscribes with status 1.
        // A repeat subscription comes back as an ApiException, and the subscribed list shows a
        // count of 1, so the repeat did not count twice.
        PaintAlbumAddResult added = body(api(AlbumApi.class).addAlbum(owner.getId(), "Birds", "", 0, 0, 0, 0, "", 0, 0, 0));
        int albumId = added.getData();
        AppState.currentUser = signIn();
        assertEquals(1, ((ResultBase) presenterCall(new AlbumSubscribeParam(albumId), true)).getStatus());
        Object again = presenterCall(new AlbumSubscribeParam(albumId), true);
        assertTrue("a second subscription is refused", again instanceof ApiException);
        AlbumSubscribedBean mine = (AlbumSubscribedBean) presenterGet(new AlbumSubscribedParam(AppState.currentUser.getId(), 1));
        PaintAlbum album = mine.getData().get(0);
        assertEquals("Birds", album.getAlbumName());
        assertEquals(1, album.getSubscribeCount());
    }

    @Test
    public void giveAGiftWithCoinsAfterSettingThePayPassword() throws Exception {
        int workId = publish(signIn(), "meadow");
        LoginUser giver = signIn();
        AppState.currentUser = giver;
        // The reset needs the SMS code just sent to the giver's phone, which sentCode reads from
        // the server state. The reset sends Md5Util.md5 of the password, while the gift params
        // below carry "246810" in plain form.
        body(api(UserApi.class).sendSmsCode(giver.getPhone(), "86"));
        PayPwdResetParam reset = new PayPwdResetParam();
        reset.setQueryParam(new PayPwdResetQueryParam(giver.getPhone()));
        reset.setFieldParam(new PayPwdResetFieldParam(server.state().sentCode(giver.getPhone()), Md5Util.md5("246810")));
        assertEquals(1, ((ResultBase) send(p -> p.postQueryField(reset))).getStatus());
        // The gift attempts run in this order: with no coins the gift is refused; after a paid
        // order, the wrong password is refused; only then does the right password give status 1.
        Object broke = send(p -> p.postForm(new GiveGiftParam(2, 1, workId, "hi", "246810", 0, 0, 1)));
        assertTrue("no coins yet: refused", broke instanceof ApiException);
        BuyVipResultBean order = body(api(WalletApi.class).buyWorldCoin(giver.getId(), 1, 1, 0, 0, 1));
        server.state().markPaid(order.getData().getOrderId());
        Object wrong = send(p -> p.postForm(new GiveGiftParam(2, 1, workId, "hi", "000000", 0, 0, 1)));
        assertTrue("wrong pay password: refused", wrong instanceof ApiException);
        assertEquals(1, ((ResultBase) send(p -> p.postForm(new GiveGiftParam(2, 1, workId, "hi", "246810", 0, 0, 1)))).getStatus());
        // Only the accepted gift is recorded: the work lists exactly one gift. The balance drops
        // from the 60 a paid order gives (as in the coin-order test) to 50, so the one gift took
        // 10 coins.
        GiftResult gifts = body(api(GiftApi.class).getWorkGifts(1, workId, 1, 20));
        assertEquals(1, gifts.getCount());
        assertEquals(50, body(api(WalletApi.class).getUserBalance(giver.getId())).getWallet().getBalance());
    }

    @Test
    public void cloudDraftKeepsEachSyncAsAVersion() throws IOException {
        LoginUser user = signIn();
        WatermarkDraftApi drafts = api(WatermarkDraftApi.class);
        // Syncing the same uuid twice returns the same draft id. The list then holds one draft
        // under the latest name ("sky 2"), while its log keeps both syncs. Deleting that id
        // empties the list.
        int id = body(drafts.syncDraft(user.getId(), "uuid-1", "sky", "http://127.0.0.1/f/1.zip", "", 10, 10)).getDraftId();
        assertEquals(id, body(drafts.syncDraft(user.getId(), "uuid-1", "sky 2", "http://127.0.0.1/f/2.zip", "", 10, 10)).getDraftId());
        CloudDraftResult list = body(drafts.getDraft(user.getId()));
        assertEquals(1, list.getData().size());
        assertEquals("sky 2", list.getData().get(0).getName());
        CloudSyncLogsResult log = body(drafts.getDraftLog(user.getId(), id));
        assertEquals(2, log.getData().size());
        java.util.List<Integer> ids = new ArrayList<>();
        ids.add(id);
        assertEquals(1, body(drafts.deleteDrafts(user.getId(), ids)).getStatus());
        assertTrue(body(drafts.getDraft(user.getId())).getData().isEmpty());
    }

    @Test
    public void changeTheBoundPhoneNeedsBothCodesAndAFreePhone() throws Exception {
        LoginUser other = signIn();
        LoginUser user = signIn();
        AppState.currentUser = user;
        // Builds a new number from a fixed prefix and phones padded to four digits. The test
        // expects the server to accept it as a phone with no account.
        String newPhone = "1390000" + String.format("%04d", phones);
        // Codes are requested for both the user's phone and the other user's phone before
        // changePhone reads them. Moving to the other user's phone is refused as an ApiException;
        // only after a code is sent to the new number does the move succeed and return the user
        // with that phone.
        body(api(UserApi.class).sendSmsCode(user.getPhone(), "86"));
        body(api(UserApi.class).sendSmsCode(other.getPhone(), "86"));
        Object taken = send(p -> p.postQueryField(changePhone(user.getPhone(), other.getPhone())));
        assertTrue("a phone with an account is refused", taken instanceof ApiException);
        body(api(UserApi.class).sendSmsCode(newPhone, "86"));
        LoginResult moved = (LoginResult) send(p -> p.postQueryField(changePhone(user.getPhone(), newPhone)));
        assertEquals(newPhone, moved.getUser().getPhone());
    }

    /**
     * Reads both SMS codes from the server state when the param is built, so sendSmsCode must
     * already have been called for both phones. The query part is an empty DeviceBindQueryParam,
     * and the country code "86" is passed last.
     */
    private static DeviceBindParam changePhone(String oldPhone, String newPhone) {
        DeviceBindParam param = new DeviceBindParam();
        param.setQueryParam(new DeviceBindQueryParam());
        param.setFieldParam(new DeviceBindFieldParam(oldPhone, server.state().sentCode(oldPhone), newPhone,
                server.state().sentCode(newPhone), "86"));
        return param;
    }
}
