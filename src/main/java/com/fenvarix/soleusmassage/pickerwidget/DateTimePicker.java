/*
 * A DatePicker and a TimePicker, styled as spinners, are built in code and stacked. This view
 * listens to both and writes each change into the public mCalendar, which the owner reads as the
 * chosen moment. updateDateTime and reset push a moment the other way, into mCalendar and both
 * pickers.
 */
package com.fenvarix.soleusmassage.pickerwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fenvarix.soleusmassage.R;

import java.util.Calendar;

/**
 * A date spinner above a time spinner. mCalendar follows every change the user makes.
 */
public class DateTimePicker extends LinearLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * Starts at construction time; public, so callers and tests read it directly.
     */
    public Calendar mCalendar = Calendar.getInstance();
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context, null, 0, R.style.DateSpinner);
        timePicker = new TimePicker(context, null, 0, R.style.TimeSpinner);
        addView(datePicker);
        addView(timePicker);
        // The time listener is set once here; the date listener can only be passed through
        // DatePicker.init, which updateDateTime calls.
        timePicker.setOnTimeChangedListener(this);
        // Copies mCalendar onto itself, only to show its values and register the date listener.
        updateDateTime(mCalendar);
    }

    /**
     * Copies the given date and time into mCalendar and shows them. The given Calendar itself is
     * not kept.
     */
    public void updateDateTime(Calendar calendar) {
        // Only the millisecond value is copied, so later changes to the argument do not reach this
        // picker.
        mCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // Hour and minute are read before the pickers change, because setHour notifies
        // onTimeChanged with the picker's old minute, which would overwrite mCalendar's minute
        // before setMinute runs.
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based, and so is DatePicker's month, so no offset is needed.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    /**
     * Goes back to the current date and time.
     */
    public void reset() {
        updateDateTime(Calendar.getInstance());
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // This three-field set keeps the hour and minute already in mCalendar.
        mCalendar.set(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change; the date fields stay as they are.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
    }
}
