/*
 * Adds an error flag to an edit text and exposes it as the extra drawable state state_error, so
 * selectors can style the field. BaseActivity sets the flag and refreshes the drawable state.
 */
package com.gardanex.ingenium.primeacademy.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.gardanex.ingenium.primeacademy.R;

/**
 * An edit text with an error flag, shown through the drawable state state_error (call
 * refreshDrawableState after changing it).
 */
public class EditTextCustomClass extends AppCompatEditText {

    /**
     * The one-entry array that mergeDrawableStates copies in while the flag is set.
     */
    private static final int[] STATE_ERROR = {R.attr.state_error};

    private boolean haveError;

    public EditTextCustomClass(Context context) {
        super(context);
    }

    public EditTextCustomClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isHaveError() {
        return haveError;
    }

    public void setHaveError(boolean haveError) {
        this.haveError = haveError;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the merged state_error fits in the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (haveError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        }
        return drawableState;
    }
}
