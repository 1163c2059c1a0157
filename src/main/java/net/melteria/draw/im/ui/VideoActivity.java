package net.melteria.draw.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.crypto.StringCipher;

/**
 * Plays the video of a chat message from its local file.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra(StringCipher.decrypt("AAAaDA=="));
        if (path == null) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new java.io.File(path)));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
