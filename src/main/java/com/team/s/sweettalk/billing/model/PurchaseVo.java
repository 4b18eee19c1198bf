/*
 * A purchase token and a point amount; the point is a primitive int, so it reads 0 when never set,
 * while the token reads null.
 */
package com.team.s.sweettalk.billing.model;

public class PurchaseVo {
    private String token;
    private int point;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
