/*
 * Carries a search keyword and a page as strings through plain getters and setters; a field reads
 * as null until its setter runs.
 */
package org.galdenix.masterTJ.entity;

public class NewsSearchListEntity {
    private String keyWord;
    private String page;

    public String getPage() {
        return page;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
