/*
 * Static helpers that store, delete and look up news category rows in Realm, each getting the
 * Realm through RealmUtil with MainActivity's instance. Category entities are copied field by
 * field into NewsCategoryDBObject rows, and the query methods read back from that same Realm.
 */
package org.galdenix.masterTJ.database;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import org.galdenix.masterTJ.entity.NewsCategoryEntity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.utils.RealmUtil;

public class NewsCategoryDBOperator {
    public static void insertOrUpdateCategories(final List<NewsCategoryEntity.DataEntity> dataEntities){
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The enclosing transaction writes nothing itself, because each entity gets its
                // own asynchronous transaction from insertOrUpdateCategory, so the rows may not be
                // stored yet when this method returns.
                for(NewsCategoryEntity.DataEntity dataEntity: dataEntities){
                    insertOrUpdateCategory(dataEntity);
                }
            }
        });
    }
    public static void insertOrUpdateCategory(final NewsCategoryEntity.DataEntity dataEntity){
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A fresh unmanaged object carries the id and name, and copyToRealmOrUpdate
                // replaces a stored row with the same primary key instead of adding a second one.
                NewsCategoryDBObject newsCatagoryDBObject = new NewsCategoryDBObject();
                newsCatagoryDBObject.setId(dataEntity.getId());
                newsCatagoryDBObject.setName(dataEntity.getName());
                realm.copyToRealmOrUpdate(newsCatagoryDBObject);
            }
        });
    }
    public static void deleteCategory(final NewsCategoryEntity.DataEntity dataEntity){
        // If no row has this id the results are empty and the transaction deletes nothing.
        final RealmResults<NewsCategoryDBObject> newsCatagoryDBObjects = RealmUtil
                .getIntance(MainActivity.getInstance()).getRealm().where(NewsCategoryDBObject.class)
                .equalTo("id",dataEntity.getId()).findAll();
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the row whose id field matches the category is in the results.
                newsCatagoryDBObjects.deleteAllFromRealm();
            }
        });
    }
    public static void deleteCategories(final List<NewsCategoryEntity.DataEntity> dataEntities){
        final RealmResults<NewsCategoryDBObject> newsCatagoryDBObjects = RealmUtil
                .getIntance(MainActivity.getInstance()).getRealm().where(NewsCategoryDBObject.class).findAll();
        RealmUtil.getIntance(MainActivity.getInstance()).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                newsCatagoryDBObjects.deleteAllFromRealm();
            }
        });
    }
    /**
     * The results are live, so they show later writes to the same Realm without a new query.
     */
    public static RealmResults<NewsCategoryDBObject> queryAllCategory(){
        return RealmUtil.getIntance(MainActivity.getInstance()).getRealm().where(NewsCategoryDBObject.class)
                .findAll();
    }
    /**
     * findFirst returns null when no category has this id, and queryCategoryByName likewise
     * returns null for an unknown name.
     */
    public static NewsCategoryDBObject queryCategoryById(int id){
        return RealmUtil.getIntance(MainActivity.getInstance()).getRealm().where(NewsCategoryDBObject.class)
                .equalTo("id",id).findFirst();
    }
    public static NewsCategoryDBObject queryCategoryByName(String name){
        return RealmUtil.getIntance(MainActivity.getInstance()).getRealm().where(NewsCategoryDBObject.class)
                .equalTo("name",name).findFirst();
    }
}
