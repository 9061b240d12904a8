package org.galdenix.masterTJ.entity;

/**
 * 文章详情, is_collect 为 1 表示已收藏.
 */
public class ArticleContentEntity {
    private int error;
    private DataEntity data;

    public int getError() {
        return error;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String title;
        private String created_at;
        private int browse_num;
        private int collection_num;
        private String content;
        private int is_collect;

        public String getTitle() {
            return title;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getBrowse_num() {
            return browse_num;
        }

        public int getCollection_num() {
            return collection_num;
        }

        public String getContent() {
            return content;
        }

        public int getIs_collect() {
            return is_collect;
        }
    }
}
