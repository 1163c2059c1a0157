package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.OooO0o.OooO0O0_2;
import com.kk.taurus.playerbase.OooO0o.OooOOOO;

import net.melteria.draw.R;
import net.melteria.draw.events.SilenceEvent;
import net.melteria.draw.view.ViewClicks;

import org.greenrobot.eventbus.EventBus;

public class SilenceCover extends OooO0O0_2 {

    private Unbinder unbinder;
    @BindView(R.id.iv_silence)
    ImageView iv_silence;


    public SilenceCover(Context context) {
        super(context);
    }

    @Override
    public View OooOoo0(Context context) {
        return View.inflate(context, R.layout.layout_silence_cover, null);
    }

    @Override
    public void OooOO0() {
        super.OooOO0();
        // Binding must follow super.OooOO0() so the view from OooOo0() exists; the Unbinder is
        // kept so OooO0o0 can release the field later.
        unbinder = ButterKnife.bind(this, OooOo0());

        OooOOO().OooOO0O(silenceListener);
        iv_silence.setOnClickListener(new ViewClicks.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Posts false to the event bus and hides this cover only, without changing the
                // "show_silence" group value.
                EventBus.getDefault().post(new SilenceEvent(false));
                Oooo00o(View.GONE);
            }
        });

    }


    @Override
    public void OooO00o(int eventCode, Bundle bundle) {

    }

    @Override
    public void OooO0OO(int eventCode, Bundle bundle) {

    }

    @Override
    public void OooO0O0(int eventCode, Bundle bundle) {

    }

    @Override
    public void OooO0Oo(String key, Object value) {
        super.OooO0Oo(key, value);
    }



    @Override
    protected void OooOoO() {
        super.OooOoO();
         // Re-applies a true "show_silence" value when this runs, since the listener only reacts
         // to later changes.
         if(OooOOO().OooO0o0("show_silence")) {
            Oooo00o(View.VISIBLE);
            iv_silence.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int OooOo00() {
        return OooOo0O(0);
    }

    @Override
    public void OooO0o0() {
        super.OooO0o0();
        // Unbinding nulls iv_silence, so the listener is removed right after; a second call throws
        // because the binding is already cleared.
        unbinder.unbind();
        OooOOO().OooOO0o(silenceListener);
    }

    // Shows or hides the cover when the "show_silence" group value changes
    private OooOOOO.OooO00o_2 silenceListener = new OooOOOO.OooO00o_2() {
        @Override
        public void OooO00o(String key, Object value) {
            if (key.equals("show_silence")) {
                // Assumes the value for this key is a non-null Boolean; anything else fails the
                // cast or unboxing.
                boolean show = (Boolean) value;
                if (show) {
                    Oooo00o(View.VISIBLE);
                    iv_silence.setVisibility(View.VISIBLE);
                } else {
                    Oooo00o(View.GONE);
                    iv_silence.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public String[] OooO0O0() {
            return new String[]{
                    "show_silence"
            };
        }
    };


}
