/*
 * Stores an integer picked on a seek bar in a dialog, between a minimum and a maximum set in XML,
 * and shows each value with a percent sign. The bar runs from 0 to max − min, and each position is
 * offset by min. The value chosen is held in currentValue while the dialog is open and is saved
 * only when the dialog closes with a positive result.
 */
package com.selverel.android.moon_phase.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.StyleableAttrs;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
    private int maxValue = 0, minValue = 0;
    private int currentValue = 0;
    private int defaultValue = 0;

    private TextView valueView;

    public SeekBarPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Get min and max values defined in the xml.
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.SeekBarPreference, 0, 0);
        // Index 1 of the styleable array is read as the maximum (default 100) and index 0 as the
        // minimum (default 0).
        maxValue = arr.getInteger(1, 100);
        minValue = arr.getInteger(0, 0);
        arr.recycle();

        final String androidns = "http://schemas.android.com/apk/res/android";
        // Read from android:defaultValue, and 80 when the attribute is absent.
        defaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 80);
    }

    @Override
    public CharSequence getSummary()
    {
        String summary = super.getSummary().toString();
        // The summary text is used as a format string filled with the saved value, or with the
        // default when none is saved.
        return String.format(summary, getPersistedInt(defaultValue));
    }

    @Override
    protected View onCreateDialogView()
    {
        // The saved value is reloaded each time the dialog opens, so a change that was cancelled
        // is thrown away.
        currentValue = getPersistedInt(defaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_slider, null);

        ((TextView) view.findViewById(R.id.tvMin)).setText(String.format("%s%%", Integer.toString(minValue)));
        ((TextView) view.findViewById(R.id.tvMax)).setText(String.format("%s%%", Integer.toString(maxValue)));

        SeekBar seekBar = (SeekBar)view.findViewById(R.id.seekBar);

        // With min 20, max 100 and a value of 80, the bar gets max 80 and progress 60.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        valueView = (TextView) view.findViewById(R.id.tvCurValue);
        valueView.setText(String.format("%s%%", Integer.toString(currentValue)));
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);
        // Only a positive close saves the value; notifyChanged then lets the summary show it.
        if (positiveResult) 
        {
            if (shouldPersist())
                persistInt(currentValue);
            notifyChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser)
    {
        // Converts the bar position back to a value: progress 60 with min 20 gives 80.
        currentValue = minValue + progress;
        valueView.setText(String.format("%s%%", Integer.toString(currentValue)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
