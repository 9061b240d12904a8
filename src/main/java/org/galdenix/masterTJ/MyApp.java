/*
 * Application subclass that builds the shared Retrofit client at startup and publishes itself
 * through getInstance. The login flag, first-boot flag, username, email and phone live in the
 * private SharedPreferences file userInfo. Each accessor opens that file on first use, and each
 * setter commits synchronously through one reused editor. At startup the stored login flag also
 * sets the public isLogin field, and wipeUserData removes the Realm user rows through
 * UserDBOperator.
 */
package org.galdenix.masterTJ;

import android.app.Application;
import android.content.SharedPreferences;

import org.galdenix.masterTJ.database.UserDBOperator;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApp extends Application {
    public Retrofit retrofit;

    /**
     * Set only in init from the stored flag, and setIsLogin does not change it, so it reflects the
     * state at app start.
     */
    public  boolean isLogin = false;

    private static int loginState = 0;
    public int getIsLogin(){
        if(sp == null){
            sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        }
        // Returns 0 when nothing has been stored, so any nonzero value counts as logged in, which
        // is how init reads it.
        return sp.getInt("isLogin", 0);
    }

    public void setIsLogin(int isLogin){
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        if(editor == null){editor = sp.edit();}
        editor.putInt("isLogin", isLogin);
        editor.commit();
        loginState = isLogin;
    }
    private static boolean isFirstRun;

    public boolean getIsFirstRun(){
        if(sp == null){
            sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        }
        // Defaults to true, so until a setter has stored FirstBoot the app counts as on its first
        // boot.
        isFirstRun = sp.getBoolean("FirstBoot", true);
        return isFirstRun;
    }
    public void setIsFirstRun(boolean isFirstRun){
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        if(editor == null){editor = sp.edit();}
        editor.putBoolean("FirstBoot", false);
        editor.commit();
        MyApp.isFirstRun = isFirstRun;
    }
    public String getUsername(){
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        return sp.getString("username", "");
    }
    /**
     * Created once and reused by every setter, and each commit writes to disk before returning.
     */
    private SharedPreferences.Editor editor;
    public void setUsername(String username){
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        if(editor == null){editor = sp.edit();}
        editor.putString("username", username);
        editor.commit();
    }

    public String getEmail() {
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        return sp.getString("email", "");
    }
    public void setEmail(String email) {
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        if(editor == null){editor = sp.edit();}
        editor.putString("email", email);
        editor.commit();
    }

    public String getPhone(){
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        return sp.getString("phone", "");
    }
    public void setPhone(String phone) {
        if(sp == null){sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);}
        if(editor == null){editor = sp.edit();}
        editor.putString("phone", phone);
        editor.commit();
    }

    private static MyApp instance;
    /**
     * Null until onCreate has run.
     */
    public static MyApp getInstance(){
        return instance;
    }
    /**
     * Static, and created lazily by whichever accessor runs first.
     */
    private static SharedPreferences sp;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
    }

    private void init() {
        // The base URL comes from the masterTJ.server system property, with the built-in address
        // as fallback, and bodies are converted with Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("masterTJ.server", "https://app.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        if(getIsLogin()!= 0){
            isLogin = true;
        }
    }

    /**
     * Realm数据库
     */
    public void wipeUserData(){
        UserDBOperator.deleteUser();
    }

}
