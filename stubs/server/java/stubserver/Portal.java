/*
 * Keeps the seeded portal data as live JSONObjects and answers each API route from them. The
 * constructor indexes the menu tree (adding parent_id and position), gives every article a classid
 * taken from its list_id, and files seeded comments under classid/detail_id keys. handle() is the
 * route entry: it rejects unknown tokens, then dispatches to a handler that reads or changes state
 * and wraps its result with ok() or error(). handle() and verifyCode() are synchronized, so
 * requests from the server's thread pool change the lists, maps and counters one at a time. A
 * verify-code image stores its code per token, and the submit handlers consume it through
 * codeMatches().
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in API server: the portal's state in memory, seeded from seed.json (menus, articles,
 * comments, letters, interviews, tokens, favorites, verify codes), and what each API path answers.
 * Replies use the envelope {"code":200,"message":...,"data":...}; a refusal is another code with a message.
 */
final class Portal {

    /** What goes back to the client. */
    static final class Reply {
        /**
         * HTTP status sent to the client; replies built by json() are always 200, so a refusal
         * from error() shows its code only inside the JSON body.
         */
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Wraps an HTML fragment in a minimal UTF-8 page with a device-width viewport; title and
         * body go in as given.
         */
        static Reply html(int status, String title, String body) {
            String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + title + "</title></head><body>" + body + "</body></html>";
            return new Reply(status, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The top-level menus in the order of the app's bottom tabs. */
    private static final int AFFAIR = 0, PUBLIC = 1, SERVICE = 2, WENZHENG = 3, QUERY = 4, ANNOUNCE = 5;
    /**
     * A detail request whose class_id equals this is first looked up among the public letters by
     * numeric id, before interviews and articles.
     */
    private static final String MAIL_CLASS = "govmail_1";

    /**
     * Kept whole for the fixed sections read on each request (startscreen, update, talk_index,
     * pages); a missing section makes getJSONObject throw, which the server turns into a 500
     * reply.
     */
    private final JSONObject seed;
    /**
     * Top-level menus in seed order; tab() maps a menu to one of the tab constants by its top
     * ancestor's index in this list.
     */
    private final List<JSONObject> tops = new ArrayList<>();
    /**
     * Every menu at any depth, by id. The values are the same objects as in tops and in each child
     * array, so the parent_id and position that index() adds show up in all of them.
     */
    private final Map<Integer, JSONObject> menus = new HashMap<>();
    /**
     * Articles, interviews and letters hold the seed's own objects, so view counts, favorite
     * counts, questions and new letters change them in place for later requests.
     */
    private final List<JSONObject> articles;
    private final List<JSONObject> interviews;
    private final List<JSONObject> letters;
    /** classid/detail_id -> comments, newest first. */
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** token -> classid/detail_id of its favorites. */
    private final Map<String, Set<String>> favorites = new HashMap<>();
    /** token ("" for requests without one) -> the code its last verify-code image showed. */
    private final Map<String, String> codes = new HashMap<>();
    private final List<JSONObject> subjects = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Seeded comments take ids 1, 2, ... in seed order; posted comments continue from there.
     */
    private int nextCommentId = 1;

    Portal(JSONObject seed) throws JSONException {
        this.seed = seed;
        JSONArray top = seed.getJSONArray("menus");
        for (int i = 0; i < top.length(); i++) {
            tops.add(top.getJSONObject(i));
            // Positions are 1-based; parent 0 marks a top-level menu, which tab() and the tab-page
            // test rely on.
            index(top.getJSONObject(i), 0, i + 1);
        }
        articles = list(seed.getJSONArray("articles"));
        for (JSONObject a : articles) {
            // classid is the menu id as a string, so it compares equal to the class_id request
            // parameter.
            a.put("classid", String.valueOf(a.getInt("list_id")));
        }
        interviews = list(seed.getJSONArray("interviews"));
        letters = list(seed.getJSONArray("letters"));
        for (JSONObject c : list(seed.getJSONArray("comments"))) {
            JSONObject comment = comment(c.getString("username"), c.getString("saytext"), c.getString("saytime"),
                    c.optString("address"), c.optInt("ding_num"));
            // comment() sets avatar to an empty string; this put replaces it with the seed's
            // avatar, or again an empty string when the seed has none.
            commentsOf(c.getString("classid"), c.getInt("detail_id")).add(comment.put("avatar", c.optString("avatar")));
        }
        for (List<JSONObject> l : comments.values()) {
            // Plain string order on saytime, reversed; it gives newest first when the times share
            // a fixed-width form such as the yyyy-MM-dd HH:mm that now() writes.
            l.sort(Comparator.comparing((JSONObject c) -> c.optString("saytime")).reversed());
        }
    }

    /**
     * Walks the tree depth first; if two menus share an id, the one visited later replaces the
     * earlier one in menus.
     */
    private void index(JSONObject menu, int parentId, int position) throws JSONException {
        menu.put("parent_id", parentId);
        menu.put("position", position);
        menus.put(menu.getInt("id"), menu);
        JSONArray child = menu.optJSONArray("child");
        for (int i = 0; child != null && i < child.length(); i++) {
            index(child.getJSONObject(i), menu.getInt("id"), i + 1);
        }
    }

    synchronized String verifyCode(String token) {
        // A request without a token shares the empty-string slot, the same slot verifyCodeImage()
        // fills.
        return codes.get(token == null ? "" : token);
    }

    /** Answers an API path (the part after /gov_app/), or null when there is no such path. */
    synchronized Reply handle(String method, String route, Map<String, String> p) throws Exception {
        String token = p.get("token");
        // A token that login never issued is refused before routing, so even an unknown route then
        // answers 401 JSON instead of null. Requests with no token pass, and handlers that need
        // one check for null themselves.
        if (token != null && !tokens.contains(token) && !route.equals("account/login")) {
            return error(401, "登录已失效，请重新登录");
        }
        switch (route) {
            case "account/login":
                return login();
            case "menu":
                return menu(p);
            case "articles":
                return articles(p, token);
            case "articles/search":
                return search(p);
            case "articles/comments":
                // The same route lists comments on GET and adds one on POST.
                return "POST".equals(method) ? postComment(p) : comments(p);
            case "articles/startscreen":
                return ok(seed.getJSONObject("startscreen"));
            case "articles/favorite":
                return favorite(p, token);
            case "articles/govmail":
                return govmail(p);
            case "gov_interview/search":
                return talkSearch(p);
            case "gov_interview/subject":
                return subject(p, token);
            case "gov_interview/questions":
                return question(p, token);
            case "update":
                return ok(seed.getJSONObject("update"));
            case "verifycode":
                return verifyCodeImage(token);
            case "html/detail":
                return page(p);
            default:
                // null lets the server go on to the image pattern and then to its 404 page.
                return null;
        }
    }

    private Reply login() throws JSONException {
        // 128 random bits written in hex, up to 32 digits since leading zeros are dropped; no
        // request parameter is read, and every call issues another valid token.
        String token = new java.math.BigInteger(128, random).toString(16);
        tokens.add(token);
        return Reply.json(new JSONObject().put("code", 200).put("message", "登录成功").put("token", token));
    }

    private Reply menu(Map<String, String> p) throws JSONException {
        // A missing or unparsable pid falls back to 0, the top-level list.
        int pid = number(p, "pid", 0);
        // children(null) gives an empty list, so an unknown pid gets through to the 404 check.
        List<JSONObject> list = pid == 0 ? tops : children(menus.get(pid));
        if (pid != 0 && menus.get(pid) == null) {
            return error(404, "菜单不存在");
        }
        JSONArray data = new JSONArray();
        for (JSONObject m : list) {
            data.put(menuJson(m));
        }
        return ok(data);
    }

    /**
     * Serialises the whole subtree recursively, so each menu in a reply carries all its
     * descendants; absent optional fields become empty strings.
     */
    private JSONObject menuJson(JSONObject m) throws JSONException {
        JSONArray child = new JSONArray();
        for (JSONObject c : children(m)) {
            child.put(menuJson(c));
        }
        return new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name"))
                .put("view", m.optString("view")).put("icon", m.optString("icon"))
                .put("extra_data", m.optString("extra_data")).put("parent_id", m.getInt("parent_id"))
                .put("position", m.getInt("position")).put("child", child);
    }

    // ---- articles: a menu's list in the shape its screen reads, a detail, or a letter ----

    private Reply articles(Map<String, String> p, String token) throws JSONException {
        if (p.containsKey("mail_id")) {
            for (JSONObject l : letters) {
                // Lookup by letter number ignores case and surrounding spaces and, unlike
                // detail(), does not require the letter to be public.
                if (l.getString("mail_id").equalsIgnoreCase(p.get("mail_id").trim())) {
                    return ok(email(l));
                }
            }
            return error(404, "未找到该信件，请核对信件编号");
        }
        if (p.containsKey("detail_id")) {
            return detail(p.get("class_id"), number(p, "detail_id", 0), token);
        }
        // A missing list_id becomes -1, which matches no menu.
        JSONObject m = menus.get(number(p, "list_id", -1));
        if (m == null) {
            return error(404, "栏目不存在");
        }
        // page is at least 1 and limit is held to 1..100: limit=500 gives 100 and limit=0 gives 1.
        int page = Math.max(1, number(p, "page", 1));
        int limit = Math.min(100, Math.max(1, number(p, "limit", 10)));
        String view = m.optString("view");
        // True for a second-level menu, a direct child of a top-level one; it assumes the parent
        // id is present in menus.
        boolean tabPage = m.getInt("parent_id") != 0 && menus.get(m.getInt("parent_id")).getInt("parent_id") == 0;
        // The top ancestor's position picks the reply shape; with more than six top menus, the
        // later ones fall to default and get a flat list.
        switch (tab(m)) {
            case AFFAIR:
                JSONArray list = items(slice(articlesIn(m), page, limit));
                JSONObject affair = new JSONObject().put("force", items(forceIn(m))).put("articles", list);
                // Past the last page data becomes null so the client stops paging; an empty first
                // page still returns the force list.
                return ok(list.length() == 0 && page > 1 ? JSONObject.NULL : affair);
            case PUBLIC:
                if ("list-pic".equals(view)) {
                    JSONArray leaders = new JSONArray();
                    // Leaders are paged; each leader's own groups show only their first page, with
                    // the same limit.
                    for (JSONObject leader : slice(children(m), page, limit)) {
                        leaders.put(leader(leader, 1, limit));
                    }
                    return pageOrEnd(leaders, page);
                }
                if ("lead-detail".equals(view)) {
                    // A leader's own page pages its groups with the requested page.
                    return ok(leader(m, page, limit));
                }
                return "list".equals(view) ? flat(m, page, limit) : groups(m, page, limit);
            case SERVICE:
                if (tabPage) {
                    // Second-level service menus ignore page: they give their sub-menus, the first
                    // page of each one's articles and the force articles.
                    return ok(new JSONObject().put("child_class", menuArray(children(m)))
                            .put("articles", groupArray(children(m), 1, limit)).put("force", items(forceIn(m))));
                }
                return "list".equals(view) ? flat(m, page, limit) : groups(m, page, limit);
            case WENZHENG:
                // zwft_index menus list interviews; grid and list menus give plain article pages.
                if ("zwft_index".equals(view)) {
                    return ok(talkIndex(m, page, limit));
                }
                if ("grid".equals(view) || "list".equals(view)) {
                    return flat(m, page, limit);
                }
                // Any other view under this tab is answered as a mailbox.
                return ok(mailbox(m, page, limit));
            case QUERY:
                return "list".equals(view) ? flat(m, page, limit) : groups(m, page, limit);
            default:
                return flat(m, page, limit);
        }
    }

    /** A page of the menu's articles (ArticlesDomain1); past the last page data is null. */
    private Reply flat(JSONObject m, int page, int limit) throws JSONException {
        return pageOrEnd(items(slice(articlesIn(m), page, limit)), page);
    }

    /** The menu's sub-menus (or the menu itself when it has none), each with a page of its articles (ArticleDomainForList). */
    private Reply groups(JSONObject m, int page, int limit) throws JSONException {
        List<JSONObject> children = children(m);
        // A menu without sub-menus becomes a single group of its own articles.
        JSONArray groups = groupArray(children.isEmpty() ? List.of(m) : children, page, limit);
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getJSONArray("child").length() > 0) {
                return ok(groups);
            }
        }
        // Reached only when every group is empty: null past page 1 so paging ends, the empty
        // groups on page 1. For example, page 3 with no articles left in any group gives null.
        return page > 1 ? ok(JSONObject.NULL) : ok(groups);
    }

