package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;
import stubserver.StubServer.State;

/**
 * The stub server's articles-area endpoints: the media accounts' articles (the whole timeline, the
 * subscribed feed, the subscribed accounts with their badges, subscribing, likes), votes (create, list, find, vote, reset, delete, the
 * share link), the editor's categories and image materials (list, add from the storage, delete), the notebook (save, remove; /service/sync/all sends what is kept), favourites (add,
 * list, delete), music (hot list, search, a singer's songs, the click log), the websites grid and the media account
 * notices (list, refuse with a reason).
 * Media accounts, articles, music and websites are the server's own catalogue, which a test fills
 * ({@link #addMedia}, {@link #addArticle}, {@link #addMusic}, {@link #websites}).
 */
public final class ArticlesEndpoints {
    static final int PAGE = 20;
    static final AtomicInteger ids = new AtomicInteger(0);
    /** voteID -> {id, accountID, subject, options:[text], deadline, limit, reset, type, groupID, timestamp} */
    static final Map<Integer, JSONObject> votes = new ConcurrentHashMap<>();
    /** voteID -> account -> the option indexes it chose */
    static final Map<Integer, Map<Long, List<Integer>>> ballots = new ConcurrentHashMap<>();
    /** account -> favouriteID -> {id, t, c, fn, fp, ts} */
    static final Map<Long, Map<Integer, JSONObject>> favourites = new ConcurrentHashMap<>();
    /** the songs and singers: {id, name, profile, author, url, type (0 a song, 1 a singer), singer} */
    public static final List<JSONObject> music = Collections.synchronizedList(new ArrayList<>());
    /** the music clicks logged: {from, id} */
    static final List<JSONObject> musicClicks = Collections.synchronizedList(new ArrayList<>());
    /** the websites grid: {n, u, i} */
    public static final List<JSONObject> websites = Collections.synchronizedList(new ArrayList<>());
    /** the media accounts: id -> {id, name, profile, url, introduction} */
    static final Map<Long, JSONObject> media = new ConcurrentHashMap<>();
    /** the articles, oldest first: {id, url, title, likeCount, pageView, cover, summary, createTime, commentCount, mediaID} */
    static final List<JSONObject> articles = Collections.synchronizedList(new ArrayList<>());
    /** account -> its articles being edited: id -> {id, title, summary, cover, author, content:[blocks], categories, mediaID, originUrl, canComment, createTime} */
    static final Map<Long, Map<Long, JSONObject>> drafts = new ConcurrentHashMap<>();
    /** account -> the media accounts it subscribed to */
    static final Map<Long, Set<Long>> subscriptions = new ConcurrentHashMap<>();
    /** account -> media account -> the last article id it has seen there (its badge is off up to it) */
    static final Map<Long, Map<Long, Long>> seen = new ConcurrentHashMap<>();
    /** the article categories the editor's tags come from: {id, name} */
    public static final List<JSONObject> categories = Collections.synchronizedList(new ArrayList<>());
    /** account -> its image materials: id -> {id, image: {u, w, h}} */
    static final Map<Long, Map<Integer, JSONObject>> images = new ConcurrentHashMap<>();
    /** account -> its media account notices: id -> {id, type, ts, text, reason, article} */
    static final Map<Long, Map<Integer, JSONObject>> informs = new ConcurrentHashMap<>();

    private ArticlesEndpoints() {
    }

