// Stand-in for the app's own backend, which cannot be had here (see BackendServer).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

/**
 * The stand-in backend's state, in memory: users and tokens, follows, blacklist, planets with members,
 * posts (type 1), viewpoints (type 2) and replies (type 3) as one item table, likes, notices, reports,
 * feedback, play logs and uploaded files; the projections into the JSON shapes the app reads; and the
 * seed a new install sees.
 */
final class Store {
    static final String MEDIA = "http://cos.example/files/";

    static final class User {
        int uid, sex = 1, age, planetsId;
        String phone, token, unionid, idNumber, nickname, headUrl, sign = "", birthday = "", label = "";
        int receiveComment = 1, receiveLike = 1, receiveFollow = 1;
    }

    static final class Planet {
        int id, cateId, owner;
        String name, headUrl, introduction;
        final Set<Integer> managers = new LinkedHashSet<>();
        final List<Integer> members = new ArrayList<>();
    }

    /** A post (type 1), viewpoint (type 2, nid = its post) or reply (type 3, viewpointId and previousReplyId). */
    static final class Item {
        int id, type, uid, nid, viewpointId, previousReplyId, replyUid, pid, newsCateId, planetsId, views;
        int isFine = 2, order;
        boolean setTop;
        long createTime;
        String title = "", pic = "", introduction = "", videoUrl = "", videoCoverUrl = "", fileId = "";
        String reward = "", activityEndTime = "", comeFrom = "";
    }

    record Edge(int from, int to) {
    }

    record Notice(int id, int toUid, int fromUid, String kind, int planetsId, String msg, long createTime) {
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Planet> planets = new LinkedHashMap<>();
    final Map<Integer, Item> items = new LinkedHashMap<>();
    final Set<Edge> follows = new LinkedHashSet<>();
    final Set<Edge> planetFollows = new LinkedHashSet<>();
    final Set<Edge> blacklist = new LinkedHashSet<>();
    /** (uid, item id) → time of the like, oldest first. */
    final Map<Edge, Long> likes = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> playLogs = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<Integer, String> videoCates = new LinkedHashMap<>();
    final Map<Integer, String> newsCates = new LinkedHashMap<>();
    final Map<Integer, String> planetCates = new LinkedHashMap<>();
    final Map<Integer, String> labels = new LinkedHashMap<>();
    final List<String> banner = new ArrayList<>();
    final String userAgreement = "<h3>我说用户协议</h3><p>使用本应用即表示你同意遵守社区规范：尊重他人，不发布违法、侵权或骚扰内容。"
            + "你上传的视频与资料由你负责，平台可对违规内容进行处理。</p>";
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 10001, nextPlanet = 1, nextItem = 1, nextNotice = 1;

