package net.melteria.draw.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.BonusExtra;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;

import app.crypto.StringCipher;

public class BonusDetailActivity extends BaseActivity {

    private RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.small_default_head).transform(new CircleCropTransform());
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_head1)
    ImageView iv_head1;
    @BindView(R.id.iv_head2)
    ImageView iv_head2;
    @BindView(R.id.tv_name1)
    TextView tv_name1;
    @BindView(R.id.tv_name2)
    TextView tv_name2;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_bonus_status)
    TextView tv_bonus_status;
    @BindView(R.id.tv_bonus_status1)
    TextView tv_bonus_status1;
    @BindView(R.id.status_parent)
    View status_parent;
    BonusExtra bonusExtra;

    @Override
    protected void bindListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bonusExtra = getIntent().getParcelableExtra(StringCipher.decrypt(""));
        if (bonusExtra == null) {
            finish();
            return;
        }

        tv_name1.setText(String.format(getString(R.string.bonus_owner), bonusExtra.senderName));
        tv_name2.setText(bonusExtra.receiverName);
        tv_msg.setText(bonusExtra.msg);
        tv_count.setText(String.valueOf(bonusExtra.count));
        loadAvatar(bonusExtra.senderAvatar, iv_head1);
        loadAvatar(bonusExtra.receiverAvatar, iv_head2);
        int bonusStatus = bonusExtra.bonusStatus;
        if (bonusStatus == 2) {
            if (AppState.currentUser.getId() == bonusExtra.senderId) {
                tv_bonus_status.setText(getString(R.string.bonus_status_open_self));
            } else {
                tv_bonus_status.setText(getString(R.string.bonus_status_open_other));
            }
        } else if (bonusStatus == 1) {
            tv_bonus_status.setText(getString(R.string.bonus_status_unopen));
        } else if (bonusStatus == 3) {
            status_parent.setVisibility(View.GONE);
            tv_bonus_status1.setVisibility(View.VISIBLE);
            tv_bonus_status1.setText(getString(R.string.bonus_expired_hint));
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_bonus_detail);
    }

    private void loadAvatar(String url, ImageView target) {
        try {
            GlideUtil.with(BonusDetailActivity.this)
                    .load(url)
                    .apply(requestOptions)
                    .into(target);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }
}
