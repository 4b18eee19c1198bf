/*
 * A read-only holder that groups a location with its description, a list of feeds and a user
 * profile. It has no setters, so values arrive only from parsed data.
 */
package com.team.s.sweettalk.common.model;

import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.List;

public class BotVo {
    private Location location;
    private List<FeedVo> talk;
    private ProfileVo user;

    public static class Location {
        private String description;

        public String getDescription() {
            return description;
        }
    }

    public Location getLocation() {
        return location;
    }

    public List<FeedVo> getTalk() {
        return talk;
    }

    public ProfileVo getUser() {
        return user;
    }
}
