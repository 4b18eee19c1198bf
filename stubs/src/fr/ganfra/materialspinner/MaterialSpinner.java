/*
 * Stand-in for the MaterialSpinner library widget (not served by any registry here): a Spinner
 * whose setError shows the error on the selected item's text, like an EditText's error.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {
    private CharSequence mError;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setError(CharSequence error) {
        mError = error;
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(error);
        }
    }

    public CharSequence getError() {
        return mError;
    }
}
