/*
 * A player cover shows a silence icon whenever the receiver group's "show_silence" boolean is
 * true. onBind attaches the icon field, registers a data listener for that key and wires a click
 * handler, and onUnbind undoes the binding and the registration. onInit shows the cover if the
 * flag is already set, and the listener then follows later changes. Tapping the icon posts
 * SilenceEvent(false) on the default EventBus and hides the cover.
 */
package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import receiver.BaseCover;
import receiver.DataStore;

import net.melteria.draw.R;
import net.melteria.draw.events.SilenceEvent;
import ui.click.ClickHandler;

import org.greenrobot.eventbus.EventBus;

public class SilenceCover extends BaseCover {

    private Unbinder unbinder;
    @BindView(R.id.iv_silence)
    ImageView iv_silence;


    public SilenceCover(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_silence_cover, null);
    }

    @Override
    public void onBind() {
        super.onBind();
        // Binding must follow super.onBind() so the view from getView() exists; the Unbinder is
        // kept so onUnbind can release the field later.
        unbinder = ButterKnife.bind(this, getView());

        getReceiverGroup().addDataListener(silenceListener);
        iv_silence.setOnClickListener(new ClickHandler() {
            @Override
            public void onDebouncedClick(View view) {
                // Only the cover is hidden here, while the group's "show_silence" value and
                // iv_silence's own visibility stay as they were, so a later change to the flag
                // drives visibility again.
                EventBus.getDefault().post(new SilenceEvent(false));
                setCoverVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPropertyChanged(String key, Object value) {
        super.onPropertyChanged(key, value);
    }



    @Override
    protected void onInit() {
        super.onInit();
         // This applies the value already in the group, because the listener reports only changes
         // made after registration; a false or unset flag leaves the cover's visibility untouched.
         if(getReceiverGroup().getBoolean("show_silence")) {
            setCoverVisibility(View.VISIBLE);
            iv_silence.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCoverLevel() {
        return getCoverLevel(0);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // This clears iv_silence through SilenceCover_ViewBinding, so a second onUnbind without a
        // new onBind would throw IllegalStateException there.
        unbinder.unbind();
        getReceiverGroup().removeDataListener(silenceListener);
    }

    // Shows or hides the cover when the "show_silence" group value changes
    private DataStore.DataListener silenceListener = new DataStore.DataListener() {
        @Override
        public void onDataChanged(String key, Object value) {
            if (key.equals("show_silence")) {
                // The value is unboxed directly, so a null or non-Boolean value under this key
                // would throw instead of hiding the cover.
                boolean show = (Boolean) value;
                // Both the cover and the icon are switched, since the click handler hides only the
                // cover.
                if (show) {
                    setCoverVisibility(View.VISIBLE);
                    iv_silence.setVisibility(View.VISIBLE);
                } else {
                    setCoverVisibility(View.GONE);
                    iv_silence.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public String[] getKeys() {
            return new String[]{
                    "show_silence"
            };
        }
    };


}