    Store() {
        seed();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    // ---- users and sessions

    User newUser(String phone, String unionid) {
        User user = new User();
        user.uid = nextUser++;
        user.phone = phone;
        user.unionid = unionid;
        user.idNumber = String.valueOf(800000 + user.uid);
        user.nickname = "用户" + (phone != null ? phone.substring(Math.max(0, phone.length() - 4)) : user.uid);
        user.headUrl = MEDIA + "seed/avatar" + (user.uid % 4 + 1) + ".png";
        users.put(user.uid, user);
        notify(user.uid, 0, "system", 0, "欢迎来到我说！在这里用视频提问、回答和交流。");
        return user;
    }

    String newToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return user.token = hex.toString();
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The caller, who must send a uid and its current token. */
    User auth(Req r) {
        User user = users.get(r.num("uid", 0));
        String token = r.str("token");
        if (user == null || token == null || !token.equals(user.token)) throw new Fail("401", "登录失效,请重新登录");
        return user;
    }

    /** The viewer for flags: checked when a token is sent, taken as is when only a uid is sent, else 0. */
    int viewer(Req r) {
        if (r.str("token") != null) return auth(r).uid;
        return users.containsKey(r.num("uid", 0)) ? r.num("uid", 0) : 0;
    }

    User user(int uid) {
        User user = users.get(uid);
        if (user == null) throw new Fail("404", "用户不存在");
        return user;
    }

    Planet planet(int id) {
        Planet planet = planets.get(id);
        if (planet == null) throw new Fail("404", "星球不存在");
        return planet;
    }

    Item item(int id, int type) {
        Item item = items.get(id);
        if (item == null || (type != 0 && item.type != type)) throw new Fail("404", "视频不存在");
        return item;
    }

    void notify(int to, int from, String kind, int planetsId, String msg) {
        User user = users.get(to);
        if (user == null || to == from) return;
        if (kind.equals("comment") && user.receiveComment == 0 || kind.equals("like") && user.receiveLike == 0
                || kind.equals("follow") && user.receiveFollow == 0) return;
        notices.add(new Notice(nextNotice++, to, from, kind, planetsId, msg, now()));
    }

    // ---- content

    Item newItem(int type, int uid, long createTime) {
        Item item = new Item();
        item.id = nextItem++;
        item.type = type;
        item.uid = uid;
        item.createTime = createTime;
        items.put(item.id, item);
        return item;
    }

    /** Deletes an item with what hangs under it; the children of a deleted reply answer its parent instead. */
    void delete(Item item) {
        items.remove(item.id);
        likes.keySet().removeIf(like -> like.to() == item.id);
        for (Item child : new ArrayList<>(items.values())) {
            if (item.type == 1 && child.nid == item.id || item.type == 2 && child.viewpointId == item.id) delete(child);
            else if (item.type == 3 && child.previousReplyId == item.id) {
                child.previousReplyId = item.previousReplyId;
                child.replyUid = item.replyUid;
            }
        }
    }

    List<Item> select(Predicate<Item> filter) {
        return items.values().stream().filter(filter).collect(Collectors.toList());
    }

    List<Item> newestFirst(Predicate<Item> filter) {
        List<Item> list = select(filter);
        list.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id);
        return list;
    }

    List<Item> children(Item item) {
        return select(child -> item.type == 1 ? child.type == 2 && child.nid == item.id
                : item.type == 2 ? child.type == 3 && child.viewpointId == item.id
                : child.type == 3 && child.previousReplyId == item.id);
    }

    int likeCount(int itemId) {
        return (int) likes.keySet().stream().filter(like -> like.to() == itemId).count();
    }

    int fans(int uid) {
        return (int) follows.stream().filter(edge -> edge.to() == uid).count();
    }

    boolean blocked(int viewer, int uid) {
        return blacklist.contains(new Edge(viewer, uid));
    }

    // ---- projections into the app's JSON shapes

    Map<String, Object> page(List<?> all, Req r) {
        return page(all, r, x -> x);
    }

    /** A page of the list by page/listRows; with no page param the whole list. */
    <T> Map<String, Object> page(List<T> all, Req r, Function<T, Object> shape) {
        int rows = Math.max(1, r.num("listRows", 10));
        int from = r.str("page") == null ? 0 : (Math.max(1, r.num("page")) - 1) * rows;
        int to = r.str("page") == null ? all.size() : Math.min(all.size(), from + rows);
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) list.add(shape.apply(all.get(i)));
        return obj("list", list, "hasNextPages", to < all.size());
    }

    /** MeModel: a user's profile as the viewer sees it. */
    Map<String, Object> me(User u, int viewer) {
        Planet planet = planets.get(u.planetsId);
        int likesGot = (int) likes.keySet().stream().filter(like -> items.containsKey(like.to())
                && items.get(like.to()).uid == u.uid).count();
        return obj("uid", String.valueOf(u.uid), "idNumber", u.idNumber, "nickname", u.nickname, "headUrl", u.headUrl,
                "sign", u.sign, "sex", u.sex, "age", u.age, "birthday", u.birthday, "label", u.label,
                "planetsId", u.planetsId, "at_planets", planet == null ? "" : planet.name,
                "at_planets_url", planet == null ? "" : planet.headUrl, "fansNumber", fans(u.uid),
                "followUserNumber", follows.stream().filter(edge -> edge.from() == u.uid).count(),
                "followPlanetsNumber", planetFollows.stream().filter(edge -> edge.from() == u.uid).count(),
                "getLikeNum", likesGot, "isFollow", follows.contains(new Edge(viewer, u.uid)),
                "isBindPhone", u.phone != null, "isBindWeiXin", u.unionid != null,
                "is_receive_comment", u.receiveComment, "is_receive_like_notice", u.receiveLike,
                "is_receive_follow_notice", u.receiveFollow);
    }

