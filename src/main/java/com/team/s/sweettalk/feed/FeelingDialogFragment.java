// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.feed;
public class FeelingDialogFragment extends com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment {
public interface OnSelectItemListener { void onSelect(com.team.s.sweettalk.feed.model.FeelingVo f); }
public void setFeelings(java.util.List<com.team.s.sweettalk.feed.model.FeelingVo> l) {} public void setOnSelectItemListener(OnSelectItemListener l) {} }
