/*
 * Turns a link Uri into navigation: it opens a matching in-app screen, sends a multi-room
 * broadcast, or falls back to WebViewActivity. Every public entry point except isLinkIntent ends
 * in handleLink, which returns true when it has acted on the link (started a screen, shown a toast
 * or queued a broadcast) and false when the caller should deal with it. handleLink splits on
 * scheme. Links in a custom scheme are dispatched by an "action" query parameter. The other two
 * schemes are matched by host, path or URL substrings to pull out ids. The broadcast paths poll on
 * a main-thread Handler until ActivityStackManager reports a visible page.
 */
package app.database;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.CollectionActivity;
import net.melteria.draw.activities.DrawIdeaDetailActivity;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.view.PaintAlbumGroupActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.MultiRoomShareData;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.JsonUtils;

import app.collect.CourseNavigator;
import app.collect.PublishLauncher;
import app.collect.UserActions;

import app.state.AppConstants;

import app.crypto.StringCipher;

/**
 * Holds no state. All of its methods are static and may be called from any Activity, but the ones
 * that build a Handler need a thread with a Looper.
 */
public class DeepLinkRouter {

    /**
     * 统一的链接处理方法
     * @param activity 当前的Activity
     * @param uri 链接的URI
     * @param title 标题（用于WebView显示）
     * @param verifyLinkSource 链接来源（用于WebView）
     * @param fromId 来源标识（传给作品详情页）
     * @return 是否已处理
     */
    public static boolean openLink(Activity activity, Uri uri, String title, final VerifyLinkSource verifyLinkSource, int fromId) {
        // Always passes onlyDispatch as false, so a web link that matches no in-app screen is
        // opened in WebViewActivity instead of returning false.
        return handleLink(activity, uri, title, false, verifyLinkSource, fromId);
    }

