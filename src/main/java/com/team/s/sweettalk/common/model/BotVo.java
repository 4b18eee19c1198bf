// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.common.model;
public class BotVo { public static class Location { public String getDescription() { return null; } }
public Location getLocation() { return null; } public java.util.List<com.team.s.sweettalk.feed.model.FeedVo> getTalk() { return null; }
public ProfileVo getUser() { return null; } }
