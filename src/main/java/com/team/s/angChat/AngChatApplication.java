/*
 * Declares an application class that inherits all behaviour from BaseApplication.
 */
package com.team.s.angChat;

import com.team.s.sweettalk.BaseApplication;

public class AngChatApplication extends BaseApplication {
}
