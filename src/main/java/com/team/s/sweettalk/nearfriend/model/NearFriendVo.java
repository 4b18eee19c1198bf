/*
 * A profile plus distance and last login time. Both are object types, so they are null when the
 * data omits them, and the profile fields come from ProfileVo.
 */
package com.team.s.sweettalk.nearfriend.model;

import com.team.s.sweettalk.common.model.ProfileVo;

import java.util.Date;

public class NearFriendVo extends ProfileVo {
    private Double distance;
    private Date lastLoginTime;

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
