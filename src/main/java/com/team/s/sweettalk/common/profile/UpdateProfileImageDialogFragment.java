// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.common.profile;
public class UpdateProfileImageDialogFragment extends com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment {
public interface OnSelectItemListener { void onSelect(int id); }
public void setOnSelectItemListener(OnSelectItemListener l) {} }
