package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class TextIntroActivity extends BaseActivity {

    private TopBar topBar;
    private TextView contentText;

    private int introType;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, TextIntroActivity.class);
        intent.putExtra(StringCipher.decrypt(""), type);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null) {
            introType = intent.getIntExtra(StringCipher.decrypt(""), 0);
        }
        String title = "";
        String content = "";
        if(introType == 0) {
            title = StringCipher.decrypt("");
            content = StringCipher.decrypt("");
        }else if(introType == 1) {
            title = StringCipher.decrypt("");
            content = StringCipher.decrypt("");
        }

        topBar.setTitle(title);
        contentText.setText(content);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        contentText = findViewById(R.id.tv_content);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_text_intro);
    }
}
