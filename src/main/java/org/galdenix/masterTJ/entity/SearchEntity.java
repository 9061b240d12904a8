package org.galdenix.masterTJ.entity;

import java.util.List;

/**
 * 关键字搜索的文章列表.
 */
public class SearchEntity {
    private int error;
    private List<DataEntity> data;

    public int getError() {
        return error;
    }

    public List<DataEntity> getData() {
        return data;
    }

    // 字段同 ArticleListEntity.DataEntity
    public static class DataEntity extends ArticleListEntity.DataEntity {
    }
}
