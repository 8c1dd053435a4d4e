/*
 * A dialog with two number pickers for a duration. Pressing OK stores the choice in milliseconds
 * before calling back into ActivityStartLiveStream, so setDuration can read getSelectedTime. The
 * fragment must be created with an arguments bundle, since OK reads "activityName" from it.
 */
package com.gardanex.ingenium.primeacademy.Fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityStartLiveStream;
import com.gardanex.ingenium.primeacademy.R;

/**
 * Picks a duration in hours (0-23) and minutes (0-59). OK keeps it in milliseconds for
 * getSelectedTime() and, when the "activityName" argument is "ActivityStartLiveStream", calls that
 * activity's setDuration(); Cancel only closes the dialog.
 */
public class PickerDialogFragment extends DialogFragment {

    /**
     * Stays 0 until OK is pressed, so a cancelled dialog reports zero.
     */
    private long selectedTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker_dialog, container, false);
        final NumberPicker npHours = view.findViewById(R.id.np_hours);
        final NumberPicker npMinutes = view.findViewById(R.id.np_minutes);
        npHours.setMinValue(0);
        npHours.setMaxValue(23);
        npMinutes.setMinValue(0);
        npMinutes.setMaxValue(59);

        view.findViewById(R.id.btn_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses long arithmetic throughout; for example, 1 h 30 min gives (3600 + 1800) ×
                // 1000 = 5,400,000 ms.
                selectedTime = (npHours.getValue() * 3600L + npMinutes.getValue() * 60L) * 1000L;
                // The host activity is cast only after the name check, so other hosts get no
                // callback.
                if ("ActivityStartLiveStream".equals(getArguments().getString("activityName"))) {
                    ((ActivityStartLiveStream) getActivity()).setDuration();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns the primitive field boxed as a Long.
     */
    public Long getSelectedTime() {
        return selectedTime;
    }
}
