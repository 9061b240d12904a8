/*
 * Hosts the app's three tabs in a FragmentTabHost and relays login, logout and registration events
 * to the tab fragments. setupView() builds one tab per entry in three parallel arrays. onCreate
 * also stores a static reference to the activity, initialises Realm, registers with EventBus and
 * triggers a version check. onDestroy reverses the Realm and EventBus setup and clears Glide's
 * caches. The event handlers update login state on MyApp and call the fragments through their
 * static getInstance() accessors; a registration event is turned into a LoginSuccessEntity and
 * handed to the login handler.
 */
package org.galdenix.masterTJ.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.entity.LogoutSuccessEntity;
import org.galdenix.masterTJ.entity.RegisterSuccessEntity;
import org.galdenix.masterTJ.fragment.AccountFragment;
import org.galdenix.masterTJ.fragment.FavoriteFragment;
import org.galdenix.masterTJ.fragment.NewsFragment;
import org.galdenix.masterTJ.utils.NetWorkUtils;
import org.galdenix.masterTJ.utils.RealmUtil;

/**
 * mainActivity首页，采用FragmentTabHost实现首页切换
 */
public class MainActivity extends AppCompatActivity{

    @BindView(R.id.ll_MainActivity)
    LinearLayout linearLayoutMainActivity;

    /**
     * android.R.id.tabhost,record a signal when we click other item, fragment will replaced
     */
    @BindView(android.R.id.tabhost)
    public FragmentTabHost tabHost;

    /**
     * A LayoutInflater instance
     * record the layout file for what the main_tabhost_item_layout.xlm will be show
     * LayoutInflater 用于描述一个layout xml文件，每个item
     */
    private LayoutInflater inflater;

    /**
     * Define main item
     */
    private String[] tabTexts = {"首页", "收藏","我的"};
    /**
     * Parallel to tabTexts: index i in all three arrays describes tab i, and the loop in setupView
     * runs to tabTexts.length, so the arrays must stay the same length.
     */
    private int[] tabImgIds = {R.drawable.selector_main_news, R.drawable.selector_main_read, R.drawable.selector_main_account};
    private Class[] fragments = {NewsFragment.class, FavoriteFragment.class, AccountFragment.class};
    /**
     * Butterknife
     */
    @BindView(R.id.tab_img)
    ImageView iv;

    @BindView(R.id.tab_tv)
    TextView tv;


    private ImmersionBar mImmersionBar;

    /**
     * Returns the instance stored by the most recent onCreate; null until one has run.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    private static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set first so getInstance() returns this activity during the rest of creation.
        mainActivity = this;
        mImmersionBar = ImmersionBar.with(MainActivity.this);
        mImmersionBar.init();
        setContentView(R.layout.activity_main);
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.ll_MainActivity),this);

        // 透明状态栏与导航栏，内容延伸到状态栏下并使用深色状态栏文字
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //set Fragment
        setupView();
        /**
         * 初始化数据库
         */
        RealmUtil.getIntance(this).initRealm();
        // Registered after setupView and Realm initialisation, so handlers that reach the
        // fragments never run before the tabs exist.
        EventBus.getDefault().register(this);

        // Runs last, after the UI, the database and the event subscription are ready.
        NetWorkUtils.checkVersionUpdate(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mImmersionBar!=null){
            mImmersionBar.destroy();
        }
        // Closes the Realm opened by initRealm() in onCreate.
        RealmUtil.getIntance(this).getRealm().close();
        EventBus.getDefault().unregister(this);
        /**
         * 在销毁时候清理图片缓存
         */
        // This method must be called on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MainActivity.this).clearDiskCache();
            }
        }).start();
        // This method must be called on the main thread.
        Glide.get(this).clearMemory();
    }

    /**
     * setupView
     */
    private void setupView() {
        // Looks the tab host up directly; setup() must run before addTab, and
        // R.id.main_fragmentLayout is the container each tab's fragment is placed into.
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(MainActivity.this, getSupportFragmentManager(), R.id.main_fragmentLayout);
        inflater = LayoutInflater.from(this);  //把一个xml控件转换为view对象
        for (int i = 0; i < tabTexts.length; i++) {   //size of tabtexts.length =3
            // Tags are the index as text, so the tabs are "0", "1" and "2".
            TabHost.TabSpec tabItem = tabHost.newTabSpec("" + i);   //根据tag生成对应的tabSpec
            /**
             * 生成一个tabHost img/文字
             */
            tabItem.setIndicator(getTabItemView(i));
            /**
             * 关联tabItem.setIndicator()
             */
            tabHost.addTab(tabItem, fragments[i], null);
            // Applied on each pass of the loop, so the divider setting is re-applied after every
            // tab is added.
            tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);      //去掉分隔线
        }
    }

    /**
     * generate a item
     *
     * @param index
     * @return view object
     */
    private View getTabItemView(int index) {
        // Inflated without a parent, so every tab receives its own separate indicator view.
        View view = inflater.inflate(R.layout.main_tabhost_item_layout, null);
        ImageView iv = view.findViewById(R.id.tab_img);
        TextView tv = view.findViewById(R.id.tab_tv);
        iv.setImageResource(tabImgIds[index]);
        tv.setText(tabTexts[index]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 两秒内连续按两次返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first Back press shows the toast; a press at t=10000
            // stores 10000, and a second at t=11500 gives 1500, which is not above 2000, so the
            // app exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish(), System.exit(0) ends the whole process rather than only this
                // activity; returning true consumes the key in both branches.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    /**
     * 用户登录，并记录用户信息在本地和数据库
     * Event分发并接收，反应到界面上和任何需要处理逻辑上
     *
     * @param msg 用户登录成功携带的登录实体
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserLogin(LoginSuccessEntity msg) {
        // Runs on an EventBus background thread, so the fragment calls below are also made off the
        // main thread.
        MyApp.getInstance().isLogin = true;
        MyApp.getInstance().setIsLogin(1);
        // 同步用户信息 更新账户页面
        AccountFragment.getInstance().onUserLogin(msg);
        // 更新用户收藏页面
        FavoriteFragment.getInstance().onUserLogin(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onUserLogout(LogoutSuccessEntity msg) {
        // This runs on the main thread and, by its priority, before the fragments' own handlers,
        // so the flags are cleared and user data wiped before the favorites page reacts. The
        // account page is not notified here.
        MyApp.getInstance().isLogin = false;
        MyApp.getInstance().setIsLogin(0);
        MyApp.getInstance().wipeUserData();
        //我的收藏页面
        FavoriteFragment.getInstance().onUserLogout(msg);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserSignup(RegisterSuccessEntity msg) {
        /**
         * 实现注册后登录
         */
        LoginSuccessEntity loginSuccessEntity = new LoginSuccessEntity();
        // Copies the four token fields from the registration payload; msg.getData() must be
        // non-null.
        loginSuccessEntity.setAccess_token(msg.getData().getAccess_token());
        loginSuccessEntity.setToken_type(msg.getData().getToken_type());
        loginSuccessEntity.setRefresh_token(msg.getData().getRefresh_token());
        loginSuccessEntity.setExpires_in(msg.getData().getExpires_in());
        // Called directly rather than posted on EventBus, so only this activity's login handling
        // runs, on the same background thread that delivered the registration event.
        onUserLogin(loginSuccessEntity);
    }

}
