/*
 * Holds one feeling label, the text FeelingDialogFragment shows.
 */
package com.team.s.sweettalk.feed.model;

public class FeelingVo {
    private String feeling;

    public String getFeeling() {
        return feeling;
    }
}
