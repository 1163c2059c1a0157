package net.melteria.draw.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.ResourceHelper;

public class DraftInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String KEY_CREATE_TIME = StringCipher.decrypt("");
    public static final String KEY_WIDTH = StringCipher.decrypt("");
    public static final String KEY_HEIGHT = StringCipher.decrypt("");
    public static final String KEY_LINE_COUNT = StringCipher.decrypt("");
    public static final String KEY_PAINT_TIME = StringCipher.decrypt("");
    public static final String KEY_DPI = StringCipher.decrypt("");
    public static final String KEY_TEMPLATE_ID = StringCipher.decrypt("");
    public static final String KEY_CREATOR_NAME = StringCipher.decrypt("");

    private long createTime;
    private int width;
    private int height;
    private int dpi;
    private int lineCount;
    private long paintTime;
    private int templateId;
    private String creatorName;

    private FrameLayout shadowLayout1;
    private FrameLayout shadowLayout2;

    private TextView createTimeText;
    private TextView resolutionText;
    private TextView lineCountText;
    private TextView paintTimeText;
    private View authorLayout;
    private TextView authorNameText;

    private OnDraftActionListener actionListener;

    private void bindClickListeners() {
        shadowLayout1.setOnClickListener(this);
        shadowLayout2.setOnClickListener(this);
    }

    private void fillInfo() {
        String tmpl = ResourceHelper.getString(R.string.draft_info_create_time);
        String time = DateUtils.formatTime(createTime);
        createTimeText.setText(String.format(tmpl, time));

        tmpl = ResourceHelper.getString(R.string.draft_info_resolution);
        resolutionText.setText(String.format(tmpl, width, height, dpi));

        tmpl = ResourceHelper.getString(R.string.draft_info_line_count);
        lineCountText.setText(String.format(tmpl, lineCount));

        tmpl = ResourceHelper.getString(R.string.draft_info_paint_time);
        paintTimeText.setText(String.format(tmpl, DateUtils.formatDuration(paintTime)));

        if (templateId > 0) {
            tmpl = ResourceHelper.getString(R.string.template_creator_name_with_id);
            authorNameText.setText(String.format(tmpl, creatorName, templateId));
        } else {
            authorLayout.setVisibility(View.GONE);
        }
    }

    private void findViews(View root) {
        createTimeText = root.findViewById(R.id.draft_info_create_time);
        resolutionText = root.findViewById(R.id.draft_info_resolution);
        lineCountText = root.findViewById(R.id.draft_info_line_count);
        paintTimeText = root.findViewById(R.id.draft_info_paintTime);
        authorLayout = root.findViewById(R.id.template_author);
        authorNameText = root.findViewById(R.id.template_author_tv);
        shadowLayout1 = root.findViewById(R.id.shadowLayout1);
        shadowLayout2 = root.findViewById(R.id.shadowLayout2);
    }

    public void setOnDraftActionListener(OnDraftActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shadowLayout1:
                if (actionListener != null) {
                    actionListener.onAction(1);
                    dismiss();
                }
                break;

            case R.id.shadowLayout2:
                if (actionListener != null) {
                    actionListener.onAction(2);
                    dismiss();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_draft_info, container, false);
        applyBackground(getDialog().getWindow(), root);
        Bundle arguments = getArguments();

        createTime = arguments.getLong(KEY_CREATE_TIME, 0);
        width = arguments.getInt(KEY_WIDTH, 0);
        height = arguments.getInt(KEY_HEIGHT, 0);
        lineCount = arguments.getInt(KEY_LINE_COUNT, 0);
        paintTime = arguments.getLong(KEY_PAINT_TIME, 0);
        dpi = arguments.getInt(KEY_DPI, 300);
        templateId = arguments.getInt(KEY_TEMPLATE_ID, 0);
        creatorName = arguments.getString(KEY_CREATOR_NAME, "");
        if (creatorName == null) {
            creatorName = "";
        }

        findViews(root);
        bindClickListeners();
        fillInfo();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setDimAmount(0.3f);
            }
        }
    }

    public interface OnDraftActionListener {
        void onAction(int action);
    }
}
