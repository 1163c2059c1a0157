/*
 * A layout around one button that, when clicked, notifies an optional listener and then opens
 * AtFriendActivity in AT_FRIEND mode. The button is found and wired in onFinishInflate.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.activities.AtFriendActivity;
import net.melteria.draw.fragments.FansFragment;

public class PublishAtLayout extends RelativeLayout implements View.OnClickListener {

    View publish_at_btn;
    PublishAtLayoutListener publishAtLayoutListener;

    public PublishAtLayout(Context context) {
        super(context);
    }

    public PublishAtLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishAtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PublishAtLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include a view with the publish_at_btn id, or the next line
        // throws NullPointerException.
        publish_at_btn = findViewById(R.id.publish_at_btn);
        publish_at_btn.setOnClickListener(PublishAtLayout.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.publish_at_btn:
                // The listener is told before the activity starts, and the activity starts even
                // when no listener is set.
                if(publishAtLayoutListener!=null){
                    publishAtLayoutListener.onPublishAtClicked();
                }
                AtFriendActivity.start(getContext(), FansFragment.SHOWING_TYPE.AT_FRIEND);
                break;
        }
    }

    public void setPublishAtLayoutListener(PublishAtLayoutListener publishAtLayoutListener) {
        this.publishAtLayoutListener = publishAtLayoutListener;
    }


    /**
     * Notified on each button click, just before the friend list opens.
     */
    public interface PublishAtLayoutListener {
        void onPublishAtClicked();
    }
}
