// Stand-in for the app's own backend, which cannot be had here (see BackendServer).
package backend;

import static backend.Store.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import backend.BackendServer.Action;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Edge;
import backend.Store.Item;
import backend.Store.Planet;
import backend.Store.User;

/**
 * Part of the stand-in backend (see {@link BackendServer}): the Planets, FollowForPlanets and Rank
 * controllers: planets with owner, managers and members, their followers, posts and moderation.
 */
final class PlanetRoutes {
    private PlanetRoutes() {
    }

    static void register(Map<String, Action> routes, Store s) {
        routes.put("FollowForPlanets/follow", r -> {
            User me = s.auth(r);
            s.planetFollows.add(new Edge(me.uid, s.planet(r.num("planetsId")).id));
            return null;
        });
        routes.put("FollowForPlanets/cancelFollow", r -> {
            User me = s.auth(r);
            s.planetFollows.remove(new Edge(me.uid, r.num("planetsId")));
            return null;
        });
        routes.put("FollowForPlanets/followPlanets", r -> {
            User me = s.auth(r);
            List<Planet> followed = s.planetFollows.stream().filter(e -> e.from() == me.uid)
                    .map(e -> s.planets.get(e.to())).collect(Collectors.toList());
            Collections.reverse(followed);
            return s.page(followed, r, p -> s.planetRow(p, me.uid));
        });
        routes.put("FollowForPlanets/judgeUidIsFollowPlanetsId", r -> {
            User me = s.auth(r);
            return obj("isFollow", s.planetFollows.contains(new Edge(me.uid, r.num("planetsId"))));
        });

        routes.put("Planets/planetsCate", r -> {
            List<Object> cate = new ArrayList<>();
            s.planetCates.forEach((id, title) -> cate.add(obj("planets_id", String.valueOf(id), "title", title)));
            return obj("cate", cate);
        });
        routes.put("Planets/createPlanets", r -> {
            User me = s.auth(r);
            String name = r.need("name");
            if (me.planetsId != 0) throw new Fail("400", "你已加入星球，不能再创建");
            if (s.planets.values().stream().anyMatch(p -> p.name.equals(name))) throw new Fail("400", "星球名称已存在");
            Planet planet = s.newPlanet(me, name, r.str("introduction") == null ? "" : r.str("introduction"),
                    s.planetCates.keySet().iterator().next());
            return s.planetRow(planet, me.uid);
        });
        routes.put("Planets/joinPlanets", r -> {
            User me = s.auth(r);
            Planet planet = s.planet(r.num("planetsId"));
            if (me.planetsId == planet.id) throw new Fail("400", "你已是该星球成员");
            if (me.planetsId != 0) throw new Fail("400", "你已加入其他星球");
            s.join(planet, me);
            return s.planetRow(planet, me.uid);
        });
        routes.put("Planets/planetsDetail", r -> {
            int viewer = s.viewer(r);
            Planet planet = s.planet(r.num("planetsId", viewer == 0 ? 0 : s.users.get(viewer).planetsId));
            return obj("planets", s.planetRow(planet, viewer), "user", obj("isPlanetsCreatePeople", planet.owner == viewer,
                    "isManager", planet.managers.contains(viewer)));
        });
        routes.put("Planets/planetsUser", r -> {
            Planet planet = s.planet(pathId(r));
            return s.page(planet.members.stream().map(s.users::get).collect(Collectors.toList()), r,
                    u -> s.userRow(u, 0, planet.id));
        });
        routes.put("Planets/planetsActivity", r -> {
            Planet planet = s.planet(pathId(r));
            return s.page(planetPosts(s, planet.id, true), r, it -> {
                Map<String, Object> row = s.item(it, 0);
                row.put("type", row.get("videoType"));
                return row;
            });
        });
        routes.put("Planets/newVideoList", r ->
                s.page(planetPosts(s, s.planet(r.num("planetsId")).id, false), r, it -> s.item(it, 0)));
        routes.put("Planets/hotVideoList", r -> {
            List<Item> posts = planetPosts(s, s.planet(r.num("planetsId")).id, false);
            posts.sort(Comparator.comparingInt((Item it) -> s.likeCount(it.id)).reversed());
            return s.page(posts, r, it -> s.item(it, 0));
        });
        routes.put("Planets/actShowTopicDetail", r -> {
            int viewer = s.viewer(r);
            Item post = s.item(r.num("videoId"), 1);
            List<Item> viewpoints = s.newestFirst(it -> it.type == 2 && it.nid == post.id);
            Map<String, Object> body = s.page(viewpoints, r, it -> s.item(it, viewer));
            body.put("joinUserNum", viewpoints.stream().map(it -> it.uid).distinct().count());
            body.put("activityEndTime", post.activityEndTime);
            Planet planet = s.planets.get(post.planetsId);
            if (planet != null) body.put("planets", s.planetRow(planet, viewer));
            return body;
        });
        Map<String, Consumer<Item>> moderation = Map.of("deleteVideo", it -> it.planetsId = 0,
                "setTopForVideo", it -> it.order = 1, "cancelTopForVideo", it -> it.order = 0,
                "setFineVideo", it -> it.isFine = 1, "cancelFineVideo", it -> it.isFine = 2);
        moderation.forEach((action, change) -> routes.put("Planets/" + action, r -> {
            change.accept(moderated(s, r));
            return null;
        }));
        routes.put("Planets/dissolvePlanets", r -> {
            User me = s.auth(r);
            Planet planet = s.planet(r.num("planetsId"));
            if (planet.owner != me.uid) throw new Fail("403", "只有星主可以解散星球");
            for (int member : planet.members) s.users.get(member).planetsId = 0;
            s.planetFollows.removeIf(e -> e.to() == planet.id);
            s.select(it -> it.planetsId == planet.id).forEach(it -> it.planetsId = 0);
            s.planets.remove(planet.id);
            return null;
        });
        routes.put("Planets/exitPlanets", r -> {
            User me = s.auth(r);
            Planet planet = s.planet(r.num("planetsId"));
            if (!planet.members.contains(me.uid)) throw new Fail("400", "你不是该星球成员");
            if (planet.owner == me.uid) throw new Fail("400", "星主不能退出星球，请先转让或解散");
            planet.members.remove(Integer.valueOf(me.uid));
            planet.managers.remove(me.uid);
            me.planetsId = 0;
            return null;
        });
        routes.put("Planets/planetsTransfer", r -> {
            User me = s.auth(r);
            Planet planet = s.planets.get(me.planetsId);
            if (planet == null || planet.owner != me.uid) throw new Fail("403", "只有星主可以转让星球");
            User other = s.user(r.num("otherId"));
            if (!planet.members.contains(other.uid) || other == me) throw new Fail("400", "只能转让给星球成员");
            planet.owner = other.uid;
            planet.managers.remove(other.uid);
            return null;
        });
        routes.put("Planets/userPlanets", r -> {
            int viewer = s.viewer(r);
            int cate = r.num("planetsCateId");
            return s.page(s.planets.values().stream().filter(p -> p.cateId == cate).collect(Collectors.toList()), r,
                    p -> s.planetRow(p, viewer));
        });
        routes.put("Planets/RecommendPlanets", r -> {
            int viewer = s.viewer(r);
            List<Planet> all = new ArrayList<>(s.planets.values());
            all.sort(Comparator.comparingLong((Planet p) -> s.planetFollows.stream().filter(e -> e.to() == p.id).count()).reversed());
            return s.page(all, r, p -> s.planetRow(p, viewer));
        });
        routes.put("Planets/planetsBanner", r ->
                obj("banner", s.banner.stream().map(pic -> obj("pic", pic)).collect(Collectors.toList())));

        routes.put("Rank/planets", r -> {
            int viewer = s.viewer(r);
            List<Planet> all = new ArrayList<>(s.planets.values());
            all.sort(Comparator.comparingInt(s::planetLikes).reversed());
            return s.page(all, r, p -> s.planetRow(p, viewer));
        });
        routes.put("Rank/fans", r -> {
            int viewer = s.viewer(r);
            List<User> all = new ArrayList<>(s.users.values());
            all.sort(Comparator.comparingInt((User u) -> s.fans(u.uid)).reversed());
            return s.page(all, r, u -> s.userRow(u, viewer, 0));
        });
    }

    /** The planet id of /index/Planets/planetsUser/{id} (or a planetsId param). */
    private static int pathId(Req r) {
        if (r.arg == null) return r.num("planetsId");
        try {
            return Integer.parseInt(r.arg);
        } catch (NumberFormatException e) {
            throw new Fail("400", "参数错误 planetId");
        }
    }

    /** The planet's activities (pid 5) or its other posts; pinned first, then newest. */
    private static List<Item> planetPosts(Store s, int planetsId, boolean activities) {
        List<Item> posts = s.newestFirst(it -> it.type == 1 && it.planetsId == planetsId && (it.pid == 5) == activities);
        posts.sort(Comparator.comparingInt((Item it) -> it.order).reversed());
        return posts;
    }

    /** The planet post of videoId, which the caller must moderate (owner or manager of its planet). */
    private static Item moderated(Store s, Req r) {
        User me = s.auth(r);
        Item post = s.item(r.num("videoId"), 1);
        Planet planet = s.planets.get(post.planetsId);
        if (planet == null) throw new Fail("404", "该视频不在星球中");
        if (planet.owner != me.uid && !planet.managers.contains(me.uid)) throw new Fail("403", "没有管理权限");
        return post;
    }
}
