/*
 * Stand-in for the chat service SDK's mention (com.sendbird.android, not served here). The app
 * only names the type.
 */
package com.sendbird.android.model;

public class Mention {
}
