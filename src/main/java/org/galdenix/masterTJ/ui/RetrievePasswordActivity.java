/*
 * Runs the password reset screen. The reset button runs validate, which copies the phone and both
 * passwords into String members, and commitRetrievePassword posts them through Retrofit. The
 * button and both password fields stay disabled while the request runs; the phone field stays
 * editable. onResponse shows the server message in a dialog and, on error code 0, closes the
 * screen once the user confirms. onFailure shows a toast unless the call was cancelled.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.SendValidateButton;
import org.galdenix.masterTJ.ViewUtil.StateButton;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.entity.RetrievePasswordPostBodyEntity;
import org.galdenix.masterTJ.entity.RetrievePasswordSuccessEntity;
import org.galdenix.masterTJ.net_interface.LoginSignUpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类说明:找回密码界面
 */
public class RetrievePasswordActivity extends Activity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate assigns these views and unbind in onDestroy clears them.
     */
    @BindView(R.id.ll_retrievepassword_layout) LinearLayout linearLayoutRetrievePassword;
    @BindView(R.id.image_back_retrieve_password) ImageView imageViewRetrievePwdBack;
    @BindView(R.id.edittext_password_retrieve_phone) EditText editTextPhone;
    @BindView(R.id.edittext_password_retrieve_new_password) EditText editTextNewPwd;
    @BindView(R.id.edittext_password_retrieve_reenter_password) EditText editTextReenterNewPwd;
    @BindView(R.id.edittext_smscode_register) EditText editTextSMSCode;
    @BindView(R.id.getcode_button_register) SendValidateButton sendValidateButton;
    @BindView(R.id.button_retrieve_password) StateButton imageButtonRetrievePwd;

    Unbinder unbinder;

    /**
     * Latest reset request, kept so onDestroy can cancel it; it stays null until the first valid
     * submit.
     */
    private Call<RetrievePasswordSuccessEntity> retrievePasswordSuccessEntityCall;

    /**
     * Filled by validate and read by commitRetrievePassword, so validate must run first;
     * reEnterPassword is also sent.
     */
    String phone = "" ;
    String newPassword = "";
    String reEnterPassword = "" ;

    //沉浸式透明状态条
    private ImmersionBar mImmersionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏，不写默认透明色
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        setContentView(R.layout.activity_retrievepassword_layout);
        unbinder = ButterKnife.bind(this);
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.ll_retrievepassword_layout),this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏，这样才能让 ContentView 向上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //为有效控件设置删除按钮
        Drawable phoneDrawable = editTextPhone.getCompoundDrawables()[0];
        phoneDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextPhone.setCompoundDrawables(phoneDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
        Drawable newPasswordDrawable = editTextNewPwd.getCompoundDrawables()[0];
        newPasswordDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextNewPwd.setCompoundDrawables(newPasswordDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
        Drawable reenterPasswordrDrawable = editTextReenterNewPwd.getCompoundDrawables()[0];
        reenterPasswordrDrawable.setBounds(0, 0, 32, 40);//设置边界
        editTextReenterNewPwd.setCompoundDrawables(reenterPasswordrDrawable, null, getResources().getDrawable(R.drawable.delete_selector), null);//画在右边
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面时取消未完成的请求，回调不再触及解绑后的控件
        if (retrievePasswordSuccessEntityCall != null) {
            retrievePasswordSuccessEntityCall.cancel();
        }
        unbinder.unbind();
        //状态栏需要在onDestroy中销毁操作
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * A tap on getcode_button_register reaches onClick but falls to the default branch, which does
     * nothing.
     */
    @OnClick({R.id.image_back_retrieve_password,R.id.button_retrieve_password,R.id.getcode_button_register})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back_retrieve_password:
                finish();
                break;
            case R.id.button_retrieve_password:
                commitRetrievePassword();
                break;
            default:
                break;
        }
    }

    private void commitRetrievePassword() {
        if(validate()) {
            // The phone field is not disabled, but the request uses the phone member already
            // copied by validate.
            imageButtonRetrievePwd.setEnabled(false);
            editTextNewPwd.setEnabled(false);
            editTextReenterNewPwd.setEnabled(false);
            //实现找回密码
            RetrievePasswordPostBodyEntity retrievePasswordPostBodyEntity = new RetrievePasswordPostBodyEntity();
            retrievePasswordPostBodyEntity.setPhone(phone);
            retrievePasswordPostBodyEntity.setNewPassword(newPassword);
            // The confirmation goes to the server as a second field next to the new password.
            retrievePasswordPostBodyEntity.setNewPassword_t(reEnterPassword);

            LoginSignUpInterface loginSignUpInterface = MyApp.getInstance().retrofit.create(LoginSignUpInterface.class);
            retrievePasswordSuccessEntityCall = loginSignUpInterface.postRetrievePasswordEntity(retrievePasswordPostBodyEntity);
            retrievePasswordSuccessEntityCall.enqueue(new Callback<RetrievePasswordSuccessEntity>() {
                @Override
                public void onResponse(Call<RetrievePasswordSuccessEntity> call, Response<RetrievePasswordSuccessEntity> response) {
                    final RetrievePasswordSuccessEntity retrievePasswordSuccessEntity = response.body();
                    try{
                        // A null body (non-2xx reply) makes getData throw here; the catch swallows
                        // it and no dialog is shown. On error code 0 the text becomes msg plus a
                        // prompt to return and log in again; other codes show msg unchanged.
                        final String msg = retrievePasswordSuccessEntity.getData().getMsg();
                        //显示找回密码结果
                        final AlertDialog.Builder builder = new AlertDialog.Builder(RetrievePasswordActivity.this);
                        //找回成功时提示返回重新登录
                        builder.setTitle("找回密码").setMessage(retrievePasswordSuccessEntity.getError() == 0 ? msg+",请返回重新登录" : msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only a success closes the screen after confirming; other codes
                                // keep the form for another try.
                                if(retrievePasswordSuccessEntity.getError() == 0) {
                                    finish();
                                }
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Placed after the try/catch, so controls come back even when the body is
                    // missing or malformed.
                    imageButtonRetrievePwd.setEnabled(true);
                    editTextNewPwd.setEnabled(true);
                    editTextReenterNewPwd.setEnabled(true);
                }

                @Override
                public void onFailure(Call<RetrievePasswordSuccessEntity> call, Throwable t) {
                    // A cancel from onDestroy lands here, and returning avoids a toast and any
                    // touch on unbound views.
                    if (call.isCanceled()) {
                        return;
                    }
                    Toast.makeText(RetrievePasswordActivity.this,"找回密码失败，请检查网络后再尝试！",Toast.LENGTH_SHORT).show();
                    imageButtonRetrievePwd.setEnabled(true);
                    editTextNewPwd.setEnabled(true);
                    editTextReenterNewPwd.setEnabled(true);
                }
            });
        }
    }

    /**
     * Checks run in order: phone, new password, confirmation; the first failure shows a centered
     * toast and returns false. Unlike registration, the password has no upper length limit, and
     * password failures mark the field with setError instead of moving focus.
     */
    private boolean validate() {
        boolean valid = false;
        phone = editTextPhone.getText().toString();
        newPassword = editTextNewPwd.getText().toString();
        reEnterPassword = editTextReenterNewPwd.getText().toString();

        // Only the length is checked, so any 11 characters pass.
        if (phone.isEmpty() || phone.length() != 11) {
            Toast toast = Toast.makeText(this, "请输入有效手机号码", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            editTextPhone.requestFocus();
        }else{
            if(newPassword.isEmpty() || newPassword.length()<6) {
                editTextNewPwd.setError("最少6个字母数字符号组合");
                Toast toast = Toast.makeText(this, "最少6个字母数字符号组合！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }else{
                // newPassword already has at least 6 characters here, so a confirmation that
                // equals it also passes the length test. Example: "abcdef" with "abcdef" is valid,
                // while "abc" fails on length.
                if (reEnterPassword.isEmpty() || reEnterPassword.length()<4 || !reEnterPassword.equals(newPassword)) {
                    editTextReenterNewPwd.setError("密码不匹配");
                    Toast toast = Toast.makeText(this, "密码不匹配", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    valid = true;
                }
            }
        }

        return valid;
    }
}
