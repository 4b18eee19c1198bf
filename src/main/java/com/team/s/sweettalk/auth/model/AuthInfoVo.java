/*
 * Holds the token from a login reply, which LoginDialogFragment passes to its listener.
 */
package com.team.s.sweettalk.auth.model;

public class AuthInfoVo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
