/*
 * Carries two string request parameters, a category id and a page, through plain getters and
 * setters; both stay null until set.
 */
package org.galdenix.masterTJ.entity;

public class NewsArticleListEntity {
    private String cid;
    private String page;
    /**
     * 请求参数及其说明
     * cid 分类ID
     * page 分页
     */

    public String getCid() {
        return cid;
    }

    public String getPage() {
        return page;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
