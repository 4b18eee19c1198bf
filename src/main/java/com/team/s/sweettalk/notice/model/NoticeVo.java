/*
 * Holds one notice as plain readable and writable fields; the adapter reads all three, and a null
 * createDate is allowed and shows as an empty date.
 */
package com.team.s.sweettalk.notice.model;

import java.util.Date;

public class NoticeVo {
    private String title;
    private String content;
    private Date createDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
