package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ruffian.library.widget.RFrameLayout;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;

import app.crypto.StringCipher;

//风险警告
public class RiskWarn extends RFrameLayout {

    private TextView tvTip;
    private ImageView ivClose;

    public static final int TYPE_IM = 100;
    public static final int TYPE_WORK_DETAIL = 101;


    public RiskWarn(Context context) {
        super(context);
        init();
    }

    public RiskWarn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RiskWarn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_risk_warn, this);

        int backgroundColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.leave_message_tips_bg_color).data;
        getHelper().setBackgroundColorNormal(backgroundColor);
        getHelper().setCornerRadius(ScreenUtils.dpToPx(8f));
        tvTip = findViewById(R.id.tv_tip);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    public void setDisplayType(int type) {
        if (type == TYPE_IM) {
            getHelper().setCornerRadius(ScreenUtils.dpToPx(8f));
            int backgroundColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.leave_message_tips_bg_color).data;
            getHelper().setBackgroundColorNormal(backgroundColor);
        } else if (type == TYPE_WORK_DETAIL) {
            ivClose.setVisibility(View.VISIBLE);
            int paddingVerticle = ScreenUtils.dpToPx(5);
            getHelper().setCornerRadius(0);
            getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
            FrameLayout.LayoutParams layoutParams = (LayoutParams) tvTip.getLayoutParams();
            layoutParams.setMargins(paddingVerticle * 3, paddingVerticle * 2, ScreenUtils.dpToPx(40), paddingVerticle * 2);
        }
    }

    public void setRiskText(String text) {
        tvTip.setText(text);
    }
}
