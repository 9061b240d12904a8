package org.galdenix.masterTJ;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.NewsServer;

/**
 * Runs the app against the stand-in news server, started once on 127.0.0.1 and reached through the
 * masterTJ.server setting; wipes the app's static state between tests.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    protected static final String SERVER = System.getProperty("masterTJ.server");
    private static int phones;

    /** Starts the server outside the sandbox, before Robolectric builds MyApp (its Retrofit reads the setting). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            synchronized (Runner.class) {
                if (System.getProperty("masterTJ.server") == null) {
                    System.setProperty("masterTJ.server", NewsServer.start().baseUrl());
                }
            }
        }
    }

    @After
    public void resetStatics() throws Exception {
        // 请求的回调不落到下一个测试里
        if (MyApp.getInstance().retrofit.callFactory() instanceof OkHttpClient) settle();
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        setStatic(MyApp.class, "sp", null);
        setStatic(org.galdenix.masterTJ.utils.RealmUtil.class, "instance", null);
        // as in a new process, no tab of an earlier test is there
        setStatic(org.galdenix.masterTJ.fragment.AccountFragment.class, "instance", null);
        setStatic(org.galdenix.masterTJ.fragment.FavoriteFragment.class, "instance", null);
        // ButterKnife turns clicks off until the looper runs again; a test may end before that
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The app's Retrofit pointed at another base URL, as if the server moved. */
    protected static void serverAt(String base) {
        MyApp.getInstance().retrofit = MyApp.getInstance().retrofit.newBuilder().baseUrl(base).build();
    }

    /** A loopback address where nothing listens. */
    protected static String closedPort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        return "http://" + s.getInetAddress().getHostAddress() + ":" + s.getLocalPort() + "/api/";
    }

    /** A server on 127.0.0.1 answering requests for path with this status and body, and passing the others on to the stand-in. */
    protected static String answering(String path, int status, String body) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/api/", ex -> {
            String p = ex.getRequestURI().toString().substring("/api/".length());
            String in = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String answer;
            try {
                answer = p.split("\\?")[0].equals(path) ? status + " " + body
                        : http(ex.getRequestMethod(), p, in.isEmpty() ? null : in, auth == null ? null : auth.substring(7));
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] out = answer.substring(answer.indexOf(' ') + 1).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(Integer.parseInt(answer.substring(0, answer.indexOf(' '))), out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        s.start();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/api/";
    }

    /** Points the app at a loopback port that takes requests and never answers them; closing it fails them. */
    protected static ServerSocket silentServer() throws Exception {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        serverAt("http://127.0.0.1:" + silent.getLocalPort() + "/api/");
        return silent;
    }

    /** Opens a screen while the server holds every request, closes it, then lets the held requests fail. */
    protected static void closeBeforeAnswer(Callable<ActivityController<?>> open) throws Exception {
        try (ServerSocket silent = silentServer()) {
            OkHttpClient client = (OkHttpClient) MyApp.getInstance().retrofit.callFactory();
            ActivityController<?> screen = open.call();
            waitFor(() -> client.dispatcher().runningCallsCount() > 0);
            screen.pause().stop().destroy();
        }
        settle();
    }

    /** Every request of the app answered and its callback run. */
    protected static void settle() throws Exception {
        OkHttpClient client = (OkHttpClient) MyApp.getInstance().retrofit.callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request straight to the stand-in server, with the user's token when given; gives "status body". */
    protected static String http(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The JSON body of an answer from http. */
    protected static JsonObject json(String answer) {
        return new JsonParser().parse(answer.substring(answer.indexOf(' ') + 1)).getAsJsonObject();
    }

    /** A phone number no earlier registration used. */
    protected static String newPhone() {
        return "139" + String.format("%08d", (System.currentTimeMillis() * 10 + phones++) % 100000000L);
    }

    /** Registers a new user straight on the server, so the seeded one stays as it is; gives its token. */
    protected static String newUser(String phone, String password) throws Exception {
        String answer = http("POST", "register", "{\"name\":\"用户" + phone + "\",\"email\":\"a@b.cn\",\"phone\":\""
                + phone + "\",\"password\":\"" + password + "\"}", null);
        assertTrue(answer, answer.contains("注册成功"));
        return json(answer).getAsJsonObject("data").get("access_token").getAsString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Lets the main looper run, its clock going on with real time, until the condition holds (Retrofit
     * answers arrive there; the refresh header finishes after delays).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }
}
