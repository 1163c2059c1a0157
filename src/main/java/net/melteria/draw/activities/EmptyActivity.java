package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.PaintVariables;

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
        PaintActivity.start3(mActivity, AppState.drawInfo, new PaintVariables().setLoadMode(2).setFixDraft(false));

        finish();
    }

    @Override
    protected void bindListener() {
    }
}
