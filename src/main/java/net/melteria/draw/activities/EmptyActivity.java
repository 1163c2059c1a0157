package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.melteria.draw.R;
import net.melteria.draw.utils.CloudUploadManager;

import app.state.AppState;

public class EmptyActivity extends BaseActivity {

    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, EmptyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_empty);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        CloudUploadManager cloudUploadManager = new CloudUploadManager(mActivity);
        cloudUploadManager.openDraft(AppState.drawInfo);

        finish();
    }

    @Override
    protected void bindListener() {
    }
}
