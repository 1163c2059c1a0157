package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.melteria.draw.R;
import net.melteria.draw.model.result.MPRoomInfoResult;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.database.ApiClient;

import app.api.RoomApi;

import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class GoToWorkDetailFromIdActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;
    private EditText idInput;
    private Button searchButton;
    private int mode = 1;

    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, GoToWorkDetailFromIdActivity.class);
        intent.putExtra(StringCipher.decrypt(""), mode);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_go_to_work_detail_from_id);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mode = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        }
        if (mode == 2) {
            topBar.setTitle(StringCipher.decrypt(""));
            idInput.setHint(StringCipher.decrypt(""));
        }
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        idInput = findViewById(R.id.et_id);
        searchButton = findViewById(R.id.button_search);
        Drawable drawable = ThemeUtils.createRoundRectDrawable(this);
        searchButton.setBackground(drawable);
    }

    @Override
    protected void bindListener() {
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_search) {
            search();
        }
    }

    private void search() {
        hideSoftInput();
        if (mode == 1) {
            if (TextUtils.isEmpty(idInput.getText())) {
                ToastHelper.showWithType(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                return;
            }
            String workId = idInput.getText().toString();
            try {
                if (TextUtils.isEmpty(workId) || Integer.parseInt(workId) <= 0) {
                    ToastHelper.show(String.format(
                            ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                    return;
                }
            } catch (Exception e) {
            }

            Intent intent = new Intent(this, WorkDetailNewActivity.class);
            intent.putExtra(StringCipher.decrypt(""), StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""), workId);
            intent.putExtra(StringCipher.decrypt(""), true);
            intent.putExtra(StringCipher.decrypt(""), StringCipher.decrypt(""));
            startActivity(intent);

        } else if (mode == 2) {
            if (TextUtils.isEmpty(idInput.getText())) {
                ToastHelper.showWithType(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                return;
            }
            try {
                int roomId = Integer.parseInt(idInput.getText().toString());
                ApiCall<MPRoomInfoResult> call = ApiClient.getInstance().create(RoomApi.class)
                        .getRoomInfo(roomId, AppState.currentUser.getId());
                call.enqueue(new ApiCallback<MPRoomInfoResult>() {
                    @Override
                    public void onFailure(ApiCall<MPRoomInfoResult> call, Throwable t) {
                        ToastHelper.show(StringCipher.decrypt(""));
                    }

                    @Override
                    public void onResponse(ApiCall<MPRoomInfoResult> call, Response<MPRoomInfoResult> response) {
                        MPRoomInfoResult roomInfoResult = response.body();
                        if (roomInfoResult != null) {
                            MPRoomInfoResult.MPRoomInfo info = roomInfoResult.getData();
                            if (info != null) {
                                PaintVariables variables = new PaintVariables();
                                variables.setLoadMode(1)
                                        .setFixDraft(false)
                                        .setActiveId(-1)
                                        .setActiveName("")
                                        .setRoomNum(roomId)
                                        .setPaintVer(1)
                                        .setMpRoomHistory(true)
                                        .setAdmin(true)
                                        .setCanvasType(info.getCanvasType())
                                        .setWidth(info.getWidth())
                                        .setHeight(info.getHeight());
                                PaintActivity.start3(GoToWorkDetailFromIdActivity.this, null, variables);
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }

        }
    }

}