    static void register() {
        ids.set(0);
        votes.clear();
        ballots.clear();
        favourites.clear();
        music.clear();
        musicClicks.clear();
        websites.clear();
        media.clear();
        articles.clear();
        subscriptions.clear();
        seen.clear();
        drafts.clear();
        categories.clear();
        images.clear();
        informs.clear();
        StubServer.register("/materials/category/client_article", call -> {
            synchronized (categories) {
                return new JSONObject().put("categories", new JSONArray(categories));
            }
        });
        String x = "/service/external/";
        StubServer.register(x + "select_images", ArticlesEndpoints::selectImages);
        StubServer.register(x + "add_images", ArticlesEndpoints::addImages);
        StubServer.register(x + "delete_images", call -> {
            Map<Integer, JSONObject> mine = images.getOrDefault(call.account(), Collections.emptyMap());
            JSONArray ids = jsonArray(call.params.opt("ids"));
            for (int i = 0; i < ids.length(); i++) {
                if (!mine.containsKey(ids.getInt(i))) throw new Failure(1, "图片不存在");
            }
            for (int i = 0; i < ids.length(); i++) mine.remove(ids.getInt(i));
            return new JSONObject();
        });
        StubServer.register(x + "published_articles", call -> ownArticles(call, false));
        StubServer.register(x + "editing_articles", call -> ownArticles(call, true));
        StubServer.register(x + "get_editing_article", ArticlesEndpoints::getArticle);
        StubServer.register(x + "save_editing_article", ArticlesEndpoints::saveDraft);
        StubServer.register(x + "delete_editing_article", call -> {
            if (drafts.getOrDefault(call.account(), Collections.emptyMap()).remove(call.params.optLong("id")) == null) {
                throw new Failure(1, "文章不存在");
            }
            return new JSONObject();
        });
        StubServer.register(x + "delete_published_article", call -> {
            // the list of articles being edited (PostListFragment's list type 2) deletes them through this path too
            if (drafts.getOrDefault(call.account(), Collections.emptyMap()).remove(call.params.optLong("id")) != null) {
                return new JSONObject();
            }
            JSONObject article = article(call.params.optLong("id"));
            if (article.optLong("owner") != call.account()) throw new Failure(1, "只能删除自己的文章");
            articles.remove(article);
            return new JSONObject();
        });
        StubServer.register(x + "publish", ArticlesEndpoints::publish);
        // the media accounts an article may be published under (publish takes any of them)
        StubServer.register(x + "media_accounts", call -> {
            JSONArray mine = new JSONArray();
            for (JSONObject m : media.values()) mine.put(mediaOf(m, call.account()));
            return new JSONObject().put("mine", mine);
        });
        String c = "/service/client/";
        StubServer.register(c + "timeline", call -> articlePage(call, false));
        StubServer.register(c + "subscribes", call -> articlePage(call, true));
        StubServer.register(c + "recently_media_accounts", ArticlesEndpoints::recentMedia);
        StubServer.register(c + "subscribed_media_accounts", call -> {
            JSONArray subscribed = new JSONArray();
            for (long id : State.of(subscriptions, call.account())) subscribed.put(mediaOf(media(id), call.account()));
            return new JSONObject().put("subscribes", subscribed);
        });
        StubServer.register(c + "subscribe", call -> {
            media(call.params.optLong("id"));
            State.of(subscriptions, call.account()).add(call.params.optLong("id"));
            return new JSONObject();
        });
        StubServer.register(c + "clear_badge", call -> {
            long last = 0;
            synchronized (articles) {
                for (JSONObject a : articles) {
                    if (a.getLong("mediaID") == call.params.optLong("mediaID")) last = a.getLong("id");
                }
            }
            seen.computeIfAbsent(call.account(), k -> new ConcurrentHashMap<>()).put(call.params.optLong("mediaID"), last);
            return new JSONObject();
        });
        StubServer.register("/media/search/account", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : media.values()) {
                if (m.getString("name").contains(call.params.optString("text"))) found.add(mediaOf(m, call.account()));
            }
            found.sort((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")));
            return searchPage(call, found);
        });
        StubServer.register("/media/search/article", call -> {
            List<JSONObject> found = new ArrayList<>();
            synchronized (articles) {
                for (JSONObject a : articles) {
                    if (a.optString("title").contains(call.params.optString("text"))) found.add(articleOf(a, call.account()));
                }
            }
            return searchPage(call, found);
        });
        StubServer.register("/media/article/like", call -> {
            JSONObject article = article(call.params.optLong("id"));
            article.put("likeCount", article.optInt("likeCount") + 1);
            return new JSONObject();
        });
        String v = "/service/vote/";
        StubServer.register(v + "create", ArticlesEndpoints::voteCreate);
        StubServer.register(v + "select", ArticlesEndpoints::voteSelect);
        StubServer.register(v + "find", call -> poll(vote(call), call.account()));
        StubServer.register(v + "vote", ArticlesEndpoints::voteVote);
        StubServer.register(v + "cancel", ArticlesEndpoints::voteCancel);
        StubServer.register(v + "delete", ArticlesEndpoints::voteDelete);
        StubServer.register(v + "parse", ArticlesEndpoints::voteParse);
        StubServer.register("/service/notebook/save", ArticlesEndpoints::notebookSave);
        StubServer.register("/service/notebook/remove", ArticlesEndpoints::notebookRemove);
        StubServer.register("/service/favourite/add", ArticlesEndpoints::favouriteAdd);
        StubServer.register("/service/favourite/select", ArticlesEndpoints::favouriteSelect);
        StubServer.register("/service/favourite/delete", ArticlesEndpoints::favouriteDelete);
        StubServer.register("/service/music/hots", call -> musicPage(call, song -> true));
        StubServer.register("/service/music/search", call -> musicPage(call,
                song -> song.optString("name").contains(call.params.optString("name"))));
        StubServer.register("/service/music/singer", call -> musicPage(call,
                song -> song.optLong("singer") == call.params.optLong("id") && song.optInt("type") == 0));
        StubServer.register("/service/music/onclick", call -> {
            musicClicks.add(new JSONObject().put("from", call.params.optString("from")).put("id", call.params.optString("id")));
            return new JSONObject();
        });
        StubServer.register("/media/media_inform/select", call -> {
            int min = call.params.optInt("min");
            List<JSONObject> list = new ArrayList<>(informs.getOrDefault(call.account(), Collections.emptyMap()).values());
            list.removeIf(n -> min > 0 && n.optInt("id") >= min);
            list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
            return new JSONObject().put("informs", new JSONArray(list.subList(0, Math.min(PAGE, list.size()))))
                    .put("more", list.size() > PAGE);
        });
        StubServer.register("/media/media_inform/refuse", call -> {
            Map<Integer, JSONObject> mine = informs.get(call.account());
            if (mine == null || mine.remove(call.params.optInt("id")) == null) throw new Failure(1, "通知不存在");
            return new JSONObject();
        });
        StubServer.register("/service/webpage/websites", call -> {
            synchronized (websites) {
                return new JSONObject().put("websites", new JSONArray(websites));
            }
        });
    }

