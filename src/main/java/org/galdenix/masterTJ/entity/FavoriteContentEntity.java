package org.galdenix.masterTJ.entity;

import java.util.List;

/**
 * 收藏列表, id 是收藏记录的 id, article_id 是文章 id.
 */
public class FavoriteContentEntity {
    private int error;
    private List<DataEntity> data;

    public int getError() {
        return error;
    }

    public List<DataEntity> getData() {
        return data;
    }

    // 其余字段同 ArticleListEntity.DataEntity
    public static class DataEntity extends ArticleListEntity.DataEntity {
        private int article_id;

        public int getArticle_id() {
            return article_id;
        }
    }
}
