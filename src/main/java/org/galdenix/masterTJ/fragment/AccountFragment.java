/*
 * Drives the account tab. It shows either a logged-out layout or the stored user's name, chosen by
 * MyApp's isLogin flag, and switches between them when EventBus delivers a LoginSuccessEntity or a
 * LogoutSuccessEntity. Views are bound in onCreateView and filled in onViewCreated. The EventBus
 * registration lasts from onCreate to onDestroy, so events can arrive while no view exists. A
 * login event, or a logged-in state with no cached username, sends a user-info request with the
 * token, and its reply fills MyApp and the layout. Logging out goes through a confirm dialog and a
 * logout request, and a successful reply is re-posted as an event that onUserLogout handles.
 */
package org.galdenix.masterTJ.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.entity.LogoutSuccessEntity;
import org.galdenix.masterTJ.entity.UserInfoEntity;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.net_interface.LoginSignUpInterface;
import org.galdenix.masterTJ.ui.AboutUsActivity;
import org.galdenix.masterTJ.ui.ChangePasswordActivity;
import org.galdenix.masterTJ.ui.LoginActivity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.ui.RegisterActivity;
import org.galdenix.masterTJ.utils.CacheDataManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so the one onClick switch serves every row and button
 * that setupViews wires.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recently created fragment; it is set in onCreate and read through
     * getInstance, and stays null until the first onCreate.
     */
    private static AccountFragment instance;
    @BindView(R.id.account_telephone_layout)
    LinearLayout accountTelephoneLayout;
    @BindView(R.id.account_head)
    ImageView iv_head;
    @BindView(R.id.account_username)
    TextView accountName;
    @BindView(R.id.tv_account_username)
    TextView tv_username;
    @BindView(R.id.tv_account_email)
    TextView tv_email;
    @BindView(R.id.tv_account_tel)
    TextView tv_telephone;
    @BindView(R.id.account_setting)
    LinearLayout changePasswordLayout;
    @BindView(R.id.account_favorite)
    LinearLayout accountFavoriteLayout;
    @BindView(R.id.account_login)
    Button accountLoginButton;//用户登录
    @BindView(R.id.account_register)
    Button accountRegisterButton;//用户注册
    @BindView(R.id.account_wipecache)
    LinearLayout accountWipeCacheLayout;
    @BindView(R.id.account_aboutus)
    LinearLayout accountAboutUsLayout;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; after unbind
     * every bound view field is null until the next onCreateView.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Must run before onViewCreated, because setupViews dereferences the bound fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this fragment for getInstance. Registering here rather than with the view
        // keeps the subscription alive while the view is recreated.
        instance = this;
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires each clickable view to onClick and then applies the login state; the two isLogin
     * checks are complementary, so exactly one branch runs.
     */
    private void setupViews(View view) {
        iv_head.setOnClickListener(this);
        accountName.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        accountRegisterButton.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        accountFavoriteLayout.setOnClickListener(this);
        accountWipeCacheLayout.setOnClickListener(this);
        accountAboutUsLayout.setOnClickListener(this);

        if (!MyApp.getInstance().isLogin) {
            accountName.setText("用户名称");
            // In the logged-out state the telephone, change-password and favorite rows are hidden;
            // onUserLogin later makes password and favorite visible again, but not telephone.
            accountTelephoneLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
            accountFavoriteLayout.setVisibility(View.GONE);
        }
        //当用户登录后，使用已经保存的数据重置页面
        if (MyApp.getInstance().isLogin) {
            //设置登录注册按钮隐藏
            accountLoginButton.setVisibility(View.GONE);
            accountRegisterButton.setVisibility(View.GONE);
            //使用用户数据填充相应布局
            accountName.setText(MyApp.getInstance().getUsername() + " 退出登录");
            // 16sp normal type marks the logged-in name, while onUserLogout restores 20sp bold for
            // the placeholder.
            accountName.setTextSize(16);
            accountName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            //在其他页面登录时本页面尚未创建，用户名称未保存，使用已保存的token获取用户信息
            if (MyApp.getInstance().getUsername().isEmpty()) {
                // Called directly, not through EventBus, with the stored token's info, so the
                // reply fills MyApp and the layout just as it would after a login event.
                onUserLogin(UserDBOperator.queryUserToken().getUserInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_aboutus:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.account_favorite:
                // Switches MainActivity's tab host to index 1; this relies on MainActivity's
                // static instance being set.
                MainActivity.getInstance().tabHost.setCurrentTab(1);
                break;
            case R.id.account_login:
                // Login and registration open only while logged out, and both use request code 1.
                if (!MyApp.getInstance().isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Toast toast = Toast.makeText(getActivity(), "用户已登录！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.account_register:
                if (!MyApp.getInstance().isLogin) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Toast toast = Toast.makeText(getActivity(), "用户已注册！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.account_setting:
                // Password change and logout both require a logged-in user; otherwise the same
                // centered long toast appears.
                if (MyApp.getInstance().isLogin) {
                    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                } else {
                    Toast toast = Toast.makeText(getActivity(), "用户未登录！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.account_username:
                if (MyApp.getInstance().isLogin) {
                    logOut();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "用户未登录！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.account_wipecache:
                // The confirmation toast follows unconditionally, whatever the cache call does.
                CacheDataManager.cleanInternalCache(getActivity());
                Toast toast = Toast.makeText(getActivity(), "缓存已清除！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored token and asks for confirmation before any logout request is sent; Cancel
     * only closes the dialog.
     */
    private void logOut() {
        UserTokenEntity.UserInfo userInfo = UserDBOperator.queryUserToken().getUserInfo();
        // Joins the token type and the access token with one space, so type X with token abc gives
        // "X abc". It is final so the inner listener can capture it.
        final String Auth = userInfo.getToken_type() + " " + userInfo.getAccess_token();
        // The dialog is built on MainActivity's static instance rather than on getActivity().
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
        builder.setTitle("注销");
        builder.setMessage("您确认要注销吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The request is created only once the user confirms, and enqueue runs it
                // asynchronously, reporting to the callbacks below.
                LoginSignUpInterface loginSignUpInterface = MyApp.getInstance().retrofit.create(LoginSignUpInterface.class);
                Call<LogoutSuccessEntity> logoutSuccessEntityCall = loginSignUpInterface.postLogoutEntiy(Auth);
                logoutSuccessEntityCall.enqueue(new Callback<LogoutSuccessEntity>() {
                    @Override
                    public void onResponse(Call<LogoutSuccessEntity> call, Response<LogoutSuccessEntity> response) {
                        // Retrofit returns a null body for non-2xx responses; that and any code
                        // other than 200 show the failure toast.
                        LogoutSuccessEntity logoutSuccessEntity = response.body();
                        try {
                            if (logoutSuccessEntity != null && logoutSuccessEntity.getCode() == 200) {
                                // Posting the entity reaches onUserLogout here and any other
                                // registered subscriber; the toast shows the server's own message.
                                EventBus.getDefault().post(logoutSuccessEntity);
                                Toast toast = Toast.makeText(AccountFragment.this.getActivity(), logoutSuccessEntity.getMessage(), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                // Passing a null Throwable reuses onFailure's toast for a missing
                                // body or a code other than 200.
                                onFailure(call, null);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling the reply is printed and then
                            // dropped.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<LogoutSuccessEntity> call, Throwable t) {
                        // 已离开页面时不再提示
                        if (AccountFragment.this.getActivity() == null) {
                            return;
                        }
                        Toast toast = Toast.makeText(AccountFragment.this.getActivity(), "注销失败，请重试！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs on the main thread for each posted LoginSuccessEntity, and also when setupViews calls
     * it directly; it asks for user info with the token it receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LoginSuccessEntity msg) {
        // Built the same way as in logOut, for example "X abc".
        final String Auth = msg.getToken_type() + " " + msg.getAccess_token();
        //下面是使用新的token获取用户信息
        LoginSignUpInterface loginSignUpInterface = MyApp.getInstance().retrofit.create(LoginSignUpInterface.class);
        Call<UserInfoEntity> userInfoEntityCall = loginSignUpInterface.postUserInfoEntity(Auth);
        userInfoEntityCall.enqueue(new Callback<UserInfoEntity>() {
            @Override
            public void onResponse(Call<UserInfoEntity> call, Response<UserInfoEntity> response) {
                UserInfoEntity userInfoEntity = response.body();
                try {
                    // Only an error value of 0 counts as success; any other value leaves the page
                    // unchanged.
                    if (userInfoEntity.getError() == 0) {
                        //获取到了数据后使用新数据填充全局Application，页面已销毁时也保存
                        MyApp.getInstance().setEmail(userInfoEntity.getData().getEmail());
                        MyApp.getInstance().setUsername(userInfoEntity.getData().getName());
                        MyApp.getInstance().setPhone(userInfoEntity.getData().getPhone());
                        //设置登录注册按钮隐藏
                        accountLoginButton.setVisibility(View.GONE);
                        accountRegisterButton.setVisibility(View.GONE);
                        //使用用户数据填充相应布局
                        accountName.setText(userInfoEntity.getData().getName() + " 退出登录");
                        accountName.setTextSize(16);
                        accountName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        //设置修改密码及收藏layout可见
                        changePasswordLayout.setVisibility(View.VISIBLE);
                        accountFavoriteLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserInfoEntity> call, Throwable t) {
                // 已离开页面时不再提示
                if (AccountFragment.this.getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(AccountFragment.this.getActivity(), "获取用户信息失败，请登录后重试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Restores the logged-out look: a 20sp bold placeholder name, login and register visible,
     * password and favorite hidden. It does not touch MyApp's stored fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(LogoutSuccessEntity msg) {
        //使用初始的值重置页面
        accountName.setText("用户名称");
        accountName.setTextSize(20);
        accountName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        accountLoginButton.setVisibility(View.VISIBLE);
        accountRegisterButton.setVisibility(View.VISIBLE);
        changePasswordLayout.setVisibility(View.GONE);
        accountFavoriteLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the last fragment that ran onCreate, or null if none has.
     */
    public static AccountFragment getInstance() {
        return instance;
    }
}