    // articles and media accounts

    private static JSONObject media(long id) throws Failure {
        JSONObject account = media.get(id);
        if (account == null) throw new Failure(1, "公众号不存在");
        return account;
    }

    private static JSONObject article(long id) throws Exception {
        synchronized (articles) {
            for (JSONObject a : articles) {
                if (a.getLong("id") == id) return a;
            }
        }
        throw new Failure(1, "文章不存在");
    }

    /** The article as the app reads it (ArticleParser2), with its media account. */
    private static JSONObject articleOf(JSONObject a, long account) throws Exception {
        JSONObject out = new JSONObject(a.toString());
        out.remove("mediaID");
        return out.put("media", mediaOf(media(a.getLong("mediaID")), account));
    }

    /** The media account as the app reads it (mvp.bean.parser.MediaParser). */
    private static JSONObject mediaOf(JSONObject m, long account) throws Exception {
        int subscribers = 0;
        for (Set<Long> set : subscriptions.values()) {
            if (set.contains(m.getLong("id"))) subscribers++;
        }
        return new JSONObject(m.toString()).put("subscribes", subscribers)
                .put("subscribed", State.of(subscriptions, account).contains(m.getLong("id")));
    }

    /**
     * Newest first, 20 a page, below min (the last id the app holds). The whole timeline answers
     * {data: [article]}; the subscribed feed answers {items: [{type 1, item: article}]}, its first
     * page led by the media accounts not subscribed yet ({type 2, item: [media]}).
     */
    private static JSONObject articlePage(Call call, boolean subscribedOnly) throws Exception {
        long me = call.account();
        long min = call.params.optLong("min");
        List<JSONObject> list = new ArrayList<>();
        synchronized (articles) {
            for (JSONObject a : articles) {
                if ((min == 0 || a.getLong("id") < min)
                        && (!subscribedOnly || State.of(subscriptions, me).contains(a.getLong("mediaID")))) {
                    list.add(0, a);
                }
            }
        }
        JSONArray page = new JSONArray();
        if (subscribedOnly && min == 0) {
            JSONArray others = new JSONArray();
            for (JSONObject m : media.values()) {
                if (!State.of(subscriptions, me).contains(m.getLong("id"))) others.put(mediaOf(m, me));
            }
            if (others.length() > 0) page.put(new JSONObject().put("type", 2).put("item", others));
        }
        for (JSONObject a : list.subList(0, Math.min(PAGE, list.size()))) {
            page.put(subscribedOnly ? new JSONObject().put("type", 1).put("item", articleOf(a, me)) : articleOf(a, me));
        }
        return new JSONObject().put(subscribedOnly ? "items" : "data", page).put("more", list.size() > PAGE)
                .put("clear", min == 0);
    }

    /** The subscribed media accounts, each with whether it has articles the account has not seen. */
    private static JSONObject recentMedia(Call call) throws Exception {
        long me = call.account();
        JSONArray accounts = new JSONArray();
        for (long id : State.of(subscriptions, me)) {
            long last = seen.getOrDefault(me, Collections.emptyMap()).getOrDefault(id, 0L);
            boolean badge = false;
            synchronized (articles) {
                for (JSONObject a : articles) {
                    if (a.getLong("mediaID") == id && a.getLong("id") > last) badge = true;
                }
            }
            accounts.put(new JSONObject().put("badge", badge).put("media", mediaOf(media(id), me)));
        }
        return new JSONObject().put("accounts", accounts);
    }

    /**
     * The account's own articles, newest first, below min: published ones (with their media
     * account) or the ones still being edited. Answers {articles, more, clear}.
     */
    private static JSONObject ownArticles(Call call, boolean editing) throws Exception {
        long me = call.account();
        long min = call.params.optLong("min");
        List<JSONObject> list = new ArrayList<>();
        if (editing) {
            list.addAll(drafts.getOrDefault(me, Collections.emptyMap()).values());
        } else {
            synchronized (articles) {
                for (JSONObject a : articles) {
                    if (a.optLong("owner") == me) list.add(a);
                }
            }
        }
        list.removeIf(a -> min > 0 && a.optLong("id") >= min);
        list.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray page = new JSONArray();
        for (JSONObject a : list.subList(0, Math.min(PAGE, list.size()))) {
            JSONObject item = new JSONObject().put("id", a.getLong("id")).put("cover", a.optString("cover"))
                    .put("title", a.optString("title")).put("summary", a.optString("summary"))
                    .put("createTime", a.optLong("createTime")).put("status", editing ? 0 : 1).put("url", a.optString("url"));
            if (media.containsKey(a.optLong("mediaID"))) {
                JSONObject m = media.get(a.optLong("mediaID"));
                item.put("mediaID", a.optLong("mediaID")).put("media", new JSONObject().put("name", m.getString("name"))
                        .put("profile", m.getString("profile")));
            }
            page.put(item);
        }
        return new JSONObject().put("articles", page).put("more", list.size() > PAGE).put("clear", min == 0);
    }

