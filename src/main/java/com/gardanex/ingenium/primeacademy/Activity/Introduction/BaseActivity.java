package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanex.ingenium.primeacademy.Helper.EditTextCustomClass;
import com.gardanex.ingenium.primeacademy.R;

/**
 * Base of the app's screens: texts by resource name, the school's settings, the theme's colours
 * and the floating-label and error handling of the custom edit texts.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returns the string resource named key, e.g. getActivity("resend").
     */
    public String getActivity(String key) {
        return getString(getResources().getIdentifier(key, "string", getPackageName()));
    }

    public String getClientId() {
        return getString(R.string.client_id);
    }

    /**
     * "Production" or "Development".
     */
    public String getProductionOrDevelopment() {
        return getString(R.string.production_or_development);
    }

    public int getAccentColor() {
        return getThemeColor(R.attr.accentColor);
    }

    public int getVariantThreeColor() {
        return getThemeColor(R.attr.variantThreeColor);
    }

    private int getThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Floating-label behaviour. On focus, the label appears above the field and the inline hint is
     * cleared. On blur, the inline hint returns and an empty field hides the label. The label is
     * red while the field has an error, otherwise accent (focused) or grey (unfocused).
     */
    public void setEditTextHintAspects(final EditTextCustomClass editText, final String hintText, final TextView hintView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (editText.isHaveError()) {
                    editText.refreshDrawableState();
                    hintView.setTextColor(getResources().getColor(R.color.red));
                } else if (hasFocus) {
                    hintView.setTextColor(getAccentColor());
                } else {
                    hintView.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                }
                if (hasFocus) {
                    hintView.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (TextUtils.isEmpty(editText.getText())) {
                        hintView.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hintText);
                }
            }
        });
    }

    /**
     * Checks the field and shows the result. Returns true when it is in error: empty (the
     * error_required text) or, for a mobile number, not exactly 10 digits (tag_valid_value). The
     * error view shows the message, and the label and the field's error state turn red; otherwise
     * the error view is hidden and the label takes the accent colour. Both callers pass false for
     * flag, and nothing in the app gives it a meaning: it is accepted and not used.
     */
    public Boolean checkErrorAndSetColorsEditText(EditTextCustomClass editText, TextView hint, TextView error, boolean mobileNumber, boolean flag) {
        String message = null;
        if (TextUtils.isEmpty(editText.getText())) {
            message = getActivity("error_required");
        } else if (mobileNumber && !editText.getText().toString().matches("\\d{10}")) {
            message = getString(R.string.tag_valid_value);
        }
        boolean isError = message != null;
        editText.setHaveError(isError);
        if (isError) {
            error.setText(message);
            error.setVisibility(View.VISIBLE);
            hint.setTextColor(getResources().getColor(R.color.red));
        } else {
            error.setVisibility(View.GONE);
            hint.setTextColor(getAccentColor());
        }
        return isError;
    }
}
