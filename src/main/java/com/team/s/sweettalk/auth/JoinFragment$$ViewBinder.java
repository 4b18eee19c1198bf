/*
 * Binds the eight view fields of a JoinFragment to views found by id in a source, and clears them
 * again. bind looks up each id with the ButterKnife finder and casts the view to the field's type.
 * unbind sets the same fields back to null, so the two methods must list the same fields to stay
 * symmetric.
 */
package com.team.s.sweettalk.auth;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

public class JoinFragment$$ViewBinder<T extends JoinFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps. findRequiredView fails, quoting the field description, when the
     * id is absent from source. castView then converts the found view to the declared field type,
     * using the same description if the cast fails.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.profile_profileImage, "field 'profileImage'");
        target.profileImage = finder.castView(view, R.id.profile_profileImage, "field 'profileImage'");
        view = finder.findRequiredView(source, R.id.profile_nickname, "field 'nickname'");
        target.nickname = finder.castView(view, R.id.profile_nickname, "field 'nickname'");
        view = finder.findRequiredView(source, R.id.profile_profile, "field 'profile'");
        target.profile = finder.castView(view, R.id.profile_profile, "field 'profile'");
        view = finder.findRequiredView(source, R.id.profile_old, "field 'spinnerOld'");
        target.spinnerOld = finder.castView(view, R.id.profile_old, "field 'spinnerOld'");
        view = finder.findRequiredView(source, R.id.profile_sex, "field 'spinnerSex'");
        target.spinnerSex = finder.castView(view, R.id.profile_sex, "field 'spinnerSex'");
        view = finder.findRequiredView(source, R.id.btn_join, "field 'btnJoin'");
        target.btnJoin = finder.castView(view, R.id.btn_join, "field 'btnJoin'");
        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogn'");
        target.btnLogn = finder.castView(view, R.id.btn_login, "field 'btnLogn'");
        view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
        target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    }

    /**
     * Drops the target's references to the bound views; the fields stay null until bind runs
     * again.
     */
    @Override public void unbind(T target) {
        target.profileImage = null;
        target.nickname = null;
        target.profile = null;
        target.spinnerOld = null;
        target.spinnerSex = null;
        target.btnJoin = null;
        target.btnLogn = null;
        target.loadingBar = null;
    }
}