    /** One article for the reader: a draft of the account's, else a published one. */
    private static JSONObject getArticle(Call call) throws Exception {
        long me = call.account();
        long id = call.params.optLong("id");
        JSONObject a = drafts.getOrDefault(me, Collections.emptyMap()).get(id);
        if (a == null) a = article(id);
        JSONObject out = new JSONObject().put("title", a.optString("title")).put("summary", a.optString("summary"))
                .put("ts", a.optLong("createTime")).put("author", a.optString("author")).put("cover", a.optString("cover"))
                .put("url", a.optString("url")).put("content", a.optJSONArray("content") == null ? new JSONArray() : a.getJSONArray("content"))
                .put("pv", a.optInt("pageView")).put("liked", false).put("like", a.optInt("likeCount"))
                .put("deletable", a.optLong("owner") == me || drafts.getOrDefault(me, Collections.emptyMap()).containsKey(id));
        if (media.containsKey(a.optLong("mediaID"))) {
            out.put("mediaAccount", new JSONObject().put("id", a.optLong("mediaID")).put("name", media.get(a.optLong("mediaID")).getString("name")));
        }
        for (String key : new String[]{"originUrl", "canComment"}) {
            if (a.has(key)) out.put(key, a.get(key));
        }
        if (a.has("categories")) {
            // kept as the ids the editor sends; answered as the catalogue's {id, name}
            JSONArray tags = new JSONArray();
            JSONArray kept = a.getJSONArray("categories");
            for (int i = 0; i < kept.length(); i++) {
                synchronized (categories) {
                    for (JSONObject category : categories) {
                        if (category.getLong("id") == kept.getLong(i)) tags.put(category);
                    }
                }
            }
            out.put("categories", tags);
        }
        return new JSONObject().put("article", out);
    }

    /** Saves a draft (id 0: a new one); answers {id}. */
    private static JSONObject saveDraft(Call call) throws Exception {
        long me = call.account();
        long id = call.params.optLong("id");
        Map<Long, JSONObject> mine = drafts.computeIfAbsent(me, k -> new ConcurrentHashMap<>());
        if (id == 0) id = ids.incrementAndGet();
        else if (!mine.containsKey(id)) throw new Failure(1, "文章不存在");
        JSONObject draft = new JSONObject().put("id", id).put("title", call.params.optString("title"))
                .put("summary", call.params.optString("summary")).put("cover", call.params.optString("cover"))
                .put("author", call.params.optString("author")).put("mediaID", call.params.optLong("mediaID"))
                .put("originUrl", call.params.optString("originUrl")).put("canComment", call.params.optBoolean("canComment"))
                .put("content", jsonArray(call.params.opt("content"))).put("categories", jsonArray(call.params.opt("categories")))
                .put("createTime", System.currentTimeMillis()).put("owner", me);
        mine.put(id, draft);
        return new JSONObject().put("id", id);
    }

    /** Publishes a draft under one of the media accounts: it joins the articles. */
    private static JSONObject publish(Call call) throws Exception {
        long me = call.account();
        JSONObject draft = drafts.getOrDefault(me, Collections.emptyMap()).remove(call.params.optLong("articleID"));
        if (draft == null) throw new Failure(1, "文章不存在");
        media(call.params.optLong("mediaID"));
        articles.add(draft.put("mediaID", call.params.optLong("mediaID")).put("likeCount", 0).put("pageView", 0)
                .put("commentCount", 0).put("url", "https://www.app.example/web/article/" + draft.getLong("id")));
        return new JSONObject();
    }

    private static JSONArray jsonArray(Object value) throws Exception {
        if (value instanceof JSONArray) return (JSONArray) value;
        String text = value == null ? "" : String.valueOf(value);
        return text.isEmpty() ? new JSONArray() : new JSONArray(text);
    }

    /** A test's own published article, written by owner: its text blocks are the content. */
    public static long addOwnArticle(long owner, long mediaId, String title, String... paragraphs) throws Exception {
        long id = addArticle(mediaId, title, "https://www.app.example/web/article/" + ids.get());
        JSONArray content = new JSONArray();
        for (String p : paragraphs) content.put(new JSONObject().put("t", 0).put("c", p));
        article(id).put("owner", owner).put("summary", paragraphs.length > 0 ? paragraphs[0] : "").put("content", content);
        return id;
    }

