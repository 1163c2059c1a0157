/*
 * Builds a form screen in code for writing a topic notice and sends it through a NetPresenter.
 * start puts the TopicNoticeBean in the intent, initView reads it back and fills the form when the
 * notice already exists, and submit posts either an update or an add request. The presenter
 * answers through onSuccess or onFail, and both clear the submitting flag that blocks repeat taps
 * while a request is open. A reply with status 1 posts an IdNamePair on the EventBus and closes
 * the screen, and onDestroy releases the presenter.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.melteria.draw.R;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicNoticeBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicNoticeAddParam;
import net.melteria.draw.net.param.topic.TopicNoticeUpdateParam;
import net.melteria.draw.utils.ToastHelper;

import app.event.IdNamePair;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes a topic notice: a new one (id 0) for the topic, or changes to an existing one. A title and
 * some text are needed; the notice can be pinned. The topic and notice screens reload on success.
 */
public class NoticeAddActivity extends BaseActivity implements ResultCallback<ResultBase> {

    /**
     * Intent key under which start stores the parcelable notice and initView reads it back.
     */
    private static final String EXTRA_NOTICE = "topic_notice";

    private TopicNoticeBean notice;
    private EditText titleEdit;
    private EditText contentEdit;
    private CheckBox topCheck;
    private Button submitButton;
    private NetContract.Presenter presenter;
    /**
     * True from the moment a request is posted until onSuccess or onFail runs; submit returns
     * early while it is set, so a double tap sends only one request.
     */
    private boolean submitting = false;

    public static void start(Activity activity, TopicNoticeBean notice) {
        Intent intent = new Intent(activity, NoticeAddActivity.class);
        intent.putExtra(EXTRA_NOTICE, notice);
        activity.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        // The layout is made in code: title, text, pin check box and confirm button, stacked
        // vertically in that order.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleEdit = new EditText(this);
        titleEdit.setSingleLine(true);
        titleEdit.setHint(R.string.notice_title_hint);
        contentEdit = new EditText(this);
        contentEdit.setHint(R.string.notice_content_hint);
        contentEdit.setMinLines(6);
        topCheck = new CheckBox(this);
        topCheck.setText(R.string.notice_set_top);
        submitButton = new Button(this);
        submitButton.setText(R.string.sure);
        root.addView(titleEdit);
        root.addView(contentEdit);
        root.addView(topCheck);
        root.addView(submitButton);
        setContentView(root);
    }

    @Override
    protected void initView() {
        // notice is null when the extra is absent, and submit then does nothing.
        notice = getIntent().getParcelableExtra(EXTRA_NOTICE);
        // Only an existing notice (id above 0) fills the form. With id 0 the fields stay empty and
        // the box unchecked; isTop 1 checks the box and any other value leaves it clear.
        if (notice != null && notice.getId() > 0) {
            titleEdit.setText(notice.getTitle());
            contentEdit.setText(notice.getContent());
            topCheck.setChecked(notice.getIsTop() == 1);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
    }

    @Override
    protected void bindListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (submitting || notice == null) {
            return;
        }
        // Both fields are trimmed, so input of only spaces counts as empty and shows the warning
        // instead of being sent.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastHelper.show(R.string.notice_empty, ToastHelper.ToastType.WARNING);
            return;
        }
        // Set before posting, so a tap that comes while the request is open is caught by the first
        // check.
        submitting = true;
        int isTop = topCheck.isChecked() ? 1 : 0;
        // The id picks the request: a positive id updates that notice, and id 0 adds a new one
        // under the notice's faction id.
        if (notice.getId() > 0) {
            presenter.post(new TopicNoticeUpdateParam(notice.getId(), title, content, isTop));
        } else {
            presenter.post(new TopicNoticeAddParam(notice.getFactionId(), title, content, isTop));
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // Cleared on every reply, so after a failed or refused request the user can submit again.
        submitting = false;
        // Status 1 is the only success. Any other status shows the server's message and keeps the
        // screen open, and a null result only clears the flag without a message.
        if (result != null && result.getStatus() == 1) {
            // The event carries the notice id (0 for a new notice) and the fields' text as it is
            // now, read again from the views.
            EventBus.getDefault().post(new IdNamePair(notice.getId(), titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim()));
            finish();
        } else if (result != null) {
            ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        submitting = false;
        // A null exception still shows an error toast, with empty text.
        ToastHelper.show(exception == null ? "" : exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