    private JSONArray groupArray(List<JSONObject> list, int page, int limit) throws JSONException {
        JSONArray groups = new JSONArray();
        for (JSONObject g : list) {
            // classid is the group's menu id as a string; each group holds the same page of its
            // whole subtree's articles.
            groups.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name"))
                    .put("classid", String.valueOf(g.getInt("id"))).put("view", g.optString("view"))
                    .put("child", items(slice(articlesIn(g), page, limit))));
        }
        return groups;
    }

    /** ArticleDomainForLeader: a leader's menu with intro, picture and post, and its groups paged. */
    private JSONObject leader(JSONObject m, int page, int limit) throws JSONException {
        return new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name"))
                .put("intro", m.optString("intro")).put("extra_data", m.optString("extra_data"))
                .put("classimg", m.optString("classimg")).put("view", m.optString("view"))
                .put("child", groupArray(children(m), page, limit));
    }

    /** WenzhengTalkDomain: the newest interview and a page of the others. */
    private JSONObject talkIndex(JSONObject m, int page, int limit) throws JSONException {
        List<JSONObject> talks = new ArrayList<>();
        for (JSONObject t : interviews) {
            // Only interviews filed directly under this menu count; sub-menus are not searched,
            // unlike articlesIn().
            if (t.getInt("list_id") == m.getInt("id")) {
                talks.add(t);
            }
        }
        talks.sort(Comparator.comparing((JSONObject t) -> t.optString("fttime")).reversed());
        JSONArray more = new JSONArray();
        // The newest is reported apart and left out of paging: with five interviews, page 2 at
        // limit 2 gives the fourth and fifth newest.
        for (JSONObject t : slice(talks.isEmpty() ? talks : talks.subList(1, talks.size()), page, limit)) {
            more.put(talkItem(t));
        }
        JSONObject index = seed.getJSONObject("talk_index");
        return new JSONObject().put("newest", talks.isEmpty() ? JSONObject.NULL : talkItem(talks.get(0)))
                .put("more", more).put("join_type", index.optString("join_type"))
                .put("join_2code_img", index.optString("join_2code_img"));
    }

