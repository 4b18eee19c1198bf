/*
 * Base fragment whose defaults show no floating action button and ignore clicks on it.
 */
package com.team.s.sweettalk.common;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    public void onClickFab(View view) {
    }

    public boolean isShowFab() {
        return false;
    }
}