    /** A user row; the follow flags tell whether {@code ref} follows this user, is_join_planets membership of planetsId. */
    Map<String, Object> userRow(User u, int ref, int planetsId) {
        Planet planet = planets.get(planetsId);
        boolean follows = this.follows.contains(new Edge(ref, u.uid));
        return obj("uid", u.uid, "nickname", u.nickname, "headUrl", u.headUrl, "head_url", u.headUrl, "sign", u.sign,
                "fansNum", fans(u.uid), "fanNum", fans(u.uid), "idNum", u.idNumber, "followUserId", u.uid,
                "follow_user_id", u.uid, "blackUserId", u.uid, "isFollow", follows, "is_follow_fans", follows,
                "is_join_planets", planet != null && planet.members.contains(u.uid));
    }

    Map<String, Object> planetRow(Planet p, int viewer) {
        boolean follows = planetFollows.contains(new Edge(viewer, p.id));
        return obj("planetsId", p.id, "planets_id", p.id, "name", p.name, "headUrl", p.headUrl, "head_url", p.headUrl,
                "introduction", p.introduction, "likeNum", planetLikes(p),
                "fanNum", planetFollows.stream().filter(edge -> edge.to() == p.id).count(),
                "userNum", p.members.size(), "isFollow", follows, "is_follow", follows);
    }

    int planetLikes(Planet p) {
        return select(item -> item.type == 1 && item.planetsId == p.id).stream().mapToInt(item -> likeCount(item.id)).sum();
    }

    Map<String, Object> person(User u) {
        return obj("uid", u.uid, "nickname", u.nickname, "headUrl", u.headUrl);
    }

    /** TCVideoInfo and the other item shapes (viewpoint rows, details, news cards) in one superset. */
    Map<String, Object> item(Item it, int viewer) {
        User author = users.get(it.uid);
        Planet planet = planets.get(author.planetsId);
        boolean liked = likes.containsKey(new Edge(viewer, it.id));
        boolean follows = this.follows.contains(new Edge(viewer, it.uid));
        int answers = children(it).size();
        String cate = it.type == 1 ? videoCates.getOrDefault(it.pid, newsCates.getOrDefault(it.newsCateId, "")) : "";
        Map<String, Object> m = obj("type", it.type, "videoId", it.id, "nid", it.type == 1 ? it.id : it.nid,
                "viewpointId", it.type == 2 ? it.id : it.viewpointId, "replyId", it.type == 3 ? it.id : 0,
                "replyVideoId", it.type == 3 ? it.id : 0, "previousReplyId", it.previousReplyId,
                "uid", it.uid, "nickname", author.nickname, "head_url", author.headUrl, "headUrl", author.headUrl,
                "at_planets", planet == null ? "" : planet.name, "planets_id", author.planetsId,
                "planetsId", author.planetsId, "userInfo", me(author, viewer),
                "videoUrl", it.videoUrl, "videoCoverUrl", it.videoCoverUrl, "review_status", 0,
                "introduction", it.introduction, "title", it.title, "pic", it.pic, "pid", it.pid,
                "videoType", cate, "video_type", cate, "likeNum", likeCount(it.id),
                "viewpointNum", it.type == 1 ? answers : 0, "replyNum", it.type == 2 ? answers : 0,
                "thisVideoAnswerNumber", it.type == 3 ? answers : 0, "answerNum", answers, "joinUserNum", answers,
                "views", it.views, "is_like", liked, "isLike", liked, "is_follow", follows, "isFollow", follows,
                "createTime", it.createTime, "isFine", it.isFine, "order", it.order, "reward", it.reward,
                "activityEndTime", it.activityEndTime, "come_from", it.comeFrom);
        if (it.type == 1) {
            List<Object> viewpoints = new ArrayList<>();
            for (Item vp : newestFirst(vp -> vp.type == 2 && vp.nid == it.id)) {
                if (viewpoints.size() < 3) viewpoints.add(item(vp, viewer));
            }
            m.put("viewpoint", viewpoints);
        }
        if (it.type == 3) {
            User answered = users.get(it.replyUid);
            m.put("user", person(author));
            m.put("replyUser", person(answered));
            m.put("description", author.nickname + " 回复 " + answered.nickname);
        }
        return m;
    }

