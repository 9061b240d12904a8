/*
 * Changes the logged-in user's password. The change button runs validate, which copies the three
 * fields and checks them in order. If they pass, the inputs are disabled and the three values are
 * posted with an Authorization header built from the stored token. A reply shows the server
 * message in a dialog. Success also posts a LogoutSuccessEntity on EventBus, and its OK button
 * closes the screen. Inputs are re-enabled after any reply or failure, except when the call was
 * cancelled by onDestroy.
 */
package org.galdenix.masterTJ.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.sdsmdg.tastytoast.TastyToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.StateButton;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.entity.LogoutSuccessEntity;
import org.galdenix.masterTJ.entity.UpdatePasswordPostBodyEntity;
import org.galdenix.masterTJ.entity.UpdatePasswordSuccessEntity;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.net_interface.LoginSignUpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//修改用户密码界面，显示密码已隐藏。需要先登录。
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.image_back_change_pw)
    ImageView imageViewchangepwdBack;
    @BindView(R.id.btn_change_pwd)
    StateButton imageButtonChangepwd;

    @BindView(R.id.ed_pwd_change_old_pwd)
    EditText editTextOldPwd;
    @BindView(R.id.ed_pwd_change_new_pwd)
    EditText editTextNewPwd;
    @BindView(R.id.ed_pwd_reenter_pwd)
    EditText editTextReenterNewPwd;

    /**
     * Filled by validate and read by changePassword, so they hold the text from the last submit.
     */
    String oldPassword = "";
    String newPassword = "";
    String reEnterPassword = "";

    Unbinder unbinder;

    /**
     * Stays null until a submit passes validation, which is why onDestroy checks it before
     * cancelling.
     */
    private Call<UpdatePasswordSuccessEntity> updatePasswordSuccessEntityCall;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //强制沉浸 不受虚拟按键影响
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        setContentView(R.layout.activity_change_password_layout);

        unbinder = ButterKnife.bind(this);

        // EventBus.register throws unless the class has @Subscribe methods; the two empty handlers
        // below satisfy that, and onDestroy unregisters.
        EventBus.getDefault().register(this);

        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.ll_changepwd_layout),this);

        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 全屏布局，状态栏使用深色图标
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        // Index 0 is the left drawable from the layout and must exist, or setBounds throws.
        // setCompoundDrawables uses bounds as given, so 32x40 px fixes its size; the right slot
        // gets delete_selector.
        final Drawable oldpwd = editTextOldPwd.getCompoundDrawables()[0];
        oldpwd.setBounds(0, 0, 32, 40);
        editTextOldPwd.setCompoundDrawables(oldpwd, null, getResources().getDrawable(R.drawable.delete_selector), null);

        final Drawable newpwd = editTextNewPwd.getCompoundDrawables()[0];
        newpwd.setBounds(0, 0, 32, 40);
        editTextNewPwd.setCompoundDrawables(newpwd, null, getResources().getDrawable(R.drawable.delete_selector), null);

        final Drawable reenterpwd = editTextReenterNewPwd.getCompoundDrawables()[0];
        reenterpwd.setBounds(0, 0, 32, 40);
        editTextReenterNewPwd.setCompoundDrawables(reenterpwd, null, getResources().getDrawable(R.drawable.delete_selector), null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        //关闭页面时取消未完成的请求，回调不再触及解绑后的控件
        if (updatePasswordSuccessEntityCall != null) {
            updatePasswordSuccessEntityCall.cancel();
        }
        unbinder.unbind();
        // Pairs with register in onCreate; without it, the bus keeps a reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnClick({R.id.image_back_change_pw, R.id.btn_change_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_pwd:
                changePassword();
                break;
            case R.id.image_back_change_pw:
                finish();
                break;
            default:
                break;
        }
    }

    //用户改密码
    private void changePassword() {
        // Nothing to do on failure: validate has already shown a toast and focused the bad field.
        if (!validate()){
        }
        else{
            // Inputs stay disabled while the request is in flight to block a second submit; both
            // callbacks turn them back on.
            imageButtonChangepwd.setEnabled(false);
            editTextOldPwd.setEnabled(false);
            editTextNewPwd.setEnabled(false);
            editTextReenterNewPwd.setEnabled(false);

            //根据原来的密码取保是用户正确大操作
            UpdatePasswordPostBodyEntity updatePasswordPostBodyEntity = new UpdatePasswordPostBodyEntity();
            updatePasswordPostBodyEntity.setOldPassword(oldPassword);
            updatePasswordPostBodyEntity.setNewPassword(newPassword);
            updatePasswordPostBodyEntity.setNewPassword_t(reEnterPassword);

            //获取Token
            UserTokenEntity userTokenEntity = UserDBOperator.queryUserToken();
            //获取用户信息
            UserTokenEntity.UserInfo userInfo = userTokenEntity.getUserInfo();

            // The header is token type, a space, then the token; for example, "Bearer" and "abc"
            // give "Bearer abc".
            String Auth = userInfo.getToken_type()+" "+ userInfo.getAccess_token();
            // 密码修改 请求。
            LoginSignUpInterface loginSignUpInterface = MyApp.getInstance().retrofit.create(LoginSignUpInterface.class);
            updatePasswordSuccessEntityCall = loginSignUpInterface.postUpdatePasswordEntity(Auth,updatePasswordPostBodyEntity);
            updatePasswordSuccessEntityCall.enqueue(new Callback<UpdatePasswordSuccessEntity>() {
                @Override
                public void onResponse(Call<UpdatePasswordSuccessEntity> call, final Response<UpdatePasswordSuccessEntity> response) {

                    final UpdatePasswordSuccessEntity updatePasswordSuccessEntity = response.body();
                    try {

                        // A null body makes getError throw; the catch below swallows it, so no
                        // dialog appears, but the inputs are still re-enabled.
                        if (updatePasswordSuccessEntity.getError() == 0) {
                            // After a successful change, every subscriber to the default bus,
                            // including this activity's own empty onUserLogout, receives a logout
                            // event.
                            EventBus.getDefault().post(new LogoutSuccessEntity());
                        }

                        // The server message is shown on success and on failure alike.
                        String msg = updatePasswordSuccessEntity.getData().getMsg();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                        builder.setTitle("修改密码").setMessage(msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only success closes the screen; on failure, the fields
                                        // remain so the user can correct them.
                                        if (updatePasswordSuccessEntity.getError() == 0) {
                                            //如果成功，则关闭当前界面
                                            finish();
                                        }
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after try/catch, so the controls come back even when reading the
                    // reply throws.
                    imageButtonChangepwd.setEnabled(true);
                    editTextOldPwd.setEnabled(true);
                    editTextNewPwd.setEnabled(true);
                    editTextReenterNewPwd.setEnabled(true);

                }

                @Override
                public void onFailure(Call<UpdatePasswordSuccessEntity> call, Throwable t) {
                    // Only onDestroy cancels this call, and by then the views are unbound.
                    if (call.isCanceled()) {
                        return;
                    }

                    TastyToast.makeText(ChangePasswordActivity.this, "修改密码失败，请检查网络后再尝试！", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    imageButtonChangepwd.setEnabled(true);
                    editTextOldPwd.setEnabled(true);
                    editTextNewPwd.setEnabled(true);
                    editTextReenterNewPwd.setEnabled(true);
                }
            });
        }
    }

    //密码校验
    private boolean validate() {
        // Stays false unless every check passes; checks run old, new, then confirm, and stop at
        // the first failure with one toast.
        boolean valid = false;

        // Get values from EditText fields
        oldPassword = editTextOldPwd.getText().toString();
        newPassword = editTextNewPwd.getText().toString();
        reEnterPassword = editTextReenterNewPwd.getText().toString();

        // Check for a old password field
        if (oldPassword.isEmpty() || oldPassword.length() < 6) {
            Toast toast = Toast.makeText(this, "最少6个字母数字符号组合！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            editTextOldPwd.requestFocus();
            // Check for a new password field
        } else {
            if (newPassword.isEmpty() || newPassword.length() < 6) {
                Toast toast = Toast.makeText(this, "最少6个字母数字符号组合！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                editTextNewPwd.requestFocus();
                // Check for a reEntered password field
            } else {
                // The confirmation must equal the new password, which has already passed the
                // 6-character check.
                if (reEnterPassword.isEmpty() || reEnterPassword.length() < 4 || !(reEnterPassword.equals(newPassword))) {
                    Toast toast = Toast.makeText(this, "密码不匹配", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    editTextReenterNewPwd.requestFocus();
                } else {
                    valid = true;
                }
            }
        }

        return valid;
    }

    /**
     * ASYNC handlers run on a background thread; both bodies are empty.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserLogin(LoginSuccessEntity msg) {
    }

    //用户注销登入
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserLogout(LogoutSuccessEntity msg) {


    }

}
