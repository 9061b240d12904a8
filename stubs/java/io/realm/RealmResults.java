package io.realm;

import java.util.AbstractList;

/**
 * Stand-in for Realm's RealmResults: a live list view of a query; each read runs the query again
 * and hands out copies of the rows.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        synchronized (Realm.LOCK) {
            return Realm.copy(query.matches().get(location));
        }
    }

    @Override
    public int size() {
        synchronized (Realm.LOCK) {
            return query.matches().size();
        }
    }

    public void deleteFromRealm(int location) {
        synchronized (Realm.LOCK) {
            E row = query.matches().get(location);
            Realm.rows(query.clazz).remove(row);
            Realm.save();
        }
    }

    public void deleteAllFromRealm() {
        synchronized (Realm.LOCK) {
            Realm.rows(query.clazz).removeAll(query.matches());
            Realm.save();
        }
    }
}