    /** A test's own article being edited by owner (as save_editing_article keeps it), with its category ids; returns its id. */
    public static long addDraft(long owner, long mediaId, String title, String summary, String cover, JSONArray categoryIds,
                                String... paragraphs) throws Exception {
        long id = ids.incrementAndGet();
        JSONArray content = new JSONArray();
        for (String p : paragraphs) content.put(new JSONObject().put("t", 0).put("c", p));
        drafts.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(id, new JSONObject().put("id", id)
                .put("title", title).put("summary", summary).put("cover", cover).put("author", "").put("mediaID", mediaId)
                .put("originUrl", "").put("canComment", true).put("content", content).put("categories", categoryIds)
                .put("createTime", System.currentTimeMillis()).put("owner", owner));
        return id;
    }

    /** The account's article being edited, as last saved (null once published or deleted). */
    public static JSONObject draft(long owner, long id) {
        return drafts.getOrDefault(owner, Collections.emptyMap()).get(id);
    }

    /** The published article of that id (null while there is none). */
    public static JSONObject published(long id) {
        synchronized (articles) {
            for (JSONObject a : articles) {
                if (a.optLong("id") == id) return a;
            }
        }
        return null;
    }

    // image materials

    /** The account's image materials, newest first, below min (the last id the app holds). */
    private static JSONObject selectImages(Call call) throws Exception {
        int min = call.params.optInt("min");
        List<JSONObject> list = new ArrayList<>(images.getOrDefault(call.account(), Collections.emptyMap()).values());
        list.removeIf(image -> min > 0 && image.optInt("id") >= min);
        list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return new JSONObject().put("images", new JSONArray(list.subList(0, Math.min(PAGE, list.size()))))
                .put("more", list.size() > PAGE).put("clear", min == 0);
    }

