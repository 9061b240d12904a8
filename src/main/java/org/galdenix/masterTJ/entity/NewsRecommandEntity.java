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
    }
}
