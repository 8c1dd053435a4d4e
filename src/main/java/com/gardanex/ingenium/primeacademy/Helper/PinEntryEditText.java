/*
 * A number-only edit text that accepts at most four characters. Both constructors run the same
 * setup, so a field built in code and one inflated from layout XML behave alike.
 */
package com.gardanex.ingenium.primeacademy.Helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The field of the 4-digit confirmation code: digits only, at most 4.
 */
public class PinEntryEditText extends AppCompatEditText {

    public PinEntryEditText(Context context) {
        super(context);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces the whole filter array, so any filter set earlier, including one
        // from XML attributes, is dropped and the cap stays at four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }
}
