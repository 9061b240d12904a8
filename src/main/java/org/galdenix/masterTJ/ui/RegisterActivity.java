/*
 * Runs the account sign-up screen. A tap on the commit button runs validate, which copies the five
 * inputs into the String members and checks them in a fixed order; commitRegister then sends those
 * members to the server through Retrofit. While the request runs, the button and every input are
 * disabled, and each callback turns them back on, except a failure caused by cancelling. When the
 * server returns error code 0, the returned tokens are stored through UserDBOperator and the
 * response is posted on EventBus. A dialog shows the server message and closes the screen only
 * after a success.
 */
package org.galdenix.masterTJ.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.galdenix.masterTJ.ViewUtil.LineEditText;
import org.galdenix.masterTJ.ViewUtil.StateButton;
import org.galdenix.masterTJ.ViewUtil.TextWatcherImpl;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.RegisterPostBodyEntity;
import org.galdenix.masterTJ.entity.RegisterSuccessEntity;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.net_interface.LoginSignUpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类说明:注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate assigns these views and unbinder.unbind in onDestroy clears
     * them, so they are valid only between those two calls.
     */
    @BindView(R.id.ll_register_layout) LinearLayout linearLayoutRegister;
    @BindView(R.id.imageview_back_register) ImageView imageViewRegisterBack;
    @BindView(R.id.edittext_name_register) EditText editTextRegisterName;
    @BindView(R.id.edittext_email_register) LineEditText editTextRegisterEmail;
    @BindView(R.id.edittext_tel_register) EditText editTextRegisterTel;
    @BindView(R.id.edittext_pwd_register) EditText editTextRegisterPassword;
    @BindView(R.id.edittext_re_pwd_register) EditText editTextRegisterReenterPassword;
    @BindView(R.id.button_commit_register) StateButton imageButtonCommitRegister;
    Unbinder unbinder;

    /**
     * Holds the latest register request so onDestroy can cancel it; it is null until the first
     * valid submit and is replaced on each submit.
     */
    private Call<RegisterSuccessEntity> registerSuccessEntityCall;

    /**
     * Snapshot of the inputs taken by validate; commitRegister reads these members rather than the
     * views, so validate must run first. reEnterPassword is only compared and never sent.
     */
    String name = "";
    String email = "" ;
    String mobile = "" ;
    String password = "" ;
    String reEnterPassword = "" ;

    //沉浸式透明状态条
    private ImmersionBar mImmersionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏，不写默认透明色
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        setContentView(R.layout.activity_register_layout);
        unbinder = ButterKnife.bind(this);
        // EventBus refuses to register a class without a @Subscribe method; onUserSignup fills
        // that role and receives the RegisterSuccessEntity this screen posts, on a background
        // thread, doing nothing with it.
        EventBus.getDefault().register(this);
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.ll_register_layout),this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏，这样才能让 ContentView 向上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //为有效控件设置删除按钮
        Drawable usernameDrawable = editTextRegisterName.getCompoundDrawables()[0];
        usernameDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextRegisterName.setCompoundDrawables(usernameDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
        Drawable telelphoneDrawable = editTextRegisterTel.getCompoundDrawables()[0];
        telelphoneDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextRegisterTel.setCompoundDrawables(telelphoneDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
        Drawable passwordDrawable = editTextRegisterPassword.getCompoundDrawables()[0];
        passwordDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextRegisterPassword.setCompoundDrawables(passwordDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
        Drawable reenterPasswordrDrawable = editTextRegisterReenterPassword.getCompoundDrawables()[0];
        reenterPasswordrDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextRegisterReenterPassword.setCompoundDrawables(reenterPasswordrDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面时取消未完成的请求，回调不再触及解绑后的控件
        if (registerSuccessEntityCall != null) {
            registerSuccessEntityCall.cancel();
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        //状态栏需要在onDestroy中销毁操作
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * ButterKnife routes taps on these three ids into onClick and switches on the view id.
     */
    @OnClick({R.id.imageview_back_register,R.id.button_commit_register,R.id.tv_agree_data_change})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_back_register:
                finish();
                break;
            case R.id.button_commit_register:
                commitRegister();
                break;
            case R.id.tv_agree_data_change:
                Intent intentAgreement = new Intent(RegisterActivity.this,AgreementActivity.class);
                startActivity(intentAgreement);
                break;
            default:
                break;
        }
    }

    private void commitRegister() {
        if(validate()) {
            // Disabling the button and fields blocks a second submit and any edits while the
            // request is pending.
            imageButtonCommitRegister.setEnabled(false);
            editTextRegisterName.setEnabled(false);
            editTextRegisterEmail.setEnabled(false);
            editTextRegisterTel.setEnabled(false);
            editTextRegisterPassword.setEnabled(false);
            editTextRegisterReenterPassword.setEnabled(false);
            //实现注册
            RegisterPostBodyEntity registerPostBodyEntity = new RegisterPostBodyEntity();
            registerPostBodyEntity.setEmail(email);
            registerPostBodyEntity.setName(name);
            registerPostBodyEntity.setPassword(password);
            registerPostBodyEntity.setPhone(mobile);

            // A fresh service proxy is built on each submit from the app-wide Retrofit instance.
            LoginSignUpInterface loginSignUpInterface = MyApp.getInstance().retrofit.create(LoginSignUpInterface.class);
            registerSuccessEntityCall = loginSignUpInterface.postRegisterEntity(registerPostBodyEntity);
            registerSuccessEntityCall.enqueue(new Callback<RegisterSuccessEntity>() {
                @Override
                public void onResponse(Call<RegisterSuccessEntity> call, Response<RegisterSuccessEntity> response) {
                    // Controls are re-enabled first, whatever the HTTP status or body, so the user
                    // can always retry.
                    imageButtonCommitRegister.setEnabled(true);
                    editTextRegisterName.setEnabled(true);
                    editTextRegisterEmail.setEnabled(true);
                    editTextRegisterTel.setEnabled(true);
                    editTextRegisterPassword.setEnabled(true);
                    editTextRegisterReenterPassword.setEnabled(true);

                    final RegisterSuccessEntity registerSuccessEntity = response.body();
                    try{
                        // Retrofit gives a null body for non-2xx replies; in that case no dialog
                        // appears and only the re-enabling above takes effect.
                        if(response.body() != null) {
                            if(registerSuccessEntity.getError() == 0) {
                                UserTokenEntity userTokenEntity = new UserTokenEntity();
                                // The stored phone is re-read from the field and trimmed, while
                                // the request sent the untrimmed mobile member.
                                userTokenEntity.setPhone(editTextRegisterTel.getText().toString().trim());
                                UserTokenEntity.UserInfo userTokenInfo = new UserTokenEntity.UserInfo();
                                userTokenInfo.setAccess_token(registerSuccessEntity.getData().getAccess_token());
                                userTokenInfo.setRefresh_token(registerSuccessEntity.getData().getRefresh_token());
                                userTokenInfo.setToken_type(registerSuccessEntity.getData().getToken_type());
                                userTokenInfo.setExpires_in(registerSuccessEntity.getData().getExpires_in());
                                userTokenEntity.setUserInfo(userTokenInfo);
                                //保存用户信息token信息
                                UserDBOperator.insertOrUpdateUserTokenInfo(userTokenEntity);
                                //EventBus发送注册成功消息
                                EventBus.getDefault().post(registerSuccessEntity);
                            }
                            // The message is read for both outcomes; if getData() is null the
                            // exception is caught below and no dialog is shown.
                            String msg = registerSuccessEntity.getData().getMsg();
                            //显示请求注册信息
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                            builder.setTitle("注册帐号").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only error code 0 closes the screen; any other code leaves
                                    // the form open for correction.
                                    if(registerSuccessEntity.getError() == 0) {
                                        finish();
                                    }
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RegisterSuccessEntity> call, Throwable t) {
                    // A cancel from onDestroy ends up here, and returning skips the toast on a
                    // closed screen.
                    if (call.isCanceled()) {
                        return;
                    }
                    imageButtonCommitRegister.setEnabled(true);
                    editTextRegisterName.setEnabled(true);
                    editTextRegisterEmail.setEnabled(true);
                    editTextRegisterTel.setEnabled(true);
                    editTextRegisterPassword.setEnabled(true);
                    editTextRegisterReenterPassword.setEnabled(true);
                    Toast.makeText(RegisterActivity.this,"注册失败，请重试！",Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Fields are checked in a fixed order: phone, name length, name characters, password length,
     * confirmation. The first failure shows a centered toast, focuses that field and returns
     * false, so later rules are not checked. Example: the 10-character mobile "1380013800" fails
     * at once and the name is never examined.
     */
    private boolean validate() {
        boolean valid = false;
        name = editTextRegisterName.getText().toString();
        email = editTextRegisterEmail.getText().toString();
        mobile = editTextRegisterTel.getText().toString();
        password = editTextRegisterPassword.getText().toString();
        reEnterPassword = editTextRegisterReenterPassword.getText().toString();

        // Only the length is tested, so any 11 characters pass this step.
        if (mobile.isEmpty() || mobile.length() != 11) {
            Toast toast = Toast.makeText(this, "请输入有效手机号码", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            editTextRegisterTel.requestFocus();
        }else{
            // The pattern matches one or more ASCII letters, digits or characters in U+4E00 to
            // U+9FA5 across the whole string.
            String all = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
            Pattern pattern = Pattern.compile(all);
            Matcher matcher = pattern.matcher(name);
            // The minimum of 3 is measured by TextWatcherImpl.getCount, not by length().
            if (name.isEmpty() || TextWatcherImpl.getCount(name) < 3) {
                Toast toast = Toast.makeText(this, "姓名请输入至少3个字符", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                editTextRegisterName.requestFocus();
            }else{
                // Both tests apply the same pattern to the whole name, so they always agree.
                if (!Pattern.matches(all, name) || !matcher.matches()) {
                    Toast toast = Toast.makeText(this, "姓名只能包含字母、数字和汉字", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    editTextRegisterName.requestFocus();
                }else{
                    // Length must be 6 to 18 inclusive. Example: 5 or 19 characters fail, while 6
                    // passes; the kind of character is not checked.
                    if(password.isEmpty() || password.length()<6 || password.length()>18) {
                        Toast toast = Toast.makeText(this, "请输入最少6个字母数字符号组合", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editTextRegisterPassword.requestFocus();
                    }else{
                        // equals is exact and case-sensitive, so "Abc123" and "abc123" do not
                        // match.
                        if (reEnterPassword.isEmpty() || !reEnterPassword.equals(password)) {
                            Toast toast = Toast.makeText(this, "密码不匹配", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            editTextRegisterReenterPassword.requestFocus();
                        } else {
                            valid = true;
                        }
                    }
                }
            }
        }

        return valid;
    }

    //接收注册成功消息
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserSignup(RegisterSuccessEntity msg){

    }
}
