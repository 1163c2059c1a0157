package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RLinearLayout;

import net.melteria.draw.R;
import net.melteria.draw.activities.GiftListActivity;
import net.melteria.draw.activities.MedalActivity;
import net.melteria.draw.adapters.GiftItemAdapter;
import net.melteria.draw.adapters.MedalItemAdapter;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.MembershipHelper;

import util.common.DensityUtil;

import app.state.AppState;

import app.event.LabelText;

import theme.ThemeUtils;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.crypto.StringCipher;

import app.draw.theme.ThemeConfig;

public class UserCenter_ProfileFragment extends Fragment {

    
    private View giftLayout;
    private View medalLayout;
    private View medalDivider ;
    private View moreGiftIcon ;
    private View moreMedalIcon ;

    private TextView   examText;       //考试
    private TextView   idText;
    private Button copyIdButton ;

    private TextView   levelText;
    private TextView   sigText;
    private TextView   cityText;
    private TextView   regTimeText;
    private TextView   certText;

    private RecyclerView giftRecycler ;
    private RecyclerView medalRecycler ;

    private TextView   giftCountText;
    private TextView   medalCountText;

    private RLinearLayout faceVerifyLayout ;

    private GiftItemAdapter giftAdapter ;
    private MedalItemAdapter medalAdapter ;

    private HHUser user;
    private boolean viewCreated = false;

    private ThemeSwitcher.ThemeBuilder themeHelper;

    private boolean faceVerifyVisible = false ;
    
    private void initViews(View v) {

        themeHelper = new ThemeSwitcher.ThemeBuilder(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        giftLayout = v.findViewById(R.id.layout_gift);
        medalLayout = v.findViewById(R.id.layout_medal);
        medalDivider = v.findViewById(R.id.medal_divider);
        moreGiftIcon = v.findViewById(R.id.imageView_more_gift) ;
        moreMedalIcon = v.findViewById(R.id.imageView_more_medal) ;

        examText = v.findViewById(R.id.textView_kaoshi);       //考试
        idText = v.findViewById(R.id.textView_id);
        copyIdButton = v.findViewById(R.id.copy_id_btn) ;
        if(getActivity() != null) {
            copyIdButton.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dp(4.0f), Color.TRANSPARENT, DensityUtil.dp(1.0f), ThemeUtils.resolveContextAttr(getActivity(), R.attr.time_text_color).data));
        }

        levelText = v.findViewById(R.id.textView_level);
        sigText = v.findViewById(R.id.textView_sig);
        cityText = v.findViewById(R.id.textView_city);
        regTimeText = v.findViewById(R.id.textView_reg_time);
        certText = v.findViewById(R.id.textView_cert);

        giftRecycler = v.findViewById(R.id.recyclerView_gift);
        medalRecycler = v.findViewById(R.id.recyclerView_medal);
        giftCountText = v.findViewById(R.id.textView_giftCount);
        medalCountText = v.findViewById(R.id.textView_medalCount);

        faceVerifyLayout = v.findViewById(R.id.bg_faceverify);
        faceVerifyLayout.setVisibility(faceVerifyVisible ? View.VISIBLE : View.GONE);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        giftRecycler.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        medalRecycler.setLayoutManager(layoutManager2);
        TextView tvHasVerify = v.findViewById(R.id.tv_has_verify);
        View lineView = v.findViewById(R.id.lineView);
        View lineView2 = v.findViewById(R.id.lineView2);

