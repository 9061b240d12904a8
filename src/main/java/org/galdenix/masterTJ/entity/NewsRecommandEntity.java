package org.galdenix.masterTJ.entity;

import java.util.List;

/**
 * 推荐页文章列表.
 */
public class NewsRecommandEntity {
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
