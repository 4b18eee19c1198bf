// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.common.tablayout;
public class BadgeTabLayout extends android.support.design.widget.TabLayout {
public BadgeTabLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
public Builder with(int p) { return new Builder(); }
public static class Builder { public Builder badge(boolean b) { return this; } public Builder badgeCount(int c) { return this; } public void build() {} } }
