/*
 * Holds one read-only int, updatedPoint, with no setter.
 */
package com.team.s.sweettalk.attendance.model;

public class AttendanceRsVo {
    private int updatedPoint;

    public int getUpdatedPoint() {
        return updatedPoint;
    }
}
