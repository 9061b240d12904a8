/*
 * Robolectric tests for login, registration, the user agreement and logout. They are driven from
 * the account tab of MainActivity (tab index 2), and the results are checked both in the views and
 * on the server through http. The seeded account (PHONE/PASSWORD) is used where the server's data
 * can stay unchanged; tests that change data register fresh users with newPhone and newUser.
 * Helpers idle the main looper around each click and take the next started intent to build the
 * following screen. countRequests replaces Retrofit's call factory so a test can count the
 * requests the app makes.
 */
package org.galdenix.masterTJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.ui.AgreementActivity;
import org.galdenix.masterTJ.ui.LoginActivity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.galdenix.masterTJ.ui.RegisterActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

/** 登录, 注册, 用户协议, 退出登录, and the login rules. */
public class LoginTest extends AppTestBase {
    /**
     * The account the server is seeded with; tests that only read use it, and its name is what the
     * account tab shows after login.
     */
    static final String NAME = "测试用户", PHONE = "13800138000", PASSWORD = "123456";

    @Test
    public void logInShowsUserAndRefusesWrongPassword() throws Exception {
        MainActivity main = accountTab();
        click(main.findViewById(R.id.account_login));
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.ed_telephone, PHONE);
        // A seven-character password passes the local format check, so the request reaches the
        // server and is refused there.
        type(login, R.id.ed_password, "1234567");
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> "密码错误，请核对后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MyApp.getInstance().isLogin);

        type(login, R.id.ed_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        // The login screen finishes and the account tab shows the name followed by the logout
        // label.
        waitFor(() -> login.isFinishing() && text(main, R.id.account_username).equals(NAME + " 退出登录"));
        // The stored login flag can be written after the view updates, so it is waited for on its
        // own.
        waitFor(() -> MyApp.getInstance().getIsLogin() == 1);
        assertTrue(MyApp.getInstance().isLogin);
        assertEquals(View.GONE, main.findViewById(R.id.account_login).getVisibility());
        String token = UserDBOperator.queryUserToken().getUserInfo().getAccess_token();
        // The token the app stored must be accepted by the server.
        assertTrue(http("POST", "user_info", "", token).contains(NAME));
    }

    @Test
    public void loginChecksPhoneThenPasswordAndSendsNothing() throws Exception {
        MainActivity main = accountTab();
        // Counting starts before the login screen opens, so any request from any case would show
        // up.
        AtomicInteger sent = countRequests();
        click(main.findViewById(R.id.account_login));
        LoginActivity login = next(main, LoginActivity.class);
        String badPhone = "请输入正确的手机号码后再尝试！", badPassword = "请输入最少6个字母数字符号组合！";
        // Each row holds a phone, a password and the expected toast. For example, 10 or 12 digits,
        // a number starting with 2, and "16612345678" are all refused as phones; "", "12345" and
        // the padded or spaced inputs are refused as passwords.
        String[][] cases = {
                {PHONE, "", badPassword}, {"", PASSWORD, badPhone},
                {PHONE, "12345", badPassword}, {"1380013800", PASSWORD, badPhone},
                {PHONE, "  abc  ", badPassword}, {"16612345678", PASSWORD, badPhone},
                {PHONE, "   12345   ", badPassword}, {"138001380001", PASSWORD, badPhone},
                {PHONE, "ab cd", badPassword}, {"23800138000", PASSWORD, badPhone}};
        for (String[] c : cases) {
            type(login, R.id.ed_telephone, c[0]);
            type(login, R.id.ed_password, c[1]);
            click(login.findViewById(R.id.btn_login));
            // The message names the inputs, so a failing case can be told apart.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
            // Focus must move to the field the toast refers to.
            int field = c[2].equals(badPhone) ? R.id.ed_telephone : R.id.ed_password;
            assertTrue(c[0] + "/" + c[1], login.findViewById(field).isFocused());
        }
        assertEquals(0, sent.get());
        // The button stays enabled after the local checks fail.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void loginWithoutServerSaysCheckNetwork() throws Exception {
        MainActivity main = accountTab();
        // The base URL is switched before the login screen exists, so its request goes to a port
        // where nothing listens.
        serverAt(closedPort());
        click(main.findViewById(R.id.account_login));
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.ed_telephone, PHONE);
        type(login, R.id.ed_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> "登录失败，请检查网络后再尝试！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button and the password field are enabled again, so the user can
        // retry.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled() && login.findViewById(R.id.ed_password).isEnabled());
        assertFalse(login.isFinishing() || MyApp.getInstance().isLogin);
    }

