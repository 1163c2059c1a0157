/*
 * Builds a full-screen white panel in code, with an error image centred in the layout and a 16sp
 * message below it. The message is set through setData. While the panel is shown, it takes in
 * every touch dispatched to it.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.utils.DeviceUtils;

public class ServerMaintainView extends RelativeLayout {
    private TextView mDesTextView;
    private String mWords;

    public ServerMaintainView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both constructors call this. At that point mWords is still null, so the message starts empty
     * until setData runs.
     */
    private void initView(Context context) {
        this.setBackgroundColor(context.getResources().getColor(R.color.white));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);

        ImageView imageView = new ImageView(context);
        // The image gets an id before the text view's BELOW rule is added, because that rule
        // refers to the image by id.
        imageView.setId(R.id.imageView);
        imageView.setImageResource(R.drawable.data_error);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);

        mDesTextView = new TextView(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(BELOW, imageView.getId());
        layoutParams1.addRule(CENTER_IN_PARENT);
        // The 10dp top margin is turned into pixels for the current screen density.
        layoutParams1.topMargin = DeviceUtils.dpToPx(10);
        mDesTextView.setLayoutParams(layoutParams1);
        mDesTextView.setTextSize(16);
        addView(mDesTextView);

        setText();
    }

    private void setText() {
        if(mDesTextView != null) {
            mDesTextView.setText(mWords);
        }
    }

    public void setData(String words) {
        mWords = words;
        setText();
    }

    public ServerMaintainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so the event is consumed and the child views never
        // receive any touches.
        return true;
    }
}
