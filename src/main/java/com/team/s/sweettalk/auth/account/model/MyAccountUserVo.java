/*
 * Adds a read-only isMaster flag to AccountUserVo; being primitive, it reads false unless filled.
 */
package com.team.s.sweettalk.auth.account.model;

public class MyAccountUserVo extends AccountUserVo {
    private boolean isMaster;

    public boolean getIsMaster() {
        return isMaster;
    }
}
