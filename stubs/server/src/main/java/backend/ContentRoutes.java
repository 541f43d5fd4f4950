// Stand-in for the app's own backend, which cannot be had here (see BackendServer).
package backend;

import static backend.Store.obj;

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
import backend.Store.User;

/**
 * Part of the stand-in backend (see {@link BackendServer}): the Recommend, News, Viewpoint, Reply, Like,
 * Video and Search controllers: posts (type 1), viewpoints (type 2) and replies (type 3).
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(Map<String, Action> routes, Store s) {
        routes.put("Recommend/index", r -> {
            int viewer = s.auth(r).uid;
            Map<String, Object> body = new LinkedHashMap<>();
            String[] sections = {"show", "topic", "activity", "news"};
            for (int i = 0; i < sections.length; i++) {
                int pid = 3 + i;
                body.put(sections[i], s.page(s.newestFirst(it -> it.type == 1 && it.pid == pid && !it.setTop
                        && !s.blocked(viewer, it.uid)), r, it -> s.item(it, viewer)));
            }
            body.put("setTop", r.num("page", 1) > 1 ? new ArrayList<>() : s.newestFirst(it -> it.type == 1 && it.setTop)
                    .stream().map(it -> s.item(it, viewer)).collect(Collectors.toList()));
            return body;
        });

        routes.put("News/newsCate", r -> {
            s.viewer(r);
            List<Object> cate = new ArrayList<>();
            s.newsCates.forEach((id, title) -> cate.add(obj("id", String.valueOf(id), "title", title)));
            return obj("cate", cate);
        });
        routes.put("News/index", r -> {
            int cate = r.num("newsCateId");
            return s.page(s.newestFirst(it -> it.type == 1 && it.newsCateId == cate), r, it -> s.item(it, 0));
        });
        routes.put("News/firstVideoDetail", r -> {
            int viewer = s.viewer(r);
            Item post = s.item(r.num("nid"), 1);
            post.views++;
            return s.item(post, viewer);
        });
        routes.put("News/delete", r -> deleteOwn(s, r, 1));

        routes.put("Viewpoint/firstVideoBelowViewpoint", r -> {
            int viewer = s.viewer(r);
            Item post = s.item(r.num("firstVideoId"), 1);
            Map<String, Object> body = s.page(s.newestFirst(it -> it.type == 2 && it.nid == post.id), r, it -> s.item(it, viewer));
            Map<String, Object> first = s.item(post, viewer);
            // Text and picture posts (pid 6 to 8) show their picture in the head.
            if (post.pid >= 6 && post.pid <= 8) first.put("headUrl", post.pic);
            body.put("firstVideo", first);
            return body;
        });
        routes.put("Viewpoint/ViewpointDetail", r -> s.item(s.item(r.num("viewpoint_id"), 2), s.viewer(r)));
        routes.put("Viewpoint/delete", r -> deleteOwn(s, r, 2));
        routes.put("Viewpoint/publish", r -> {
            User me = s.auth(r);
            Item answered = s.item(r.num("nid"), 0);
            Item post = answered.type == 1 ? answered : s.item(answered.nid, 1);
            Item viewpoint = publish(s, r, me, post, null);
            s.notify(post.uid, me.uid, "comment", 0, me.nickname + " 用视频回答了你");
            return s.item(viewpoint, me.uid);
        });

        routes.put("Reply/publish", r -> {
            User me = s.auth(r);
            Item previous = r.str("previousReplyId") == null ? null : s.item(r.num("previousReplyId"), 3);
            Item viewpoint = s.item(previous == null ? r.num("viewpointId") : previous.viewpointId, 2);
            Item reply = publish(s, r, me, viewpoint, previous);
            s.notify(reply.replyUid, me.uid, "comment", 0, me.nickname + " 用视频回复了你");
            return s.item(reply, me.uid);
        });
        routes.put("Reply/viewpointBelowReply", r -> {
            int viewer = s.viewer(r);
            Item viewpoint = s.item(r.num("viewpointId"), 2);
            int other = r.num("otherId", 0);
            return s.page(s.select(it -> it.type == 3 && it.viewpointId == viewpoint.id && (other == 0 || it.uid == other)),
                    r, it -> s.item(it, viewer));
        });
        routes.put("Reply/replyListsStartByCurrent", r -> {
            int viewer = s.viewer(r);
            Item current = s.item(r.num("replyVideoId"), 3);
            List<Item> thread = s.select(it -> it.type == 3 && it.viewpointId == current.viewpointId);
            List<Item> rotated = new ArrayList<>(thread.subList(thread.indexOf(current), thread.size()));
            rotated.addAll(thread.subList(0, thread.indexOf(current)));
            return s.page(rotated, r, it -> s.item(it, viewer));
        });
        routes.put("Reply/ReplyVideoForPreviousReplyId", r -> replied(s, s.item(r.num("previousReplyId"), 3), s.viewer(r)));
        routes.put("Reply/replyRank", r -> {
            s.viewer(r);
            Item viewpoint = s.item(r.num("viewpointId"), 2);
            Map<Edge, List<Item>> pairs = new LinkedHashMap<>();
            for (Item reply : s.select(it -> it.type == 3 && it.viewpointId == viewpoint.id)) {
                pairs.computeIfAbsent(pair(reply), key -> new ArrayList<>()).add(reply);
            }
            List<List<Item>> rank = new ArrayList<>(pairs.values());
            rank.sort((a, b) -> b.size() - a.size());
            return s.page(rank, r, replies -> {
                Item first = replies.get(0);
                return obj("id", first.id, "num", replies.size(), "user", s.person(s.users.get(first.uid)),
                        "reply_user", s.person(s.users.get(first.replyUid)));
            });
        });
        // The app asks for page 1 here; the exchange is answered whole.
        routes.put("Reply/replyRankDetailLists", r -> {
            int viewer = s.viewer(r);
            Item first = s.item(r.num("id"), 3);
            List<Item> exchange = s.select(it -> it.type == 3 && it.viewpointId == first.viewpointId && pair(it).equals(pair(first)));
            return obj("list", exchange.stream().map(it -> replied(s, it, viewer)).collect(Collectors.toList()), "hasNextPages", false);
        });
        routes.put("Reply/delete", r -> deleteOwn(s, r, 3));

        routes.put("Like/likeForVideo", r -> {
            User me = s.auth(r);
            Item item = s.item(r.num("videoId"), r.num("type"));
            if (s.likes.putIfAbsent(new Edge(me.uid, item.id), Store.now()) == null) {
                s.notify(item.uid, me.uid, "like", 0, me.nickname + " 赞了你的视频");
            }
            return null;
        });
        routes.put("Like/cancelLikeForVideo", r -> {
            User me = s.auth(r);
            s.likes.remove(new Edge(me.uid, s.item(r.num("videoId"), r.num("type")).id));
            return null;
        });
        routes.put("Like/videoLikeList", r -> {
            User me = s.auth(r);
            List<Map.Entry<Edge, Long>> got = s.likes.entrySet().stream().filter(e -> e.getKey().from() != me.uid
                    && s.items.containsKey(e.getKey().to()) && s.items.get(e.getKey().to()).uid == me.uid)
                    .collect(Collectors.toList());
            Collections.reverse(got);
            return s.page(got, r, e -> {
                User liker = s.users.get(e.getKey().from());
                Item item = s.items.get(e.getKey().to());
                return obj("uid", liker.uid, "head_url", liker.headUrl, "nickname", liker.nickname,
                        "createTime", Store.time(e.getValue()), "videoId", item.id, "type", item.type,
                        "videoCoverUrl", item.videoCoverUrl);
            });
        });

        routes.put("Video/videoCate", r -> {
            s.viewer(r);
            List<Object> data = new ArrayList<>();
            s.videoCates.forEach((id, name) -> data.add(obj("id", id, "name", name)));
            return obj("data", data);
        });
        routes.put("Video/publish", r -> {
            User me = s.auth(r);
            int pid = r.num("pid");
            if (!s.videoCates.containsKey(pid)) throw new Fail("400", "请选择类别");
            String introduction = r.need("introduction");
            String videoUrl = r.need("videoUrl");
            Item post = s.newItem(1, me.uid, Store.now());
            post.pid = pid;
            post.planetsId = me.planetsId;
            post.introduction = introduction;
            post.videoUrl = videoUrl;
            post.videoCoverUrl = r.str("videoCoverUrl") == null ? "" : r.str("videoCoverUrl");
            post.fileId = r.str("videoId") == null ? "" : r.str("videoId");
            return s.item(post, me.uid);
        });

        routes.put("Search/userSearch", r -> {
            int viewer = s.viewer(r);
            String keyword = r.need("keyword");
            List<User> found = s.users.values().stream()
                    .filter(u -> u.nickname.contains(keyword) || u.idNumber.equals(keyword)).collect(Collectors.toList());
            return s.page(found, r, u -> s.userRow(u, viewer, 0));
        });
        routes.put("Search/planetsSearch", r -> {
            int viewer = s.viewer(r);
            String keyword = r.need("keyword");
            return s.page(s.planets.values().stream().filter(p -> p.name.contains(keyword)).collect(Collectors.toList()),
                    r, p -> s.planetRow(p, viewer));
        });
        routes.put("Search/newsSearch", r -> {
            int viewer = s.viewer(r);
            String keyword = r.need("keyword");
            return s.page(s.newestFirst(it -> it.type == 1 && !it.title.isEmpty() && it.title.contains(keyword)),
                    r, it -> s.item(it, viewer));
        });
    }

    /**
     * A reply as the players opened from a reply read it (ReplyVideoForPreviousReplyId and
     * replyRankDetailLists): replyUser is the one who replied, user the one answered.
     */
    private static Map<String, Object> replied(Store s, Item reply, int viewer) {
        Map<String, Object> m = s.item(reply, viewer);
        m.put("user", s.person(s.users.get(reply.replyUid)));
        m.put("replyUser", s.person(s.users.get(reply.uid)));
        return m;
    }

    /** The two people of a reply, in either direction. */
    private static Edge pair(Item reply) {
        return new Edge(Math.min(reply.uid, reply.replyUid), Math.max(reply.uid, reply.replyUid));
    }

    private static Item publish(Store s, Req r, User me, Item parent, Item previous) {
        String videoUrl = r.need("videoUrl");
        Item item = s.answer(me, parent, previous, "", Store.now());
        item.videoUrl = videoUrl;
        item.videoCoverUrl = r.str("videoCoverUrl") == null ? "" : r.str("videoCoverUrl");
        item.fileId = r.str("videoId") == null ? "" : r.str("videoId");
        return item;
    }

    private static Object deleteOwn(Store s, Req r, int type) {
        User me = s.auth(r);
        Item item = s.item(r.num("videoId"), type);
        if (item.uid != me.uid) throw new Fail("403", "只能删除自己的视频");
        s.delete(item);
        return null;
    }
}
