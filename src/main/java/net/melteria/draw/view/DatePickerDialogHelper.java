/*
 * Shows a date-picker dialog as soon as the helper is built, keeps the year, month and day the
 * picker reports through onDateChanged, and passes a timestamp to the listener when the confirm
 * view is tapped. The "all time" view passes 0 instead. Because the constructor already shows the
 * dialog, a listener set afterwards is in place before any tap. Taps made with no listener do
 * nothing. Neither tap closes the dialog; the caller must call dismiss.
 */
package net.melteria.draw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;

public class DatePickerDialogHelper implements DatePicker.OnDateChangedListener {
    private Context context;
    CommonDialog dialog;
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private DatePicker datePicker;

    /**
     * Month is zero-based, as Calendar and DatePicker expect, and the day always starts at 1. The
     * dialog is shown before this returns.
     */
    public DatePickerDialogHelper(Context context, int year, int month, long minDate) {
        this.context = context;
        calendar = Calendar.getInstance();
        this.year = year;
        this.month = month;
        this.day = 1;
        calendar.set(year, month, 1);
        showDialog(minDate);
    }


    private void showDialog(long minDate) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        dialog = new CommonDialog.Builder(context).setMessageView(view).setMessageGravity(Gravity.CENTER).setContentPadded(false).create();
        dialog.show();
        datePicker = view.findViewById(R.id.date_picker);
        // Zero or a negative value leaves the picker with no lower bound.
        if (minDate > 0) {
            datePicker.setMinDate(minDate);
        }
        // The upper bound is one second before now, so today is the last selectable day and future
        // days cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000L);
        datePicker.init(year, month, day, this);

        TextView confirmView = view.findViewById(R.id.tv_choose_time);
        TextView allTimeView = view.findViewById(R.id.tv_all_time);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The calendar keeps the hour, minute and second from Calendar.getInstance()
                    // at construction, so the timestamp is the picked date at that time of day,
                    // not midnight.
                    calendar.set(year, month, day);
                    listener.onDateSelected(calendar.getTimeInMillis());
                }
            }
        });

        allTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 0 takes the place of a real timestamp, so listeners must treat it as a
                    // separate case.
                    listener.onDateSelected(0);
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private OnDateSelectedListener listener;

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(long timestamp);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        this.datePicker = view;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
