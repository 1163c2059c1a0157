/*
 * Creates a bare view whose touches feed a GestureDetector, and passes each recognised gesture on
 * to every cover in the same group that implements PlaybackListener. The receivers are looked up
 * again for every callback, so covers added to or removed from the group later are picked up
 * without registering again.
 */
package com.kk.taurus.avplayer.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import listener.PlaybackListener;

import receiver.BaseCover;

/**
 * Catches the touches on the video (below the other covers) and hands taps, double taps and
 * scrolls to the covers of the group that take gestures.
 */
public class GestureCover extends BaseCover {

    public GestureCover(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(Context context) {
        View view = new View(context);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (PlaybackListener l : listeners()) l.onDown(e);
                // Returning true from onDown makes the detector report the down as handled, so the
                // view keeps getting the rest of the gesture. Returning false would lose the
                // scrolls and taps that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (PlaybackListener l : listeners()) l.onSingleTapUp(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (PlaybackListener l : listeners()) l.onDoubleTap(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (PlaybackListener l : listeners()) l.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = detector.onTouchEvent(event);
                // Every gesture ends on up or cancel, whether scroll or tap, so receivers get
                // onEndGesture even when the detector recognised nothing.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    for (PlaybackListener l : listeners()) l.onEndGesture();
                }
                return handled;
            }
        });
        return view;
    }

    /**
     * The list is empty when the cover is in no group; its order follows the group's cover list.
     */
    private java.util.List<PlaybackListener> listeners() {
        java.util.List<PlaybackListener> list = new java.util.ArrayList<>();
        if (getGroup() != null) {
            for (BaseCover cover : getGroup().getCovers()) {
                if (cover instanceof PlaybackListener) list.add((PlaybackListener) cover);
            }
        }
        return list;
    }

    @Override
    public int getCoverLevel() {
        return levelOf(0);
    }
}
