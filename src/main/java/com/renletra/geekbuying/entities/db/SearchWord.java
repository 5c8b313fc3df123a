/*
 * Stores one search history entry: the word, a user, a link url, a redirect type code and a time.
 * Only getLinkUrl maps null to an empty string. getWord and getUser return null when unset, so
 * callers must check those.
 */
package com.renletra.geekbuying.entities.db;

// 搜索记录
public class SearchWord {
    /**
     * A Long rather than a long, so the no-argument constructor leaves it null.
     */
    private Long id;
    private String word;
    private String user;
    private String linkUrl;
    private int redirectType;
    private long time;

    public SearchWord(Long id, String word, String user, String linkUrl, int redirectType, long time) {
        this.id = id;
        this.word = word;
        this.user = user;
        this.linkUrl = linkUrl;
        this.redirectType = redirectType;
        this.time = time;
    }

    public SearchWord() {
    }

    public Long getId() {
        return this.id;
    }

    public String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }

    public int getRedirectType() {
        return this.redirectType;
    }

    public long getTime() {
        return this.time;
    }

    public String getUser() {
        return this.user;
    }

    public String getWord() {
        return this.word;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