    /** WenzhengDomain: the mailbox's own menus (write, look up, selected letters) and a page of its public letters. */
    private JSONObject mailbox(JSONObject m, int page, int limit) throws JSONException {
        List<JSONObject> box = new ArrayList<>();
        for (JSONObject l : letters) {
            // Public letters (uopen 1) addressed to this menu's box field, newest utime first;
            // list rows carry only id and title.
            if (l.getString("uto").equals(m.optString("box")) && l.optInt("uopen") == 1) {
                box.add(l);
            }
        }
        box.sort(Comparator.comparing((JSONObject l) -> l.optString("utime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject l : slice(box, page, limit)) {
            list.put(new JSONObject().put("id", l.getInt("id")).put("title", l.getString("title")));
        }
        return new JSONObject().put("class_list", menuArray(children(m))).put("articles", list);
    }

    private Reply detail(String classId, int id, String token) throws JSONException {
        // Lookup order: public letters when the class is the mail class, then interviews, then
        // articles; a letter that is not public falls through to the other two.
        if (MAIL_CLASS.equals(classId)) {
            for (JSONObject l : letters) {
                if (l.getInt("id") == id && l.optInt("uopen") == 1) {
                    return ok(email(l));
                }
            }
        }
        JSONObject t = interview(classId, id);
        if (t != null) {
            return ok(talkDetail(t));
        }
        JSONObject a = article(classId, id);
        if (a == null) {
            return error(404, "内容不存在或已删除");
        }
        // Each detail fetch raises the stored view count, so later list replies show the higher
        // number.
        a.put("onclick", a.optInt("onclick") + 1);
        boolean video = "video".equals(a.optString("article_type"));
        JSONArray more = new JSONArray();
        // Other videos come from all articles, not only this menu, newest first; a non-video
        // article gets an empty array.
        for (JSONObject v : sorted(articles)) {
            if (video && v != a && "video".equals(v.optString("article_type"))) {
                more.put(new JSONObject().put("id", v.getInt("id")).put("classid", v.getString("classid"))
                        .put("title", v.getString("title")).put("newstime", v.optString("newstime"))
                        .put("article_type", "video").put("tvfiles", v.optString("tvfiles"))
                        .put("tvfilesimg", v.optString("tvfilesimg")));
            }
        }
        JSONArray pics = a.optJSONArray("bznewpic");
        Set<String> mine = token == null ? null : favorites.get(token);
        // bznewpic here is only the first picture as a string (or empty), unlike items() where it
        // is the whole array; is_favorite is false without a token.
        return ok(new JSONObject().put("id", id).put("classid", a.getString("classid"))
                .put("title", a.getString("title")).put("newstime", a.optString("newstime"))
                .put("befrom", a.optString("befrom")).put("newstext", a.optString("newstext"))
                .put("article_type", a.optString("article_type", "html"))
                .put("bznewpic", pics != null && pics.length() > 0 ? pics.getString(0) : "")
                .put("tvfiles", a.optString("tvfiles")).put("tvfilesimg", a.optString("tvfilesimg"))
                .put("comment_number", commentsOf(a.getString("classid"), id).size())
                .put("is_favorite", mine != null && mine.contains(key(a.getString("classid"), id)))
                .put("more_video", more));
    }

    /** WenzhengTalkDetailDomain. */
    private JSONObject talkDetail(JSONObject t) throws JSONException {
        JSONArray xctj = new JSONArray(), bjzl = refs(t.getJSONArray("bjzl")), ftfk = refs(t.getJSONArray("ftfk"));
        JSONArray ids = t.getJSONArray("xctj");
        for (int i = 0; i < ids.length(); i++) {
            // Each id must name an article in some class; an id with none leaves null here and the
            // request ends in a 500 reply.
            JSONObject a = article(null, ids.getInt(i));
            JSONArray pics = a.optJSONArray("bznewpic");
            // The article's own titlepic wins; otherwise its first bznewpic, otherwise an empty
            // string.
            String pic = a.optString("titlepic", pics != null && pics.length() > 0 ? pics.getString(0) : "");
            xctj.put(ref(a).put("titlepic", pic));
        }
        return new JSONObject().put("id", t.getInt("id")).put("classid", t.getString("classid"))
                .put("title", t.getString("title")).put("fttime", t.optString("fttime"))
                .put("ftjb", t.optString("ftjb")).put("ftjj", t.optString("ftjj")).put("spdz", t.optString("spdz"))
                .put("wzsl_data", t.getJSONArray("wzsl")).put("pl_data", t.getJSONArray("pl"))
                .put("xctj_data", xctj).put("bjzl_data", bjzl).put("ftfk_data", ftfk);
    }

    private JSONArray refs(JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            // Same precondition as the xctj ids: each id must name an article.
            out.put(ref(article(null, ids.getInt(i))));
        }
        return out;
    }

    private JSONObject ref(JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.getInt("id")).put("classid", a.getString("classid"))
                .put("title", a.getString("title"));
    }

