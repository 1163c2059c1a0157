package net.melteria.draw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.utils.ResourceHelper;

/**
 * 作品选项，目前只有“置顶”一个选项
 */
public class DrawIdeaOptDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY_TOP_STATE = StringCipher.decrypt("JC4+");

    private int topState = 0;

    private OnTopOptionListener optionListener;

    private TextView optionTextView;

    public void setOnTopOptionListener(OnTopOptionListener listener) {
        this.optionListener = listener;
    }

    public void bindClickListener() {
        optionTextView.setOnClickListener(this);
    }

    public void applyArguments(Bundle arguments) {
        //获取参数，并刷新界面
        if (arguments != null) {
            topState = arguments.getInt(KEY_TOP_STATE);
        }
        if (topState == 1) {
            optionTextView.setText(ResourceHelper.getString(R.string.im_group_cancle_top));
        } else {
            optionTextView.setText(ResourceHelper.getString(R.string.top));
        }
    }

    public void findViews(View root) {
        optionTextView = root.findViewById(R.id.textView_upgrade);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.textView_upgrade && optionListener != null) {
            if (topState == 0) {
                optionListener.onOption(1);
            } else {
                optionListener.onOption(0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_draw_idea_work_option, container, false);
        findViews(root);
        bindClickListener();
        applyArguments(getArguments());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        int screenWidth = getDialogWidth();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnTopOptionListener {
        void onOption(int option);
    }
}
