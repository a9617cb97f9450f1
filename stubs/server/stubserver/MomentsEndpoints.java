package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;
import stubserver.StubServer.State;

/**
 * The stub server's moments endpoints: the timeline and its menus, publishing and forwarding,
 * detail, likes, comments and replies, edits, scope, mute, hide, trash, topics, custom locations,
 * notifications and reports. Moments are kept in memory while the server runs; what one call
 * stores, the next one lists.
 *
 * <p>A moment is sent in the app's short form {i, p: author, t: kind (0 text, 1 images, 2 forward,
 * 3 webpage, 4 video), c: {t: text, i: images, m: forwarded moment id, w: webpage, v: video}, ts,
 * s: scope (0 public, 1 friends, 2 only the listed, 3 all friends but the listed, 4 only me), l: the
 * custom location's id, f, lk, cm, e: edit count, ac, fd, lkd, cmd}.
 */
public final class MomentsEndpoints {
    private static final int PAGE = 10;

    /** One moment as stored. */
    static final class Moment {
        long id;
        long author;
        int kind;
        String text = "";
        JSONArray images = new JSONArray();
        JSONObject video;
        JSONObject webpage;
        long forwardOf;
        long time;
        int scope;
        Set<Long> listed = new LinkedHashSet<>();
        boolean allowComment = true;
        long location;
        /** liker -> time */
        Map<Long, Long> likes = new LinkedHashMap<>();
        List<Long> forwards = new ArrayList<>();
        List<JSONObject> edits = new ArrayList<>();
        boolean deleted;
        Set<Long> hiddenFor = new LinkedHashSet<>();
        Set<Long> mutedBy = new LinkedHashSet<>();
        Set<Long> commenters = new LinkedHashSet<>();
    }

    /** One comment or reply. */
    static final class Comment {
        long id;
        long moment;
        long author;
        String content;
        long time;
        long root;
        long to;
        Set<Long> likes = new LinkedHashSet<>();
    }

    /** One topic: a name that moments carry as "#name#" (the topic page's composer writes "# name #") in their text. */
    static final class Topic {
        long id;
        String name;
        String desc = "";
        Set<Long> followers = new LinkedHashSet<>();
        int views;
    }

    static final Map<Long, Moment> moments = new ConcurrentHashMap<>();
    static final Map<Long, Comment> comments = new ConcurrentHashMap<>();
    static final Map<Long, Topic> topics = new ConcurrentHashMap<>();
    /** location id -> {i, n, lo, la, p, d} with its owner under "owner" */
    static final Map<Long, JSONObject> locations = new ConcurrentHashMap<>();
    /** account -> its notifications, newest last */
    static final Map<Long, List<JSONObject>> notifications = new ConcurrentHashMap<>();
    static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** viewer -> where its nearby timeline was asked from (the later pages carry no position) */
    static final Map<Long, double[]> nearbyFrom = new ConcurrentHashMap<>();

    private MomentsEndpoints() {
    }

    static void register() {
        moments.clear();
        comments.clear();
        topics.clear();
        locations.clear();
        notifications.clear();
        reports.clear();
        nearbyFrom.clear();
        String m = "/timeline/moment/";
        StubServer.register(m + "menu", MomentsEndpoints::menu);
        StubServer.register(m + "timeline", MomentsEndpoints::timeline);
        StubServer.register(m + "home", MomentsEndpoints::home);
        StubServer.register(m + "stat", MomentsEndpoints::stat);
        StubServer.register(m + "search", MomentsEndpoints::search);
        StubServer.register(m + "publish", MomentsEndpoints::publish);
        StubServer.register(m + "detail", MomentsEndpoints::detail);
        StubServer.register(m + "like", MomentsEndpoints::like);
        StubServer.register(m + "likes", MomentsEndpoints::likes);
        StubServer.register(m + "forwards", MomentsEndpoints::forwards);
        StubServer.register(m + "comment", MomentsEndpoints::comment);
        StubServer.register(m + "comment_delete", MomentsEndpoints::commentDelete);
        StubServer.register(m + "comment_like", MomentsEndpoints::commentLike);
        StubServer.register(m + "root_comments", MomentsEndpoints::rootComments);
        StubServer.register(m + "root_comment", MomentsEndpoints::rootComment);
        StubServer.register(m + "child_comments", MomentsEndpoints::childComments);
        StubServer.register(m + "editable", MomentsEndpoints::editable);
        StubServer.register(m + "edit", MomentsEndpoints::edit);
        StubServer.register(m + "edits", MomentsEndpoints::edits);
        StubServer.register(m + "selected_friends", MomentsEndpoints::selectedFriends);
        StubServer.register(m + "mute", MomentsEndpoints::mute);
        StubServer.register(m + "allow_comment", MomentsEndpoints::allowComment);
        StubServer.register(m + "delete", MomentsEndpoints::delete);
        StubServer.register(m + "revoke", MomentsEndpoints::revoke);
        StubServer.register(m + "trash", MomentsEndpoints::trash);
        StubServer.register(m + "trash_delete", MomentsEndpoints::trashDelete);
        StubServer.register(m + "recover", MomentsEndpoints::recover);
        StubServer.register(m + "webpage", MomentsEndpoints::momentWebpage);
        StubServer.register(m + "config", call -> new JSONObject().put("videoDuration", 60).put("imageCount", 9));
        String t = "/timeline/topic/";
        StubServer.register(t + "detail", MomentsEndpoints::topicDetail);
        StubServer.register(t + "moments", MomentsEndpoints::topicMoments);
        StubServer.register(t + "follow", call -> topicFollow(call, true));
        StubServer.register(t + "unfollow", call -> topicFollow(call, false));
        StubServer.register(t + "search", MomentsEndpoints::topicSearch);
        StubServer.register(t + "webpage", MomentsEndpoints::topicWebpage);
        StubServer.register("/service/location/custom_locations", MomentsEndpoints::customLocations);
        StubServer.register("/service/location/add_custom_location", MomentsEndpoints::addCustomLocation);
        StubServer.register("/service/location/remove_custom_location", MomentsEndpoints::removeCustomLocation);
        StubServer.register("/service/notification/select", MomentsEndpoints::selectNotifications);
        StubServer.register("/service/notification/delete", MomentsEndpoints::deleteNotification);
        StubServer.register("/service/report/reasons", MomentsEndpoints::reportReasons);
        StubServer.register("/service/report/submit", MomentsEndpoints::reportSubmit);
    }

    // ---- who sees what

