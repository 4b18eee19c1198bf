/*
 * Holds the values returned by a login as a plain mutable bean: the int userSn plus string fields
 * for a token, profile text, profile image, thumbnail URL and sbAccessToken, each with one getter
 * and one setter. Nothing is checked on set, so userSn reads 0 and every string reads null until
 * it is assigned.
 */
package com.team.s.sweettalk.common.model;

public class LoginResultVo {
    private int userSn;
    private String token;
    private String profile;
    private String profileImage;
    private String profileThumbnailUrl;
    private String sbAccessToken;

    public int getUserSn() {
        return userSn;
    }

    public void setUserSn(int userSn) {
        this.userSn = userSn;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public void setProfileThumbnailUrl(String profileThumbnailUrl) {
        this.profileThumbnailUrl = profileThumbnailUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSbAccessToken() {
        return sbAccessToken;
    }

    public void setSbAccessToken(String sbAccessToken) {
        this.sbAccessToken = sbAccessToken;
    }
}