    /**
     * 统一的链接处理方法
     * @param activity 当前的Activity
     * @param uri 链接的URI
     * @param title 标题（用于WebView显示）
     * @param verifyLinkSource 链接来源（用于WebView）
     * @param onlyDispatch 仅仅是否需要分发, 也就是假设需要走H5 那么不会强制打到H5, 直接返回false
     */
    public static boolean handleLink(Activity activity, Uri uri, String title, boolean onlyDispatch, final VerifyLinkSource verifyLinkSource, int fromId) {
        // A null Uri starts nothing and tells the caller the link was not handled.
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        // Schemes that match neither of these two constants go to the custom-link branch. Schemes
        // that do match skip ahead to the host-based parsing that begins with b and id.
        if (!StringCipher.decrypt("").equals(scheme) && !StringCipher.decrypt("").equals(scheme)) {
            // Beyond the scheme, a custom link is acted on only when its host matches too.
            // Anything else in this branch ends at the final return false without opening a
            // WebView.
            if ((StringCipher.decrypt("").equals(scheme)
                    || StringCipher.decrypt("").equals(scheme))
                    && StringCipher.decrypt("").equals(uri.getHost())) {
                String path = uri.getPath();
                if (StringCipher.decrypt("").equals(path)) {
                    // action selects the target screen. param carries that screen's payload,
                    // either a numeric id or a URL-encoded JSON object, depending on the branch.
                    String action = uri.getQueryParameter(StringCipher.decrypt(""));
                    String param = uri.getQueryParameter(StringCipher.decrypt(""));
                    if (StringCipher.decrypt("").equals(action)) {
                        try {
                            // The work id must be a positive integer. "0", "-3" or "abc" (the last
                            // throws NumberFormatException) each show the invalid-link toast and
                            // still return true, so no WebView is opened for a rejected id.
                            if (TextUtils.isEmpty(param) || Integer.parseInt(param) <= 0) {
                                ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                                return true;
                            }
                        } catch (Exception e) {
                            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                            return true;
                        }
                        // The validated id is passed on as the original String, not the parsed
                        // int. source and from are added only when present, and fromId is always
                        // attached.
                        Intent intent = new Intent(activity, WorkDetailNewActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), param);
                        String source = uri.getQueryParameter(StringCipher.decrypt(""));
                        String from = uri.getQueryParameter(StringCipher.decrypt(""));
                        if (!TextUtils.isEmpty(source)) {
                            intent.putExtra(StringCipher.decrypt(""), source);
                        }
                        if (!TextUtils.isEmpty(from)) {
                            intent.putExtra(StringCipher.decrypt(""), from);
                        }
                        intent.putExtra(StringCipher.decrypt(""), fromId);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        if (StringCipher.decrypt("").equals(action)) {
                            // param is URL-decoded before JSON parsing because the topic object
                            // arrives as an encoded query value. Launch mode 1 is used here, while
                            // the web share path further down uses 0.
                            TopicBean.DataBean topicBean = JsonUtils.parseObject(TopicBean.DataBean.class, Uri.decode(param));
                            TopicDetailActivity.launch(activity, topicBean, 1);
                            return true;
                        } else if (StringCipher.decrypt("").equals(action)) {
                            try {
                                String url = uri.getQueryParameter(StringCipher.decrypt(""));
                                // param is decoded before being handed on with the separate query
                                // value. If anything throws here, control falls through to the
                                // final return false.
                                param = android.net.Uri.decode(param);
                                WebViewActivity.startWithContext(activity, url, param, verifyLinkSource);
                                return true;
                            } catch (Exception e) {
                                // 打开失败时返回false
                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            //画册浏览详情
                            PaintAlbum album = JsonUtils.parseObject(PaintAlbum.class, Uri.decode(param));
                            ReadAlbumActivity.start(activity, album);
                            return true;
                        } else if (StringCipher.decrypt("").equals(action)) {
                            try {
                                PaintAlbum album = JsonUtils.parseObject(PaintAlbum.class, Uri.decode(param));
                                // Unlike most branches, a failure to parse or start this screen is
                                // swallowed and still reported as handled.
                                PaintAlbumGroupActivity.start(activity, album);
                                return true;
                            } catch (Exception e) {
                                return true;
                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            try {
                                // The room data is parsed once, and a final copy is kept for the
                                // delayed Runnable to broadcast later.
                                final MultiRoomShareData data = JsonUtils.parseObject(MultiRoomShareData.class, Uri.decode(param));
                                if (data != null) {
                                    // The Handler binds to the calling thread's Looper, so later
                                    // runs of the Runnable happen on that thread.
                                    final Handler h = new Handler();
                                    // 等待可见页面出现后再发送广播，最多重试9次
                                    h.postDelayed(new Runnable() {
                                        // count belongs to this Runnable instance. The first run
                                        // happens after 100 ms, and each miss reposts while
                                        // ++count is at most 9, so there are at most 10 checks
                                        // (about 1 second) before the broadcast is silently
                                        // dropped.
                                        int count = 0;

                                        @Override
                                        public void run() {
                                            if (ActivityStackManager.hasVisibleBaseActivity()) {
                                                Intent intent = new Intent(StringCipher.decrypt(""));
                                                intent.putExtra(StringCipher.decrypt(""), data);
                                                DrawApplication.getInstance().sendBroadcast(intent);
                                            } else if (++count <= 9) {
                                                h.postDelayed(this, 100);
                                            }
                                        }
                                    }, 100);
                                }
                                // Returns true as soon as the poll is scheduled, or even when
                                // parsing yielded null, so the caller never falls back to a
                                // WebView for this action.
                                return true;
                            } catch (Exception ignored) {

                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            //作品灵感详情
                            try {
                                // A non-numeric idea id is caught and falls through to return
                                // false.
                                int ideaId = Integer.parseInt(param);
                                DrawIdeaDetailActivity.start(activity, ideaId, false);
                                return true;
                            } catch (Exception ignored) {
                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            //个人中心
                            try {
                                int userId = Integer.parseInt(param);
                                UserActions.openUserCenter(activity, userId);
                                return true;
                            } catch (Exception ignored) {
                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            try {
                                String open_comment = uri.getQueryParameter(StringCipher.decrypt(""));
                                String last_comment_id = uri.getQueryParameter(StringCipher.decrypt(""));
                                // -1 stands for "no last comment" when the parameter is missing or
                                // not an integer. The inner catch keeps that default instead of
                                // aborting the branch.
                                int lastCommentId = -1;
                                if (!TextUtils.isEmpty(last_comment_id)) {
                                    try {
                                        lastCommentId = Integer.parseInt(last_comment_id);
                                    } catch (Exception e) {
                                    }
                                }
                                // open_comment "1" asks the course screen to open comments and any
                                // other integer does not. A non-numeric open_comment or param
                                // throws, the outer catch takes it, and the result is false.
                                if (TextUtils.isEmpty(open_comment)) {
                                    CourseNavigator.openCourseDetailFrom(activity, Integer.parseInt(param), false, lastCommentId);
                                } else {
                                    CourseNavigator.openCourseDetailFrom(activity, Integer.parseInt(param), Integer.parseInt(open_comment) == 1, lastCommentId);
                                }
                                return true;
                            } catch (Exception e) {
                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            try {
                                int workId = Integer.parseInt(param);
                                ShareCardModel shareCardModel = new ShareCardModel();
                                // The share card is built with type 1 and the work id, then passed
                                // with mode 1 to the publish screen.
                                shareCardModel.setType(1);
                                shareCardModel.setId(workId);
                                PublishLauncher.openPublishFromShareCard(activity, shareCardModel, 1);
                                return true;
                            } catch (Exception ignored) {

                            }
                        } else if (StringCipher.decrypt("").equals(action)) {
                            //收藏夹
                            try {
                                Intent intent5 = new Intent(activity, CollectionActivity.class);
                                // The collection screen gets a fixed extra of 1. param is not read
                                // for this action.
                                intent5.putExtra(StringCipher.decrypt(""), 1);
                                activity.startActivity(intent5);
                                return true;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

            }
            // Reached by every custom-scheme link that no branch returned from. Custom links never
            // fall back to the WebView.
            return false;
        }

        // b means the link resolved to the work-detail screen, and id holds that work id as text
        // for the shared validation further down. Branches that open other screens return directly
        // and never set b.
        boolean b = false;
        String id = null;
        // Only these five hosts are parsed. Any other host leaves b false and goes straight to the
        // WebView fallback or to false.
        if (StringCipher.decrypt("").equals(uri.getHost())
                || StringCipher.decrypt("").equals(uri.getHost())
                || StringCipher.decrypt("").equals(uri.getHost())
                || StringCipher.decrypt("").equals(uri.getHost())
                || StringCipher.decrypt("").equals(uri.getHost())) {
            // An exact path match takes the work id from a query parameter. If that parameter is
            // absent, id stays null and b is still true.
            if (StringCipher.decrypt("").equals(uri.getPath())) {
                b = true;
                id = uri.getQueryParameter(StringCipher.decrypt(""));
            } else if (StringCipher.decrypt("").equals(uri.getHost())) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    String[] array = path.split(StringCipher.decrypt(""));
                    if (array != null && array.length >= 2) {
                        if (path.contains(StringCipher.decrypt(""))) {
                            b = true;
                            id = array[array.length - 1];
                        }
                    }
                }
            } else {
                // The remaining hosts are matched on the whole URL string. After splitting on the
                // marker, element 1 is taken, which is the text between the first and second
                // occurrence of the separator.
                String url = uri.toString();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(StringCipher.decrypt(""))) {
                        String[] array = url.split(StringCipher.decrypt(""));
                        if (array != null && array.length >= 2) {
                            b = true;
                            id = array[1];
                        }
                    } else if (url.contains(StringCipher.decrypt(""))) {
                        try {
                            String[] array = url.split(StringCipher.decrypt(""));
                            if (array != null && array.length >= 2) {
                                // A non-numeric album id is caught. b stays false, so the link
                                // ends in the WebView fallback or in false.
                                int id2 = Integer.parseInt(array[1]);
                                ReadAlbumActivity.startById(activity, id2);
                                return true;
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        String host = uri.getHost();
                        // Only share-page hosts whose name contains one of the AppConstants values
                        // reach the share-link parsing. Other URLs fall to the WebView fallback.
                        if (host.contains(AppConstants.SHARE_PAGE_HOST) || host.contains(AppConstants.SHARE_PAGE_HOST_ALT) || host.contains(AppConstants.SHARE_PAGE_HOST_BACKUP)) {
                            try {
                                // The URL is rewritten by substituting one constant for another
                                // and then reparsed, so that the query parameters below can be
                                // read from newCategoryId. The contains checks that follow run in
                                // order and the first match wins.
                                String newUrl = url.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
                                Uri newCategoryId = Uri.parse(newUrl);
                                if (newUrl.contains(StringCipher.decrypt(""))) {
                                    String albumId = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    String userId = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    // The album screen needs both ids. If either is missing, no
                                    // branch returns, b stays false, and the link opens in the
                                    // WebView.
                                    if (albumId != null && userId != null) {
                                        int albumIdInt = Integer.parseInt(albumId);
                                        int userIdInt = Integer.parseInt(userId);
                                        PaintAlbum paintAlbum = new PaintAlbum();
                                        paintAlbum.setUserId(userIdInt);
                                        paintAlbum.setId(albumIdInt);
                                        PaintAlbumGroupActivity.start(activity, paintAlbum);
                                        return true;
                                    }
                                } else if (newUrl.contains(StringCipher.decrypt(""))) {
                                    String userId = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    if (userId != null) {
                                        int userIdInt = Integer.parseInt(userId);
                                        UserActions.openUserCenter(activity, userIdInt);
                                        return true;
                                    }
                                } else if (newUrl.contains(StringCipher.decrypt(""))) {
                                    String ideaId = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    if (ideaId != null) {
                                        int ideaIdInt = Integer.parseInt(ideaId);
                                        DrawIdeaDetailActivity.start(activity, ideaIdInt, false);
                                        return true;
                                    }
                                } else if (newUrl.contains(StringCipher.decrypt(""))) {
                                    String tapicId = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    if (tapicId != null) {
                                        int id5 = Integer.parseInt(tapicId);
                                        TopicBean.DataBean topicBean = new TopicBean.DataBean();
                                        topicBean.setId(id5);
                                        TopicDetailActivity.launch(activity, topicBean, 0);
                                        return true;
                                    }
                                } else if (newUrl.contains(StringCipher.decrypt(""))) {
                                    // The value read into roomExpire is the one stored as the room
                                    // id, and roomVer becomes the paint version. An empty
                                    // roomExpire skips the branch, and a non-numeric value is
                                    // caught by the outer catch.
                                    String roomExpire = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    String paintVersion = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    String ownerNick = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    String roomPwd = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    String roomVer = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    String groupId = newCategoryId.getQueryParameter(StringCipher.decrypt(""));
                                    if (!TextUtils.isEmpty(roomExpire)) {
                                        MultiRoomShareData roomData = new MultiRoomShareData();
                                        int roomIdInt = Integer.parseInt(roomExpire);
                                        int roomVerInt = Integer.parseInt(roomVer);
                                        roomData.setRoomId(roomIdInt);
                                        roomData.setNick(ownerNick);
                                        roomData.setImGroupId(groupId);
                                        roomData.setPwd(roomPwd);
                                        roomData.setPaintVer(roomVerInt);
                                        // Uses the same visible-page poll as the custom-link room
                                        // action: at most 10 checks, 100 ms apart, before the
                                        // broadcast is dropped.
                                        final Handler h = new Handler();
                                        h.postDelayed(new Runnable() {

                                            int count = 0;

                                            @Override
                                            public void run() {
                                                if (ActivityStackManager.hasVisibleBaseActivity()) {
                                                    Intent intent = new Intent(StringCipher.decrypt(""));
                                                    intent.putExtra(StringCipher.decrypt(""), roomData);
                                                    DrawApplication.getInstance().sendBroadcast(intent);
                                                } else if (++count <= 9) {
                                                    h.postDelayed(this, 100);
                                                }
                                            }

                                        }, 100);
                                        // Closes the WebViewActivity that is showing the share
                                        // page, so the room flow appears over the page beneath it
                                        // rather than over the web view.
                                        if (activity instanceof WebViewActivity) {
                                            activity.finish();
                                        }
                                        return true;
                                    }
                                } else if (newUrl.contains(StringCipher.decrypt(""))) {
                                    // Element 1 of the split is the work id, checked with the same
                                    // positive-integer rule as the custom work link. The parse
                                    // happens once here and the original String is forwarded.
                                    String[] array4 = newUrl.split(StringCipher.decrypt(""));
                                    if (array4.length >= 2) {
                                        if (!TextUtils.isEmpty(array4[1])) {
                                            try {
                                                if (Integer.parseInt(array4[1]) <= 0) {
                                                    ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                                                    return true;
                                                }
                                            } catch (Exception e) {
                                                ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                                                return true;
                                            }
                                            Intent intent = new Intent(activity, WorkDetailNewActivity.class);
                                            intent.putExtra(StringCipher.decrypt(""), array4[1]);
                                            intent.putExtra(StringCipher.decrypt(""), fromId);
                                            activity.startActivity(intent);
                                            return true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        // Any exception thrown in the share-link parsing above is caught silently and lands here
        // with b false.
        if (b) {
            if (id != null) {
                try {
                    // Same rule as the custom work link: id "0" or "x1" shows the invalid-link
                    // toast and returns true without opening anything.
                    if (Integer.parseInt(id) <= 0) {
                        ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                        return true;
                    }
                } catch (Exception e) {
                    ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                    return true;
                }

                Intent intent = new Intent(activity, WorkDetailNewActivity.class);
                intent.putExtra(StringCipher.decrypt(""), id);
                intent.putExtra(StringCipher.decrypt(""), fromId);
                activity.startActivity(intent);
            }
            // Returns true even when b was set but id stayed null, so such a link opens nothing
            // and is not passed to the WebView.
            return true;
        } else {
            // 默认情况下才需要强制打开WebViewActivity
            if (!onlyDispatch) {
                // 作为外部链接，用WebView打开，不关闭当前Activity
                WebViewActivity.startWithContext(activity, title, uri.toString(), verifyLinkSource);
                return true; // 返回true表示已处理
            } else {
                // With onlyDispatch true, the caller learns that no in-app screen matched and can
                // decide for itself how to show the link.
                return false; // 只检测,不强制跳转H5
            }
        }
    }

    /**
     * 处理链接（不带标题）
     */
    public static boolean openLinkWithoutTitle(Activity activity, Uri uri, VerifyLinkSource verifyLinkSource, int fromId) {
        // Delegates with a null title, so WebViewActivity gets no title from this path.
        return openLink(activity, uri, null, verifyLinkSource, fromId);
    }

    /**
     * 便捷方法：处理链接（从String转换为Uri）
     * @param activity 当前的Activity
     * @param verifyUrl 链接的URL字符串
     * @param title 标题
     * @param verifyLinkSource 链接来源
     * @return 是否成功处理
     */
    public static boolean openLinkFromString(Activity activity, String verifyUrl, String title, VerifyLinkSource verifyLinkSource) {
        // Uses onlyDispatch false and fromId 0, so unmatched links open in the WebView and the
        // work-detail screen receives 0 as its source id.
        return parseAndHandleLink(activity, verifyUrl, title, false, verifyLinkSource, 0);
    }


    /**
     * 判断这个intent的data路径是否包含特定路径
     */
    public static boolean isLinkIntent(android.content.Intent intent) {
        // An Intent without data is never treated as a link.
        android.net.Uri data = intent.getData();
        if (data == null){
            return false;
        }
        String path = data.getPath();
        // The check is a substring match on the path only, so the scheme and host play no part.
        if (path.contains(StringCipher.decrypt(""))) {
            return true;
        }
        return false;
    }

    /**
     * 把字符串解析为Uri后处理，空字符串返回false
     */
    public static boolean parseAndHandleLink(Activity activity, String verifyUrl, String title, boolean onlyDispatch, VerifyLinkSource verifyLinkSource, int fromId) {
        // Both null and "" return false before any parsing, so nothing is started.
        if (TextUtils.isEmpty(verifyUrl)){
            return false;
        }
        // Uri.parse does not validate its input. A malformed string still yields a Uri, which, if
        // nothing matches it, ends in the WebView fallback or in false.
        Uri uri = Uri.parse(verifyUrl);
        return handleLink(activity, uri, title,onlyDispatch, verifyLinkSource, fromId);
    }
}
