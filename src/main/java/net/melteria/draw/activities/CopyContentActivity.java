/*
 * Shows a URL handed over by start and copies it to the clipboard when the user long-presses a
 * dedicated view; the close icon finishes the screen. The url field is filled in initData and only
 * read later, when the long-press listener fires.
 */
package net.melteria.draw.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

public class CopyContentActivity extends BaseActivity {

    private ImageView closeButton;
    private TextView urlTextView;
    private View longClickView;
    public static void start(Context context, String url){
        Intent intent = new Intent(context, CopyContentActivity.class);
        intent.putExtra(StringCipher.decrypt("BwQMMRMc"), url);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_copy_content);
    }

    @Override
    protected void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        longClickView = findViewById(R.id.longclick_view);
        urlTextView = (TextView) findViewById(R.id.tv_url);
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        longClickView.setOnLongClickListener( new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View view) {

                // A null or empty url shows a notice toast instead of copying.
                if (TextUtils.isEmpty(url)) {
                    ToastHelper.show(StringCipher.decrypt("lf3egfzwhdHUk8jKn8zg"));
                } else {
                    // The service looked up here is cast to ClipboardManager, and its primary clip
                    // is replaced with a plain-text item holding the url.
                    ClipboardManager clip = (ClipboardManager)getSystemService(StringCipher.decrypt("Ew0HFAMfABsK"));
                    ClipData clipData = ClipData.newPlainText(StringCipher.decrypt("BwQMMRMc"), url);
                    clip.setPrimaryClip(clipData);
                    ToastHelper.show(getString(R.string.copy_to_clipboard),  ToastHelper.ToastType.INFO);
                }
                // Returning true consumes the long press, so the event is not handled further.
                return true;
            }
        });
    }

    private String url;
    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra(StringCipher.decrypt("BwQMMRMc"));
        }

        // A missing extra leaves url null, which is displayed as empty text.
        urlTextView.setText(url == null ? "" : url);

    }
}