    // ---- seed

    private void seed() {
        videoCates.put(3, "秀");
        videoCates.put(4, "话题");
        videoCates.put(5, "活动");
        newsCates.put(1, "热点");
        newsCates.put(2, "科技");
        newsCates.put(3, "娱乐");
        newsCates.put(4, "体育");
        planetCates.put(1, "科技");
        planetCates.put(2, "生活");
        planetCates.put(3, "音乐");
        String[] labelNames = {"摄影", "旅行", "美食", "音乐", "运动", "科技"};
        for (int i = 0; i < labelNames.length; i++) labels.put(i + 1, labelNames[i]);

        int[] colours = {0xE42146, 0x2E7D32, 0x1565C0, 0xF9A825, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x455A64};
        for (int i = 0; i < 4; i++) files.put("seed/avatar" + (i + 1) + ".png", png(colours[i]));
        for (int i = 0; i < 8; i++) files.put("seed/cover" + (i + 1) + ".png", png(colours[7 - i]));
        for (int i = 0; i < 3; i++) {
            files.put("seed/video" + (i + 1) + ".mp4", ("placeholder video " + (i + 1)).getBytes(StandardCharsets.UTF_8));
        }
        banner.add(MEDIA + "seed/cover1.png");
        banner.add(MEDIA + "seed/cover2.png");

        String[][] people = {{"13800000001", "小林", "喜欢用视频说话", "1"}, {"13800000002", "阿雅", "旅行和摄影", "2"},
                {"13800000003", "老周", "科技爱好者", "1"}, {"13800000004", "我说头条", "每日新闻精选", "2"}};
        List<User> u = new ArrayList<>();
        for (String[] person : people) {
            User user = newUser(person[0], null);
            user.nickname = person[1];
            user.sign = person[2];
            user.sex = Integer.parseInt(person[3]);
            user.label = "摄影";
            newToken(user);
            u.add(user);
        }
        Planet photo = newPlanet(u.get(0), "摄影星球", "分享你镜头下的世界", 2);
        join(photo, u.get(1));
        photo.managers.add(u.get(1).uid);
        newPlanet(u.get(2), "科技前沿", "聊聊新技术和新产品", 1);
        newPlanet(u.get(3), "民谣角落", "一把吉他，一个故事", 3);

        follows.add(new Edge(u.get(1).uid, u.get(0).uid));
        follows.add(new Edge(u.get(2).uid, u.get(0).uid));
        follows.add(new Edge(u.get(0).uid, u.get(1).uid));
        planetFollows.add(new Edge(u.get(1).uid, 1));
        planetFollows.add(new Edge(u.get(2).uid, 1));
        planetFollows.add(new Edge(u.get(0).uid, 2));

        long t = now() - 86400;
        Item sea = post(u.get(0), 3, "清晨的海边，你们那里天气怎么样？", 1, t);
        Item city = post(u.get(1), 4, "你最喜欢的城市是哪座？", 2, t + 600);
        post(u.get(2), 3, "新手机开箱，说说第一印象", 3, t + 1200);
        Item sunset = post(u.get(0), 5, "摄影挑战：拍一张日落", 4, t + 1800);
        sunset.reward = "100积分";
        sunset.activityEndTime = "2030-12-31";
        post(u.get(2), 4, "AI 会取代程序员吗？", 5, t + 2400).setTop = true;
        String[] news = {"城市地铁新线今日开通", "新一代芯片发布，性能提升三成", "暑期档电影票房创新高", "本地马拉松报名开启"};
        List<Item> newsItems = new ArrayList<>();
        for (int i = 0; i < news.length; i++) {
            Item item = newItem(1, u.get(3).uid, t + 3000 + i * 60);
            item.pid = 6;
            item.newsCateId = i + 1;
            item.title = news[i];
            item.introduction = news[i] + "。你怎么看？用视频说出你的观点。";
            item.pic = MEDIA + "seed/cover" + (i + 5) + ".png";
            item.comeFrom = "我说头条";
            item.views = 1200 * (i + 1);
            newsItems.add(item);
        }
        Item vp1 = answer(u.get(1), sea, null, "我这边也是晴天", t + 4000);
        answer(u.get(2), sea, null, "阴天，想去海边", t + 4100);
        answer(u.get(0), city, null, "当然是杭州", t + 4200);
        answer(u.get(1), newsItems.get(0), null, "终于不用挤公交了", t + 4300);
        answer(u.get(1), sunset, null, "这是我拍的日落", t + 4400);
        Item r1 = answer(u.get(0), vp1, null, "拍得真好", t + 5000);
        answer(u.get(1), vp1, r1, "谢谢，下次一起去", t + 5100);
        likes.put(new Edge(u.get(1).uid, sea.id), t + 6000);
        likes.put(new Edge(u.get(2).uid, sea.id), t + 6100);
        likes.put(new Edge(u.get(0).uid, vp1.id), t + 6200);
        likes.put(new Edge(u.get(0).uid, city.id), t + 6300);
    }

