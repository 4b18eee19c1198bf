/*
 * The account's login id, null until one is set, and a boxed point value that may also be null.
 */
package com.team.s.sweettalk.auth.account.model;

public class AccountVo {
    private String id;
    private Integer point;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }
}
