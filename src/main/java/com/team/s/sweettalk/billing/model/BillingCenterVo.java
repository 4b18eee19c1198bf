/*
 * An id and a name for a billing center, as plain get and set pairs with no checks, so either may
 * be null.
 */
package com.team.s.sweettalk.billing.model;

public class BillingCenterVo {
    private String centerId;
    private String centerName;

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }
}
