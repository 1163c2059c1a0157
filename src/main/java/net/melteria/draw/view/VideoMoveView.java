package net.melteria.draw.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.crypto.StringCipher;
import app.log.Logger;

public class VideoMoveView extends View {
    private boolean canMove = false;
    private float lastY = 0;
    private MoveListener changeListener;

    public VideoMoveView(Context context) {
        super(context);
    }

    public VideoMoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canMove = true;
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (canMove) {
                    float nowRawY = event.getRawY();
                    float mOffsetY = nowRawY - lastY;
                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + mOffsetY);
                    if (changeListener != null) {
                        changeListener.onMove(mOffsetY);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
                lastY = 0f;
                canMove = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public interface MoveListener {
        void onMove(float offsetY);
    }

    public void setChangeListener(MoveListener changeListener) {
        this.changeListener = changeListener;
    }
}
