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

    public static class DataEntity {
        private String image;
        private String name;
        private String article_id;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getArticle_id() {
            return article_id;
        }
    }
}
