// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.sendbird.android.model;
public class Message {}
