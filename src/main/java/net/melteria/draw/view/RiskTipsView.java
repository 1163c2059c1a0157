package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.TipsModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import theme.DrawableFactory;

import app.state.ResourceKeys;

import app.crypto.StringCipher;

public class RiskTipsView extends LinearLayout implements View.OnClickListener {
    private int topSpace = ScreenUtils.dpToPx(4);
    private int corner = ScreenUtils.dpToPx(5.33f);
    private ArrayList<TipsModel> datas;
    private View.OnClickListener clickListener;
    private boolean showFirstSpaceView = true;

    public RiskTipsView setOri(int ori) {
        setOrientation(ori);
        return this;
    }

    public RiskTipsView(Context context) {
        super(context);
        init();
    }

    public RiskTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RiskTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RiskTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void clear() {
        removeAllViews();
    }

    public RiskTipsView setTopSpace(int topSpace) {
        this.topSpace = topSpace;
        return this;
    }

    public RiskTipsView setCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public RiskTipsView setShowFirstSpaceView(boolean showFirstSpaceView) {
        this.showFirstSpaceView = showFirstSpaceView;
        return this;
    }

    public void setDatas(ArrayList<TipsModel> data, int groupId) {
        setDatas(data, String.valueOf(groupId));
    }

    public void setDatas(ArrayList<TipsModel> data, String groupId) {
        clear();
        this.datas = data;
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                if (showFirstSpaceView) addSpaceView();
            } else {
                addSpaceView();
            }
            addView(createView(data.get(i), groupId));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.risktip_root_view) {
            if (view.getTag() == null || !(view.getTag() instanceof String)) return;
            String url = (String) view.getTag();
            WebViewActivity.startWithContextAndFlag(getContext(), ResourceHelper.getString(R.string.risk_web_title), url, true, VerifyLinkSource.DEFAULT);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    private void addSpaceView() {
        View spaceView = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace);
        spaceView.setLayoutParams(params);
        addView(spaceView);
    }

    private View createView(TipsModel data, String groupId) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_risk, null, false);
        View rootView = mView.findViewById(R.id.risktip_root_view);
        TextView contentTv = mView.findViewById(R.id.tv_content);
        ImageView ivRight = mView.findViewById(R.id.iv_right);
        contentTv.setText(data.getDescription());

        if (data.isHasDetail()) {
            ivRight.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(clickListener == null ? this : clickListener);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        rootView.setBackground(DrawableFactory.solidRoundDrawable(corner, Color.parseColor((!TextUtils.isEmpty(data.getColor())) ? data.getColor() : StringCipher.decrypt(""))));
        rootView.setTag(String.format(ResourceKeys.tagFormat, groupId, StringCipher.decrypt(""), data.getType()));
        return mView;
    }
}