    /** EmailDetailDomain. */
    private JSONObject email(JSONObject l) throws JSONException {
        JSONObject out = new JSONObject().put("id", l.getInt("id"));
        // The twelve named fields are copied as strings, empty when the letter lacks them.
        for (String k : new String[]{"mail_id", "title", "uname", "utime", "ucontent", "sname", "stime", "szbtime",
                "rname", "rtime", "rcontent", "state"}) {
            out.put(k, l.optString(k));
        }
        return out;
    }

    // ---- search, comments, favorites ----

    private Reply search(Map<String, String> p) throws JSONException {
        // keyword and keyWord are both accepted, keyword first; matching is a case-sensitive
        // substring of the title after trimming, and limit here has no upper cap.
        String keyword = p.containsKey("keyword") ? p.get("keyword") : p.getOrDefault("keyWord", "");
        if (keyword.trim().isEmpty()) {
            return error(400, "请输入搜索关键字");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : sorted(articles)) {
            if (a.getString("title").contains(keyword.trim())) {
                found.add(a);
            }
        }
        JSONArray list = items(slice(found, Math.max(1, number(p, "page", 1)), Math.max(1, number(p, "limit", 10))));
        return ok(new JSONObject().put("articles", list));
    }

    private Reply talkSearch(Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("type", ""), keyword = p.getOrDefault("keyword", "").trim();
        // Reads as: type is neither title nor ftjb, or the keyword is empty. The type names the
        // interview field that is searched.
        if (!type.equals("title") && !type.equals("ftjb") || keyword.isEmpty()) {
            return error(400, "请输入搜索关键字");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : interviews) {
            if (t.optString(type).contains(keyword)) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((JSONObject t) -> t.optString("fttime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject t : slice(found, Math.max(1, number(p, "page", 1)), Math.max(1, number(p, "limit", 10)))) {
            list.put(talkItem(t));
        }
        return ok(list);
    }

    private Reply comments(Map<String, String> p) throws JSONException {
        // commentsOf() stores an empty list for an unseen key, so asking about a missing item
        // still adds a map entry; rows are the stored comment objects themselves.
        List<JSONObject> list = commentsOf(p.get("class_id"), number(p, "detail_id", 0));
        JSONArray page = new JSONArray();
        for (JSONObject c : slice(list, Math.max(1, number(p, "page", 1)), Math.max(1, number(p, "limit", 10)))) {
            page.put(c);
        }
        return ok(new JSONObject().put("comment_data", page));
    }

    private Reply postComment(Map<String, String> p) throws JSONException {
        String classId = p.get("class_id"), text = p.getOrDefault("saytext", "").trim();
        int id = number(p, "detail_id", 0);
        if (text.isEmpty()) {
            return error(400, "请输入评论内容");
        }
        // The target must exist as an article or an interview under this class.
        if (article(classId, id) == null && interview(classId, id) == null) {
            return error(404, "内容不存在或已删除");
        }
        JSONObject c = comment("手机网友", text, now(), "", 0);
        // Inserting at the front keeps each list newest first without re-sorting.
        commentsOf(classId, id).add(0, c);
        return Reply.json(envelope(200, "评论成功").put("data", new JSONObject().put("comment_data", new JSONArray().put(c))));
    }

    private Reply favorite(Map<String, String> p, String token) throws JSONException {
        if (token == null) {
            return error(401, "请先登录");
        }
        String classId = p.get("class_id"), option = p.getOrDefault("option", "");
        int id = number(p, "detail_id", 0);
        JSONObject a = article(classId, id);
        if (a == null && interview(classId, id) == null) {
            return error(404, "内容不存在或已删除");
        }
        Set<String> mine = favorites.computeIfAbsent(token, k -> new HashSet<>());
        int change;
        if (option.equals("favorite")) {
            // The set counts only real changes: favoriting twice adds 1 once, and unfavoriting an
            // item not in the set changes nothing.
            change = mine.add(key(classId, id)) ? 1 : 0;
        } else if (option.equals("unfavorite")) {
            change = mine.remove(key(classId, id)) ? -1 : 0;
        } else {
            return error(400, "参数错误");
        }
        // Interviews can be favorited but keep no counter; only articles carry the favorite count.
        if (a != null) {
            a.put("favorite", a.optInt("favorite") + change);
        }
        return Reply.json(envelope(200, option.equals("favorite") ? "收藏成功" : "已取消收藏").put("data", JSONObject.NULL));
    }

    // ---- letters, interview subjects and questions ----

    private Reply govmail(Map<String, String> p) throws JSONException {
        String uto = p.getOrDefault("uto", "");
        for (String k : new String[]{"uname", "utitle", "ucontent", "utype"}) {
            if (p.getOrDefault(k, "").trim().isEmpty()) {
                return error(400, "信件信息不完整");
            }
        }
        // Only the two named boxes accept letters; the field checks come first, so an incomplete
        // letter to an unknown box reports the missing fields.
        if (!uto.equals("BZSZ") && !uto.equals("BZSJ")) {
            return error(400, "收信信箱不存在");
        }
        // The new id is one past the largest existing id, so it stays unique even when seed ids
        // have gaps.
        int id = 0;
        for (JSONObject l : letters) {
            id = Math.max(id, l.getInt("id"));
        }
        id++;
        // The letter number is the box, today's date in yyyyMMdd and the letter count plus one in
        // four digits: with three letters stored, a BZSZ letter's number ends in 0004.
        String mailId = uto + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", letters.size() + 1);
        // uopen defaults to 0, so a new letter stays out of the public list unless the form sends
        // 1.
        JSONObject letter = new JSONObject().put("id", id).put("mail_id", mailId).put("uto", uto)
                .put("uopen", number(p, "uopen", 0)).put("utype", p.get("utype")).put("title", p.get("utitle"))
                .put("uname", p.get("uname")).put("uphone", p.getOrDefault("uphone", ""))
                .put("uaddress", p.getOrDefault("uaddress", "")).put("uemail", p.getOrDefault("uemail", ""))
                .put("utime", now()).put("ucontent", p.get("ucontent")).put("state", "待处理");
        letters.add(letter);
        // mail_id is given both beside data and inside it.
        return Reply.json(envelope(200, "信件已提交").put("mail_id", mailId)
                .put("data", new JSONObject().put("mail_id", mailId)));
    }

    private Reply subject(Map<String, String> p, String token) throws JSONException {
        if (p.getOrDefault("title", "").trim().isEmpty() || p.getOrDefault("saytext", "").trim().isEmpty()) {
            return error(400, "请填写完整信息");
        }
        // The fields are checked before the code, so an incomplete form does not use up the code.
        if (!codeMatches(token, p.get("vcode"))) {
            return error(400, "验证码错误");
        }
        subjects.add(new JSONObject().put("title", p.get("title")).put("mycall", p.getOrDefault("mycall", ""))
                .put("saytext", p.get("saytext")).put("time", now()));
        return Reply.json(envelope(200, "提交成功").put("data", JSONObject.NULL));
    }

    private Reply question(Map<String, String> p, String token) throws JSONException {
        String name = p.getOrDefault("username", "").trim(), text = p.getOrDefault("saytext", "").trim();
        if (name.isEmpty() || text.isEmpty()) {
            return error(400, "请填写完整信息");
        }
        JSONObject t = interview(p.get("class_id"), number(p, "detail_id", 0));
        if (t == null) {
            return error(404, "访谈不存在");
        }
        // The interview is checked before the code too, so a bad target also leaves the code
        // unused.
        if (!codeMatches(token, p.get("key"))) {
            return error(400, "验证码错误");
        }
        // JSONArray has no insert, so the list is rebuilt with the new question first.
        JSONArray old = t.getJSONArray("pl"), pl = new JSONArray();
        pl.put(new JSONObject().put("username", name).put("saytext", text).put("saytime", now()));
        for (int i = 0; i < old.length(); i++) {
            pl.put(old.get(i));
        }
        t.put("pl", pl);
        return Reply.json(envelope(200, "提问成功").put("data", JSONObject.NULL));
    }

    /** A code is good once: the one shown for this token, or the one shown to a request without a token. */
    private boolean codeMatches(String token, String code) {
        String slot = token == null ? "" : token;
        // Tries this token's slot, then the shared empty slot. With codes T=1234 and shared 5678,
        // sending 5678 under token T succeeds and removes the shared code while T's stays; a null
        // code never matches.
        for (String s : new String[]{slot, ""}) {
            if (code != null && code.trim().equals(codes.get(s))) {
                codes.remove(s);
                return true;
            }
        }
        // A miss removes only this token's code: sending 0000 under T drops 1234, while the shared
        // code survives unless the request had no token.
        codes.remove(slot);
        return false;
    }

    private Reply verifyCodeImage(String token) throws Exception {
        // Four digits, 0000 to 9999; each new image replaces the slot's previous code.
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(token == null ? "" : token, code);
        // A fresh seed gives new noise dots and digit offsets each time.
        return new Reply(200, "image/png", Png.code(code, random.nextLong()));
    }

    private Reply page(Map<String, String> p) throws JSONException {
        JSONObject pages = seed.getJSONObject("pages");
        String name = p.getOrDefault("page", "");
        // Named seed pages win over detail lookups; after them come interviews, then articles, by
        // class_id and detail_id.
        if (pages.has(name)) {
            return Reply.html(200, "政务", pages.getString(name));
        }
        int id = number(p, "detail_id", 0);
        JSONObject t = interview(p.get("class_id"), id);
        if (t != null) {
            return Reply.html(200, t.getString("title"), "<h2>" + t.getString("title") + "</h2><p>访谈时间："
                    + t.optString("fttime") + "</p><p>访谈嘉宾：" + t.optString("ftjb") + "</p><p>" + t.optString("ftjj") + "</p>");
        }
        JSONObject a = article(p.get("class_id"), id);
        if (a != null) {
            return Reply.html(200, a.getString("title"), "<h2>" + a.getString("title") + "</h2><p style=\"color:#888\">"
                    + a.optString("befrom") + " " + a.optString("newstime") + "</p>" + a.optString("newstext"));
        }
        return Reply.html(404, "页面不存在", "<p>页面不存在</p>");
    }

    // ---- helpers ----

    private int tab(JSONObject m) {
        // Climbs the parent_id links to the top menu; indexOf finds it because menus holds the
        // same objects as tops.
        while (m.optInt("parent_id") != 0) {
            m = menus.get(m.optInt("parent_id"));
        }
        return tops.indexOf(m);
    }

    private List<JSONObject> children(JSONObject m) {
        JSONArray child = m == null ? null : m.optJSONArray("child");
        // A fresh list of the child objects themselves, empty for a null menu or one without
        // child.
        return child == null ? new ArrayList<>() : list(child);
    }

    private JSONArray menuArray(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : list) {
            out.put(menuJson(m));
        }
        return out;
    }

    /** Articles of the menu and of every menu under it, newest first. */
    private List<JSONObject> articlesIn(JSONObject m) {
        // Collects the menu's own id and every descendant id breadth first, then keeps the
        // articles whose list_id is among them.
        Set<Integer> ids = new HashSet<>();
        List<JSONObject> todo = new ArrayList<>(List.of(m));
        while (!todo.isEmpty()) {
            JSONObject x = todo.remove(0);
            ids.add(x.optInt("id"));
            todo.addAll(children(x));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : sorted(articles)) {
            if (ids.contains(a.optInt("list_id"))) {
                out.add(a);
            }
        }
        return out;
    }

    private List<JSONObject> forceIn(JSONObject m) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : articlesIn(m)) {
            // Keeps articles with force true, in the same newest-first order.
            if (a.optBoolean("force")) {
                out.add(a);
            }
        }
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>(list);
        // Newest newstime first, ties broken by the higher id: two articles with the same time and
        // ids 3 and 7 come 7, then 3. Sorting a copy leaves the seed order that article() searches
        // unchanged.
        out.sort(Comparator.comparing((JSONObject a) -> a.optString("newstime")).thenComparing(a -> a.optInt("id"))
                .reversed());
        return out;
    }

    /** ArticlesDomain1 rows: bznewpic is always a list. */
    private JSONArray items(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : list) {
            JSONArray pics = a.optJSONArray("bznewpic");
            // comment_number counts the live list, so posted comments show at once; a missing
            // article_type reads as html.
            out.put(new JSONObject().put("id", a.getInt("id")).put("classid", a.getString("classid"))
                    .put("title", a.getString("title")).put("newstime", a.optString("newstime"))
                    .put("onclick", a.optInt("onclick"))
                    .put("comment_number", commentsOf(a.getString("classid"), a.getInt("id")).size())
                    .put("favorite", a.optInt("favorite")).put("article_type", a.optString("article_type", "html"))
                    .put("bznewpic", pics == null ? new JSONArray() : pics)
                    .put("tvfiles", a.optString("tvfiles")).put("tvfilesimg", a.optString("tvfilesimg"))
                    .put("titleurl", a.optString("titleurl")).put("titlepic", a.optString("titlepic")));
        }
        return out;
    }

    /** ArticleDomainTalk. */
    private static JSONObject talkItem(JSONObject t) throws JSONException {
        // newstime copies fttime and bznewpic is an empty array, so interview rows have the fields
        // that article rows have.
        return new JSONObject().put("id", t.getInt("id")).put("classid", t.getString("classid"))
                .put("title", t.getString("title")).put("fttime", t.optString("fttime")).put("ftjb", t.optString("ftjb"))
                .put("newstime", t.optString("fttime")).put("bznewpic", new JSONArray());
    }

    private JSONObject article(String classId, int id) {
        for (JSONObject a : articles) {
            // A null classId matches any class; the first match in seed order wins.
            if (a.optInt("id") == id && (classId == null || classId.equals(a.optString("classid")))) {
                return a;
            }
        }
        return null;
    }

    private JSONObject interview(String classId, int id) {
        for (JSONObject t : interviews) {
            // Unlike article(), a null classId never matches here.
            if (t.optInt("id") == id && t.optString("classid").equals(classId)) {
                return t;
            }
        }
        return null;
    }

    private List<JSONObject> commentsOf(String classId, int id) {
        return comments.computeIfAbsent(key(classId, id), k -> new ArrayList<>());
    }

    private JSONObject comment(String user, String text, String time, String address, int ding) throws JSONException {
        return new JSONObject().put("id", nextCommentId++).put("username", user).put("avatar", "")
                .put("saytext", text).put("saytime", time).put("address", address).put("ding_num", ding);
    }

    private static String key(String classId, int id) {
        // A null classId still yields a key, with the text null before the slash.
        return classId + "/" + id;
    }

    private static <T> List<T> slice(List<T> list, int page, int limit) {
        // from is clamped to the size, so a page past the end is empty rather than an error: with
        // 25 items and limit 10, page 3 gives 5 and page 4 gives none. The copy keeps callers from
        // changing the source list.
        int from = Math.min(list.size(), (page - 1) * limit);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object.
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    private static int number(Map<String, String> p, String name, int fallback) {
        try {
            // A missing parameter (trim on null) and a non-number both fall back; surrounding
            // spaces are allowed, so " 12 " reads as 12.
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        // Local time to the minute; this fixed-width form sorts as a string in time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JSONObject envelope(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static Reply pageOrEnd(JSONArray list, int page) throws JSONException {
        // An empty first page stays an empty array; an empty later page becomes null, which ends
        // paging.
        return ok(list.length() == 0 && page > 1 ? JSONObject.NULL : list);
    }

    private static Reply ok(Object data) throws JSONException {
        return Reply.json(envelope(200, "成功").put("data", data));
    }

    private static Reply error(int code, String message) throws JSONException {
        // Sent with HTTP 200; the refusal is carried only in code and message, with no data field.
        return Reply.json(envelope(code, message));
    }
}
