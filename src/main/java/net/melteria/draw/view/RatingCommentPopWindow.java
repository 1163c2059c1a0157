package net.melteria.draw.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RatingMyCommentsAdatper;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.Comment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.TextLimitWatcher;

import theme.ThemeUtils;

import app.state.AppState;
import app.crypto.StringCipher;


public class RatingCommentPopWindow extends BaseDialogFragment implements View.OnClickListener {

    public interface CommentSubmitListener {

        void onCommentSubmit(int workId, String content, int ratingLevel);

    }

    private View rootView;
    private RelativeLayout rootContent;
    private RelativeLayout commentsLayout;
    private RecyclerView recyclerView;
    private RatingMyCommentsAdatper commentsAdapter;
    public AtEditText editText;
    public View sendImageButton;
    private AppCompatImageView closeButton;

    private int targetId;
    private int ratingLevel = 1;

    private CommentSubmitListener submitListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ThemeUtils.resolveContextAttr(getContext(), R.attr.comment_dialog_style).data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View view = inflater.inflate(R.layout.item_rating_comment_dialog, container, false);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = view;
        initViews();
        initRecycler();
        bindClickListeners();
        setCancelable(true);
        setCancelOnTouchOutside(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(AppState.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentsAdapter = new RatingMyCommentsAdatper(getContext());
        recyclerView.setAdapter(commentsAdapter);
    }


    private void initViews() {
        rootContent = (RelativeLayout) rootView.findViewById(R.id.rl_root_content);
        editText = (AtEditText) rootView.findViewById(R.id.send_talk_edit);
        commentsLayout = (RelativeLayout) rootView.findViewById(R.id.comments_linear);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        closeButton = (AppCompatImageView) rootView.findViewById(R.id.closeBtn);

        editText.setFocusable(true);
        TextLimitWatcher watcher = new TextLimitWatcher(70, editText, null, null);
        editText.addTextChangedListener(watcher);
        sendImageButton = rootView.findViewById(R.id.send_talk_image);

    }

    private void bindClickListeners() {
        rootContent.setOnClickListener(this);
        sendImageButton.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void clearInput() {
        if (editText != null) {
            editText.clear();
        }
    }

    public void clearComments() {
        if (commentsAdapter != null) {
            commentsAdapter.clearComments();
            commentsLayout.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setSubmitListener(CommentSubmitListener listener) {
        submitListener = listener;
    }

    public void setTargetInfo(int id, int ratingLevel) {
        this.targetId = id;
        this.ratingLevel = ratingLevel;
    }

    public void showComments(List<Comment> comments) {
        if (comments == null || comments.size() <= 0) {
            commentsLayout.setVisibility(View.GONE);
            return;
        }
        if (commentsAdapter != null) {
            commentsAdapter.setComments(comments);
        }
        commentsLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root_content:
            case R.id.closeBtn:
                dismissAllowingStateLoss();
                break;
            case R.id.comments_linear:
                if (commentsAdapter != null && commentsAdapter.getItemCount() == 0) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.send_talk_image:
                String submitText = editText.getSubmitText();
                if (TextUtils.isEmpty(submitText.trim())) {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                if (submitListener != null) {
                    submitListener.onCommentSubmit(targetId, submitText, ratingLevel);
                }
                break;
        }
    }

}