        themeHelper.addViews(R.attr.item_clor, v)
                .addViews(R.attr.all_line_gray, lineView, medalDivider, lineView2)
                .addTextViews(R.attr.words_text_color, idText, copyIdButton, levelText, certText, sigText, giftCountText, medalCountText, cityText, regTimeText)
                .addTextViews(R.attr.colorAccent, examText)
                .addTextViews(R.attr.usercenter_face_text_color, tvHasVerify)
                .addViewsAlt(R.attr.setting_arrow_color, moreGiftIcon, moreMedalIcon);
    }

    private void bindClickListeners() {
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity context = getActivity() ;
                if(context == null) return;
                if(user != null) {
                    Intent giftListActivityIntent = new Intent(context, GiftListActivity.class);
                    giftListActivityIntent.putExtra(GiftListActivity.EXTRA_GIFT_TYPE, user.getId());
                    context.startActivity(giftListActivityIntent);
                }
            }
        });

        medalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity context = getActivity();
                if(context == null) return ;
                if(user != null) {
                    Intent medalIntent = new Intent(context, MedalActivity.class);
                    medalIntent.putExtra(StringCipher.decrypt(""), user);
                    context.startActivity(medalIntent);
                }
            }
        });

        examText.setOnClickListener(this::onExamClick);

        copyIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity context = getActivity();
                if(context == null || user == null) return ;
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(StringCipher.decrypt(""));
                String id = "" + user.getId();
                ClipData clipData = ClipData.newPlainText(StringCipher.decrypt(""), id);
                clipboardManager.setPrimaryClip(clipData);
                ToastHelper.show(ResourceHelper.getString(R.string.copy_to_clipboard), ToastHelper.ToastType.SUCCESS);
            }
        });
    }

    private void onExamClick(View view) {
        if(getContext() == null) return ;
        MembershipHelper.openMembershipPage(getContext());
    }

    public void bindUser(HHUser user){
        if(user == null) return ;
        this.user = user ;

        if(viewCreated) {
            //填充数据
            idText.setText(StringCipher.decrypt("") + user.getId());
            copyIdButton.setVisibility(View.VISIBLE);
            if (user.getLevel() == 0) {
                //普通用户
                levelText.setText(StringCipher.decrypt(""));
                //如果是自己的页面，显示入会入口
                if (user.getId() == AppState.currentUser.getId()) {
                    examText.setVisibility(View.VISIBLE);
                }
            } else {
                //非普通用户
                levelText.setText(StringCipher.decrypt(""));
                examText.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(user.getInstruction())){
                sigText.setText(String.format(StringCipher.decrypt(""), ResourceHelper.getString(R.string.Signature1), user.getInstruction()));
            } else {
                sigText.setText(StringCipher.decrypt(""));
            }

            if(user.getCertificationSig() == 0){
                certText.setVisibility(View.GONE);
            } else {
                certText.setText(String.format(StringCipher.decrypt(""), user.getCertificationDes()));
            }

            cityText.setText(String.format(StringCipher.decrypt(""), user.getAddr() == null ? "" : user.getAddr()));
            regTimeText.setText(String.format(StringCipher.decrypt(""), user.getCreateTime() == null ? "" : user.getCreateTime()));

            giftCountText.setText(String.format(StringCipher.decrypt(""), user.getGiftCount()));
            giftAdapter = new GiftItemAdapter();
            giftAdapter.setContext(getContext());
            if(user.getGiftCount() == 0 && (user.getGifts() == null || user.getGifts().size() == 0)){
                moreGiftIcon.setVisibility(View.GONE);
                giftLayout.setOnClickListener(null);
            }
            if(user.getGifts() != null){
                giftAdapter.getGifts().addAll(user.getGifts());
            }
            giftRecycler.setAdapter(giftAdapter);

            String medalText = StringCipher.decrypt("") ;
            if(user.getId() != AppState.currentUser.getId()) {
                medalText = user.getSex() == 0 ? StringCipher.decrypt("") : (user.getSex() == 1 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
            }
            medalCountText.setText(medalText + user.getMedalGettedCount());
            medalAdapter = new MedalItemAdapter();
            medalAdapter.setContext(getContext());
            if(user.getMedal() != null){
                medalAdapter.getMedals().addAll(user.getMedal());
            }
            medalRecycler.setAdapter(medalAdapter);
        }
    }

    public void setFaceVerifyVisible(boolean faceVerifyVisible) {
        this.faceVerifyVisible = faceVerifyVisible;
        if(faceVerifyLayout != null) {
            faceVerifyLayout.setVisibility(faceVerifyVisible ? View.VISIBLE : View.GONE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, null, false);
        initViews(v);
        bindClickListeners();
        viewCreated = true ;
        if(user != null){
            bindUser(user);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(user != null && user.getId() == AppState.currentUser.getId() && user.getLevel() != AppState.currentUser.getLevel()){
            //同步当前用户的等级
            user.setLevel(AppState.currentUser.getLevel());
            bindUser(user);
        }
    }

    /**
     * UI更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUiModeChange(ThemeConfig config) {
        faceVerifyLayout.getHelper().setBackgroundColorNormal(ThemeUtils.resolveContextAttr(getContext(), R.attr.usercenter_face_bg_color).data);
        if(themeHelper != null) {
            themeHelper.build().applyUiMode(config.getTheme().getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddrChanged(LabelText label){
        if(!TextUtils.isEmpty(label.text)) {
            cityText.setText(String.format(StringCipher.decrypt(""), label.text));
        }
    }
}
