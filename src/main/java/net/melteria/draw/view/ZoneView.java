/*
 * LinearLayout that inflates view_zone and shows the current ZoneBean in its single TextView. The
 * label is the name, then a separator string, the code and a closing string. Every constructor
 * builds a default ZoneBean from StringCipher.decrypt values and displays it, so getZone and
 * getZoneCode have a zone right after construction.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.model.ZoneBean;

import app.crypto.StringCipher;

public class ZoneView extends LinearLayout {
    public static final String ZONE_CODE = StringCipher.decrypt("Ki4gIT4zLi0r");
    private ZoneBean mZone;
    private TextView tvZone;

    public ZoneView(Context context) {
        super(context);
        initView(context, null);
    }

    public ZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //TODO 自定义属性传递
        LayoutInflater.from(context).inflate(R.layout.view_zone, this, true);
        tvZone =  findViewById(R.id.tv_zone);

        mZone = new ZoneBean();
        mZone.setCode(StringCipher.decrypt("SFc="));
        mZone.setName(StringCipher.decrypt("lNnDgfrNhM3Jnfj2"));
        mZone.setSubName(StringCipher.decrypt("My8="));
        mZone.setGroup(StringCipher.decrypt("Cg=="));

        setZone(mZone);
    }

    public ZoneBean getZone() {
        return mZone;
    }

    public String getZoneCode() {
        return mZone.getCode();
    }

    /**
     * Replacing the zone rewrites the label at once; the argument must not be null, because its
     * name and code are read.
     */
    public void setZone(ZoneBean mZone) {
        this.mZone = mZone;
        tvZone.setText(this.mZone.getName() + StringCipher.decrypt("WEo=") + mZone.getCode() + StringCipher.decrypt("WQ=="));
    }
}
