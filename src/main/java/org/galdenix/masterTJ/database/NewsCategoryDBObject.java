package org.galdenix.masterTJ.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 本地保存的新闻分类，按id唯一
 */
public class NewsCategoryDBObject extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
