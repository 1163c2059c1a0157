// Stand-in for the app's API server: the data it keeps, in memory (accounts, works, comments,
// praises, collections with folders, follows, SMS codes it has sent).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiState {

    public static final int TARGET_WORK = 1;
    public static final int TARGET_MOOD = 6;
    public static final int STATUS_PHONE_REGISTERED = 14;
    /** How long a sent SMS code stays valid. */
    static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000;

    static class User {
        int id;
        String phone;
        String zone;
        String nick;
        String password;
        String avatar = "";
        String instruction = "";
        String backgroundUrl = "";
        String addr = "";
        int headBox;
        int sex;
        String createTime;
        String token;
        /** How the user signed in, in the app's codes (TokenInfo.loginType: 1 WeChat, 2 QQ, 0 phone). */
        int loginType;
        /** When the account asked to be unregistered (on the web page), null when none is pending. */
        String unregistTime;
    }

    /** A device signed in to an account (one per user and device id), as the device list shows it. */
    static class Device {
        int id;
        int userId;
        String deviceId;
        String device;
        String appVer;
        String createTime;
    }

    static class Work {
        int id;
        int userId;
        String title;
        String content;
        String tags;
        String imgPath;
        int width;
        int height;
        int targetType = TARGET_WORK;
        int recommendType;
        /** the topics (factions) the work was published into */
        final List<Integer> topicIds = new ArrayList<>();
        /** the drawing ideas the work was published into */
        final List<Integer> ideaIds = new ArrayList<>();
        int status = 1;
        int shareCount;
        String createTime;
        boolean deleted;
        /** > 0 while pinned on top of its author's works (a later pin is higher) */
        int topSeq;
        /** the author took it out of the recommended feed */
        boolean unrecommended;
        int recommendStyle;
    }

    static class Comment {
        long id;
        int userId;
        int targetType;
        int targetValue;
        long repliedId;
        String content;
        String imageInfo;
        String createTime;
    }

    /** A notice to a user: 1 praise, 2 comment or reply, 3 new follower. */
    static class Message {
        int id;
        int receiveId;
        int sendId;
        int messageType;
        int workId;
        long commentId;
        String content;
        String createTime;
        boolean read;
    }

    static class Order {
        int id;
        int userId;
        int coins;
        String nonce;
        long createdAt;
        boolean paid;
        /** A membership order: the package and who gets it (0: a coin order). */
        int vipId;
        int toUserId;
    }

    static class Album {
        int id;
        int userId;
        String name;
        String introduction = "";
        int scanMode;
        int theme;
        int status;
        String picUrl = "";
        int type;
        int parentId;
        int prohibitSnapshot;
        String createTime;
        final List<AlbumRef> refs = new ArrayList<>();
        /** Users who subscribe to the album, in the order they did. */
        final LinkedHashSet<Integer> subscribers = new LinkedHashSet<>();
        /** Set when the owner deletes it (it can be recovered); 0 while on top of the list. */
        String deletedAt;
        int topSeq;
    }

    static class AlbumRef {
        int id;
        int workId;
        int imgId;
        int type;
        String imgPath;
        int width;
        int height;
        String createTime;
    }

    static class Folder {
        int id;
        int userId;
        String name;
        String description;
        final LinkedHashSet<Integer> collectIds = new LinkedHashSet<>();
    }

    private int nextUserId = 10001;
    private int nextWorkId = 1;
    private long nextCommentId = 1;
    private int nextFolderId = 1;
    private int nextCollectId = 1;
    private int nextMessageId = 1;
    private int nextOrderId = 1;
    private int nextAlbumId = 1;
    private int nextAlbumRefId = 1;
    private int nextDeviceId = 1;
    /** The devices signed in to each account, in sign-in order. */
    final List<Device> devices = new ArrayList<>();
    final Map<Integer, Album> albums = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** user id -> coins */
    final Map<Integer, Integer> balances = new HashMap<>();
    /** The home feed's tabs (work recommendation types): {id, name}; a work without a type is in the first. */
    final List<String[]> recommendTypes = new ArrayList<>(java.util.Collections.singletonList(new String[]{"1", "Featured"}));
    /** The coin packages on sale: {packageId, price in yuan, coins}. */
    final List<int[]> coinPackages = new ArrayList<>(java.util.Arrays.asList(
            new int[]{1, 6, 60}, new int[]{2, 30, 300}, new int[]{3, 98, 980}));
    /** Membership packages: {vipId, vipLevel, months, price in coins, price before discount}. */
    final List<int[]> vipPackages = new ArrayList<>(java.util.Arrays.asList(
            new int[]{1, 1, 1, 120, 150}, new int[]{2, 1, 3, 330, 450}, new int[]{3, 2, 12, 1200, 1800}));
    final List<Message> messages = new ArrayList<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Work> works = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Folder> folders = new LinkedHashMap<>();
    /** user id -> the ids of the users they follow */
    final Map<Integer, LinkedHashSet<Integer>> following = new HashMap<>();
    /** user id -> the ids of the users they blocked */
    final Map<Integer, LinkedHashSet<Integer>> blacks = new HashMap<>();
    /** "userId:otherId" -> mask state (1 blocked, 2 special follow) */
    final Map<String, Integer> masks = new LinkedHashMap<>();
    /** reports: "userId:targetType:targetValue" -> reason type */
    final Map<String, Integer> reports = new LinkedHashMap<>();
    /** "userId:targetType:targetValue" */
    final Set<String> praises = new HashSet<>();
    /** user id -> (work id -> collect id), in collect order */
    final Map<Integer, LinkedHashMap<Integer, Integer>> collects = new HashMap<>();
    /** collect id -> time */
    final Map<Integer, String> collectTimes = new HashMap<>();
    /** phone -> the last code sent to it, and when */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> smsCodeTimes = new HashMap<>();
    /** The dictionary entries api/dictionary/allV2 serves (key -> values), as the server is configured. */
    public final Map<String, com.google.gson.JsonElement> dictionary = new LinkedHashMap<>();

    /** The gifts one can give: {id, price in coins}; the dictionary's "gifts" table lists the same. */
    final List<int[]> giftCatalog = new ArrayList<>(java.util.Arrays.asList(
            new int[]{1, 1}, new int[]{2, 10}, new int[]{3, 99}));

    /** The price in coins of the catalog's gift with this id; -1: no such gift. */
    int giftPrice(int giftId) {
        for (int[] c : giftCatalog) {
            if (c[0] == giftId) {
                return c[1];
            }
        }
        return -1;
    }
    /** "userId:otherId" -> the alias (remark name) userId gave otherId; aliasVersion counts the changes */
    final Map<String, String> aliases = new LinkedHashMap<>();
    int aliasVersion;
    /** What clients reported: ad shows and uploaded logs, in arrival order (kind -> entries). */
    final Map<String, List<com.google.gson.JsonElement>> clientReports = new LinkedHashMap<>();

    synchronized void clientReport(String kind, com.google.gson.JsonElement entry) {
        clientReports.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    /** user id -> MD5 of the pay password (as the app sends it) */
    final Map<Integer, String> payPasswords = new HashMap<>();
    final List<Gift> gifts = new ArrayList<>();
    private int nextGiftId = 1;

    static class Gift {
        int id;
        int giftId;
        int senderId;
        int receiverId;
        int targetType;
        int workId;
        String words;
        String createTime;
    }

    /** A withdrawal of money (wallet 1: gift income) to toType, asked for by userId; status 1 until it is handled. */
    static class Withdraw {
        int userId;
        int wallet;
        int toType;
        int amount;
        int status = 1;
        String createTime = now();
    }

    /** Withdrawals (CashApplyParam), in the order asked. */
    final List<Withdraw> withdraws = new ArrayList<>();

    {
        JsonArray items = new JsonArray();
        for (int[] g : giftCatalog) {
            JsonObject item = new JsonObject();
            item.addProperty("id", g[0]);
            item.addProperty("name", "gift " + g[0]);
            item.addProperty("worldCoin", g[1]);
            item.addProperty("orderSeq", g[0]);
            item.addProperty("hidden", false);
            items.add(item);
        }
        JsonObject table = new JsonObject();
        table.add("giftItems", items);
        dictionary.put("gifts", table);
    }

    synchronized Gift newGift() {
        Gift g = new Gift();
        g.id = nextGiftId++;
        g.createTime = now();
        gifts.add(g);
        return g;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- accounts

    synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    synchronized User newUser(String phone, String zone, String nick, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.zone = zone;
        u.nick = nick != null && !nick.isEmpty() ? nick : "user" + u.id;
        u.password = password;
        u.createTime = now();
        users.put(u.id, u);
        return u;
    }

    synchronized String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** Keeps the device a user signs in from: a device seen before for this user is signed in again (a new time). */
    synchronized void deviceSignedIn(User u, String deviceId, String device, String appVer) {
        devices.removeIf(d -> d.userId == u.id && d.deviceId.equals(deviceId));
        Device d = new Device();
        d.id = nextDeviceId++;
        d.userId = u.id;
        d.deviceId = deviceId;
        d.device = device;
        d.appVer = appVer;
        d.createTime = now();
        devices.add(d);
    }

    /** The SMS code last sent to a phone (the SMS itself is not sent anywhere: this is its stand-in). */
    public synchronized String sentCode(String phone) {
        Long at = smsCodeTimes.get(phone);
        if (at == null || System.currentTimeMillis() - at > SMS_CODE_LIFETIME_MS) {
            return null;
        }
        return smsCodes.get(phone);
    }

    // ---- follows

    synchronized boolean follows(int userId, int otherId) {
        Set<Integer> set = following.get(userId);
        return set != null && set.contains(otherId);
    }

    /** 0 none, 1 the visitor follows the user, 2 both follow each other, 3 the user follows the visitor. */
    synchronized int followState(int visitorId, int userId) {
        boolean mine = follows(visitorId, userId);
        boolean theirs = follows(userId, visitorId);
        return mine && theirs ? 2 : mine ? 1 : theirs ? 3 : 0;
    }

    synchronized boolean blocked(int userId, int otherId) {
        Set<Integer> set = blacks.get(userId);
        return set != null && set.contains(otherId);
    }

    synchronized List<Integer> fansOf(int userId) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashSet<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(userId)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    synchronized List<Integer> attentionsOf(int userId) {
        LinkedHashSet<Integer> set = following.get(userId);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    // ---- counts

    synchronized int praiseCount(int targetType, int targetValue) {
        int n = 0;
        String suffix = ":" + targetType + ":" + targetValue;
        for (String p : praises) {
            if (p.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    synchronized boolean praised(int userId, int targetType, int targetValue) {
        return praises.contains(userId + ":" + targetType + ":" + targetValue);
    }

    synchronized int commentCount(int targetType, int targetValue) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.targetType == targetType && c.targetValue == targetValue) {
                n++;
            }
        }
        return n;
    }

    synchronized int collectCount(int workId) {
        int n = 0;
        for (LinkedHashMap<Integer, Integer> m : collects.values()) {
            if (m.containsKey(workId)) {
                n++;
            }
        }
        return n;
    }

    synchronized boolean collected(int userId, int workId) {
        LinkedHashMap<Integer, Integer> m = collects.get(userId);
        return m != null && m.containsKey(workId);
    }

    synchronized int worksCount(int userId) {
        int n = 0;
        for (Work w : works.values()) {
            if (w.userId == userId && !w.deleted) {
                n++;
            }
        }
        return n;
    }

    // ---- creation

    synchronized Album newAlbum(int userId) {
        Album a = new Album();
        a.id = nextAlbumId++;
        a.userId = userId;
        a.createTime = now();
        albums.put(a.id, a);
        return a;
    }

    synchronized AlbumRef newAlbumRef() {
        AlbumRef ref = new AlbumRef();
        ref.id = nextAlbumRefId++;
        ref.createTime = now();
        return ref;
    }

    synchronized JsonObject albumJson(Album a, int visitorId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("userId", a.userId);
        o.addProperty("albumName", a.name);
        o.addProperty("introduction", a.introduction);
        o.addProperty("scanMode", a.scanMode);
        o.addProperty("theme", a.theme);
        o.addProperty("status", a.status);
        o.addProperty("picUrl", a.picUrl);
        o.addProperty("type", a.type);
        o.addProperty("parentId", a.parentId);
        o.addProperty("prohibitSnapshot", a.prohibitSnapshot);
        o.addProperty("createTime", a.createTime);
        o.addProperty("workCount", a.refs.size());
        o.addProperty("subscribeCount", a.subscribers.size());
        o.addProperty("isToped", a.topSeq > 0);
        o.addProperty("topSeq", a.topSeq);
        if (a.deletedAt != null) {
            o.addProperty("deletedAt", a.deletedAt);
        }
        Album parent = albums.get(a.parentId);
        if (parent != null) {
            o.addProperty("parentName", parent.name);
        }
        User owner = users.get(a.userId);
        if (owner != null) {
            o.add("user", userJson(owner, visitorId));
        }
        return o;
    }

    synchronized JsonObject albumRefJson(AlbumRef ref) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ref.id);
        o.addProperty("workId", ref.workId);
        o.addProperty("imgId", ref.imgId);
        o.addProperty("type", ref.type);
        o.addProperty("imgPath", ref.imgPath);
        o.addProperty("width", ref.width);
        o.addProperty("height", ref.height);
        o.addProperty("createTime", ref.createTime);
        o.addProperty("status", 1);
        return o;
    }

    synchronized Order newOrder(int userId, int coins) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = userId;
        o.coins = coins;
        o.nonce = UUID.randomUUID().toString().replace("-", "");
        o.createdAt = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    /** Pays an order (a test's own call: the payment stand-ins answer unpaid); its coins go to the balance. */
    public synchronized boolean markPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        if (o.vipId == 0) {
            balances.merge(o.userId, o.coins, Integer::sum);
        }
        return true;
    }

    /** The account of this phone asks to be unregistered, as on the web page (the app sends no such request): a run sets it here. */
    public synchronized boolean askUnregister(String phone) {
        User u = userByPhone(phone);
        if (u == null || u.unregistTime != null) {
            return false;
        }
        u.unregistTime = now();
        return true;
    }

    /** The membership package of the user's latest paid membership order, null when none is paid. */
    synchronized int[] vipOf(int userId) {
        int[] vip = null;
        for (Order o : orders.values()) {
            if (o.paid && o.vipId != 0 && o.toUserId == userId) {
                for (int[] p : vipPackages) {
                    if (p[0] == o.vipId) {
                        vip = p;
                    }
                }
            }
        }
        return vip;
    }

    /** Leaves a notice for receiveId (none for one's own actions). */
    synchronized void notify(int receiveId, int sendId, int messageType, int workId, long commentId, String content) {
        if (receiveId == sendId || !users.containsKey(receiveId)) {
            return;
        }
        Message m = new Message();
        m.id = nextMessageId++;
        m.receiveId = receiveId;
        m.sendId = sendId;
        m.messageType = messageType;
        m.workId = workId;
        m.commentId = commentId;
        m.content = content;
        m.createTime = now();
        messages.add(m);
    }

    synchronized JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("receiveId", m.receiveId);
        o.addProperty("sendId", m.sendId);
        o.addProperty("messageType", m.messageType);
        o.addProperty("content", m.content);
        o.addProperty("createTime", m.createTime);
        User sender = users.get(m.sendId);
        if (sender != null) {
            o.add("sendUser", userJson(sender, m.receiveId));
        }
        Work w = works.get(m.workId);
        if (w != null && !w.deleted) {
            o.add("work", workJson(w, m.receiveId));
        }
        Comment c = comments.get(m.commentId);
        if (c != null) {
            o.add("comment", commentJson(c, m.receiveId));
        }
        return o;
    }

    synchronized Work newWork(int userId) {
        Work w = new Work();
        w.id = nextWorkId++;
        w.userId = userId;
        w.createTime = now();
        works.put(w.id, w);
        return w;
    }

    synchronized Comment newComment(int userId) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.userId = userId;
        c.createTime = now();
        comments.put(c.id, c);
        return c;
    }

    synchronized Folder newFolder(int userId) {
        Folder f = new Folder();
        f.id = nextFolderId++;
        f.userId = userId;
        folders.put(f.id, f);
        return f;
    }

    synchronized int collect(int userId, int workId) {
        LinkedHashMap<Integer, Integer> m = collects.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        Integer id = m.get(workId);
        if (id == null) {
            id = nextCollectId++;
            m.put(workId, id);
            collectTimes.put(id, now());
        }
        return id;
    }

    // ---- JSON in the form the app's models read

    synchronized JsonObject userJson(User u, int visitorId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nick", u.nick);
        o.addProperty("realName", u.nick);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sex", u.sex);
        o.addProperty("addr", u.addr);
        o.addProperty("headBox", u.headBox);
        int[] vip = vipOf(u.id);
        o.addProperty("vipId", vip == null ? 0 : vip[0]);
        o.addProperty("vipLevel", vip == null ? 0 : vip[1]);
        o.addProperty("level", 1);
        o.addProperty("createTime", u.createTime);
        o.addProperty("isFollow", followState(visitorId, u.id));
        Set<Integer> blocked = blacks.get(visitorId);
        o.addProperty("isBlack", blocked != null && blocked.contains(u.id) ? 1 : 0);
        Integer mask = masks.get(visitorId + ":" + u.id);
        o.addProperty("maskState", mask == null ? 0 : mask);
        o.addProperty("attentionCount", attentionsOf(u.id).size());
        o.addProperty("fansCount", fansOf(u.id).size());
        o.addProperty("worksCount", worksCount(u.id));
        int albumCount = 0;
        for (Album a : albums.values()) {
            if (a.userId == u.id && a.deletedAt == null) {
                albumCount++;
            }
        }
        o.addProperty("paintAlbumCount", albumCount);
        o.addProperty("backgroundUrl", u.backgroundUrl);
        o.addProperty("instruction", u.instruction);
        o.addProperty("status", 1);
        if (visitorId == u.id) {
            o.addProperty("phone", u.phone);
            o.addProperty("zone", u.zone);
            o.addProperty("unregistTime", u.unregistTime);
        }
        return o;
    }

    synchronized JsonObject loginJson(User u) {
        JsonObject o = userJson(u, u.id);
        JsonObject token = new JsonObject();
        token.addProperty("token", u.token);
        token.addProperty("refreshToken", u.token);
        token.addProperty("loginType", u.loginType);
        token.addProperty("overtime", "");
        o.add("tokeninfo", token);
        return o;
    }

    synchronized JsonObject workJson(Work w, int visitorId) {
        JsonObject o = new JsonObject();
        o.addProperty("isToped", w.topSeq > 0);
        JsonObject recommend = new JsonObject();
        int type = w.unrecommended ? -1 : w.recommendType > 0 ? w.recommendType
                : recommendTypes.isEmpty() ? -1 : Integer.parseInt(recommendTypes.get(0)[0]);
        recommend.addProperty("recommendType", type);
        recommend.addProperty("recommendStyle", w.recommendStyle);
        for (String[] t : recommendTypes) {
            if (Integer.parseInt(t[0]) == type) {
                recommend.addProperty("recommendTypeName", t[1]);
            }
        }
        recommend.addProperty("hasRecommended", type > 0);
        o.add("recommend", recommend);
        o.addProperty("id", w.id);
        o.addProperty("userId", w.userId);
        o.addProperty("targetType", w.targetType);
        o.addProperty("targetValue", w.id);
        o.addProperty("realTitle", w.title);
        o.addProperty("content", w.content);
        o.addProperty("tags", w.tags);
        o.addProperty("createTime", w.createTime);
        o.addProperty("status", w.status);
        o.addProperty("shareCount", w.shareCount);
        o.addProperty("likeCount", praiseCount(TARGET_WORK, w.id));
        o.addProperty("commentCount", commentCount(TARGET_WORK, w.id));
        o.addProperty("giftCount", gifts.stream().filter(g -> g.targetType == TARGET_WORK && g.workId == w.id).count());
        o.addProperty("collectCount", collectCount(w.id));
        o.addProperty("isLike", praised(visitorId, TARGET_WORK, w.id) ? 1 : 0);
        o.addProperty("isCollect", collected(visitorId, w.id) ? 1 : 0);
        o.addProperty("hasPic", w.imgPath != null ? 1 : 0);
        if (w.imgPath != null) {
            JsonObject pic = new JsonObject();
            pic.addProperty("id", w.id);
            pic.addProperty("workId", w.id);
            pic.addProperty("imgPath", w.imgPath);
            pic.addProperty("width", w.width);
            pic.addProperty("height", w.height);
            // no watermarking or cover cropping here: every variant the app reads is the uploaded picture
            pic.addProperty("noWmPath", w.imgPath);
            pic.addProperty("wmPath", w.imgPath);
            pic.addProperty("orgPath", w.imgPath);
            pic.addProperty("orgWmPath", w.imgPath);
            pic.addProperty("coverWidth", w.width);
            pic.addProperty("coverHeight", w.height);
            o.add("pic", pic);
        }
        User author = users.get(w.userId);
        if (author != null) {
            o.add("user", userJson(author, visitorId));
        }
        return o;
    }

    synchronized JsonObject commentJson(Comment c, int visitorId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("createTime", c.createTime);
        o.addProperty("content", c.content);
        o.addProperty("targetType", c.targetType);
        o.addProperty("targetValue", c.targetValue);
        o.addProperty("repliedId", c.repliedId);
        o.addProperty("mainFloorId", c.repliedId > 0 ? c.repliedId : c.id);
        o.addProperty("status", 1);
        int praisesOf = praiseCount(SocialRoutes.TARGET_COMMENT, (int) c.id);
        o.addProperty("praiseCount", praisesOf);
        o.addProperty("likeCount", praisesOf);
        o.addProperty("isPraised", praised(visitorId, SocialRoutes.TARGET_COMMENT, (int) c.id));
        User author = users.get(c.userId);
        if (author != null) {
            o.add("user", userJson(author, visitorId));
        }
        Comment replied = comments.get(c.repliedId);
        if (replied != null) {
            o.addProperty("repliedUserId", replied.userId);
            User repliedUser = users.get(replied.userId);
            if (repliedUser != null) {
                o.add("repliedUser", userJson(repliedUser, visitorId));
            }
        }
        JsonArray children = new JsonArray();
        int replies = 0;
        for (Comment child : comments.values()) {
            if (child.repliedId == c.id) {
                children.add(commentJson(child, visitorId));
                replies++;
            }
        }
        o.addProperty("repliedCount", replies);
        o.add("children", children);
        return o;
    }

    synchronized JsonObject collectJson(int userId, int workId, int visitorId) {
        JsonObject o = new JsonObject();
        Integer id = collects.get(userId).get(workId);
        o.addProperty("id", id);
        o.addProperty("userId", userId);
        o.addProperty("workId", workId);
        o.addProperty("createTime", collectTimes.get(id));
        Work w = works.get(workId);
        if (w != null) {
            o.add("work", workJson(w, visitorId));
        }
        return o;
    }

    synchronized JsonObject folderJson(Folder f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("userId", f.userId);
        o.addProperty("name", f.name);
        o.addProperty("description", f.description);
        o.addProperty("workCount", f.collectIds.size());
        return o;
    }

    // ---- levels and medals

    /** Experience it takes in total to reach each level (0..12), as the server is configured. */
    final int[] levelExp = {0, 50, 150, 400, 800, 1500, 3000, 6000, 12000, 24000, 48000, 96000, 200000};
    /** Experience each published work, each like received and each fan gives. */
    final int expPerWork = 20, expPerLike = 5, expPerFan = 10;
    /** The medals: {group, what it counts (1 works, 2 likes received, 3 fans), count needed for level 1, 2, 3}. */
    final List<int[]> medalGroups = new ArrayList<>(java.util.Arrays.asList(
            new int[]{1, 1, 1, 10, 50}, new int[]{2, 2, 1, 20, 100}, new int[]{3, 3, 1, 10, 100}));
    /** The level recount queue: the users who asked for one, in order, and how many of them the server has run. */
    public final List<Integer> levelQueue = new ArrayList<>();
    public int levelQueueRun;

    {
        JsonArray groups = new JsonArray();
        for (int[] g : medalGroups) {
            JsonArray levels = new JsonArray();
            for (int level = 1; level < g.length - 1; level++) {
                JsonObject item = new JsonObject();
                item.addProperty("fullId", g[0] + "_" + level);
                item.addProperty("group", g[0]);
                item.addProperty("level", level);
                item.addProperty("name", "medal " + g[0] + " lv" + level);
                item.addProperty("description", g[level + 1] + (g[1] == 1 ? " works" : g[1] == 2 ? " likes" : " fans"));
                item.addProperty("topLevel", level == g.length - 2);
                levels.add(item);
            }
            JsonObject group = new JsonObject();
            group.add("levelItems", levels);
            groups.add(group);
        }
        JsonObject table = new JsonObject();
        table.add("groupItems", groups);
        dictionary.put("medals", table);
    }

    /** Likes the user's works have received. */
    synchronized int likesReceived(int userId) {
        int n = 0;
        for (Work w : works.values()) {
            if (w.userId == userId && !w.deleted) {
                n += praiseCount(TARGET_WORK, w.id);
            }
        }
        return n;
    }

    /** What a medal group counts for the user (1 works, 2 likes received, 3 fans). */
    synchronized int medalCount(int userId, int counts) {
        return counts == 1 ? worksCount(userId) : counts == 2 ? likesReceived(userId) : fansOf(userId).size();
    }

    synchronized int exp(int userId) {
        return worksCount(userId) * expPerWork + likesReceived(userId) * expPerLike + fansOf(userId).size() * expPerFan;
    }

    /** The highest level whose experience the user has. */
    synchronized int level(int userId) {
        int exp = exp(userId), level = 0;
        while (level + 1 < levelExp.length && exp >= levelExp[level + 1]) {
            level++;
        }
        return level;
    }
}
