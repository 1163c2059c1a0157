/*
 * A RelativeLayout that inflates the voice-sending layout and runs a frame animation on the
 * microphone image's background. showRecording starts the animation, while showCancel and release
 * both stop it.
 */
package net.melteria.draw.im.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.melteria.draw.R;

public class VoiceSendingView extends RelativeLayout {
    private AnimationDrawable frameAnimation;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        ImageView view = (ImageView) findViewById(R.id.microphone);
        // The background must be an AnimationDrawable for the cast on the next line to succeed.
        view.setBackgroundResource(R.drawable.animation_voice);
        frameAnimation = (AnimationDrawable) view.getBackground();

    }

    public void release() {
        frameAnimation.stop();
    }

    /**
     * Only stops the animation here; nothing else changes on screen.
     */
    public void showCancel() {
        frameAnimation.stop();
    }

    public void showRecording() {
        frameAnimation.start();
    }
}
