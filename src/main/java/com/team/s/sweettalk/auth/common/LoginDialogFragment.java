// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.auth.common;
public class LoginDialogFragment extends com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment {
public interface OnLoginListener { void onLogin(String token); }
public void setPushToken(String s) {} public void setDeviceKey(String s) {} public void setPushwooshHWID(String s) {}
public void setOnLoginListener(OnLoginListener l) {} }