    /**
     * images: the addresses of pictures uploaded to the storage; each becomes a material of the
     * account, sized from its bytes. Answers the new ones, {images: [{id, image: {u, w, h}}]}.
     */
    private static JSONObject addImages(Call call) throws Exception {
        JSONArray urls = jsonArray(call.params.opt("images"));
        Map<Integer, JSONObject> mine = images.computeIfAbsent(call.account(), k -> new ConcurrentHashMap<>());
        JSONArray added = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.getString(i);
            java.awt.image.BufferedImage picture = picture(url);
            if (picture == null) throw new Failure(1, "图片不存在");
            int id = ids.incrementAndGet();
            JSONObject material = new JSONObject().put("id", id).put("image", new JSONObject().put("u", url)
                    .put("w", picture.getWidth()).put("h", picture.getHeight()));
            mine.put(id, material);
            added.put(material);
        }
        return new JSONObject().put("images", added);
    }

    /** The picture the stub storage holds at the address, or null. */
    private static java.awt.image.BufferedImage picture(String url) throws Exception {
        String base = System.getProperty(StubServer.SETTING, "");
        byte[] bytes = url.startsWith(base) ? MediaEndpoints.stored(url.substring(base.length())) : null;
        return bytes == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
    }

    /** The account's image materials: id -> {id, image: {u, w, h}}. */
    public static Map<Integer, JSONObject> imagesOf(long account) {
        return images.getOrDefault(account, Collections.emptyMap());
    }

    /** A test's own image material of the account; returns its id. */
    public static int addImage(long account, String url, int width, int height) throws Exception {
        int id = ids.incrementAndGet();
        images.computeIfAbsent(account, k -> new ConcurrentHashMap<>()).put(id, new JSONObject().put("id", id)
                .put("image", new JSONObject().put("u", url).put("w", width).put("h", height)));
        return id;
    }


    /** A test's own media account. */
    public static void addMedia(long id, String name) throws Exception {
        media.put(id, new JSONObject().put("id", id).put("name", name).put("profile", "").put("url", "")
                .put("introduction", ""));
    }

    /** A test's own article of a media account; returns its id. */
    public static long addArticle(long mediaId, String title, String url) throws Exception {
        long id = ids.incrementAndGet();
        articles.add(new JSONObject().put("id", id).put("url", url).put("title", title).put("likeCount", 0)
                .put("pageView", 0).put("cover", "").put("summary", "").put("createTime", System.currentTimeMillis())
                .put("commentCount", 0).put("mediaID", mediaId));
        return id;
    }

    public static void subscribe(long account, long mediaId) {
        State.of(subscriptions, account).add(mediaId);
    }

    public static boolean subscribed(long account, long mediaId) {
        return State.of(subscriptions, account).contains(mediaId);
    }

    /** A page of search results: text, page (from 0), pageSize (20 when not sent); {data, page, more, clear}. */
    private static JSONObject searchPage(Call call, List<JSONObject> found) throws Exception {
        int page = call.params.optInt("page");
        int size = call.params.optInt("pageSize", PAGE);
        int from = Math.min(page * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("data", new JSONArray(found.subList(from, to))).put("page", page)
                .put("pageSize", size).put("total", found.size()).put("more", to < found.size()).put("clear", page == 0);
    }

    // votes

    private static JSONObject vote(Call call) throws Failure {
        JSONObject vote = votes.get(call.params.optInt("voteID"));
        if (vote == null) throw new Failure(1, "投票不存在");
        return vote;
    }

    /** Who may vote: everyone (type 0), the creator's friends (type 1), the group's members (type 2). */
    static boolean mayVote(JSONObject vote, long account) throws Exception {
        long creator = vote.getLong("accountID");
        if (creator == account) return true;
        switch (vote.getInt("type")) {
            case 0:
                return true;
            case 1:
                return State.of(StubServer.state().friends, creator).contains(account);
            default:
                JSONObject group = StubServer.state().groups.get(vote.optLong("groupID"));
                if (group == null) return false;
                JSONArray members = group.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    if (members.getLong(i) == account) return true;
                }
                return false;
        }
    }

    private static JSONObject voteCreate(Call call) throws Exception {
        long me = call.account();
        JSONArray options = new JSONArray(call.params.optString("options", "[]"));
        String subject = call.params.optString("subject");
        int limit = call.params.optInt("limit", 1);
        if (subject.isEmpty() || options.length() < 2 || options.length() > 30) throw new Failure(1, "投票内容不完整");
        if (limit < 1 || limit > options.length()) throw new Failure(1, "可选数目不正确");
        int type = call.params.optInt("type");
        long groupId = call.params.optLong("groupID");
        if (type == 2 && !StubServer.state().groups.containsKey(groupId)) throw new Failure(1, "群组不存在");
        int id = ids.incrementAndGet();
        votes.put(id, new JSONObject().put("id", id).put("accountID", me).put("subject", subject)
                .put("options", options).put("deadline", call.params.optLong("deadline"))
                .put("limit", limit).put("reset", call.params.optBoolean("reset"))
                .put("type", type).put("groupID", groupId).put("timestamp", System.currentTimeMillis()));
        ballots.put(id, new ConcurrentHashMap<>());
        return new JSONObject().put("id", id);
    }

    /** range 0: my votes; 1: the group's votes; 2: the votes I may take part in, not mine. Newest first. */
    private static JSONObject voteSelect(Call call) throws Exception {
        long me = call.account();
        int range = call.params.optInt("range");
        int min = call.params.optInt("min", Integer.MAX_VALUE);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject vote : votes.values()) {
            boolean mine = vote.getLong("accountID") == me;
            boolean in = range == 0 ? mine
                    : range == 1 ? vote.getInt("type") == 2 && vote.getLong("groupID") == call.params.optLong("groupID") && mayVote(vote, me)
                    : !mine && mayVote(vote, me);
            if (in && vote.getInt("id") < min) list.add(vote);
        }
        list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        JSONArray items = new JSONArray();
        for (JSONObject vote : list.subList(0, Math.min(PAGE, list.size()))) {
            JSONObject creator = ContactsEndpoints.account(vote.getLong("accountID"));
            JSONObject basic = creator.getJSONObject("basic");
            JSONArray profiles = basic.optJSONArray("profiles");
            items.put(new JSONObject().put("id", vote.getInt("id")).put("aid", vote.getLong("accountID"))
                    .put("n", basic.optString("nickName")).put("p", profiles != null && profiles.length() > 0 ? profiles.getString(0) : "")
                    .put("s", vote.getString("subject")).put("groupID", vote.getLong("groupID"))
                    .put("ts", vote.getLong("timestamp")).put("t", vote.getInt("type"))
                    .put("m", ContactsEndpoints.member(creator)));
        }
        return new JSONObject().put("votes", items).put("more", list.size() > PAGE).put("clear", min == Integer.MAX_VALUE);
    }

    private static boolean timedOut(JSONObject vote) {
        long deadline = vote.optLong("deadline");
        return deadline > 0 && deadline < System.currentTimeMillis();
    }

    /** The poll as the app reads it (PollParser), seen by the account. */
    static JSONObject poll(JSONObject vote, long account) throws Exception {
        int id = vote.getInt("id");
        Map<Long, List<Integer>> cast = ballots.getOrDefault(id, Collections.emptyMap());
        JSONArray texts = vote.getJSONArray("options");
        int[] counts = new int[texts.length()];
        for (List<Integer> chosen : cast.values()) {
            for (int index : chosen) counts[index]++;
        }
        JSONArray options = new JSONArray();
        for (int i = 0; i < texts.length(); i++) {
            options.put(new JSONObject().put("option", texts.getString(i)).put("count", counts[i]));
        }
        JSONObject creator = ContactsEndpoints.account(vote.getLong("accountID"));
        JSONObject basic = creator.getJSONObject("basic");
        JSONArray profiles = basic.optJSONArray("profiles");
        JSONObject poll = new JSONObject().put("id", id).put("accountID", vote.getLong("accountID"))
                .put("name", basic.optString("nickName"))
                .put("profile", profiles != null && profiles.length() > 0 ? profiles.getString(0) : "")
                .put("member", ContactsEndpoints.member(creator))
                .put("subject", vote.getString("subject")).put("options", options)
                .put("deadline", vote.getLong("deadline")).put("type", vote.getInt("type"));
        if (vote.getInt("type") == 2) {
            JSONObject group = StubServer.state().groups.get(vote.getLong("groupID"));
            poll.put("groupID", vote.getLong("groupID")).put("groupName", group == null ? "" : group.optString("name"));
        }
        return poll.put("timeout", timedOut(vote)).put("limit", vote.getInt("limit"))
                .put("reset", vote.getBoolean("reset")).put("count", cast.size())
                .put("timestamp", vote.getLong("timestamp")).put("me", cast.containsKey(account))
                .put("permission", mayVote(vote, account));
    }

    private static JSONObject voteVote(Call call) throws Exception {
        long me = call.account();
        JSONObject vote = vote(call);
        if (!mayVote(vote, me)) throw new Failure(1, "没有投票权限");
        if (timedOut(vote)) throw new Failure(1, "投票已结束");
        Map<Long, List<Integer>> cast = ballots.get(vote.getInt("id"));
        if (cast.containsKey(me)) throw new Failure(1, "已经投过票");
        JSONArray chosen = new JSONArray(call.params.optString("votes", "[]"));
        int options = vote.getJSONArray("options").length();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < chosen.length(); i++) {
            int index = chosen.getInt(i);
            if (index < 0 || index >= options) throw new Failure(1, "选项不存在");
            if (!indexes.contains(index)) indexes.add(index);
        }
        if (indexes.isEmpty() || indexes.size() > vote.getInt("limit")) throw new Failure(1, "选择数目不正确");
        cast.put(me, indexes);
        return poll(vote, me);
    }

    /** Takes back the account's ballot, where the vote allows a new choice. */
    private static JSONObject voteCancel(Call call) throws Exception {
        long me = call.account();
        JSONObject vote = vote(call);
        if (!vote.getBoolean("reset")) throw new Failure(1, "不能重新投票");
        if (timedOut(vote)) throw new Failure(1, "投票已结束");
        ballots.get(vote.getInt("id")).remove(me);
        return poll(vote, me);
    }

    private static JSONObject voteDelete(Call call) throws Exception {
        JSONObject vote = vote(call);
        if (vote.getLong("accountID") != call.account()) throw new Failure(1, "只有发起人可以删除");
        votes.remove(vote.getInt("id"));
        ballots.remove(vote.getInt("id"));
        return new JSONObject();
    }

    /** The vote's share link, which LinkHandler routes back to the vote. */
    private static JSONObject voteParse(Call call) throws Exception {
        JSONObject vote = vote(call);
        JSONObject result = new JSONObject().put("title", vote.getString("subject"))
                .put("url", "https://www.app.example/web/share/vote/id/" + vote.getInt("id")).put("image", "");
        if (vote.getInt("type") == 2) result.put("group", vote.getLong("groupID"));
        return result.put("selected", ballots.getOrDefault(vote.getInt("id"), Collections.emptyMap()).containsKey(call.account()));
    }

    // notebook: kept in the shared state, which the sync stream sends as type 9

    private static JSONObject notebookSave(Call call) throws Exception {
        long me = call.account();
        int id = call.params.optInt("id");
        JSONObject note = new JSONObject().put("documentID", id).put("content", call.params.optString("content"))
                .put("saveTime", call.params.optLong("saveTime"));
        StubServer.state().notebooks.computeIfAbsent(me, k -> new ConcurrentHashMap<>()).put(id, note);
        return new JSONObject();
    }

    private static JSONObject notebookRemove(Call call) throws Exception {
        Map<Integer, JSONObject> notes = StubServer.state().notebooks.get(call.account());
        if (notes == null || notes.remove(call.params.optInt("id")) == null) throw new Failure(1, "笔记不存在");
        return new JSONObject();
    }

    // favourites

    /**
     * datas: [{f: the sender's account, t: the message type, c: its content}]; an image's content comes as its
     * address (ImageMessage.toPayload) and is kept as the image FavouriteParser reads, {u, w, h} (size 0 when the
     * storage has no such picture).
     */
    private static JSONObject favouriteAdd(Call call) throws Exception {
        long me = call.account();
        Object datas = call.params.opt("datas");
        JSONArray items = datas instanceof JSONArray ? (JSONArray) datas : new JSONArray(String.valueOf(datas));
        Map<Integer, JSONObject> mine = favourites.computeIfAbsent(me, k -> new ConcurrentHashMap<>());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            long from = item.optLong("f", me);
            JSONObject sender = StubServer.state().accounts.get(from);
            JSONObject basic = sender == null ? new JSONObject() : sender.getJSONObject("basic");
            JSONArray profiles = basic.optJSONArray("profiles");
            Object content = item.opt("c");
            if (item.optInt("t") == 1 && content instanceof String) {
                java.awt.image.BufferedImage picture = picture((String) content);
                content = new JSONObject().put("u", content).put("w", picture == null ? 0 : picture.getWidth())
                        .put("h", picture == null ? 0 : picture.getHeight());
            }
            int id = ids.incrementAndGet();
            mine.put(id, new JSONObject().put("id", id).put("t", item.optInt("t")).put("c", content)
                    .put("fn", basic.optString("nickName")).put("fp", profiles != null && profiles.length() > 0 ? profiles.getString(0) : "")
                    .put("ts", System.currentTimeMillis()));
        }
        return new JSONObject();
    }

    /** Newest first; min is the last id the app holds (0: from the start). */
    private static JSONObject favouriteSelect(Call call) throws Exception {
        int min = call.params.optInt("min");
        List<JSONObject> list = new ArrayList<>(favourites.computeIfAbsent(call.account(), k -> new ConcurrentHashMap<>()).values());
        list.removeIf(f -> min > 0 && f.optInt("id") >= min);
        list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return new JSONObject().put("favourites", new JSONArray(list.subList(0, Math.min(PAGE, list.size()))))
                .put("more", list.size() > PAGE).put("clear", min == 0);
    }

    private static JSONObject favouriteDelete(Call call) throws Exception {
        Map<Integer, JSONObject> mine = favourites.get(call.account());
        if (mine == null || mine.remove(call.params.optInt("id")) == null) throw new Failure(1, "收藏不存在");
        return new JSONObject();
    }

    // music

    private interface SongFilter {
        boolean test(JSONObject song) throws Exception;
    }

    private static JSONObject musicPage(Call call, SongFilter filter) throws Exception {
        int page = call.params.optInt("page");
        List<JSONObject> found = new ArrayList<>();
        synchronized (music) {
            for (JSONObject song : music) {
                if (filter.test(song)) found.add(song);
            }
        }
        int from = Math.min(page * PAGE, found.size());
        int to = Math.min(from + PAGE, found.size());
        return new JSONObject().put("musics", new JSONArray(found.subList(from, to)))
                .put("more", to < found.size()).put("clear", page == 0);
    }

    /** A test's own catalogue entry: a song (type 0) of a singer, or a singer (type 1). */
    public static JSONObject addMusic(long id, String name, String author, String url, int type, long singer) throws Exception {
        JSONObject song = new JSONObject().put("id", id).put("name", name).put("profile", "").put("author", author)
                .put("url", url).put("type", type).put("singer", singer);
        music.add(song);
        return song;
    }

    /** A vote the account made (as /service/vote/create stores it), for a test's own data; returns its id. */
    public static int addVote(long account, String subject, String[] options, int limit, boolean reset, int type,
                              long groupId) throws Exception {
        int id = ids.incrementAndGet();
        votes.put(id, new JSONObject().put("id", id).put("accountID", account).put("subject", subject)
                .put("options", new JSONArray(options)).put("deadline", 0L).put("limit", limit).put("reset", reset)
                .put("type", type).put("groupID", groupId).put("timestamp", System.currentTimeMillis()));
        ballots.put(id, new ConcurrentHashMap<>());
        return id;
    }

    /** A favourite the account kept (as /service/favourite/add stores it): type 0 text, 1 image, 2 link, 3 video. */
    public static int addFavourite(long account, int type, Object content, String fromName) throws Exception {
        int id = ids.incrementAndGet();
        favourites.computeIfAbsent(account, k -> new ConcurrentHashMap<>()).put(id, new JSONObject().put("id", id)
                .put("t", type).put("c", content).put("fn", fromName).put("fp", "").put("ts", System.currentTimeMillis()));
        return id;
    }

    /** The contents of the account's favourites, as sent (text, or a JSON text of the message). */
    public static List<String> favouriteContents(long account) {
        List<String> contents = new ArrayList<>();
        for (JSONObject f : favourites.getOrDefault(account, Collections.emptyMap()).values()) {
            contents.add(String.valueOf(f.opt("c")));
        }
        return contents;
    }

    public static boolean hasFavourite(long account, int id) {
        return favourites.getOrDefault(account, Collections.emptyMap()).containsKey(id);
    }

    /** The votes' ballots of an account, for a test to see what was sent: voteID -> indexes. */
    public static Map<Integer, List<Integer>> ballotsOf(long account) {
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<Long, List<Integer>>> e : ballots.entrySet()) {
            List<Integer> chosen = e.getValue().get(account);
            if (chosen != null) result.put(e.getKey(), chosen);
        }
        return result;
    }

    /** The addresses of the webpages (links) the account's moments carry, for a test to see what was shared. */
    public static List<String> linksInMoments(long author) {
        List<String> links = new ArrayList<>();
        for (MomentsEndpoints.Moment moment : MomentsEndpoints.moments.values()) {
            if (moment.author == author && moment.webpage != null) links.add(moment.webpage.optString("u"));
        }
        return links;
    }

    public static Set<Integer> voteIds() {
        return votes.keySet();
    }
}
