/*
 * Backs a form with a title field and a description field, each paired with a label showing how
 * many characters remain. After inflation it finds the four children and attaches watchers that
 * cut over-long input and refresh the counters. Callers may prefill from a CollectFolderModel,
 * change the limits with setMaxSize, then call create() to check the trimmed values. The watchers
 * and create() read the same limit fields.
 */
package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.utils.ToastHelper;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import app.crypto.StringCipher;

public class CreateCollectFolderView extends LinearLayout {
    private EditText et_title;
    private TextView tv_title;
    /**
     * Defaults of 20 title characters and 100 description characters, replaceable through
     * setMaxSize.
     */
    private int TITLE_MAX = 20;
    private int SUBTITLE_MAX = 100;
    private ScrollEditView et_desc;
    private TextView tv_desc;

    private void bindListener() {
        TextWatcher titleChecker = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Drops the last character until the length fits: pasting 23 characters under
                    // a limit of 20 deletes three and shows 0. Each delete re-enters this watcher,
                    // which then finds the text short enough.
                    for (;;) {
                        if (s.toString().length() > TITLE_MAX) {
                            s.delete(s.length() - 1, s.length());
                        } else {
                            break;
                        }
                    }
                    String x = String.valueOf(TITLE_MAX - s.toString().length());
                    tv_title.setText(x);
                }
            }
        };
        TextWatcher descChecker = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts everything past the limit in one delete, so 130 characters keep the first
                // 100.
                if (s.length() > SUBTITLE_MAX) {
                    s.delete(SUBTITLE_MAX, s.length());
                }
                String x = String.valueOf(SUBTITLE_MAX - et_desc.length());
                tv_desc.setText(x);
            }
        };
        et_title.addTextChangedListener(titleChecker);
        et_desc.addTextChangedListener(descChecker);
    }

    public void clearAllFocus() {
        et_title.clearFocus();
        et_desc.clearFocus();
        KeyboardUtil.hideKeyboard(et_title);
        KeyboardUtil.hideKeyboard(et_desc);
    }

    /**
     * Runs the checks in order (empty title, long title, long description) and shows a toast with
     * the limit appended on the first failure. Nothing is saved here. A 15-character title still
     * fails after setMaxSize(10, 100), since the watcher only cuts on the next edit.
     */
    public boolean create() {
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastHelper.show(StringCipher.decrypt("mM7ZgcDbhO/3kvXGmOfui8DYlfHkidPR"));
            return false;
        }
        if (title.length() > TITLE_MAX) {
            ToastHelper.show(StringCipher.decrypt("lvXYjPb/hM3XkfH9l9fRiPjhlcXOh+HelcrWhdbe") + TITLE_MAX);
            return false;
        }
        String desc = getDesc();
        if (desc.length() > SUBTITLE_MAX) {
            ToastHelper.show(StringCipher.decrypt("lu7hjN7Ah/XukcXXmeXei97HlNnT") + SUBTITLE_MAX);
            return false;
        }
        return true;
    }

    public String getDesc() {
        // Trimmed text, or an empty string when the field has no Editable.
        return et_desc.getText() != null ? et_desc.getText().toString().trim() : "";
    }

    public String getTitle() {
        return et_title.getText() != null ? et_title.getText().toString().trim() : "";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        et_title = (EditText) findViewById(R.id.et_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_desc = (ScrollEditView) findViewById(R.id.et_desc);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        et_title.clearFocus();
        et_desc.clearFocus();
        // Listeners go on after the lookups, so later setText calls, such as those in
        // setFolderModel, are cut and counted by them.
        bindListener();
    }

    public void setFolderModel(CollectFolderModel model) {
        et_title.setText(model.getName());
        et_desc.setText(model.getDescription());
    }

    public void setMaxSize(int title, int desc) {
        TITLE_MAX = title;
        SUBTITLE_MAX = desc;
    }

    public CreateCollectFolderView(Context context) {
        super(context);
    }

    public CreateCollectFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateCollectFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CreateCollectFolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