    static boolean friends(long a, long b) {
        State state = StubServer.state();
        return State.of(state.friends, a).contains(b);
    }

    /** Whether the viewer may see the moment: its scope, the author's bans and the viewer's hides. */
    /** A public text moment of the author, as if published before (for tests); its id. */
    public static long addMoment(long author, String text) {
        Moment moment = new Moment();
        moment.id = StubServer.state().ids.incrementAndGet();
        moment.author = author;
        moment.time = System.currentTimeMillis();
        moment.text = text;
        moments.put(moment.id, moment);
        return moment.id;
    }

    /** A topic, as a published moment that names it makes it (for tests); its id. */
    public static long addTopic(String name) {
        Topic topic = new Topic();
        topic.id = StubServer.state().ids.incrementAndGet();
        topic.name = name;
        topics.put(topic.id, topic);
        return topic.id;
    }

    /** The account likes the moment, as /like does (for tests). */
    public static void likeAs(long liker, long id) throws JSONException {
        Moment moment = moments.get(id);
        moment.likes.put(liker, System.currentTimeMillis());
        notifyAbout(moment, moment.author, liker, 2, "", new JSONObject()
                .put("like", new JSONObject().put("momentID", moment.id).put("liked", false))
                .put("source", source(moment)));
    }

    /** A comment of the author, or a reply to the comment "to" (0: none), as /comment adds it (for tests); its id. */
    public static long addComment(long author, long momentId, String content, long to) {
        Comment c = new Comment();
        c.id = StubServer.state().ids.incrementAndGet();
        c.moment = momentId;
        c.author = author;
        c.content = content;
        c.time = System.currentTimeMillis();
        if (to != 0) {
            c.to = to;
            c.root = comments.get(to).root == 0 ? to : comments.get(to).root;
        }
        comments.put(c.id, c);
        return c.id;
    }

    /** The account forwards the moment with a text, as /publish does (for tests); the forward's id. */
    public static long forwardAs(long author, long id, String text) {
        long forward = addMoment(author, text);
        moments.get(forward).kind = 2;
        moments.get(forward).forwardOf = id;
        moments.get(id).forwards.add(forward);
        return forward;
    }

    /** Gives a moment a scope (0-4, as /publish takes it) and its listed accounts (for tests). */
    public static void limit(long id, int scope, Long... listed) {
        moments.get(id).scope = scope;
        moments.get(id).listed.addAll(java.util.Arrays.asList(listed));
    }

    /** The scope of the author's newest moment and the accounts it lists (for tests). */
    public static String scopeOfNewest(long author) {
        Moment moment = newest(mo -> mo.author == author && !mo.deleted).get(0);
        return moment.scope + " " + moment.listed;
    }

