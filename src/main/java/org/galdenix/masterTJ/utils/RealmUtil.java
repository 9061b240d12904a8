/*
 * Lazily created singleton that keeps the application context and one Realm, opening the default
 * Realm on the first getRealm call or whenever the held one has been closed.
 */
package org.galdenix.masterTJ.utils;

import android.content.Context;

import io.realm.Realm;

/**
 * 数据库单例，保存应用的 Context 和当前打开的 Realm
 */
public class RealmUtil {
    private static RealmUtil instance;
    private Context context;
    private Realm realm;

    private RealmUtil(Context context) {
        // Uses the application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized RealmUtil getIntance(Context context) {
        if (instance == null) {
            instance = new RealmUtil(context);
        }
        return instance;
    }

    public void initRealm() {
        Realm.init(context);
        realm = Realm.getDefaultInstance();
    }

    public synchronized Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            initRealm();
        }
        return realm;
    }
}
