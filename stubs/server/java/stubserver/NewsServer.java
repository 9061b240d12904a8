// Stand-in for the masterTJ news server (run in-process by the start and the tests)
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the app's API under /api/ from news-data.json. Users, tokens and favourites live in
 * memory; the data file seeds the users. One thread handles every request in turn.
 */
public class NewsServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PAGE_SIZE = 5;

    static class Category { int id; String name; }
    static class Banner { int cid; String image; String name; String article_id; }
    static class Article {
        int id; int cid; int type; boolean recommend; String title; String describe; String created_at;
        int browse_num; int collection_num; List<String> pictures; String content;
    }
    static class User {
        String name; String email; String phone; String password;
        // 文章 id -> 收藏记录 id
        transient Map<Integer, Integer> favs = new LinkedHashMap<Integer, Integer>();
    }
    static class Version { String version; String apk; String description; }
    static class Data {
        String about; Version version; List<User> users; List<Category> categories;
        List<Banner> banners; List<Article> articles;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final Map<String, User> users = new HashMap<String, User>();   // phone -> user
    private final Map<String, User> tokens = new HashMap<String, User>();  // access_token -> user
    private int favId = 0;
    private HttpServer server;
    private String base;

    private NewsServer(Data data) {
        this.data = data;
        for (User u : data.users) {
            users.put(u.phone, u);
        }
    }

    /** Loads news-data.json and binds a free port on the loopback address. */
    public static NewsServer start() throws IOException {
        InputStream in = NewsServer.class.getResourceAsStream("news-data.json");
        Data data = new Gson().fromJson(new InputStreamReader(in, UTF8), Data.class);
        in.close();
        final NewsServer s = new NewsServer(data);
        InetAddress host = InetAddress.getLoopbackAddress();
        s.server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        s.base = "http://" + host.getHostAddress() + ":" + s.server.getAddress().getPort() + "/api/";
        s.server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    s.serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    s.send(ex, 500, s.err("服务器错误"));
                } finally {
                    ex.close();
                }
            }
        });
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return base;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        // "Bearer abc" -> token abc
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()) : null;
        User user = token == null ? null : tokens.get(token);

        if (path.startsWith("image/")) {
            sendFile(ex, "image.png", "image/png");
        } else if (path.equals("update/" + data.version.apk)) {
            sendFile(ex, "update.apk.txt", "application/vnd.android.package-archive");
        } else if (path.equals("category")) {
            send(ex, 200, ok(data.categories));
        } else if (path.equals("banner")) {
            // 不带 cid 是推荐页的轮播图(cid 0)
            int cid = query.containsKey("cid") ? Integer.parseInt(query.get("cid")) : 0;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Banner b : data.banners) {
                if (b.cid == cid) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("image", base + b.image);
                    m.put("name", b.name);
                    m.put("article_id", b.article_id);
                    list.add(m);
                }
            }
            send(ex, 200, ok(list));
        } else if (path.equals("recommend")) {
            List<Article> found = new ArrayList<Article>();
            for (Article a : data.articles) {
                if (a.recommend) {
                    found.add(a);
                }
            }
            send(ex, 200, ok(page(found, toInt(query.get("page")))));
        } else if (path.equals("article")) {
            // {cid,page} 分类列表, {keyWord,page} 标题搜索
            JsonObject body = body(ex);
            String keyWord = str(body, "keyWord");
            String cid = str(body, "cid");
            List<Article> found = new ArrayList<Article>();
            for (Article a : data.articles) {
                if (keyWord != null ? a.title.contains(keyWord) : String.valueOf(a.cid).equals(cid)) {
                    found.add(a);
                }
            }
            send(ex, 200, ok(page(found, toInt(str(body, "page")))));
        } else if (path.startsWith("article/")) {
            Article a = article(path.substring("article/".length()));
            if (a == null) {
                send(ex, 200, err("文章不存在"));
                return;
            }
            a.browse_num++;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", a.id);
            m.put("title", a.title);
            m.put("created_at", a.created_at);
            m.put("browse_num", a.browse_num);
            m.put("collection_num", a.collection_num);
            m.put("content", html(a.content));
            m.put("is_collect", user != null && user.favs.containsKey(a.id) ? 1 : 0);
            send(ex, 200, ok(m));
        } else if (path.equals("login")) {
            JsonObject body = body(ex);
            User u = users.get(str(body, "phone"));
            if (u == null || !u.password.equals(str(body, "password"))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("error", 1);
                m.put("msg", "手机号或密码错误");
                send(ex, 401, m);
                return;
            }
            send(ex, 200, token(u));
        } else if (path.equals("register")) {
            JsonObject body = body(ex);
            String phone = str(body, "phone");
            if (users.containsKey(phone)) {
                send(ex, 200, err("该手机号已注册"));
                return;
            }
            User u = new User();
            u.name = str(body, "name");
            u.email = str(body, "email");
            u.phone = phone;
            u.password = str(body, "password");
            users.put(phone, u);
            Map<String, Object> m = token(u);
            m.put("msg", "注册成功");
            send(ex, 200, ok(m));
        } else if (path.equals("back_password")) {
            JsonObject body = body(ex);
            User u = users.get(str(body, "phone"));
            String p = str(body, "newPassword");
            if (u == null) {
                send(ex, 200, err("该手机号未注册"));
            } else if (p == null || !p.equals(str(body, "newPassword_t"))) {
                send(ex, 200, err("两次输入的密码不一致"));
            } else {
                u.password = p;
                send(ex, 200, ok(msg("密码已重置")));
            }
        } else if (path.equals("about_me")) {
            send(ex, 200, ok(html(data.about)));
        } else if (path.equals("version")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("version", data.version.version);
            m.put("url", base + "update/" + data.version.apk);
            m.put("description", data.version.description);
            send(ex, 200, ok(m));
        } else if (path.equals("logout")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (user == null) {
                m.put("code", 401);
                m.put("message", "登录已失效");
            } else {
                tokens.remove(token);
                m.put("code", 200);
                m.put("message", "注销成功");
            }
            send(ex, 200, m);
        } else if (user == null && (path.equals("user_info") || path.equals("update_password")
                || path.equals("collect/2") || path.equals("is_collection"))) {
            // 收藏列表的 data 是数组, 出错时不带 data
            send(ex, 200, path.equals("collect/2") ? error() : err("登录已失效，请重新登录"));
        } else if (path.equals("user_info")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("name", user.name);
            m.put("email", user.email);
            m.put("phone", user.phone);
            send(ex, 200, ok(m));
        } else if (path.equals("update_password")) {
            JsonObject body = body(ex);
            String p = str(body, "newPassword");
            if (!user.password.equals(str(body, "oldPassword"))) {
                send(ex, 200, err("原密码错误"));
            } else if (p == null || !p.equals(str(body, "newPassword_t"))) {
                send(ex, 200, err("两次输入的新密码不一致"));
            } else {
                user.password = p;
                send(ex, 200, ok(msg("密码修改成功")));
            }
        } else if (path.equals("collect/2")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<Integer, Integer> f : user.favs.entrySet()) {
                Article a = article(String.valueOf(f.getKey()));
                Map<String, Object> m = row(a);
                m.put("id", f.getValue());
                m.put("article_id", a.id);
                list.add(m);
            }
            send(ex, 200, ok(list));
        } else if (path.equals("is_collection")) {
            // 收藏与取消收藏切换
            Article a = article(query.get("article_id"));
            if (a == null) {
                send(ex, 200, err("文章不存在"));
                return;
            }
            if (user.favs.remove(a.id) != null) {
                a.collection_num--;
            } else {
                user.favs.put(a.id, ++favId);
                a.collection_num++;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("is_collect", user.favs.containsKey(a.id) ? 1 : 0);
            send(ex, 200, ok(m));
        } else {
            send(ex, 404, err("接口不存在"));
        }
    }

    private Map<String, Object> token(User u) {
        String access = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, u);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("token_type", "Bearer");
        m.put("access_token", access);
        m.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        m.put("expires_in", 86400);
        return m;
    }

    private Article article(String id) {
        for (Article a : data.articles) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Page n (from 1) of the list as list rows; empty past the end. */
    private List<Map<String, Object>> page(List<Article> list, int n) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = (n - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < n * PAGE_SIZE; i++) {
            rows.add(row(list.get(i)));
        }
        return rows;
    }

    private Map<String, Object> row(Article a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", a.id);
        m.put("type", a.type);
        m.put("title", a.title);
        m.put("describe", a.describe);
        m.put("created_at", a.created_at);
        m.put("browse_num", a.browse_num);
        m.put("collection_num", a.collection_num);
        List<String> pictures = new ArrayList<String>();
        for (String p : a.pictures) {
            pictures.add(base + p);
        }
        m.put("pictures", pictures);
        return m;
    }

    /** Relative image links in the data's HTML point to this server. */
    private String html(String s) {
        return s.replace("src=\"image/", "src=\"" + base + "image/");
    }

    private Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", 0);
        m.put("data", data);
        return m;
    }

    private Map<String, Object> error() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", 1);
        return m;
    }

    private Map<String, Object> err(String msg) {
        Map<String, Object> m = error();
        m.put("data", msg(msg));
        return m;
    }

    private Map<String, Object> msg(String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("msg", msg);
        return m;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        JsonObject o = gson.fromJson(new String(read(ex.getRequestBody()), UTF8), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void sendFile(HttpExchange ex, String name, String type) throws IOException {
        send(ex, 200, type, read(NewsServer.class.getResourceAsStream(name)));
    }

    private void send(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(UTF8));
    }

    private void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
