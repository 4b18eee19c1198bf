package com.team.s.sweettalk.common.model;

/**
 * The profile fields a user sends when joining or updating a profile.
 */
public class UserVo extends ProfileVo {
}
