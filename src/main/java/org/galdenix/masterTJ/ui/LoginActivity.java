/*
 * Shows the phone-and-password login form and turns a valid submission into a stored session. A
 * click on the login button runs validate(), which shows a toast and focuses the bad field on
 * failure. Otherwise commitLogin() disables the inputs and posts the credentials through Retrofit.
 * A response with a body has its tokens saved through UserDBOperator, is posted on EventBus as a
 * LoginSuccessEntity, and closes the screen. onCreate registers with EventBus; onDestroy
 * unregisters and cancels any pending call before unbinding the views that the callbacks touch.
 */
package org.galdenix.masterTJ.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.StateButton;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.LoginPostBodyEntity;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.entity.LogoutSuccessEntity;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.net_interface.LoginSignUpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import scut.carson_ho.diy_view.SuperEditText;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.image_back_login)
    ImageView ButtonLoginBack;  //登录页的返回按钮实例
    @BindView(R.id.btn_register)
    TextView TextViewjumptoRegister;  //跳转注册页的按钮实例

    @BindView(R.id.ed_telephone)
    SuperEditText EditTextTelNum;  //登录页输入手机号码的实例，集成SuperEditTex的案例
    @BindView(R.id.ed_password)
    SuperEditText EditTextPassword;  //登录页输入密码的实例
    @BindView(R.id.btn_forget_password)
    TextView tv_forget_pwd;  //忘记密码的按钮
    /**
     * The submit button, disabled together with both input fields while a login request is
     * pending.
     */
    @BindView(R.id.btn_login)
    StateButton ButtonLogin;

    /**
     * 沉浸式管理类
     */
    private ImmersionBar mImmersionBar;

    /**
     * ButterKnife 注解框架绑定UI
     */
    private Unbinder unbinder;

    /**
     * Holds the latest login call so onDestroy can cancel it; each submission replaces it.
     */
    private Call<LoginSuccessEntity> loginSuccessEntityCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化沉浸式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        setContentView(R.layout.activity_login_layout);
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.ll_login_layout), this);   //软键盘的监控
        unbinder = ButterKnife.bind(LoginActivity.this);
        /**
         * 注册EventBus
         */
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 注销EventBus
         */
        EventBus.getDefault().unregister(this);
        //关闭页面时取消未完成的请求，回调不再触及解绑后的控件
        if (loginSuccessEntityCall != null) {
            loginSuccessEntityCall.cancel();
        }
        unbinder.unbind();
        //结束页面销毁沉浸式
        if(mImmersionBar!=null){
            mImmersionBar.destroy();
        }
    }

    //监听点击事件
    @OnClick({R.id.btn_forget_password, R.id.btn_login, R.id.btn_register, R.id.image_back_login})
    @Override
    public void onClick(View v) {
        // Dispatches on view id; an id not listed in @OnClick never reaches this method.
        switch (v.getId()) {
            case R.id.image_back_login:
                finish();
                break;
            case R.id.btn_login:
                commitLogin();                    //提交登录信息
                break;
            case R.id.btn_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);   //从LoginActivity跳转到RegisterActivity
                startActivity(intent);
                // Closing the login screen after starting registration means Back from
                // registration does not return here, unlike the forgot-password path below, which
                // keeps this screen open.
                finish();
                break;
            case R.id.btn_forget_password:
                Intent retrieve_password = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                startActivity(retrieve_password);
                break;
            default:
                break;
        }
    }

    private void commitLogin() {
        // When validation fails, the user has already been shown a toast, and nothing is sent or
        // disabled.
        if (validate()) {
            // The inputs stay disabled until a callback runs. Both onResponse and onFailure
            // re-enable them (a request cancelled with its screen leaves them), and any new exit
            // path must do the same.
            ButtonLogin.setEnabled(false);       //登录过程中禁用按钮，防止重复请求
            EditTextTelNum.setEnabled(false);
            EditTextPassword.setEnabled(false);
            //开始登录 http
            final LoginPostBodyEntity loginPostBodyEntity = new LoginPostBodyEntity();
            // Both values are trimmed exactly as in validate(), so the phone and password that
            // were checked are the ones sent.
            loginPostBodyEntity.setPhone(EditTextTelNum.getText().toString().trim());
            loginPostBodyEntity.setPassword(EditTextPassword.getText().toString().trim());
            // The service proxy is built from the application-wide Retrofit instance on every
            // submission.
            LoginSignUpInterface loginSignUpInterface = MyApp.getInstance().retrofit.create(LoginSignUpInterface.class);
            loginSuccessEntityCall = loginSignUpInterface.postLoginEntity(loginPostBodyEntity);
            loginSuccessEntityCall.enqueue(new Callback<LoginSuccessEntity>() {
                @Override
                public void onResponse(Call<LoginSuccessEntity> call, Response<LoginSuccessEntity> response) {
                    // Re-enabling the fields before examining the body leaves the form usable
                    // after a rejected login; on success the screen closes anyway.
                    EditTextTelNum.setEnabled(true);       //恢复按钮功能
                    EditTextPassword.setEnabled(true);
                    ButtonLogin.setEnabled(true);
                    // In Retrofit, body() is null for a non-2xx status or an empty body, so every
                    // such response ends in the password-error toast below.
                    if (response.body() != null) {
                        //处理正确逻辑开始
                        //记录数据库phone token
                        //分发event bus 请求用户信息
                        final LoginSuccessEntity loginSuccessEntity = response.body();
                        UserTokenEntity userTokenEntity = new UserTokenEntity();
                        // The phone is read again from the field; it was disabled during the
                        // request, so it still holds the number that was sent.
                        userTokenEntity.setPhone(EditTextTelNum.getText().toString().trim());//记录手机号码
                        UserTokenEntity.UserInfo userTokenInfo = new UserTokenEntity.UserInfo();
                        userTokenInfo.setAccess_token(loginSuccessEntity.getAccess_token());
                        userTokenInfo.setRefresh_token(loginSuccessEntity.getRefresh_token());
                        userTokenInfo.setToken_type(loginSuccessEntity.getToken_type());
                        userTokenInfo.setExpires_in(loginSuccessEntity.getExpires_in());
                        userTokenEntity.setUserInfo(userTokenInfo);
                        UserDBOperator.insertOrUpdateUserTokenInfo(userTokenEntity);             //将用户信息存入数据库
                        // Tokens are written to the database before the event is posted and before
                        // finish(), so the stored session exists by the time subscribers run.
                        EventBus.getDefault().post(loginSuccessEntity);
                        finish();

                        //结束逻辑END
                    } else {

                        Toast.makeText(LoginActivity.this, "密码错误，请核对后重试！", Toast.LENGTH_SHORT).show();
                    }
                }

                //登录失败
                @Override
                public void onFailure(Call<LoginSuccessEntity> call, Throwable t) {
                    // onDestroy is the only caller of cancel, so this exit skips touching the
                    // views and skips the network toast once the screen has closed.
                    if (call.isCanceled()) {
                        return;
                    }
                    EditTextTelNum.setEnabled(true);
                    EditTextPassword.setEnabled(true);
                    ButtonLogin.setEnabled(true);
                    Toast.makeText(LoginActivity.this, "登录失败，请检查网络后再尝试！", Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    private boolean validate() {
        // Stays false unless both the phone and the password checks pass.
        boolean valid = false;

        //Get values from EditText fields
        String telStr = EditTextTelNum.getText().toString().trim();

        /**
         * check if telStr is valid
         */
        String regExp ="^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
        // The pattern accepts exactly 11 digits starting with 13, 14, 15, 17 or 18; "13812345678"
        // matches, while "16612345678" and the 10-digit "1381234567" do not.
        Pattern p = Pattern.compile(regExp);
        Matcher myNum = p.matcher(telStr);
        // The phone is checked first; if it fails, the password is never read and focus moves to
        // the phone field.
        if(myNum.matches()){
            /**
             * check password length
             */
            String passwordstr = EditTextPassword.getText().toString().trim();
            // The length is taken after trimming: "abc12" (5) is rejected and " abc123 " becomes
            // "abc123" (6) and passes.
            if (!passwordstr.isEmpty() && passwordstr.length() >= 6) {
                valid = true;
            } else {
                Toast toast = Toast.makeText(LoginActivity.this, "请输入最少6个字母数字符号组合！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                EditTextPassword.requestFocus();
            }
        }else {
            Toast toast2 = Toast.makeText(LoginActivity.this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT);
            toast2.setGravity(Gravity.CENTER,0,0);
            toast2.show();
            EditTextTelNum.requestFocus();
        }



        return valid;
    }
    /**
     * LoginSuccessEntity 分发该事件END
     *
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserLogin(LoginSuccessEntity msg) {
        //已经登录无需再保存数据
    }

    /**
     * LogoutSuccessEntity LOGOUT
     *
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserLogout(LogoutSuccessEntity msg) {

    }


}