    /** The contents of the replies to a comment (for tests). */
    public static List<String> repliesTo(long comment) {
        List<String> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.to == comment) list.add(c.content);
        return list;
    }

    /** Places the moment at a custom location (for tests). */
    public static void placeMoment(long id, long location) {
        moments.get(id).location = location;
    }

    /** Whether the server still keeps the moment, in the trash or not (for tests). */
    public static boolean kept(long id) {
        return moments.containsKey(id);
    }

    /** Its author moves the moment to the trash, as /delete does (for tests). */
    public static void trashMoment(long id) {
        moments.get(id).deleted = true;
    }

    /** The names of the owner's custom locations (for tests). */
    public static List<String> locationNames(long owner) {
        List<String> names = new ArrayList<>();
        for (JSONObject place : locations.values()) if (place.optLong("owner") == owner) names.add(place.optString("n"));
        return names;
    }

    /** The id of the owner's custom location of that name, 0 for none (for tests). */
    public static long locationNamed(long owner, String name) {
        for (JSONObject place : locations.values()) {
            if (place.optLong("owner") == owner && place.optString("n").equals(name)) return place.optLong("i");
        }
        return 0;
    }

    /** The reports sent so far (for tests). */
    public static List<JSONObject> reportsSent() {
        return reports;
    }

    /** A custom location of the owner, as /add_custom_location makes it (for tests); its id. */
    public static long addLocation(long owner, String name) throws JSONException {
        return newLocation(owner, name, "", "", 111.6, 40.8).getLong("i");
    }

    /** The custom location's id of the author's newest moment (for tests). */
    public static long locationOfNewest(long author) {
        return newest(mo -> mo.author == author && !mo.deleted).get(0).location;
    }

    /** The moment the author's newest moment forwards, 0 for none or no moment (for tests). */
    public static long forwardOfNewest(long author) {
        List<Moment> list = newest(mo -> mo.author == author && !mo.deleted);
        return list.isEmpty() ? 0 : list.get(0).forwardOf;
    }

    /** The texts of the author's moments that are not deleted, newest first (for tests). */
    public static List<String> textsOf(long author) {
        List<String> texts = new ArrayList<>();
        for (Moment moment : newest(mo -> mo.author == author && !mo.deleted)) texts.add(moment.text);
        return texts;
    }

    /** Who liked the moment (for tests). */
    public static Set<Long> likersOf(long moment) {
        return moments.get(moment).likes.keySet();
    }

    /** The likes the account's moments got (its profile's "like"). */
    static int likesOf(long author) {
        int likes = 0;
        for (Moment moment : newest(mo -> mo.author == author && !mo.deleted)) likes += moment.likes.size();
        return likes;
    }

    /** The contents of the moment's comments and replies (for tests). */
    public static List<String> commentsOn(long moment) {
        List<String> list = new ArrayList<>();
        for (Comment comment : comments.values()) if (comment.moment == moment) list.add(comment.content);
        return list;
    }

    static boolean visible(Moment moment, long viewer) {
        if (moment.deleted || moment.hiddenFor.contains(viewer)) return false;
        if (moment.author == viewer) return true;
        State state = StubServer.state();
        if (State.of(state.blocks, moment.author).contains(viewer)
                || State.of(state.momentBans, moment.author).contains(viewer)) return false;
        switch (moment.scope) {
            case 0:
                return true;
            case 1:
                return friends(moment.author, viewer);
            case 2:
                return moment.listed.contains(viewer);
            case 3:
                return friends(moment.author, viewer) && !moment.listed.contains(viewer);
            default:
                return false;
        }
    }

    static Moment find(Call call, String key) throws Failure {
        Moment moment = moments.get(call.params.optLong(key));
        if (moment == null || !visible(moment, call.account())) {
            throw new Failure(10001, "moment not found");
        }
        return moment;
    }

    /** The compact account record {i, n, p, r}; r: 1|2 friends, 0x10 followed by the viewer, 0x20 following the viewer. */
    static JSONObject brief(long id, long viewer) throws JSONException {
        State state = StubServer.state();
        JSONObject account = state.accounts.get(id);
        JSONObject basic = account == null ? new JSONObject() : account.optJSONObject("basic");
        if (basic == null) basic = new JSONObject();
        JSONArray profiles = basic.optJSONArray("profiles");
        int role = 0;
        if (friends(viewer, id)) role |= 3;
        if (State.of(state.follows, viewer).contains(id)) role |= 0x10;
        if (State.of(state.follows, id).contains(viewer)) role |= 0x20;
        return new JSONObject()
                .put("i", id)
                .put("n", basic.optString("nickName", String.valueOf(id)))
                .put("p", profiles != null && profiles.length() > 0 ? profiles.getString(0) : "")
                .put("r", role);
    }

    static JSONObject content(Moment moment) throws JSONException {
        JSONObject content = new JSONObject().put("t", moment.text).put("i", moment.images);
        if (moment.forwardOf != 0) content.put("m", moment.forwardOf);
        if (moment.webpage != null) content.put("w", moment.webpage);
        if (moment.video != null) content.put("v", moment.video);
        return content;
    }

    /** The moment's forwards that stand (a forward deleted, in the trash or for good, no longer counts). */
    static java.util.stream.Stream<Moment> forwardsOf(Moment moment) {
        return moment.forwards.stream().map(moments::get).filter(f -> f != null && !f.deleted);
    }

    /** The moment as its viewer gets it. */
    static JSONObject detailOf(Moment moment, long viewer) throws JSONException {
        return new JSONObject()
                .put("i", moment.id).put("p", moment.author).put("t", moment.kind)
                .put("c", content(moment)).put("ts", moment.time).put("s", moment.scope)
                .put("l", moment.location).put("f", forwardsOf(moment).count())
                .put("lk", moment.likes.size()).put("cm", commentCount(moment.id))
                .put("e", moment.edits.size()).put("ac", moment.allowComment)
                .put("fd", forwardsOf(moment).anyMatch(f -> f.author == viewer))
                .put("lkd", moment.likes.containsKey(viewer)).put("cmd", moment.commenters.contains(viewer));
    }

    static int commentCount(long momentId) {
        int count = 0;
        for (Comment c : comments.values()) if (c.moment == momentId) count++;
        return count;
    }

    /**
     * A timeline page of the given moments (newest first unless ordered otherwise): items whose
     * index is the 1-based position, so the next page starts after the index the app sends back,
     * and the moments, forwarded originals, locations, accounts and mutes they need.
     */
    static JSONObject page(List<Moment> list, Call call) throws Exception {
        long viewer = call.account();
        int from = call.params.optInt("index", 0);
        JSONArray items = new JSONArray();
        JSONArray details = new JSONArray();
        JSONArray forwarded = new JSONArray();
        JSONArray places = new JSONArray();
        JSONArray mutes = new JSONArray();
        Set<Long> people = new LinkedHashSet<>();
        int end = Math.min(list.size(), from + PAGE);
        for (int i = from; i < end; i++) {
            Moment moment = list.get(i);
            items.put(new JSONObject().put("i", i + 1).put("t", 2)
                    .put("c", new JSONObject().put("i", moment.id).put("d", "")));
            details.put(detailOf(moment, viewer));
            people.add(moment.author);
            if (moment.forwardOf != 0) {
                Moment origin = moments.get(moment.forwardOf);
                if (origin != null && !origin.deleted) {
                    forwarded.put(new JSONObject().put("i", origin.id).put("p", origin.author)
                            .put("t", origin.kind).put("c", content(origin)));
                    people.add(origin.author);
                }
            }
            JSONObject place = locations.get(moment.location);
            if (place != null) places.put(place);
            if (moment.mutedBy.contains(viewer)) mutes.put(moment.id);
        }
        people.add(viewer);
        JSONArray accounts = new JSONArray();
        for (long id : people) accounts.put(brief(id, viewer));
        return new JSONObject().put("items", items).put("more", end < list.size())
                .put("clear", from == 0).put("page", from / PAGE).put("time", System.currentTimeMillis())
                .put("moments", details).put("forwardedMoments", forwarded).put("locations", places)
                .put("mutes", mutes).put("accounts", accounts);
    }

    static List<Moment> newest(java.util.function.Predicate<Moment> filter) {
        List<Moment> list = new ArrayList<>();
        for (Moment moment : moments.values()) if (filter.test(moment)) list.add(moment);
        list.sort(Comparator.comparingLong((Moment mo) -> mo.id).reversed());
        return list;
    }

    // ---- timeline

    private static Object menu(Call call) throws Exception {
        call.account();
        boolean more = !call.params.optBoolean("adolescent") && call.params.optBoolean("recommend", true);
        JSONArray items = new JSONArray().put(menuItem("timeline_follow", "ᠳᠠᠭᠠᠭᠰᠠᠨ", "关注", true));
        if (more) {
            items.put(menuItem("timeline_hot", "ᠬᠠᠯᠠᠭᠤᠨ", "热门", false));
            items.put(menuItem("timeline_nearby", "ᠣᠢᠷ᠎ᠠ", "附近", false));
        }
        return new JSONObject().put("items", items);
    }

    private static JSONObject menuItem(String source, String mn, String zh, boolean selected) throws JSONException {
        return new JSONObject().put("source", source).put("selected", selected)
                .put("name", new JSONObject().put("mn-CN", mn).put("zh-CN", zh))
                .putOpt("banner", StartEndpoints.ads.get(6)); // the timeline's header advert (AdParser's position 6)
    }

    /**
     * The feed of one menu: "timeline_follow" is the viewer's own moments and those of friends and
     * followed accounts, "timeline_hot" every visible public moment by likes, "timeline_nearby"
     * public moments with a location within about 50 km of the latitude and longitude sent.
     */
    private static Object timeline(Call call) throws Exception {
        long viewer = call.account();
        State state = StubServer.state();
        String source = call.params.optString("source", "timeline_follow");
        Set<Long> ignored = State.of(state.momentIgnores, viewer);
        List<Moment> list;
        if (source.equals("timeline_hot")) {
            list = newest(mo -> mo.scope == 0 && visible(mo, viewer) && !ignored.contains(mo.author));
            list.sort(Comparator.comparingInt((Moment mo) -> mo.likes.size()).reversed());
        } else if (source.equals("timeline_nearby")) {
            double[] from = call.params.has("latitude") || call.params.has("longitude")
                    ? new double[]{call.params.optDouble("latitude", 0), call.params.optDouble("longitude", 0)}
                    : nearbyFrom.getOrDefault(viewer, new double[2]);
            double lat = from[0];
            double lon = from[1];
            if (lat == 0 && lon == 0) throw new Failure(10001, "no location");
            nearbyFrom.put(viewer, from);
            list = newest(mo -> {
                JSONObject place = locations.get(mo.location);
                return mo.scope == 0 && visible(mo, viewer) && place != null
                        && Math.abs(place.optDouble("la") - lat) < 0.5 && Math.abs(place.optDouble("lo") - lon) < 0.5;
            });
        } else {
            Set<Long> followed = State.of(state.follows, viewer);
            list = newest(mo -> visible(mo, viewer) && !ignored.contains(mo.author)
                    && (mo.author == viewer || friends(viewer, mo.author) || followed.contains(mo.author)));
        }
        return page(list, call);
    }

    /**
     * One account's moments as its homepage shows them; type picks a tab: 0 all, 1 those with
     * images, 3 webpages, 4 videos.
     */
    private static Object home(Call call) throws Exception {
        long viewer = call.account();
        long owner = call.params.optLong("accountID", viewer);
        int type = call.params.optInt("type", 0);
        return page(newest(mo -> mo.author == owner && visible(mo, viewer) && ofTab(mo, type)), call);
    }

    static boolean ofTab(Moment moment, int type) {
        switch (type) {
            case 0:
                return true;
            case 1:
                return moment.images.length() > 0;
            default:
                return moment.kind == type;
        }
    }

    /** The counts of an account's homepage tabs (types 0, 1, 3, 4) that the viewer may see. */
    private static Object stat(Call call) throws Exception {
        long viewer = call.account();
        long owner = call.params.optLong("accountID", viewer);
        JSONArray stat = new JSONArray();
        for (int type : new int[]{0, 1, 3, 4}) {
            int count = newest(mo -> mo.author == owner && visible(mo, viewer) && ofTab(mo, type)).size();
            stat.put(new JSONObject().put("type", type).put("count", count));
        }
        return new JSONObject().put("stat", stat);
    }

    private static Object search(Call call) throws Exception {
        long viewer = call.account();
        String text = call.params.optString("text");
        List<Moment> list = newest(mo -> !text.isEmpty() && mo.text.contains(text) && visible(mo, viewer));
        int page = call.params.optInt("page", 0);
        call.params.put("index", page * PAGE);
        return page(list, call);
    }

    // ---- publishing

    /**
     * Stores a new moment: text, images (a JSON array of URLs or {u,w,h}), video, webpage, a
     * forwarded moment (momentID), scope and its accounts, a custom location or a position, and
     * whether comments are allowed. A forward notifies the original's author; its text with "comment" also comments on
     * the original. Each "@bainuID" in the text notifies that account when it may see the moment, and each "#name#"
     * (the composer writes "# name #") not yet a topic becomes one.
     */
    private static Object publish(Call call) throws Exception {
        long me = call.account();
        JSONObject p = call.params;
        Moment moment = new Moment();
        moment.id = StubServer.state().ids.incrementAndGet();
        moment.author = me;
        moment.time = System.currentTimeMillis();
        moment.text = p.optString("text", "");
        String images = p.optString("images", "");
        if (!images.isEmpty()) {
            JSONArray array = new JSONArray(images);
            for (int i = 0; i < array.length(); i++) {
                Object image = array.get(i);
                moment.images.put(image instanceof JSONObject ? image
                        : new JSONObject().put("u", String.valueOf(image)).put("w", 0).put("h", 0));
            }
        }
        if (!p.optString("video").isEmpty()) moment.video = new JSONObject(p.getString("video"));
        if (!p.optString("webpage").isEmpty()) moment.webpage = new JSONObject(p.getString("webpage"));
        moment.forwardOf = p.optLong("momentID", 0);
        if (moment.forwardOf != 0) {
            Moment origin = moments.get(moment.forwardOf);
            if (origin == null || !visible(origin, me)) throw new Failure(10001, "moment not found");
            if (origin.scope != 0) throw new Failure(10001, "only public moments can be forwarded");
        }
        if (moment.text.isEmpty() && moment.images.length() == 0 && moment.video == null
                && moment.webpage == null && moment.forwardOf == 0) {
            throw new Failure(10001, "empty moment");
        }
        moment.kind = moment.forwardOf != 0 ? 2 : moment.video != null ? 4 : moment.webpage != null ? 3
                : moment.images.length() > 0 ? 1 : 0;
        moment.scope = Math.max(0, Math.min(4, p.optInt("scope", 0)));
        String listed = p.optString("accountIDs", "");
        if (!listed.isEmpty()) {
            JSONArray ids = new JSONArray(listed);
            for (int i = 0; i < ids.length(); i++) moment.listed.add(ids.getLong(i));
        }
        if ((moment.scope == 2 || moment.scope == 3) && moment.listed.isEmpty()) {
            throw new Failure(10001, "no accounts chosen");
        }
        moment.allowComment = !"false".equals(p.optString("allowComment"));
        moment.location = p.optLong("location", 0);
        if (moment.location == 0 && p.has("latitude") && p.has("longitude")) {
            JSONObject place = newLocation(me, "", "", "", p.getDouble("longitude"), p.getDouble("latitude"));
            moment.location = place.getLong("i");
        }
        moments.put(moment.id, moment);
        java.util.regex.Matcher named = java.util.regex.Pattern.compile("#([^#@]+)#").matcher(moment.text);
        while (named.find()) {
            String name = named.group(1).trim();
            if (!name.isEmpty() && !topicNamed(name)) addTopic(name);
        }
        notifyMentioned(moment, me, moment.text, "", new JSONObject()
                .put("comment", new JSONObject().put("momentID", moment.id)).put("source", source(moment)));
        if (moment.forwardOf != 0) {
            Moment origin = moments.get(moment.forwardOf);
            origin.forwards.add(moment.id);
            notifyAbout(origin, origin.author, me, 8, moment.text, new JSONObject().put("source", source(origin)));
        }
        JSONObject reply = new JSONObject().put("momentID", moment.id).put("time", moment.time)
                .put("moment", detailOf(moment, me));
        // a forward's text with "comment" is also a comment on the original
        if (moment.forwardOf != 0 && "true".equals(p.optString("comment")) && !moment.text.isEmpty()) {
            Comment c = comments.get(addComment(me, moment.forwardOf, moment.text, 0));
            moments.get(moment.forwardOf).commenters.add(me);
            reply.put("comment", commentOf(c, me));
        }
        return reply;
    }

    /** The detail page: the moment, its forwarded original, location, mute flag and accounts. */
    private static Object detail(Call call) throws Exception {
        long viewer = call.account();
        String hash = call.params.optString("hashID", "");
        if (call.params.optLong("momentID", 0) == 0 && !hash.isEmpty()) {
            call.params.put("momentID", Long.parseLong(hash.replaceAll("\\D", "")));
        }
        Moment moment = find(call, "momentID");
        JSONObject reply = new JSONObject().put("moment", detailOf(moment, viewer))
                .put("mute", moment.mutedBy.contains(viewer));
        Set<Long> people = new LinkedHashSet<>();
        people.add(moment.author);
        people.add(viewer);
        Moment origin = moments.get(moment.forwardOf);
        if (origin != null && !origin.deleted) {
            reply.put("forwardedMoment", new JSONObject().put("i", origin.id).put("p", origin.author)
                    .put("t", origin.kind).put("c", content(origin)));
            people.add(origin.author);
        }
        JSONObject place = locations.get(moment.location);
        if (place != null) reply.put("location", place);
        JSONArray accounts = new JSONArray();
        for (long id : people) accounts.put(brief(id, viewer));
        return reply.put("accounts", accounts);
    }

    // ---- likes and forwards

    /** Toggles the viewer's like; the reply's "like" is 1 when the moment is now liked, else 0. */
    private static Object like(Call call) throws Exception {
        long me = call.account();
        Moment moment = find(call, "momentID");
        boolean liked;
        synchronized (moment) {
            liked = moment.likes.remove(me) == null;
            if (liked) moment.likes.put(me, System.currentTimeMillis());
        }
        if (liked) {
            notifyAbout(moment, moment.author, me, 2, "", new JSONObject()
                    .put("like", new JSONObject().put("momentID", moment.id).put("liked", false))
                    .put("source", source(moment)));
        }
        return new JSONObject().put("like", liked ? 1 : 0).put("count", moment.likes.size());
    }

    /** Who liked a moment, newest first; "time" is the cursor: likes older than it. */
    private static Object likes(Call call) throws Exception {
        long viewer = call.account();
        Moment moment = find(call, "momentID");
        long before = call.params.optLong("time", 0);
        List<Map.Entry<Long, Long>> list = new ArrayList<>(moment.likes.entrySet());
        Collections.reverse(list);
        JSONArray likes = new JSONArray();
        JSONArray accounts = new JSONArray();
        int count = 0;
        boolean more = false;
        for (Map.Entry<Long, Long> like : list) {
            if (before != 0 && like.getValue() >= before) continue;
            if (count == 2 * PAGE) {
                more = true;
                break;
            }
            likes.put(new JSONObject().put("i", like.getKey()).put("t", like.getValue()));
            accounts.put(brief(like.getKey(), viewer));
            count++;
        }
        return new JSONObject().put("likes", likes).put("accounts", accounts).put("more", more)
                .put("clear", before == 0);
    }

    /** The forwards of a moment, newest first; "index" is the cursor: forwards older than it. */
    private static Object forwards(Call call) throws Exception {
        long viewer = call.account();
        Moment moment = find(call, "momentID");
        long index = call.params.optLong("index", 0);
        JSONArray forwards = new JSONArray();
        Set<Long> people = new LinkedHashSet<>();
        List<Long> ids = new ArrayList<>(moment.forwards);
        Collections.reverse(ids);
        boolean more = false;
        for (long id : ids) {
            Moment forward = moments.get(id);
            if (forward == null || !visible(forward, viewer) || (index != 0 && id >= index)) continue;
            if (forwards.length() == 2 * PAGE) {
                more = true;
                break;
            }
            forwards.put(new JSONObject().put("i", id).put("a", forward.author).put("t", forward.time)
                    .put("c", forward.text));
            people.add(forward.author);
        }
        JSONArray accounts = new JSONArray();
        for (long id : people) accounts.put(brief(id, viewer));
        return new JSONObject().put("forwards", forwards).put("accounts", accounts).put("more", more);
    }

    // ---- comments

    static JSONObject commentOf(Comment c, long viewer) throws JSONException {
        int replies = 0;
        for (Comment other : comments.values()) {
            // a root's replies (which go with it when it is deleted)
            if (other.root == c.id) replies++;
        }
        Moment moment = moments.get(c.moment);
        return new JSONObject().put("commentId", c.id).put("accountId", c.author).put("momentId", c.moment)
                .put("rootCommentId", c.root).put("toCommentId", c.to).put("content", c.content)
                .put("timestamp", c.time).put("like", c.likes.size()).put("liked", c.likes.contains(viewer))
                .put("reply", replies)
                .put("allowDelete", c.author == viewer || (moment != null && moment.author == viewer));
    }

    /**
     * Adds a comment, or a reply when toCommentID names a comment of the same moment (its root is
     * the root of that comment). The moment's author and the author replied to are notified, and each "@bainuID" in
     * the text as /publish does.
     */
    private static Object comment(Call call) throws Exception {
        long me = call.account();
        Moment moment = find(call, "momentID");
        if (!moment.allowComment && moment.author != me) throw new Failure(10001, "comments are closed");
        String content = call.params.optString("content", "").trim();
        if (content.isEmpty()) throw new Failure(10001, "empty comment");
        Comment c = new Comment();
        c.id = StubServer.state().ids.incrementAndGet();
        c.moment = moment.id;
        c.author = me;
        c.content = content;
        c.time = System.currentTimeMillis();
        long to = call.params.optLong("toCommentID", 0);
        if (to != 0) {
            Comment target = comments.get(to);
            if (target == null || target.moment != moment.id) throw new Failure(10001, "comment not found");
            c.to = to;
            c.root = target.root == 0 ? target.id : target.root;
        }
        comments.put(c.id, c);
        moment.commenters.add(me);
        JSONObject notice = new JSONObject()
                .put("comment", new JSONObject().put("momentID", moment.id).put("commentID", c.id))
                .put("source", source(moment));
        notifyAbout(moment, moment.author, me, 1, content, notice);
        if (to != 0 && comments.get(to).author != moment.author) notifyAbout(moment, comments.get(to).author, me, 1, content, notice);
        notifyMentioned(moment, me, content, content, notice);
        JSONArray accounts = new JSONArray().put(brief(me, me));
        return new JSONObject().put("comment", commentOf(c, me)).put("accounts", accounts);
    }

    /** Deletes a comment with its replies (its author or the moment's); the reply names the moment and the comment. */
    private static Object commentDelete(Call call) throws Exception {
        long me = call.account();
        Comment c = comments.get(call.params.optLong("commentID"));
        if (c == null) throw new Failure(10001, "comment not found");
        Moment moment = moments.get(c.moment);
        if (c.author != me && (moment == null || moment.author != me)) throw new Failure(10001, "not allowed");
        comments.values().removeIf(other -> other.id == c.id || other.root == c.id);
        if (moment != null) moment.commenters.removeIf(author -> comments.values().stream()
                .noneMatch(other -> other.moment == moment.id && other.author == author));
        return new JSONObject().put("momentID", c.moment).put("commentID", c.id);
    }

    /**
     * Toggles the viewer's like of a comment; the reply names the account, the comment and the new state "like". A like
     * notifies the comment's author (a like notice naming the comment, which the notification center likes back).
     */
    private static Object commentLike(Call call) throws Exception {
        long me = call.account();
        Comment c = comments.get(call.params.optLong("commentID"));
        if (c == null) throw new Failure(10001, "comment not found");
        boolean liked;
        synchronized (c) {
            liked = !c.likes.remove(me);
            if (liked) c.likes.add(me);
        }
        Moment moment = moments.get(c.moment);
        if (liked && moment != null) {
            notifyAbout(moment, c.author, me, 2, c.content, new JSONObject().put("like", new JSONObject()
                    .put("momentID", moment.id).put("commentID", c.id).put("liked", false)).put("source", source(moment)));
        }
        return new JSONObject().put("accountID", me).put("commentID", c.id).put("like", liked).put("count", c.likes.size());
    }

    /**
     * One page of a comment list: items {commentId, childCommentIds?}, the comments and their
     * accounts, "more", and "key", the cursor for the next page ("prefix:offset").
     */
    static JSONObject commentPage(List<Comment> list, String prefix, int offset, long viewer, boolean withReplies)
            throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray array = new JSONArray();
        Set<Long> people = new LinkedHashSet<>();
        int end = Math.min(list.size(), offset + 2 * PAGE);
        for (int i = offset; i < end; i++) {
            Comment c = list.get(i);
            JSONObject item = new JSONObject().put("commentId", c.id);
            array.put(commentOf(c, viewer));
            people.add(c.author);
            if (withReplies) {
                JSONArray shown = new JSONArray();
                for (Comment reply : sorted(other -> other.root == c.id)) {
                    if (shown.length() == 2) break;
                    shown.put(reply.id);
                    array.put(commentOf(reply, viewer));
                    people.add(reply.author);
                }
                item.put("childCommentIds", shown);
            }
            items.put(item);
        }
        JSONArray accounts = new JSONArray();
        for (long id : people) accounts.put(brief(id, viewer));
        return new JSONObject().put("items", items).put("comments", array).put("accounts", accounts)
                .put("more", end < list.size()).put("key", prefix + ":" + end);
    }

    static List<Comment> sorted(java.util.function.Predicate<Comment> filter) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (filter.test(c)) list.add(c);
        list.sort(Comparator.comparingLong(c -> c.id));
        return list;
    }

    static int offset(String key) {
        int colon = key.lastIndexOf(':');
        return colon < 0 ? 0 : Integer.parseInt(key.substring(colon + 1));
    }

    /** The root comments of a moment, newest first (the app puts a new one on top), each with its first two replies. */
    private static Object rootComments(Call call) throws Exception {
        long viewer = call.account();
        Moment moment = find(call, "momentId");
        String key = call.params.optString("key", "");
        List<Comment> roots = sorted(c -> c.moment == moment.id && c.root == 0);
        Collections.reverse(roots);
        return commentPage(roots, "m" + moment.id, offset(key), viewer, true);
    }

    /** One root comment with its accounts, and the key of its replies. */
    private static Object rootComment(Call call) throws Exception {
        long viewer = call.account();
        Comment c = comments.get(call.params.optLong("commentId"));
        Moment moment = c == null ? null : moments.get(c.moment);
        if (moment == null || !visible(moment, viewer)) throw new Failure(10001, "comment not found");
        long root = c.root == 0 ? c.id : c.root;
        return new JSONObject().put("comment", commentOf(comments.get(root), viewer))
                .put("accounts", new JSONArray().put(brief(comments.get(root).author, viewer)))
                .put("key", "c" + root + ":0");
    }

    /** The replies under a root comment, oldest first; the key comes from root_comment. */
    private static Object childComments(Call call) throws Exception {
        long viewer = call.account();
        String key = call.params.optString("key", "");
        if (!key.startsWith("c")) throw new Failure(10001, "bad key");
        long root = Long.parseLong(key.substring(1, key.indexOf(':')));
        return commentPage(sorted(c -> c.root == root), "c" + root, offset(key), viewer, false);
    }

    // ---- the author's changes

    static Moment own(Call call) throws Failure {
        Moment moment = moments.get(call.params.optLong("momentID"));
        if (moment == null || moment.author != call.account()) throw new Failure(10001, "moment not found");
        return moment;
    }

    private static Object editable(Call call) throws Exception {
        Moment moment = own(call);
        if (moment.deleted) throw new Failure(10001, "moment not found");
        return new JSONObject().put("text", moment.text);
    }

    /** Replaces the text; the old text goes to the edit log. A text moment or a forward keeps text. */
    private static Object edit(Call call) throws Exception {
        Moment moment = own(call);
        String text = call.params.optString("text", "").trim();
        if (text.isEmpty() && (moment.kind == 0 || moment.kind == 2)) throw new Failure(10001, "empty moment");
        if (text.equals(moment.text)) throw new Failure(10001, "nothing changed");
        moment.edits.add(new JSONObject().put("t", moment.text).put("ts", System.currentTimeMillis()));
        moment.text = text;
        return new JSONObject().put("edit", moment.edits.size()).put("content", content(moment));
    }

    /** The texts a moment had before each edit, newest first. */
    private static Object edits(Call call) throws Exception {
        Moment moment = find(call, "momentID");
        JSONArray edits = new JSONArray();
        for (int i = moment.edits.size() - 1; i >= 0; i--) edits.put(moment.edits.get(i));
        return new JSONObject().put("edits", edits);
    }

    /** The accounts a moment of scope 2 or 3 lists; only its author may ask. */
    private static Object selectedFriends(Call call) throws Exception {
        long me = call.account();
        Moment moment = own(call);
        JSONArray accounts = new JSONArray();
        for (long id : moment.listed) accounts.put(brief(id, me));
        return new JSONObject().put("scope", moment.scope).put("accounts", accounts);
    }

    /** Toggles the viewer's mute of a moment's notifications; the reply's "mute" is the new state. */
    private static Object mute(Call call) throws Exception {
        long me = call.account();
        Moment moment = find(call, "momentID");
        boolean muted = !moment.mutedBy.remove(me);
        if (muted) moment.mutedBy.add(me);
        return new JSONObject().put("mute", muted);
    }

    private static Object allowComment(Call call) throws Exception {
        Moment moment = own(call);
        moment.allowComment = !moment.allowComment;
        return new JSONObject().put("allowComment", moment.allowComment);
    }

    /** hide=true hides the moment from the viewer only; otherwise its author moves it to the trash. */
    private static Object delete(Call call) throws Exception {
        long me = call.account();
        if ("true".equals(call.params.optString("hide"))) {
            find(call, "momentID").hiddenFor.add(me);
            return new JSONObject();
        }
        Moment moment = own(call);
        moment.deleted = true;
        return new JSONObject();
    }

    /** Takes back a forward: the forwarding moment is deleted for good. */
    private static Object revoke(Call call) throws Exception {
        Moment moment = own(call);
        Moment origin = moments.get(moment.forwardOf);
        if (origin != null) origin.forwards.remove(moment.id);
        moments.remove(moment.id);
        return new JSONObject();
    }

    /** The author's deleted moments, as a timeline page. */
    private static Object trash(Call call) throws Exception {
        long me = call.account();
        return page(newest(mo -> mo.author == me && mo.deleted), call);
    }

    private static Object trashDelete(Call call) throws Exception {
        Moment moment = own(call);
        if (!moment.deleted) throw new Failure(10001, "moment is not in the trash");
        Moment origin = moments.get(moment.forwardOf);
        if (origin != null) origin.forwards.remove(moment.id);
        moments.remove(moment.id);
        comments.values().removeIf(c -> c.moment == moment.id);
        return new JSONObject();
    }

    private static Object recover(Call call) throws Exception {
        Moment moment = own(call);
        if (!moment.deleted) throw new Failure(10001, "moment is not in the trash");
        moment.deleted = false;
        return new JSONObject();
    }

    /** A shareable link of a moment ("type" is the app's menu code, sent back as it came). */
    private static Object momentWebpage(Call call) throws Exception {
        Moment moment = find(call, "momentID");
        JSONObject author = brief(moment.author, call.account());
        return new JSONObject().put("url", "https://www.app.example/web/share/moment/id/" + moment.id).put("title", author.getString("n"))
                .put("image", moment.images.length() > 0 ? moment.images.getJSONObject(0).optString("u") : author.getString("p"))
                .put("desc", moment.text).put("type", call.params.optInt("type"));
    }

    // ---- topics

    static Topic topic(Call call) throws Failure {
        Topic topic = topics.get(call.params.optLong("topicID", call.params.optLong("topicId")));
        String hash = call.params.optString("hashID", "");
        if (topic == null && !hash.isEmpty()) {
            for (Topic t : topics.values()) if (t.name.equals(hash) || ("#" + t.name + "#").equals(hash)) topic = t;
        }
        if (topic == null) throw new Failure(10001, "topic not found");
        return topic;
    }

    static List<Moment> topicMoments(Topic topic, long viewer) {
        return newest(mo -> (mo.text.contains("#" + topic.name + "#") || mo.text.contains("# " + topic.name + " #"))
                && visible(mo, viewer));
    }

    static JSONObject topicOf(Topic topic, long viewer) throws JSONException {
        return new JSONObject().put("id", topic.id).put("name", topic.name).put("profile", "")
                .put("moment", topicMoments(topic, viewer).size()).put("desc", topic.desc);
    }

    /** The topic page's header: counts and whether the viewer follows it. Each call is a view. */
    private static Object topicDetail(Call call) throws Exception {
        long viewer = call.account();
        Topic topic = topic(call);
        topic.views++;
        return topicOf(topic, viewer).put("banner", "").put("follow", topic.followers.size())
                .put("view", topic.views).put("followed", topic.followers.contains(viewer));
    }

    private static Object topicMoments(Call call) throws Exception {
        return page(topicMoments(topic(call), call.account()), call);
    }

    private static Object topicFollow(Call call, boolean follow) throws Exception {
        long me = call.account();
        Topic topic = topic(call);
        if (follow) topic.followers.add(me);
        else topic.followers.remove(me);
        return new JSONObject().put("followed", follow).put("follow", topic.followers.size());
    }

    /** Whether a topic of that name exists. */
    private static boolean topicNamed(String name) {
        return topics.values().stream().anyMatch(t -> t.name.equals(name));
    }

    /**
     * Topics whose name holds the text; with "create" and no topic of that name, the text comes first as a new topic
     * (id 0, type -1), stored only when a moment names it. An empty text lists the followed and then the busiest topics.
     */
    private static Object topicSearch(Call call) throws Exception {
        long viewer = call.account();
        String text = call.params.optString("text", "").replace("#", "").trim();
        JSONArray array = new JSONArray();
        if (!text.isEmpty() && "true".equals(call.params.optString("create"))
                && !topicNamed(text)) {
            array.put(new JSONObject().put("id", 0).put("name", text).put("profile", "").put("moment", 0)
                    .put("desc", "").put("type", -1));
        }
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (t.name.contains(text)) list.add(t);
        list.sort(Comparator.comparing((Topic t) -> !t.followers.contains(viewer))
                .thenComparing(t -> -topicMoments(t, viewer).size()));
        for (Topic t : list) array.put(topicOf(t, viewer));
        return new JSONObject().put("topics", array).put("more", false).put("clear", true);
    }

    private static Object topicWebpage(Call call) throws Exception {
        Topic topic = topic(call);
        return new JSONObject().put("url", "https://www.app.example/web/share/topic/id/" + topic.id).put("title", "#" + topic.name + "#")
                .put("image", "").put("desc", topic.desc);
    }

    // ---- custom locations

    static JSONObject newLocation(long owner, String name, String description, String phone, double lon, double lat)
            throws JSONException {
        long id = StubServer.state().ids.incrementAndGet();
        JSONObject place = new JSONObject().put("i", id).put("n", name).put("lo", lon).put("la", lat)
                .put("p", phone).put("d", description);
        locations.put(id, place);
        place.put("owner", owner);
        return place;
    }

    /** The viewer's custom locations, newest first; "max" is the cursor: ids below it. */
    private static Object customLocations(Call call) throws Exception {
        long me = call.account();
        long max = call.params.optLong("max", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject place : new TreeMap<>(locations).descendingMap().values()) {
            if (place.optLong("owner") == me && !place.optString("n").isEmpty()
                    && (max == 0 || place.getLong("i") < max)) list.add(place);
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < Math.min(list.size(), 2 * PAGE); i++) array.put(list.get(i));
        return new JSONObject().put("locations", array).put("more", list.size() > 2 * PAGE).put("clear", max == 0);
    }

    private static Object addCustomLocation(Call call) throws Exception {
        long me = call.account();
        JSONObject p = call.params;
        String name = p.optString("name", "").trim();
        if (name.isEmpty()) throw new Failure(10001, "a location needs a name");
        if (!p.has("latitude") || !p.has("longitude")) throw new Failure(10001, "a location needs a position");
        return newLocation(me, name, p.optString("description"), p.optString("phone"),
                p.getDouble("longitude"), p.getDouble("latitude"));
    }

    private static Object removeCustomLocation(Call call) throws Exception {
        long me = call.account();
        JSONObject place = locations.get(call.params.optLong("id"));
        if (place == null || place.optLong("owner") != me) throw new Failure(10001, "location not found");
        place.put("n", "");
        return new JSONObject();
    }

    // ---- notifications

    static JSONObject source(Moment moment) throws JSONException {
        JSONObject source = new JSONObject().put("text", moment.text);
        if (moment.images.length() > 0) source.put("image", moment.images.getJSONObject(0));
        if (moment.video != null) source.put("video", moment.video);
        if (moment.webpage != null) source.put("webpage", moment.webpage);
        return source;
    }

    /** A notification about a moment, unless its receiver muted the moment's notifications (/mute). */
    /** Tells each account named by an "@bainuID" in the text that may see the moment (notice type 4). */
    private static void notifyMentioned(Moment moment, long me, String text, String content, JSONObject notice) throws JSONException {
        Set<String> mentioned = new LinkedHashSet<>();
        java.util.regex.Matcher at = java.util.regex.Pattern.compile("@([a-zA-Z0-9_]+)").matcher(text);
        while (at.find()) mentioned.add(at.group(1));
        for (Map.Entry<Long, JSONObject> account : StubServer.state().accounts.entrySet()) {
            JSONObject basic = account.getValue().optJSONObject("basic");
            if (basic != null && mentioned.contains(basic.optString("bainuID")) && visible(moment, account.getKey())) {
                notifyAbout(moment, account.getKey(), me, 4, content, notice);
            }
        }
    }

    static void notifyAbout(Moment moment, long to, long from, int type, String content, JSONObject extra) throws JSONException {
        if (!moment.mutedBy.contains(to)) notify(to, from, type, content, extra);
    }

    /** Adds a notification of the given type (1 comment, 2 like, 4 mention, 8 forward, 16 follower) unless it is one's own. */
    static void notify(long to, long from, int type, String content, JSONObject extra) throws JSONException {
        if (to == from) return;
        JSONObject notice = new JSONObject(extra.toString())
                .put("id", String.valueOf(StubServer.state().ids.incrementAndGet()))
                .put("type", type).put("from", from).put("content", content)
                .put("time", System.currentTimeMillis());
        notifications.computeIfAbsent(to, k -> Collections.synchronizedList(new ArrayList<>())).add(notice);
    }

    /** The viewer's notifications of one type, newest first; "min" is the cursor: ids below it. */
    private static Object selectNotifications(Call call) throws Exception {
        long me = call.account();
        int type = call.params.optInt("type", 1);
        String min = call.params.optString("min", "");
        List<JSONObject> mine = new ArrayList<>(notifications.getOrDefault(me, new ArrayList<>()));
        Collections.reverse(mine);
        JSONArray messages = new JSONArray();
        boolean more = false;
        for (JSONObject notice : mine) {
            if (notice.getInt("type") != type) continue;
            if (!min.isEmpty() && Long.parseLong(notice.getString("id")) >= Long.parseLong(min)) continue;
            if (messages.length() == 2 * PAGE) {
                more = true;
                break;
            }
            JSONObject message = new JSONObject(notice.toString());
            message.put("account", brief(message.getLong("from"), me));
            JSONObject like = message.optJSONObject("like");
            if (like != null) {
                Moment moment = moments.get(like.getLong("momentID"));
                Comment comment = comments.get(like.optLong("commentID"));
                like.put("liked", like.has("commentID") ? comment != null && comment.likes.contains(me)
                        : moment != null && moment.likes.containsKey(me));
            }
            // the moment a notice is about is quoted as it is now (its author may have edited it since)
            JSONObject about = like != null ? like : message.optJSONObject("comment");
            Moment quoted = about == null ? null : moments.get(about.optLong("momentID"));
            if (quoted != null) message.put("source", source(quoted));
            messages.put(message);
        }
        return new JSONObject().put("messages", messages).put("more", more).put("clear", min.isEmpty());
    }

    private static Object deleteNotification(Call call) throws Exception {
        long me = call.account();
        String id = call.params.optString("id");
        List<JSONObject> mine = notifications.getOrDefault(me, new ArrayList<>());
        if (!mine.removeIf(notice -> notice.optString("id").equals(id))) {
            throw new Failure(10001, "notification not found");
        }
        return new JSONObject();
    }

    // ---- reports

    /** The reasons a report of the given type (1 account, 2 topic, 3 moment, ...) may give. */
    private static Object reportReasons(Call call) throws Exception {
        call.account();
        JSONArray reasons = new JSONArray().put("色情低俗").put("诈骗").put("骚扰").put("谣言")
                .put("侵权").put("其他");
        return new JSONObject().put("reasons", reasons).put("type", call.params.optInt("type"));
    }

    private static Object reportSubmit(Call call) throws Exception {
        long me = call.account();
        JSONObject p = call.params;
        if (p.optString("reason", "").isEmpty()) throw new Failure(10001, "a report needs a reason");
        if (p.optString("value", "").isEmpty()) throw new Failure(10001, "nothing to report");
        reports.add(new JSONObject(p.toString()).put("from", me).put("time", System.currentTimeMillis()));
        return new JSONObject();
    }
}
