/*
 * Shows a year and month picker in a CommonDialog when constructed and reports the choice to an
 * OnDateSelectedListener as epoch milliseconds. Months here are one-based, from 1 to 12, and
 * become Calendar's zero-based month only on confirm. updateMonthRange limits the choice to the
 * span from the start date's month up to the current month, and onValueChange keeps the year and
 * month fields in step with the pickers. A second button reports 0L instead of a date.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

public class MonthYearPicker implements NumberPicker.OnValueChangeListener {
    private Context context;
    private DatePickerDialogHelper.OnDateSelectedListener listener;
    private int year;
    private int month;
    private int day;
    private Date date;
    private int minYear;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    private CommonDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;

    public MonthYearPicker(Context context, int year, int month, int minYear, Date date) {
        this.context = context;
        this.year = year;
        this.month = month;
        // Day stays 1, so a confirmed choice falls on the first of the month.
        this.day = 1;
        this.date = date;
        this.minYear = minYear;
        showPicker();
    }

    private void showPicker() {
        View pickerView = LayoutInflater.from(context).inflate(R.layout.custom_month_year_picker, null);
        dialog = new CommonDialog.Builder(context)
                .setMessageView(pickerView)
                .setMessageGravity(Gravity.CENTER)
                .setContentPadded(false)
                .create();
        dialog.show();


        yearPicker = pickerView.findViewById(R.id.yearPicker);
        monthPicker = pickerView.findViewById(R.id.monthPicker);

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);

        TextView tv_choose_time = pickerView.findViewById(R.id.tv_choose_time);
        TextView tv_all_time = pickerView.findViewById(R.id.tv_all_time);

        // The confirm click reuses this Calendar, so the reported value has the hour, minute,
        // second and millisecond from when the dialog was built.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // The first limits run from minYear to the current year; updateMonthRange then raises the
        // minimum to the start date's year.
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(currentYear);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        yearPicker.setValue(year);
        monthPicker.setValue(month);

        tv_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Converts back to Calendar's zero-based month, so month 3 becomes 2.
                    calendar.set(year, month - 1, day);
                    listener.onDateSelected(calendar.getTimeInMillis());
                }
            }
        });

        tv_all_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDateSelected(0L);
                }
            }
        });
        updateMonthRange();
    }

    public void setListener(DatePickerDialogHelper.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is created in the constructor, so the listener takes effect at once.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    public void updateMonthRange() {
        if (date == null) {
            // Without a start date, a message is shown and the limits set in showPicker stay in
            // place.
            ToastHelper.showToast(StringCipher.decrypt("l9LVg9rvh/7YnfbEmeT4hsvOn93o"));
            return;
        }

        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH) + 1;

        cal.setTime(date);
        int startYear = cal.get(Calendar.YEAR);
        int startMonth = cal.get(Calendar.MONTH) + 1;

        // NumberPicker moves its value into a new range when a limit changes. For example, with
        // start month 4 of a past year, the start year offers months 4 to 12 and the current year
        // offers 1 to the current month.
        yearPicker.setMinValue(startYear);
        if (yearPicker.getValue() == startYear) {
            monthPicker.setMinValue(startMonth);
            // With more than one selectable year, the start year runs through December; otherwise
            // the start year is the current year and ends at the current month.
            if (yearPicker.getMaxValue() > startYear) {
                monthPicker.setMaxValue(12);
            } else {
                monthPicker.setMaxValue(currentMonth);
            }
        } else {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(yearPicker.getValue() == yearPicker.getMaxValue() ? currentMonth : 12);
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int selectedValue) {
        switch (numberPicker.getId()) {
            case R.id.monthPicker:
                month = selectedValue;
                break;
            case R.id.yearPicker:
                // The range is updated from the picker's new value first, and then month is
                // reread, because narrowing the range can move the month picker without calling
                // this listener.
                updateMonthRange();
                year = selectedValue;
                month = monthPicker.getValue();
                break;
        }
    }
}
