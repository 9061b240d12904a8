package org.galdenix.masterTJ.entity;

import java.util.List;

/**
 * 分类文章列表.
 */
public class ArticleListEntity {
    private int error;
    private List<DataEntity> data;

    public int getError() {
        return error;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private int type;
        private String title;
        private String describe;
        private String created_at;
        private int browse_num;
        private int collection_num;
        private List<String> pictures;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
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

        public List<String> getPictures() {
            return pictures;
        }

        // 按文章 id 判断相同, 加载更多时用来去掉已显示的行
        @Override
        public boolean equals(Object o) {
            return o instanceof DataEntity && ((DataEntity) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
