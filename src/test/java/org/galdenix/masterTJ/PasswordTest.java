/*
 * Tests the 找回密码 and 修改密码 flows end to end, and the form checks of the register, retrieve and
 * change screens. The flow tests drive the screens with helpers from LoginTest, then post logins
 * over HTTP to show that the server answers 200 for the new password and 401 for the old one. The
 * check tests pass each bad input through refused, which asserts the latest toast, its centred
 * gravity and the focused field. A request counter that must stay at 0 proves that no refused form
 * was sent. formsClosedBeforeAnswer opens each screen through send so that closeBeforeAnswer gets
 * its controller.
 */
package org.galdenix.masterTJ;

import static org.galdenix.masterTJ.LoginTest.accountTab;
import static org.galdenix.masterTJ.LoginTest.answer;
import static org.galdenix.masterTJ.LoginTest.click;
import static org.galdenix.masterTJ.LoginTest.countRequests;
import static org.galdenix.masterTJ.LoginTest.logIn;
import static org.galdenix.masterTJ.LoginTest.login;
import static org.galdenix.masterTJ.LoginTest.next;
import static org.galdenix.masterTJ.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicInteger;

import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.ui.ChangePasswordActivity;
import org.galdenix.masterTJ.ui.LoginActivity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.ui.RegisterActivity;
import org.galdenix.masterTJ.ui.RetrievePasswordActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 找回密码, 修改密码, and the checks of the register and password screens. */
public class PasswordTest extends AppTestBase {

