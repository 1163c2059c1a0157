package net.melteria.draw.fragments;

import static app.crypto.StringCipher.decrypt;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ThemeHelper;

public class LevelFragment extends BaseFragment {
    private TextView levelTv;
    private TextView expTv;
    private TextView workScoreTv;
    private TextView sendMsgTv;
    private TextView shareTv;
    private TextView topicTv;
    private TextView topicAdminTv;
    private TextView topicLevelTv;
    private TextView imGroupTv;

    private TextView workScoreRight;
    private TextView sendMsgRight;
    private TextView shareRight;
    private TextView topicRight;
    private TextView topicAdminRight;
    private TextView topicLevelRight;
    private TextView imGroupRight;
    private RelativeLayout bgView;
    private ThemeSwitcher.ThemeBuilder themeHelper;

    private int currentLevel = 0;

    @Override
    protected void initViews() {

    }

    // Marks every privilege row as unlocked
    private void resetLevelViews() {
        themeHelper.addTextView(workScoreTv, R.attr.name_text_color);
        themeHelper.addTextView(sendMsgTv, R.attr.name_text_color);
        themeHelper.addTextView(shareTv, R.attr.name_text_color);
        themeHelper.addTextView(topicTv, R.attr.name_text_color);
        themeHelper.addTextView(topicAdminTv, R.attr.name_text_color);
        themeHelper.addTextView(topicLevelTv, R.attr.name_text_color);
        themeHelper.addTextView(imGroupTv, R.attr.name_text_color);


        workScoreRight.setVisibility(View.VISIBLE);
        sendMsgRight.setVisibility(View.VISIBLE);
        shareRight.setVisibility(View.VISIBLE);
        topicRight.setVisibility(View.VISIBLE);
        topicAdminRight.setVisibility(View.VISIBLE);
        topicLevelRight.setVisibility(View.VISIBLE);
        imGroupRight.setVisibility(View.VISIBLE);
    }

    private void showLevel(int level) {
        String exp = decrypt("");
        levelTv.setText(decrypt("") + level);
        switch (level) {
            case 1:
                exp = decrypt("");
                themeHelper.addTextView(workScoreTv, R.attr.name_text_color);
                themeHelper.addTextView(sendMsgTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(shareTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topicTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topicAdminTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topicLevelTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(imGroupTv, R.attr.level_desc_unselected_color);


                workScoreRight.setVisibility(View.VISIBLE);
                break;
            case 2:
                exp = decrypt("");
                themeHelper.addTextView(workScoreTv, R.attr.name_text_color);
                themeHelper.addTextView(sendMsgTv, R.attr.name_text_color);
                themeHelper.addTextView(shareTv, R.attr.name_text_color);
                themeHelper.addTextView(topicTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topicAdminTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topicLevelTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(imGroupTv, R.attr.level_desc_unselected_color);

                workScoreRight.setVisibility(View.VISIBLE);
                sendMsgRight.setVisibility(View.VISIBLE);
                shareRight.setVisibility(View.VISIBLE);
                shareRight.setText(decrypt(""));
                break;
            case 3:
                exp = decrypt("");
                themeHelper.addTextView(workScoreTv, R.attr.name_text_color);
                themeHelper.addTextView(sendMsgTv, R.attr.name_text_color);
                themeHelper.addTextView(shareTv, R.attr.name_text_color);
                themeHelper.addTextView(topicTv, R.attr.name_text_color);
                themeHelper.addTextView(topicAdminTv, R.attr.name_text_color);
                themeHelper.addTextView(topicLevelTv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(imGroupTv, R.attr.level_desc_unselected_color);

                workScoreRight.setVisibility(View.VISIBLE);
                sendMsgRight.setVisibility(View.VISIBLE);
                shareRight.setVisibility(View.VISIBLE);
                topicRight.setVisibility(View.VISIBLE);
                topicAdminRight.setVisibility(View.VISIBLE);

                shareRight.setText(decrypt(""));
                break;
            case 4:
                exp = decrypt("");
                themeHelper.addTextView(workScoreTv, R.attr.name_text_color);
                themeHelper.addTextView(sendMsgTv, R.attr.name_text_color);
                themeHelper.addTextView(shareTv, R.attr.name_text_color);
                themeHelper.addTextView(topicTv, R.attr.name_text_color);
                themeHelper.addTextView(topicAdminTv, R.attr.name_text_color);
                themeHelper.addTextView(topicLevelTv, R.attr.name_text_color);
                themeHelper.addTextView(imGroupTv, R.attr.level_desc_unselected_color);

                workScoreRight.setVisibility(View.VISIBLE);
                sendMsgRight.setVisibility(View.VISIBLE);
                shareRight.setVisibility(View.VISIBLE);
                topicRight.setVisibility(View.VISIBLE);
                topicAdminRight.setVisibility(View.VISIBLE);
                topicLevelRight.setVisibility(View.VISIBLE);

                shareRight.setText(decrypt(""));
                break;
            case 5:
                exp = decrypt("");
                resetLevelViews();
                shareRight.setText(decrypt(""));
                break;
            case 6:
                exp = decrypt("");
                resetLevelViews();
                shareRight.setText(decrypt(""));
                break;
            case 7:
                exp = decrypt("");
                resetLevelViews();
                shareRight.setText(decrypt(""));
                break;
            case 8:
                exp = decrypt("");
                resetLevelViews();
                shareRight.setText(decrypt(""));
                break;
            case 9:
                exp = decrypt("");
                resetLevelViews();
                shareRight.setText(decrypt(""));
                break;
            default:
                break;
        }

        expTv.setText(decrypt("") + exp);
        themeHelper.build().applyUiMode(ThemeHelper.getCurrentThemeId());
    }

    @Override
    protected void initData() {
        if (themeHelper == null)
            themeHelper = new ThemeSwitcher.ThemeBuilder(this);

        Bundle args = getArguments();
        if (args != null) {
            currentLevel = args.getInt(decrypt(""));
            showLevel(currentLevel);
        }
    }

    @Override
    protected void bindViews(View view) {
        view.setScaleX(0.98f);
        bgView = view.findViewById(R.id.bg_view);
        levelTv = view.findViewById(R.id.level_tv);
        expTv = view.findViewById(R.id.exp_tv);

        workScoreTv = view.findViewById(R.id.work_score_tv);
        sendMsgTv = view.findViewById(R.id.send_msg_tv);
        shareTv = view.findViewById(R.id.share_tv);
        topicTv = view.findViewById(R.id.topic_tv);
        topicAdminTv = view.findViewById(R.id.topic_admin_tv);
        topicLevelTv = view.findViewById(R.id.topic_level_tv);
        imGroupTv = view.findViewById(R.id.im_group_tv);


        workScoreRight = view.findViewById(R.id.work_score_right);
        sendMsgRight = view.findViewById(R.id.send_msg_right);
        shareRight = view.findViewById(R.id.share_right);
        topicRight = view.findViewById(R.id.topic_right);
        topicAdminRight = view.findViewById(R.id.topic_admin_right);
        topicLevelRight = view.findViewById(R.id.topic_level_right);
        imGroupRight = view.findViewById(R.id.im_group_right);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_level, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int resId) {

    }
}
