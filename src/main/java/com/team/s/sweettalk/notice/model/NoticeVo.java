package com.team.s.sweettalk.notice.model;

import java.util.Date;

public class NoticeVo {
    private Integer noticeSn;
    private String title;
    private String content;
    private Date createDate;

    public Integer getNoticeSn() {
        return noticeSn;
    }

    public void setNoticeSn(Integer noticeSn) {
        this.noticeSn = noticeSn;
    }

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
