/*
 * Conditions match only by exact equality, and findFirst returns a detached copy, unlike Realm,
 * whose managed result follows later writes.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's RealmQuery: equalTo conditions on field values, read by reflection.
 */
public class RealmQuery<E extends RealmObject> {
    final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    /**
     * A copy of the first matching row, or null when none matches.
     */
    public E findFirst() {
        synchronized (Realm.LOCK) {
            List<E> found = matches();
            return found.isEmpty() ? null : Realm.copy(found.get(0));
        }
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    // 当前满足条件的已存行（不是副本）
    @SuppressWarnings("unchecked")
    List<E> matches() {
        List<E> found = new ArrayList<>();
        for (RealmObject row : Realm.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(Realm.value(row, fields.get(i)), values.get(i))) {
                    match = false;
                }
            }
            if (match) {
                found.add((E) row);
            }
        }
        return found;
    }
}
