/*
 * Pairs a user's profile with the account data and a distance; AccountManager's load listener
 * receives one, and AccountActivity reads its AccountVo part.
 */
package com.team.s.sweettalk.auth.account.model;

import com.team.s.sweettalk.common.model.ProfileVo;

public class AccountUserVo {
    private ProfileVo user;
    private AccountVo account;
    /**
     * Boxed, so it can stay null when no distance is given.
     */
    private Double distance;

    public ProfileVo getUser() {
        return user;
    }

    public void setUser(ProfileVo user) {
        this.user = user;
    }

    public AccountVo getAccount() {
        return account;
    }

    public void setAccount(AccountVo account) {
        this.account = account;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