    @Test
    public void loginSurvivesRestart() throws Exception {
        // The controller is kept so the screen can be destroyed later.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().tabHost.setCurrentTab(2);
        idle();
        logIn(first.get(), PHONE, PASSWORD);
        String token = UserDBOperator.queryUserToken().getUserInfo().getAccess_token();
        waitFor(() -> MyApp.getInstance().getIsLogin() == 1);

        // 重启应用: 关闭首页, 清掉静态状态, 重新创建 MyApp 和首页
        first.pause().stop().destroy();
        setStatic(MyApp.class, "sp", null);
        setStatic(org.galdenix.masterTJ.utils.RealmUtil.class, "instance", null);
        MyApp.getInstance().isLogin = false;
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = accountTab();
        assertTrue(MyApp.getInstance().isLogin);
        assertEquals(NAME + " 退出登录", text(main, R.id.account_username));
        assertEquals(View.GONE, main.findViewById(R.id.account_login).getVisibility());
        // The token must survive the restart unchanged.
        assertEquals(token, UserDBOperator.queryUserToken().getUserInfo().getAccess_token());
    }

    @Test
    public void logOutAfterConfirm() throws Exception {
        MainActivity main = accountTab();
        logIn(main, PHONE, PASSWORD);
        String token = UserDBOperator.queryUserToken().getUserInfo().getAccess_token();
        waitFor(() -> MyApp.getInstance().getIsLogin() == 1);
        click(main.findViewById(R.id.account_username));
        // The username view opens a confirmation dialog before any logout is sent.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确认要注销吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> MyApp.getInstance().getIsLogin() == 0);
        assertFalse(MyApp.getInstance().isLogin);
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_register).getVisibility());
        assertEquals("用户名称", text(main, R.id.account_username));
        // The user row is removed after the toast, so it is waited for.
        waitFor(() -> UserDBOperator.queryUserInfoByPhone(PHONE) == null);
        // The server must reject the old token once logout is done.
        assertTrue(http("POST", "user_info", "", token).contains("登录已失效"));
    }

    /** Logged in with no token stored: 我的 still opens, logged in; a logout sent and the app closed before the answer shows nothing. */
    @Test
    public void accountTabWithoutStoredTokenThenCloseBeforeLogout() throws Exception {
        // Both flags say logged in, but the token store is empty.
        MyApp.getInstance().setIsLogin(1);
        MyApp.getInstance().isLogin = true;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().tabHost.setCurrentTab(2);
        idle();
        assertEquals(View.GONE, c.get().findViewById(R.id.account_login).getVisibility());
        // The clicks send the logout to the silent server; returning the controller lets
        // closeBeforeAnswer destroy the screen, and then the held request fails with no effect on
        // views that are gone.
        closeBeforeAnswer(() -> {
            click(c.get().findViewById(R.id.account_username));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            return c;
        });
    }

    /** The logout reaches 收藏 only once the login is cleared: no request with the revoked token. */
    @Test
    public void logOutEmptiesFavouritesWithoutRequest() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        // 后台线程晚些才开始 (设备上也会如此): 在主线程上清除登录状态才不靠运气
        EventBus.builder().executorService(new ThreadPoolExecutor(0, 9, 1, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable task) {
                super.execute(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { } task.run(); });
            }
        }).installDefaultEventBus();
        MainActivity main = accountTab();
        logIn(main, phone, "abc123");
        main.tabHost.setCurrentTab(1);
        // A fresh user has no favourites, and the favourites tab says so in a toast.
        waitFor(() -> "尚未收藏文章".equals(ShadowToast.getTextOfLatestToast()));
        main.tabHost.setCurrentTab(2);
        idle();
        // Counting starts after the favourites load, so only the logout request should be counted.
        AtomicInteger sent = countRequests();
        click(main.findViewById(R.id.account_username));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // 300 ms is longer than the 200 ms delay, so the delayed handlers have already run.
        ArticleTest.pause(300);
        assertEquals(1, sent.get());
        // No failed favourites load means no request was made with the revoked token.
        assertFalse(ShadowToast.showedToast("收藏文章加载失败"));
        main.tabHost.setCurrentTab(1);
        idle();
        // Without a login, the favourites tab shows its empty state.
        assertEquals("暂无数据", ArticleTest.stateText(main.findViewById(R.id.state_layout_news_favorite)));
    }

    /** 我的 opened only after a login from the article screen still asks user_info for the name. */
    @Test
    public void logInFromArticleShowsNameOnAccountTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsContentActivity article = ArticleTest.open(2);
        // Favouriting without a login opens the login screen from the article, so the account tab
        // has never shown a user.
        ArticleTest.find(article.getWindow().getDecorView(), "收藏").performClick();
        LoginActivity login = next(article, LoginActivity.class);
        type(login, R.id.ed_telephone, PHONE);
        type(login, R.id.ed_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> login.isFinishing() && MyApp.getInstance().isLogin);
        main.tabHost.setCurrentTab(2);
        // The account tab must fetch the name itself when it is first shown.
        waitFor(() -> text(main, R.id.account_username).equals(NAME + " 退出登录"));
        assertEquals(NAME, MyApp.getInstance().getUsername());
    }

    @Test
    public void registerRefusesTakenPhoneThenLogsIn() throws Exception {
        MainActivity main = accountTab();
        click(main.findViewById(R.id.account_register));
        RegisterActivity register = next(main, RegisterActivity.class);
        type(register, R.id.edittext_name_register, "李雷");
        type(register, R.id.edittext_email_register, "new@example.com");
        // The seeded phone is taken, so the server refuses this registration.
        type(register, R.id.edittext_tel_register, PHONE);
        type(register, R.id.edittext_pwd_register, "abc123");
        type(register, R.id.edittext_re_pwd_register, "abc123");
        click(register.findViewById(R.id.button_commit_register));
        // The server's answer appears in an android.app.AlertDialog, which ShadowAlertDialog
        // tracks.
        answer("该手机号已注册");
        assertFalse(register.isFinishing() || MyApp.getInstance().isLogin);

        // Only the phone changes; the other fields keep what was typed before.
        String phone = newPhone();
        type(register, R.id.edittext_tel_register, phone);
        click(register.findViewById(R.id.button_commit_register));
        answer("注册成功");
        assertTrue(register.isFinishing());
        waitFor(() -> text(main, R.id.account_username).equals("李雷 退出登录"));
        waitFor(() -> MyApp.getInstance().getIsLogin() == 1);
        assertTrue(MyApp.getInstance().isLogin);
        // The server must accept a login with the new account.
        assertTrue(http("POST", "login", login(phone, "abc123"), null).startsWith("200"));
        // The stored token belongs to the newly registered phone.
        assertEquals(phone, UserDBOperator.queryUserToken().getPhone());
    }

    @Test
    public void agreementOpensFromRegisterAndCloses() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register.findViewById(R.id.tv_agree_data_change));
        AgreementActivity agreement = next(register, AgreementActivity.class);
        // The agreement screen shows its title and part of its text.
        assertTrue(shows(agreement, "用户协议") && shows(agreement, "用户注册时应提供真实"));
        click(agreement.findViewById(R.id.imageview_back_agreement));
        assertTrue(agreement.isFinishing());
        assertFalse(register.isFinishing());
    }

    // ---- 帮助方法, 也供 PasswordTest 使用 ----

    /** 首页已启动并切到 我的. */
    static MainActivity accountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the account tab; idling lets its fragment be created and bound.
        main.tabHost.setCurrentTab(2);
        idle();
        return main;
    }

    /** 我的 -> 登录, 等到 我的 显示 "<name> 退出登录". */
    static void logIn(MainActivity main, String phone, String password) throws Exception {
        click(main.findViewById(R.id.account_login));
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.ed_telephone, phone);
        type(login, R.id.ed_password, password);
        click(login.findViewById(R.id.btn_login));
        // endsWith allows any user name before the logout label.
        waitFor(() -> login.isFinishing() && text(main, R.id.account_username).endsWith(" 退出登录"));
    }

    /** Waits for the android.app.AlertDialog with this message, then presses 确定. */
    static void answer(String message) throws Exception {
        // waitFor counts a RuntimeException as not yet, so the condition can be checked before any
        // dialog exists.
        waitFor(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        // The next started intent is taken off the queue; the screen is built from that same
        // intent, so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        // Idling first runs pending posts, including the click debounce turning clicks back on.
        // performClick returning true proves a listener is attached, and the idle after it runs
        // whatever the click posted.
        idle();
        assertTrue(v.performClick());
        idle();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static boolean shows(Activity a, String s) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains s, so a part of a longer text is
        // enough.
        a.getWindow().getDecorView().findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Counts the app's requests as Retrofit makes them. */
    static AtomicInteger countRequests() {
        AtomicInteger sent = new AtomicInteger();
        // The new call factory is not an OkHttpClient, so resetStatics skips its settle, and
        // settle or closeBeforeAnswer cannot be used once this has run.
        OkHttpClient client = new OkHttpClient();
        MyApp.getInstance().retrofit = MyApp.getInstance().retrofit.newBuilder()
                .callFactory(r -> { sent.incrementAndGet(); return client.newCall(r); }).build();
        return sent;
    }

    static String login(String phone, String password) {
        // The JSON is built by joining strings, so the inputs must not contain quotes.
        return "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}";
    }
}
