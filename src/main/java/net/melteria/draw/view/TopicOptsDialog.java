package net.melteria.draw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.result.work.Work;

import app.crypto.StringCipher;

public class TopicOptsDialog extends BaseDialogFragment {

    public static final String ARG_WORK = StringCipher.decrypt("");
    public static final String ARG_TYPE = StringCipher.decrypt("");
    public static final String ARG_MODE = StringCipher.decrypt("");
    private Work work;
    private int type;
    private int mode;

    private TextView deleteView;
    private TextView topTextView;
    private TextView competitiveView;
    private View.OnClickListener clickListener;

    private View divider1;
    private View divider2;


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static TopicOptsDialog newInstance(Work work, int type, int mode) {
        TopicOptsDialog dialog = new TopicOptsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WORK, work);
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_MODE, mode);
        dialog.setArguments(args);
        return dialog;
    }

    public void initViews(View rootView) {
        divider1 = rootView.findViewById(R.id.view_divider_1);
        divider2 = rootView.findViewById(R.id.view_divider_2);
        deleteView = rootView.findViewById(R.id.tv_del);
        topTextView = rootView.findViewById(R.id.tv_set_top);
        competitiveView = rootView.findViewById(R.id.tv_set_competitive);

        if (1 == mode) {
            competitiveView.setVisibility(View.GONE);
            topTextView.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        if (type == 1 || type == 2 || type == 5 || type == 6) {
            divider2.setVisibility(View.GONE);
            topTextView.setVisibility(View.GONE);
        }
        if (work.getIsBoutique()) {
            competitiveView.setText(R.string.work_cancel_competitive);
        } else {
            competitiveView.setText(R.string.work_set_competitive);
        }
        if (work.getIsToped()) {
            topTextView.setText(R.string.work_set_none_top);
        } else {
            topTextView.setText(R.string.work_set_top);
        }
    }

    public void bindClickListeners() {
        deleteView.setOnClickListener(clickListener);
        topTextView.setOnClickListener(clickListener);
        competitiveView.setOnClickListener(clickListener);
    }

    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        this.show(fragmentManager, StringCipher.decrypt(""));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_topic_opt, container, false);
        work = getArguments().getParcelable(ARG_WORK);
        type = getArguments().getInt(ARG_TYPE);
        mode = getArguments().getInt(ARG_MODE);
        initViews(rootView);

        bindClickListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        int dialogWidth = getDialogWidth();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
