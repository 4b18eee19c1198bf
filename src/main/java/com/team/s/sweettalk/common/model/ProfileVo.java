/*
 * A mutable profile record that round-trips through JSON. toJson writes every non-null field with
 * a new Gson, and newInstance reads such a string back, so a field added here travels with no
 * further code.
 */
package com.team.s.sweettalk.common.model;

import com.google.gson.Gson;

/**
 * A user's public profile. It travels between fragments as JSON through toJson and newInstance.
 */
public class ProfileVo {
    private int userSn;
    private String nickName;
    /**
     * As with userSn, this int stays 0 when the JSON has no such key.
     */
    private int old;
    private String sex;
    private String profile;
    private String profileImage;
    private String profileThumbnailUrl;

    public static ProfileVo newInstance(String json) {
        // Gson matches JSON keys to these field names: unknown keys are skipped, missing ones keep
        // their defaults, and a null argument gives null instead of a profile.
        return new Gson().fromJson(json, ProfileVo.class);
    }

    public String toJson() {
        // Gson leaves null fields out of the output by default, so they come back as null after
        // newInstance.
        return new Gson().toJson(this);
    }

    public int getUserSn() {
        return userSn;
    }

    public void setUserSn(int userSn) {
        this.userSn = userSn;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOld() {
        return old;
    }

    public void setOld(int old) {
        this.old = old;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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
}
