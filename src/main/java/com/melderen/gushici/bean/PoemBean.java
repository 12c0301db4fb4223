/*
 * Serializable carrier for one row that DBManager reads, either a poem or an author entry. It
 * travels between screens as an intent extra or a fragment argument, so every field must stay
 * serializable.
 */
package com.melderen.gushici.bean;

import java.io.Serializable;

/**
 * One poem, or one author entry (which has no chaodai or zuozhe), as DBManager reads it. Passed to
 * the detail screens in the extra "bean".
 */
public class PoemBean implements Serializable {
    private int id;
    private String title;
    /**
     * Empty or null for an author entry, and authorLine then leaves out the bracketed part.
     */
    private String chaodai;     //朝代
    /**
     * Null marks an author entry. The collect button picks its database update by this test, and
     * PoemFragment gives the author line no link.
     */
    private String zuozhe;      //作者
    private String gushi;       //正文
    private String fanyi;       //译文
    private String jiedu;       //解读
    private String tags;
    private String readUrl;
    /**
     * PoemAdapter dims a row to alpha 0.5 when this is true.
     */
    private boolean read;
    /**
     * Only the exact string "1" counts as collected. After a toggle, DetailSingleActivity writes
     * "0" or "1" here.
     */
    private String reserved;    //"1" 已收藏

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChaodai() {
        return chaodai;
    }

    public void setChaodai(String chaodai) {
        this.chaodai = chaodai;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public void setZuozhe(String zuozhe) {
        this.zuozhe = zuozhe;
    }

    public String getGushi() {
        return gushi;
    }

    public void setGushi(String gushi) {
        this.gushi = gushi;
    }

    public String getFanyi() {
        return fanyi;
    }

    public void setFanyi(String fanyi) {
        this.fanyi = fanyi;
    }

    public String getJiedu() {
        return jiedu;
    }

    public void setJiedu(String jiedu) {
        this.jiedu = jiedu;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
