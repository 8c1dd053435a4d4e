/*
 * A text view that adds the custom state_error to its drawable state while its error flag is set,
 * so state-list drawables and colours in its background or text can style the error case.
 */
package com.gardanex.ingenium.primeacademy.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardanex.ingenium.primeacademy.R;

/**
 * A text view with an error flag, shown through the drawable state state_error (call
 * refreshDrawableState after changing it).
 */
public class TextViewCustomClass extends AppCompatTextView {

    private static final int[] STATE_ERROR = {R.attr.state_error};

    private boolean haveError;

    public TextViewCustomClass(Context context) {
        super(context);
    }

    public TextViewCustomClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the flag; the drawable state is not recomputed here.
     */
    public void setHaveError(boolean haveError) {
        this.haveError = haveError;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for one spare slot so mergeDrawableStates has room to append
        // state_error; without the extra space the merge could overrun the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (haveError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        }
        return drawableState;
    }
}
