package com.team.s.sweettalk.provider;

import android.view.View;

/**
 * Optional hook named by MainActivity's meta-data "com.team.s.provider.settingProvider"; it may
 * bind its own listeners to the settings view.
 */
public interface SettingProvider {
    void onAdditionalEventBinding(View view);
}