    @Test
    public void retrievedPasswordLogsIn() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        MainActivity main = accountTab();
        click(main.findViewById(R.id.account_login));
        LoginActivity login = next(main, LoginActivity.class);
        click(login.findViewById(R.id.btn_forget_password));
        // Tapping the forget-password button leaves the login screen open beneath the retrieve
        // screen.
        assertFalse(login.isFinishing());
        RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
        type(retrieve, R.id.edittext_password_retrieve_phone, phone);
        type(retrieve, R.id.edittext_password_retrieve_new_password, "new654321abc");
        type(retrieve, R.id.edittext_password_retrieve_reenter_password, "new654321abc");
        click(retrieve.findViewById(R.id.button_retrieve_password));
        answer("密码已重置,请返回重新登录");
        // The retrieve screen closes once the server accepts the reset.
        assertTrue(retrieve.isFinishing());
        // The checks go to the server directly, outside the app.
        assertTrue(http("POST", "login", login(phone, "new654321abc"), null).startsWith("200"));
        assertTrue(http("POST", "login", login(phone, "abc123"), null).startsWith("401"));
    }

    @Test
    public void changedPasswordLogsOutAndLogsIn() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        MainActivity main = accountTab();
        logIn(main, phone, "abc123");
        click(main.findViewById(R.id.account_setting));
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        // A wrong old password with a valid new pair passes the form checks, so the server refuses
        // it; the screen stays open and the user stays logged in.
        type(change, R.id.ed_pwd_change_old_pwd, "wrong12");
        type(change, R.id.ed_pwd_change_new_pwd, "xyz789xyz789");
        type(change, R.id.ed_pwd_reenter_pwd, "xyz789xyz789");
        click(change.findViewById(R.id.btn_change_pwd));
        answer("原密码错误");
        assertFalse(change.isFinishing());
        assertTrue(MyApp.getInstance().isLogin);

        // Only the old password is retyped; the new pair keeps the values from the first try.
        type(change, R.id.ed_pwd_change_old_pwd, "abc123");
        click(change.findViewById(R.id.btn_change_pwd));
        answer("密码修改成功");
        assertTrue(change.isFinishing());
        // A successful change ends the session: both login flags clear and the account tab shows
        // the login entry again.
        waitFor(() -> MyApp.getInstance().getIsLogin() == 0 && !MyApp.getInstance().isLogin);
        waitFor(() -> main.findViewById(R.id.account_login).getVisibility() == View.VISIBLE);
        // The stored local user row for this phone is removed as well.
        assertNull(UserDBOperator.queryUserInfoByPhone(phone));
        assertTrue(http("POST", "login", login(phone, "xyz789xyz789"), null).startsWith("200"));
        assertTrue(http("POST", "login", login(phone, "abc123"), null).startsWith("401"));
    }

    @Test
    public void registerChecks() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The counter is taken after setup, so only requests caused by the checks below are
        // counted.
        AtomicInteger sent = countRequests();
        int[] f = {R.id.edittext_tel_register, R.id.edittext_name_register, R.id.edittext_pwd_register,
                R.id.edittext_re_pwd_register};
        int button = R.id.button_commit_register;
        // Each case retypes every field, so only one value is wrong: here the phone has 10 digits
        // instead of 11.
        refused(a, button, f, "请输入有效手机号码", f[0], "1380013800", "注册用户", "abc123", "abc123");
        // A one-character name fails the three-character minimum, and the next case fails on the
        // space inside the name.
        refused(a, button, f, "姓名请输入至少3个字符", f[1], "13800138000", "李", "abc123", "abc123");
        refused(a, button, f, "姓名只能包含字母、数字和汉字", f[1], "13800138000", "李 雷", "abc123", "abc123");
        // Five characters fall one short of the six-character minimum.
        refused(a, button, f, "请输入最少6个字母数字符号组合", f[2], "13800138000", "注册用户", "abc12", "abc12");
        // When the two passwords differ, focus goes to the re-enter field, f[3].
        refused(a, button, f, "密码不匹配", f[3], "13800138000", "注册用户", "abc123", "abc124");
        assertEquals(0, sent.get());
    }

    @Test
    public void retrievePasswordChecks() throws Exception {
        RetrievePasswordActivity a = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        AtomicInteger sent = countRequests();
        int[] f = {R.id.edittext_password_retrieve_phone, R.id.edittext_password_retrieve_new_password,
                R.id.edittext_password_retrieve_reenter_password};
        int button = R.id.button_retrieve_password;
        refused(a, button, f, "请输入有效手机号码", f[0], "138001380", "abc123", "abc123");
        // The toast ends with "！" but the field error has no mark, so focus is skipped (0) and the
        // error text is checked separately.
        refused(a, button, f, "最少6个字母数字符号组合！", 0, "13800138000", "abc12", "abc12");
        assertEquals("最少6个字母数字符号组合", ((EditText) a.findViewById(f[1])).getError().toString());
        refused(a, button, f, "密码不匹配", 0, "13800138000", "abc123", "abc321");
        assertEquals("密码不匹配", ((EditText) a.findViewById(f[2])).getError().toString());
        assertEquals(0, sent.get());
    }

    @Test
    public void changePasswordChecks() throws Exception {
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        AtomicInteger sent = countRequests();
        int[] f = {R.id.ed_pwd_change_old_pwd, R.id.ed_pwd_change_new_pwd, R.id.ed_pwd_reenter_pwd};
        int button = R.id.btn_change_pwd;
        // With a valid old password and a five-character new one, focus lands on the new field. In
        // the next case the old password is short while the new pair is valid, and focus lands on
        // the old field.
        refused(a, button, f, "最少6个字母数字符号组合！", f[1], "abc123", "xyz78", "xyz78");
        refused(a, button, f, "最少6个字母数字符号组合！", f[0], "abc12", "xyz789", "xyz789");
        refused(a, button, f, "密码不匹配", f[2], "abc123", "xyz789", "xyz788");
        assertEquals(0, sent.get());
    }

    /** Login, register and both password screens closed before their answer: the answer touches none of their views. */
    @Test
    public void formsClosedBeforeAnswer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        closeBeforeAnswer(() -> send(LoginActivity.class, R.id.btn_login,
                new int[] {R.id.ed_telephone, R.id.ed_password}, "13800138000", "123456"));
        closeBeforeAnswer(() -> send(RegisterActivity.class, R.id.button_commit_register, new int[] {R.id.edittext_tel_register,
                R.id.edittext_name_register, R.id.edittext_pwd_register, R.id.edittext_re_pwd_register}, newPhone(), "注册用户", "abc123", "abc123"));
        closeBeforeAnswer(() -> send(RetrievePasswordActivity.class, R.id.button_retrieve_password, new int[] {R.id.edittext_password_retrieve_phone,
                R.id.edittext_password_retrieve_new_password, R.id.edittext_password_retrieve_reenter_password}, "13800138000", "abc123", "abc123"));
        closeBeforeAnswer(() -> send(ChangePasswordActivity.class, R.id.btn_change_pwd,
                new int[] {R.id.ed_pwd_change_old_pwd, R.id.ed_pwd_change_new_pwd, R.id.ed_pwd_reenter_pwd}, "abc123", "xyz789", "xyz789"));
    }

    /** The screen opened, its fields filled and its button pressed. */
    private static ActivityController<?> send(Class<? extends Activity> c, int button, int[] fields, String... values) {
        // setup() takes the screen through create, start and resume before the fields are filled.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
        submit(screen.get(), button, fields, values);
        return screen;
    }

    private static void submit(Activity a, int button, int[] fields, String... values) {
        // Values pair with fields by index, so at least fields.length values are needed.
        for (int i = 0; i < fields.length; i++) type(a, fields[i], values[i]);
        click(a.findViewById(button));
    }

    /** Fills the fields, presses the button: a centred toast with the message, focus on that field (0: not checked). */
    private static void refused(Activity a, int button, int[] fields, String message, int focus, String... values) {
        submit(a, button, fields, values);
        // ShadowToast reports only the latest toast, so each case checks the toast raised by its
        // own click.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        // Resource ids are nonzero, so 0 works as the flag that skips the focus check.
        if (focus != 0) assertTrue(message, a.findViewById(focus).isFocused());
    }
}