    Planet newPlanet(User owner, String name, String introduction, int cateId) {
        Planet planet = new Planet();
        planet.id = nextPlanet++;
        planet.name = name;
        planet.introduction = introduction;
        planet.cateId = cateId;
        planet.owner = owner.uid;
        planet.headUrl = MEDIA + "seed/cover" + (planet.id % 8 + 1) + ".png";
        planets.put(planet.id, planet);
        join(planet, owner);
        return planet;
    }

    void join(Planet planet, User user) {
        planet.members.add(user.uid);
        user.planetsId = planet.id;
    }

    private Item post(User author, int pid, String introduction, int media, long time) {
        Item item = newItem(1, author.uid, time);
        item.pid = pid;
        item.planetsId = author.planetsId;
        item.introduction = introduction;
        item.videoUrl = MEDIA + "seed/video" + (media % 3 + 1) + ".mp4";
        item.videoCoverUrl = MEDIA + "seed/cover" + media + ".png";
        item.views = 100 * media;
        return item;
    }

    /** A viewpoint on a post, or a reply to a viewpoint (previous == null) or to a reply. */
    Item answer(User author, Item parent, Item previous, String introduction, long time) {
        Item item = newItem(parent.type == 1 ? 2 : 3, author.uid, time);
        item.nid = parent.type == 1 ? parent.id : parent.nid;
        item.viewpointId = parent.type == 1 ? 0 : parent.id;
        item.previousReplyId = previous == null ? 0 : previous.id;
        item.replyUid = previous == null ? parent.uid : previous.uid;
        item.introduction = introduction;
        item.videoUrl = MEDIA + "seed/video" + (item.id % 3 + 1) + ".mp4";
        item.videoCoverUrl = MEDIA + "seed/cover" + (item.id % 8 + 1) + ".png";
        return item;
    }

    /** A 48×48 PNG of one colour, so that Glide has a real picture to load. */
    static byte[] png(int rgb) {
        int size = 48;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
