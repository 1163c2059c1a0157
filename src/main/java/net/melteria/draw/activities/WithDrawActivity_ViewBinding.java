package net.melteria.draw.activities;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class WithDrawActivity_ViewBinding implements Unbinder {
    private WithDrawActivity target;

    private View rlSjbView;
    private View imgHelpView;
    private View btnDrawView;
    private View rlWechatView;
    private View rlAlipayView;
    private View imgHelp1View;

    @UiThread
    public WithDrawActivity_ViewBinding(WithDrawActivity target, View source) {
        this.target = target;

        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
        View view;
        
        view = ViewFinder.findRequiredView(source, R.id.rl_sjb, StringCipher.decrypt(""));
        target.rl_sjb = ViewFinder.castView(view, R.id.rl_sjb, StringCipher.decrypt(""), LinearLayout.class);
        rlSjbView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.rb_sjb = ViewFinder.findRequiredViewAsType(source, R.id.rb_sjb, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.rb_wechat = ViewFinder.findRequiredViewAsType(source, R.id.rb_wechat, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.rb_alipay = ViewFinder.findRequiredViewAsType(source, R.id.rb_alipay, StringCipher.decrypt(""), AppCompatRadioButton.class);

        view = ViewFinder.findRequiredView(source, R.id.img_help, StringCipher.decrypt(""));
        target.img_help = ViewFinder.castView(view, R.id.img_help, StringCipher.decrypt(""), ImageView.class);
        imgHelpView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.et_count = ViewFinder.findRequiredViewAsType(source, R.id.et_count, StringCipher.decrypt(""), EditText.class);
        target.tv_actual = ViewFinder.findRequiredViewAsType(source, R.id.tv_actual, StringCipher.decrypt(""), TextView.class);
        target.ll_personal_info = ViewFinder.findRequiredView(source, R.id.ll_personal_info, StringCipher.decrypt(""));
        target.etAccount = ViewFinder.findRequiredViewAsType(source, R.id.et_account, StringCipher.decrypt(""), EditText.class);
        target.tvTip = ViewFinder.findRequiredViewAsType(source, R.id.tv_tip, StringCipher.decrypt(""), TextView.class);
        target.withdrawTotalMoney = ViewFinder.findRequiredViewAsType(source, R.id.worldWithdrawTv, StringCipher.decrypt(""), TextView.class);
        target.iv_change = ViewFinder.findRequiredViewAsType(source, R.id.iv_change, StringCipher.decrypt(""), ImageView.class);
        target.bg_to_real = ViewFinder.findRequiredView(source, R.id.bg_to_real, StringCipher.decrypt(""));
        target.tv_real_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_real_name, StringCipher.decrypt(""), TextView.class);

        view = ViewFinder.findRequiredView(source, R.id.btn_draw, StringCipher.decrypt(""));
        target.btn_draw = view;
        btnDrawView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = ViewFinder.findRequiredView(source, R.id.rl_wechat, StringCipher.decrypt(""));
        rlWechatView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.rl_alipay, StringCipher.decrypt(""));
        rlAlipayView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.img_help_1, StringCipher.decrypt(""));
        imgHelp1View = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WithDrawActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.topBar = null;
        target.rl_sjb = null;
        target.rb_sjb = null;
        target.rb_wechat = null;
        target.rb_alipay = null;
        target.img_help = null;
        target.et_count = null;
        target.tv_actual = null;
        target.ll_personal_info = null;
        target.etAccount = null;
        target.tvTip = null;
        target.withdrawTotalMoney = null;
        target.iv_change = null;
        target.bg_to_real = null;
        target.tv_real_name = null;
        target.btn_draw = null;

        rlSjbView.setOnClickListener(null);
        rlSjbView = null;
        imgHelpView.setOnClickListener(null);
        imgHelpView = null;
        btnDrawView.setOnClickListener(null);
        btnDrawView = null;
        rlWechatView.setOnClickListener(null);
        rlWechatView = null;
        rlAlipayView.setOnClickListener(null);
        rlAlipayView = null;
        imgHelp1View.setOnClickListener(null);
        imgHelp1View = null;
    }
}
