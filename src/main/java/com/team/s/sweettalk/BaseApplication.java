package com.team.s.sweettalk;

import android.app.Application;

/**
 * The app's Application class; each flavor's application extends it.
 */
public class BaseApplication extends Application {
}
