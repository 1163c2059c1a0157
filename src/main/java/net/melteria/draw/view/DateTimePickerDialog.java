/*
 * Shows a date-and-time picker dialog as soon as it is constructed, preloaded with the fields of
 * the given Calendar. The two picker listeners copy each change into the year, month, day, hour
 * and minute fields, and the confirm view builds a new Calendar from those fields for the
 * callback. The callback is read at click time, so setCallback may be called after construction.
 * Confirming doesn't close the dialog; the caller uses dismiss for that.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * Holds the current selection; month is zero-based, as in Calendar and DatePicker, and hour
     * runs from 0 to 23 to match the 24-hour view.
     */
    private int year, month, day, hour, minute;
    private Context context;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Calendar calendar;
    AlertDialog dialog;

    public static interface DateTimeSelectListener {
        public void onDateTimeSelected(Calendar calendar);
    }

    private DateTimeSelectListener callback;

    public DateTimePickerDialog(Context context, Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        showDialog();
    }

    private void showDialog() {
        View inputView = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        datePicker = inputView.findViewById(R.id.datepicker);
        timePicker = inputView.findViewById(R.id.timepicker);

        datePicker.init(year, month, day, this);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setIs24HourView(Boolean.TRUE);
        timePicker.setOnTimeChangedListener(this);

        TextView tv_sure = inputView.findViewById(R.id.tv_sure);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    Calendar calendar = Calendar.getInstance();
                    // Seconds are zeroed, but milliseconds keep the value from getInstance, so
                    // picking 14:30 gives 14:30:00 plus the current time's millisecond value.
                    calendar.set(year, month, day, hour, minute, 0);
                    // The discarded get makes the Calendar recompute its fields from the values
                    // just set, before the callback reads it.
                    calendar.get(Calendar.DAY_OF_WEEK);
                    callback.onDateTimeSelected(calendar);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inputView);

        dialog = builder.create();
        dialog.show();

        // 获取对话框窗口的布局参数
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // The width is 300 dp, converted to pixels by ScreenUtils.
        params.width = ScreenUtils.dpToPx(300);
        // 设置Dialog的高度匹配内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置布局参数到Dialog上
        dialog.getWindow().setAttributes(params);
    }

    public void setCallback(DateTimeSelectListener callback) {
        this.callback = callback;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Called by the TimePicker on each change; the stored values are what the confirm click uses.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.timePicker = view;
        this.hour = hourOfDay;
        this.minute = minute;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.datePicker = view;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
    }
}
