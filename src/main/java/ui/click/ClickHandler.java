package ui.click;

import android.view.View;

import java.util.Calendar;

public abstract class ClickHandler  implements  View.OnClickListener{

    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        if (timeStamp - lastClickTime > 400) {
            lastClickTime = timeStamp;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
