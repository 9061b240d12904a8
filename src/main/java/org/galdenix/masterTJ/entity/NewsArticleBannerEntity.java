package org.galdenix.masterTJ.entity;

import java.util.List;

/**
 * 分类页轮播图, article_id 为 "0" 表示没有对应文章.
 */
public class NewsArticleBannerEntity {
    private int error;
    private List<DataEntity> data;

    public int getError() {
        return error;
    }

    public List<DataEntity> getData() {
        return data;
    }

    // 字段同 NewsRecommandBannerEntity.DataEntity
    public static class DataEntity extends NewsRecommandBannerEntity.DataEntity {
    }
}
