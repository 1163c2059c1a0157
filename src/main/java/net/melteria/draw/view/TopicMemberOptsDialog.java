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

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicMemberBean;

import app.event.TopicPair;
import app.crypto.StringCipher;

public class TopicMemberOptsDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String ARG_MEMBER = StringCipher.decrypt("");
    public static final String ARG_TOPIC = StringCipher.decrypt("");
    private TopicBean.DataBean topic;
    private TopicMemberBean.DataBean member;

    private TextView giveTopicView;
    private TextView upgradeView;
    private TextView removeView;

    private View divider1;
    private View divider2;

    private MemberOptsListener listener;

    public void setListener(MemberOptsListener listener) {
        this.listener = listener;
    }

    public static TopicMemberOptsDialog newInstance(TopicPair pair) {
        TopicMemberOptsDialog dialog = new TopicMemberOptsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEMBER, pair.getTopicMember());
        args.putParcelable(ARG_TOPIC, pair.getTopic());
        dialog.setArguments(args);
        return dialog;
    }

    public void initViews(View rootView) {
        divider1 = rootView.findViewById(R.id.view_divider1);
        divider2 = rootView.findViewById(R.id.view_divider2);

        giveTopicView = rootView.findViewById(R.id.textView_give_topic);
        removeView = rootView.findViewById(R.id.textView_remove);
        upgradeView = rootView.findViewById(R.id.textView_upgrade);
        if (topic.getLevel() != 3) {
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            giveTopicView.setVisibility(View.GONE);
            upgradeView.setVisibility(View.GONE);
        } else {
            if (topic.getType() == 1) {
                divider2.setVisibility(View.GONE);
                upgradeView.setVisibility(View.GONE);
            } else {
                divider2.setVisibility(View.VISIBLE);
                upgradeView.setVisibility(View.VISIBLE);
                if (member.getLevel() > 1) {
                    upgradeView.setText(R.string.topic_downgrade_member);
                } else {
                    upgradeView.setText(R.string.topic_upgrade_member);
                }
            }
        }
    }

    public void bindClickListeners() {
        upgradeView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        giveTopicView.setOnClickListener(this);
    }

    public void handleArguments(Bundle arguments) {

    }

    public void showDialog(FragmentManager fragmentManager) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(StringCipher.decrypt(""));
        if (null != fragment) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        this.show(transaction, StringCipher.decrypt(""));
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        switch (v.getId()) {
            case R.id.textView_give_topic:
                if (null != listener) {
                    listener.giveTopic(member);
                }
                break;
            case R.id.textView_remove:
                if (null != listener) {
                    listener.removeMember(member);
                }
                break;
            case R.id.textView_upgrade:
                if (null != listener) {
                    if (member.getLevel() > 1) {
                        listener.downgradeMember();
                    } else {
                        listener.upgradeMember();
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_topic_member_option, container, false);
        member = getArguments().getParcelable(ARG_MEMBER);
        topic = getArguments().getParcelable(ARG_TOPIC);
        if (topic == null || member == null || topic.getLevel() < 2) {
            this.dismiss();
        } else {
            initViews(rootView);
            bindClickListeners();
            handleArguments(getArguments());
        }
        return rootView;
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

    public interface MemberOptsListener {
        void upgradeMember();

        void removeMember(TopicMemberBean.DataBean member);

        void downgradeMember();

        void giveTopic(TopicMemberBean.DataBean member);
    }
}
