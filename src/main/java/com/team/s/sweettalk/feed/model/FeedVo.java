/*
 * One feed entry with its author's profile. talkSn, distance and createDate are boxed types, so a
 * missing value stays null, and FeedRecyclerViewAdapter checks for that to choose what to show and
 * to read the last feed's number.
 */
package com.team.s.sweettalk.feed.model;

import com.team.s.sweettalk.common.model.ProfileVo;

import java.util.Date;

public class FeedVo {
    private Integer talkSn;
    private String content;
    private ProfileVo user;
    /**
     * The adapter prints this value with a km suffix.
     */
    private Double distance;
    private Date createDate;

    public Integer getTalkSn() {
        return talkSn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ProfileVo getUser() {
        return user;
    }

    public void setUser(ProfileVo user) {
        this.user = user;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
