// Stand-in for the app's own backend, which cannot be had here (see BackendServer).
package backend;

import static backend.Store.obj;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer.Action;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Edge;
import backend.Store.Item;
import backend.Store.Planet;
import backend.Store.User;

/**
 * Part of the stand-in backend (see {@link BackendServer}): the Login, User, OtherUser, Follow, Fans,
 * BlackUser, Label, Index, Notice, Report, Feedback, Log and Upload controllers.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Map<String, Action> routes, Store s) {
        // Login: the SMS gateway is a device this server stands in for, so the code goes to its output.
        routes.put("Login/phoneRegisterSendCode", r -> {
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("400", "请输入正确的手机号");
            System.out.println("SMS code for " + phone + ": " + s.newSmsCode(phone));
            return null;
        });
        routes.put("Login/phoneLogin", r -> {
            String phone = r.need("phone");
            if (!r.need("code").equals(s.smsCodes.get(phone))) throw new Fail("400", "验证码错误");
            s.smsCodes.remove(phone);
            User user = s.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst()
                    .orElseGet(() -> s.newUser(phone, null));
            return obj("uid", String.valueOf(user.uid), "token", s.newToken(user));
        });
        // WeChat: the code a SendAuth response carries stands for the WeChat account here (no WeChat server).
        routes.put("Login/weiXinLogin", r -> {
            String unionid = unionid(r.need("code"));
            User user = s.users.values().stream().filter(u -> unionid.equals(u.unionid)).findFirst()
                    .orElseGet(() -> s.newUser(null, unionid));
            return obj("uid", String.valueOf(user.uid), "token", s.newToken(user), "unionid", unionid);
        });
        routes.put("Login/weiXinUnionid", r -> obj("unionid", unionid(r.need("code"))));

        routes.put("User/userInfo", r -> {
            User me = s.auth(r);
            return s.me(me, me.uid);
        });
        routes.put("User/bindWeiXin", r -> {
            User me = s.auth(r);
            String unionid = r.need("unionid");
            if (s.users.values().stream().anyMatch(u -> unionid.equals(u.unionid) && u != me)) {
                throw new Fail("400", "该微信已绑定其他账号");
            }
            me.unionid = unionid;
            return null;
        });
        routes.put("User/editProfile", r -> {
            User me = s.auth(r);
            if (r.str("nickname") != null) me.nickname = r.str("nickname");
            if (r.params.containsKey("sign")) me.sign = r.params.get("sign").trim();
            if (r.str("sex") != null) me.sex = r.num("sex") == 2 ? 2 : 1;
            if (r.str("label") != null) me.label = r.str("label");
            return s.me(me, me.uid);
        });
        routes.put("User/noticeSettings", r -> {
            User me = s.auth(r);
            if (r.str("is_receive_comment") != null) me.receiveComment = r.num("is_receive_comment") == 0 ? 0 : 1;
            if (r.str("is_receive_like_notice") != null) me.receiveLike = r.num("is_receive_like_notice") == 0 ? 0 : 1;
            if (r.str("is_receive_follow_notice") != null) me.receiveFollow = r.num("is_receive_follow_notice") == 0 ? 0 : 1;
            return s.me(me, me.uid);
        });
        for (int type = 1; type <= 3; type++) {
            int t = type;
            String action = type == 1 ? "myFirst" : type == 2 ? "myViewpoint" : "myReply";
            routes.put("User/" + action, r -> {
                User me = s.auth(r);
                return s.page(s.newestFirst(it -> it.type == t && it.uid == me.uid), r, it -> s.item(it, me.uid));
            });
            routes.put("OtherUser/" + action, r -> {
                int viewer = s.viewer(r);
                User other = s.user(r.num("otherId"));
                return s.page(s.newestFirst(it -> it.type == t && it.uid == other.uid), r, it -> s.item(it, viewer));
            });
        }
        routes.put("User/likeVideo", r -> {
            User me = s.auth(r);
            return likedBy(s, me.uid, me.uid, r);
        });
        routes.put("OtherUser/likeVideo", r -> likedBy(s, s.user(r.num("otherId")).uid, s.viewer(r), r));
        routes.put("User/answerLists", r -> {
            User me = s.auth(r);
            return s.page(s.newestFirst(it -> it.uid != me.uid && it.replyUid == me.uid), r, it -> s.item(it, me.uid));
        });
        routes.put("OtherUser/userInfo", r -> {
            int viewer = s.viewer(r);
            return s.me(s.user(r.num("otherUid")), viewer);
        });
        routes.put("OtherUser/myFans", r -> {
            User other = s.user(r.num("otherId"));
            return s.page(related(s, other.uid, true), r, u -> s.userRow(u, other.uid, 0));
        });
        routes.put("OtherUser/myFollowUser", r -> {
            User other = s.user(r.num("otherId"));
            return s.page(related(s, other.uid, false), r, u -> s.userRow(u, other.uid, 0));
        });

        routes.put("Follow/follow", r -> {
            User me = s.auth(r);
            User other = s.user(r.num("followUserId"));
            if (other == me) throw new Fail("400", "不能关注自己");
            if (s.blocked(other.uid, me.uid)) throw new Fail("400", "对方已将你拉黑");
            if (s.follows.add(new Edge(me.uid, other.uid))) {
                s.notify(other.uid, me.uid, "follow", 0, me.nickname + " 关注了你");
            }
            return null;
        });
        routes.put("Follow/cancelFollow", r -> {
            User me = s.auth(r);
            s.follows.remove(new Edge(me.uid, r.num("followUserId")));
            return null;
        });
        routes.put("Follow/followUsersLists", r -> {
            User me = s.auth(r);
            return s.page(related(s, me.uid, false), r, u -> s.userRow(u, me.uid, 0));
        });
        routes.put("Follow/followUserVideo", r -> {
            User me = s.auth(r);
            return s.page(s.newestFirst(it -> s.follows.contains(new Edge(me.uid, it.uid)) && !s.blocked(me.uid, it.uid)),
                    r, it -> s.item(it, me.uid));
        });
        routes.put("Fans/myFans", r -> {
            User me = s.auth(r);
            int planetsId = r.num("planetsId", 0);
            return s.page(related(s, me.uid, true), r, u -> s.userRow(u, me.uid, planetsId));
        });

        routes.put("BlackUser/pullBlackUser", r -> {
            User me = s.auth(r);
            User other = s.user(r.num("blackUserId"));
            if (other == me) throw new Fail("400", "不能拉黑自己");
            s.blacklist.add(new Edge(me.uid, other.uid));
            s.follows.remove(new Edge(me.uid, other.uid));
            s.follows.remove(new Edge(other.uid, me.uid));
            return null;
        });
        routes.put("BlackUser/moveBlackUser", r -> {
            User me = s.auth(r);
            s.blacklist.remove(new Edge(me.uid, r.num("blackUserId")));
            return null;
        });
        routes.put("BlackUser/blackUserLists", r -> {
            User me = s.auth(r);
            List<User> blocked = s.blacklist.stream().filter(e -> e.from() == me.uid).map(e -> s.users.get(e.to()))
                    .collect(Collectors.toList());
            Collections.reverse(blocked);
            return s.page(blocked, r, u -> s.userRow(u, me.uid, 0));
        });

        routes.put("Label/getLabel", r -> {
            s.auth(r);
            List<Object> data = new ArrayList<>();
            s.labels.forEach((id, name) -> data.add(obj("id", id, "name", name)));
            return obj("data", data);
        });
        routes.put("Index/userAgreement", r -> obj("userAgreement", s.userAgreement));

        routes.put("Notice/invitationJoinPlanets", r -> {
            User me = s.auth(r);
            Planet planet = s.planets.get(me.planetsId);
            if (planet == null) throw new Fail("400", "你还没有加入星球");
            User invited = s.user(r.num("invitationUserId"));
            if (planet.members.contains(invited.uid)) throw new Fail("400", "对方已是星球成员");
            s.notify(invited.uid, me.uid, "invitation", planet.id, me.nickname + " 邀请你加入星球「" + planet.name + "」");
            return null;
        });
        routes.put("Notice/noticeList", r -> {
            User me = s.auth(r);
            List<Store.Notice> mine = s.notices.stream().filter(n -> n.toUid() == me.uid).collect(Collectors.toList());
            Collections.reverse(mine);
            return s.page(mine, r, n -> obj("id", n.id(), "kind", n.kind(), "fromUid", n.fromUid(),
                    "planetsId", n.planetsId(), "msg", n.msg(), "create_time", Store.time(n.createTime())));
        });

        routes.put("Report/reportUser", r -> {
            User me = s.auth(r);
            r.need("reportTypeId");
            if (r.str("videoId") == null && r.str("otherUserId") == null && r.str("planetsId") == null) {
                throw new Fail("400", "没有举报对象");
            }
            s.reports.add(record(r, me, "contactInformation", "videoId", "type", "otherUserId", "planetsId",
                    "reportTypeId", "msg", "pic"));
            return null;
        });
        routes.put("Feedback/feedbackPost", r -> {
            User me = s.auth(r);
            r.need("body");
            s.feedback.add(record(r, me, "contact_information", "body", "pic"));
            return null;
        });
        // Play telemetry from TCUserMgr.uploadLogs.
        routes.put("Log/uploadLogs", r -> {
            Map<String, String> event = new LinkedHashMap<>();
            for (String key : new String[]{"action", "userId", "code", "desc"}) event.put(key, r.str(key));
            event.put("time", Store.time(Store.now()));
            s.playLogs.add(event);
            return null;
        });
        // Uploads from the COS stand-in: the raw body is the file.
        routes.put("Upload/file", r -> {
            String path = r.need("bucket") + "/" + r.need("key").replaceFirst("^/+", "");
            if (r.body.length == 0) throw new Fail("400", "文件为空");
            s.files.put(path, r.body);
            return obj("url", "cos.example/files/" + path);
        });
    }

    /** The fans of uid (or, with fans false, the users uid follows), newest first. */
    private static List<User> related(Store s, int uid, boolean fans) {
        List<User> related = s.follows.stream().filter(e -> (fans ? e.to() : e.from()) == uid)
                .map(e -> s.users.get(fans ? e.from() : e.to())).collect(Collectors.toList());
        Collections.reverse(related);
        return related;
    }

    /** LikeVedioModel rows: what {@code uid} liked, newest like first. */
    private static Map<String, Object> likedBy(Store s, int uid, int viewer, Req r) {
        List<Item> liked = s.likes.keySet().stream().filter(e -> e.from() == uid && s.items.containsKey(e.to()))
                .map(e -> s.items.get(e.to())).collect(Collectors.toList());
        Collections.reverse(liked);
        return s.page(liked, r, it -> obj("nid", it.type == 1 ? it.id : it.nid, "videoInfo", s.item(it, viewer),
                "userInfo", s.me(s.users.get(it.uid), viewer)));
    }

    private static Map<String, String> record(Req r, User me, String... keys) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("uid", String.valueOf(me.uid));
        for (String key : keys) record.put(key, r.str(key));
        record.put("time", Store.time(Store.now()));
        return record;
    }

    private static String unionid(String code) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("wx");
            for (int i = 0; i < 12; i++) hex.append(String.format("%02x", hash[i]));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
