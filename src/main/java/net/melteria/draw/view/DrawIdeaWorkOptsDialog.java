package net.melteria.draw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.events.DrawIdeaActionEvent;
import net.melteria.draw.fragments.BaseDialogFragment;

public class DrawIdeaWorkOptsDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String optionTypeKey = StringCipher.decrypt("");
    private static final String paidKey = StringCipher.decrypt("");
    private static final String targetIdKey = StringCipher.decrypt("");
    private static final String workIdKey = StringCipher.decrypt("");
    private static final String targetNameKey = StringCipher.decrypt("");

    private TextView upgradeTextView;
    private WorkOptionListener listener;
    private int optionType = 0; //0--升级选项，其他--分享选项
    private boolean isPaid = false;
    private int workId;
    private int targetId;
    private String targetName;

    public static DrawIdeaWorkOptsDialog newInstance(DrawIdeaActionEvent event) {
        DrawIdeaWorkOptsDialog dialog = new DrawIdeaWorkOptsDialog();
        Bundle args = new Bundle();
        args.putInt(optionTypeKey, event.getType());
        args.putBoolean(paidKey, event.isEnabled());
        args.putInt(targetIdKey, event.getPageIndex());
        args.putInt(workIdKey, event.getPosition());
        args.putString(targetNameKey, event.getContent());
        dialog.setArguments(args);
        return dialog;
    }

    public void setUpClickListener() {
        upgradeTextView.setOnClickListener(this);
    }

    public void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            optionType = bundle.getInt(optionTypeKey);
            workId = bundle.getInt(workIdKey);
            targetId = bundle.getInt(targetIdKey);
            targetName = bundle.getString(targetNameKey);
            isPaid = bundle.getBoolean(paidKey);
        }
        if(optionType == 0) {
            upgradeTextView.setText(StringCipher.decrypt(""));
        }else if(isPaid) {
            upgradeTextView.setText(StringCipher.decrypt(""));
        }else {
            upgradeTextView.setText(StringCipher.decrypt(""));
        }
    }

    public void setListener(WorkOptionListener listener) {
        this.listener = listener;
    }

    public void initViews(View view) {
        upgradeTextView = (TextView) view.findViewById(R.id.textView_upgrade);
    }

    public void showDialog(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(StringCipher.decrypt(""));
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog
        show(ft, StringCipher.decrypt(""));
    }


    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.textView_upgrade && listener != null) {
            if(optionType == 0) {
                listener.onUpgradeWork(workId);
            }else if(isPaid) {
                listener.onSharePaidWork(targetId, targetName);
            }else {
                listener.onShareWork(targetId, targetName);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_draw_idea_work_option, container, false);
        initViews(view);
        setUpClickListener();
        restoreArguments(getArguments());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = getDialogWidth();
        Window window = getDialog().getWindow();
        if(window != null){
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface WorkOptionListener {
        void onUpgradeWork(int workId);

        void onSharePaidWork(int targetId, String targetName);
        void onShareWork(int targetId, String targetName);
    }

}
