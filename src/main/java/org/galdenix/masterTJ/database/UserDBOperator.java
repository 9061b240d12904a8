/*
 * Static helpers that save, delete and read user rows in Realm, getting the Realm through
 * RealmUtil with MainActivity's instance. Writes of a whole UserDBObject or of login token data
 * run as asynchronous transactions. deleteUser runs synchronously and removes every row.
 * queryUserToken rebuilds a UserTokenEntity from the first stored row, which is how stored tokens
 * are read back.
 */
package org.galdenix.masterTJ.database;

import io.realm.Realm;
import io.realm.RealmResults;

import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.utils.RealmUtil;

public class UserDBOperator {
    public static void insertOrUpdateUserInfo(final UserDBObject user){
        // Asynchronous, so the row may not be written yet when this returns, and a row with the
        // same phone is replaced wholesale, email and name included.
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(user);
            }
        });
    }
    public static void insertOrUpdateUserTokenInfo(final UserTokenEntity userEntity){
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The row stored for this phone is updated, so its email and name stay.
                UserDBObject userDBObject = realm.where(UserDBObject.class).equalTo("phone",userEntity.getPhone()).findFirst();
                // A phone with no stored row gets a new object, whose email and name stay null.
                if (userDBObject == null) {
                    userDBObject = new UserDBObject();
                }
                userDBObject.setPhone(userEntity.getPhone());
                // getUserInfo is called for each token field, so userEntity must carry a non-null
                // UserInfo.
                userDBObject.setToken_type(userEntity.getUserInfo().getToken_type());
                userDBObject.setAccess_token(userEntity.getUserInfo().getAccess_token());
                userDBObject.setRefresh_token(userEntity.getUserInfo().getRefresh_token());
                userDBObject.setExpires_in(userEntity.getUserInfo().getExpires_in());
                realm.copyToRealmOrUpdate(userDBObject);
            }
        });
    }
    public static void deleteUser(){
        final RealmResults<UserDBObject> userDBObjects = RealmUtil
                .getIntance(MainActivity.getInstance()).getRealm().where(UserDBObject.class).findAll();
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Every user row is removed, whatever its phone, and the userInfo preferences that
                // MyApp keeps are not touched.
                userDBObjects.deleteAllFromRealm();
            }
        });
    }
    public static UserDBObject queryUserInfoByPhone(String phone){
        // Null when no row has this phone.
        return  RealmUtil.getIntance(MainActivity.getInstance()).getRealm().where(UserDBObject.class)
                .equalTo("phone",phone).findFirst();
    }
    public static UserTokenEntity queryUserToken(){
        // Takes the first stored user; with no user stored, the token fields stay empty.
        UserDBObject userDBObject =   RealmUtil.getIntance(MainActivity.getInstance()).getRealm().where(UserDBObject.class).findFirst();
        UserTokenEntity userTokenEntity = new UserTokenEntity();
        UserTokenEntity.UserInfo userInfo = new UserTokenEntity.UserInfo();
        userTokenEntity.setUserInfo(userInfo);
        if (userDBObject == null) {
            return userTokenEntity;
        }
        // Email and name are not copied back.
        userTokenEntity.setPhone(userDBObject.getPhone());
        userInfo.setAccess_token(userDBObject.getAccess_token());
        userInfo.setRefresh_token(userDBObject.getRefresh_token());
        userInfo.setToken_type(userDBObject.getToken_type());
        userInfo.setExpires_in(userDBObject.getExpires_in());
        return userTokenEntity;
    }
}
