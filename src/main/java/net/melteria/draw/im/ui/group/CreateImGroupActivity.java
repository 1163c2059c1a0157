package net.melteria.draw.im.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.imgroup.ImGroupCreateParam;
import net.melteria.draw.net.param.imgroup.ImGroupUpdateParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

/**
 * Creates a chat group (name, introduction) through the server, or, opened with a group, changes
 * that group's name and introduction.
 */
public class CreateImGroupActivity extends BaseActivity implements ResultCallback<ResultBase> {

    private static final String EXTRA_GROUP = StringCipher.decrypt("");
    private static final int NAME_MAX = 12;
    private static final int INTRO_MAX = 100;

    TopBar topBar;
    ImageView img_head;
    EditText et_title;
    EditText et_subTitle;
    TextView textView_tip12;
    TextView textView_tip100;

    private PtwGroupDetailInfoModel groupInfo;
    private NetContract.Presenter presenter;

    /** Opens the screen to create a group (info null) or to edit one. */
    public static void startForResult(Activity activity, int requestCode, PtwGroupDetailInfoModel info) {
        Intent intent = new Intent(activity, CreateImGroupActivity.class);
        if (info != null) {
            intent.putExtra(EXTRA_GROUP, info);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the screen on an existing group's name and introduction. */
    public static void start5(Activity activity, int requestCode, PtwGroupDetailInfoModel info) {
        startForResult(activity, requestCode, info);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_create_im_group);
    }

    @Override
    protected void initView() {
        topBar.setRightText(ResourceHelper.getString(R.string.ok));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        groupInfo = (PtwGroupDetailInfoModel) getIntent().getSerializableExtra(EXTRA_GROUP);
        if (groupInfo != null) {
            // the group's name sits in avatar, its introduction in owner, its face in notice
            et_title.setText(groupInfo.getAvatar());
            et_subTitle.setText(groupInfo.getOwner());
            if (!TextUtils.isEmpty(groupInfo.getNotice())) {
                try {
                    GlideUtil.with(this).load(groupInfo.getNotice()).transform(new CircleCropTransform()).into(img_head);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
        }
        updateTips();
    }

    @Override
    protected void bindListener() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTips();
            }
        };
        et_title.addTextChangedListener(watcher);
        et_subTitle.addTextChangedListener(watcher);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void updateTips() {
        textView_tip12.setText(et_title.length() + "/" + NAME_MAX);
        textView_tip100.setText(et_subTitle.length() + "/" + INTRO_MAX);
    }

    private void submit() {
        String name = et_title.getText().toString().trim();
        String intro = et_subTitle.getText().toString().trim();
        if (TextUtils.isEmpty(name) || name.length() > NAME_MAX || intro.length() > INTRO_MAX) {
            ToastHelper.show(ResourceHelper.getString(R.string.im_create_group));
            return;
        }
        if (groupInfo == null) {
            presenter.post(new ImGroupCreateParam(name, intro, ""));
        } else {
            presenter.post(new ImGroupUpdateParam(groupInfo.getName(), name, intro, groupInfo.getNotice()));
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        Intent data = new Intent();
        if (groupInfo != null) {
            groupInfo.setAvatar(et_title.getText().toString().trim());
            groupInfo.setOwner(et_subTitle.getText().toString().trim());
            data.putExtra(EXTRA_GROUP, groupInfo);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        ToastHelper.show(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
