/*
 * Fills a BlockUserDialogFragment's two TextView fields from a view tree and later clears them.
 * ButterKnife.bind calls bind, and the fields stay unset until then.
 */
package com.team.s.sweettalk.auth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class BlockUserDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.auth.BlockUserDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If a required view is missing from the tree, the lookup fails with an exception naming the
    // field rather than leaving it null.
    view = finder.findRequiredView(source, R.id.txt_block_message, "field 'txtBlockMessage'");
    target.txtBlockMessage = finder.castView(view, R.id.txt_block_message, "field 'txtBlockMessage'");
    view = finder.findRequiredView(source, R.id.txt_block_end_time, "field 'txtBlockEndTime'");
    target.txtBlockEndTime = finder.castView(view, R.id.txt_block_end_time, "field 'txtBlockEndTime'");
  }

  @Override
  public void unbind(T target) {
    target.txtBlockMessage = null;
    target.txtBlockEndTime = null;
  }
}
