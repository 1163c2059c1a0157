/*
 * Lets the user create a collect folder or, when launched with an existing folder, edit or delete
 * it. launch() puts the folder into the intent under a decrypted key, and initData reads it back
 * with the same key. A non-null folder switches the title, shows the delete controls and fills the
 * form. The Finish button validates through the form view and sends the title and description to
 * createFolder, then returns RESULT_OK. Delete asks for confirmation, calls the delete endpoint
 * and, on status 1, posts a CollectFolderEntry event before closing.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.DelCollectFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CreateCollectFolderView;
import net.melteria.draw.view.TopBar;


import app.state.AppState;

import app.event.CollectFolderEntry;

import app.database.ApiClient;

import app.api.CollectApi;

import theme.ThemeUtils;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

public class CreateCollectFolderActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;
    private CreateCollectFolderView folderView;
    private TextView deleteText;
    private View delView;
    /**
     * True from a Finish tap until the request ends or validation fails; repeated taps in that
     * time are ignored.
     */
    private boolean submitting;
    /**
     * The folder being edited; null means the screen creates a new folder.
     */
    private CollectFolderModel folderModel;
    private final int maxTitleLength = 20;
    private final int maxDescLength = 100;
    /**
     * Passed to createFolder unchanged.
     */
    private int folderType;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_create_collect_folder);
    }

    @Override
    protected void bindListener() {
        topBar.setRightText(ResourceHelper.getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    return;
                }
                submitting = true;
                folderView.clearAllFocus();
                submit();
            }
        });
        deleteText.setOnClickListener(this);
    }

    /**
     * Returns at once and clears submitting when the form's create() check fails. Otherwise
     * submitting stays set until one of the callbacks below runs.
     */
    private void submit() {
        if (!folderView.create()) {
            submitting = false;
            return;
        }

        // Passes the existing folder's id when editing and 0 when creating.
        app.collect.CollectApi.createFolder(folderView.getTitle(), folderView.getDesc(),
                folderModel != null ? folderModel.getId() : 0, folderType,
                new app.collect.CollectApi.OperationCallback() {
                    @Override
                    public void onFailure(String errorMsg) {
                        submitting = false;
                        ToastHelper.show(errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        submitting = false;
                        // The toast follows the mode: a creation message for a new folder, a
                        // change message when editing.
                        ToastHelper.showRes(folderModel == null ? R.string.create_brush_success : R.string.change_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void initData(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the same decrypted key as launch(). A missing extra leaves folderModel null and
            // the screen in create mode.
            folderModel = intent.getParcelableExtra(StringCipher.decrypt("Fg4CAAQCLAYKEQ0="));
        }
        if (folderModel != null) {
            topBar.setTitle(ResourceHelper.getString(R.string.collect_folder_edit));
            deleteText.setVisibility(View.VISIBLE);
            delView.setVisibility(View.VISIBLE);
            folderView.setFolderModel(folderModel);
        }
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        folderView = findViewById(R.id.createFolderView);
        deleteText = findViewById(R.id.tv_delelte);
        delView = findViewById(R.id.view_del);

        // The Finish text takes the theme's colorAccent.
        topBar.getTextView_right().setTextColor(ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_delelte) {
            // With no folder to delete, only a toast is shown.
            if (folderModel == null) {
                ToastHelper.show(StringCipher.decrypt("lv3EjO/HhOb4kenAluTXhvPulcXQisvAlvHf"));
                return;
            }

            new CommonDialog.Builder(this)
                    .setMessage(R.string.collect_del_tips)
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteFolder();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Needs folderModel to be non-null, which onClick checks before showing the confirm dialog.
     * Sends the current user's id and the folder id.
     */
    private void deleteFolder() {
        DelCollectFolderModel delCollectFolderModel = new DelCollectFolderModel();
        delCollectFolderModel.setUserId(AppState.currentUser.getId());
        delCollectFolderModel.setFolderId(folderModel.getId());

        ApiClient.getInstance().create(CollectApi.class)
                .deleteFolder(delCollectFolderModel)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase body = response.body();
                        // Status 1 counts as success. The deletion is posted on the EventBus as a
                        // CollectFolderEntry with type 3 and this folder, then the screen closes.
                        // Otherwise the server's message is shown, or a generic failure text whose
                        // format slot is filled with an empty string.
                        if (body != null && body.getStatus() == 1) {
                            EventBus.getDefault().post(new CollectFolderEntry(3, folderModel, null));
                            ToastHelper.showRes(R.string.delete_success);
                            finish();
                        } else if (body != null && !TextUtils.isEmpty(body.getMsg())) {
                            ToastHelper.show(body.getMsg());
                        } else {
                            ToastHelper.show(String.format(ResourceHelper.getString(R.string.delete_failed), ""));
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        // Call failures show the throwable's message as it is.
                        ToastHelper.show(t.getMessage());
                    }
                });
    }

    public static void launch(Context context, CollectFolderModel folderModel) {
        Intent intent = new Intent(context, CreateCollectFolderActivity.class);
        // A null folder adds no extra, which initData reads as create mode.
        if (folderModel != null) {
            intent.putExtra(StringCipher.decrypt("Fg4CAAQCLAYKEQ0="), folderModel);
        }
        context.startActivity(intent);
    }
}
