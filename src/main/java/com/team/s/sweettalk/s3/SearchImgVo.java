/*
 * Carries a single url that this class exposes but never sets.
 */
package com.team.s.sweettalk.s3;

public class SearchImgVo {
    private String url;

    public String getUrl() {
        return url;
    }
}
