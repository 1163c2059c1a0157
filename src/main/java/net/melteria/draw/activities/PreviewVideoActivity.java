/*
 * Plays one video full-screen in a looping player whose source comes from an intent extra, with
 * the screen kept on. initData builds the player, attaches it to the container, hooks its events
 * and shows a loading dialog until the player reports the event that dismisses it. The pause and
 * resume hooks pause or stop playback and restart it, and onDestroy stops and releases the player.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.kk.taurus.playerbase.entity.DataSource;

import net.melteria.draw.R;

import app.course.player.CoursePlayerLite;

import app.player.base.BasePlayer;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import app.crypto.StringCipher;

public class PreviewVideoActivity extends BaseActivity {

	@BindView(R.id.flVideoContainer)
	FrameLayout flVideoContainer;

	private CoursePlayerLite player;

	private boolean wasPlaying;

	@Override
	protected void setActiContentView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_preview_video);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void bindListener() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Reuses an existing player if initData runs again, creating one only the first time.
		if (player == null) {
			player = CoursePlayerLite.create(this);
		}
		player.setActivity(this);
		player.startPlay(this, 3, false);
		player.setSoundEnabled(true);
		player.setExtra(StringCipher.decrypt("Ew4AEBMfDQULBj4EHwA+CwoAEg0M"), false);
		player.setExtra(StringCipher.decrypt("HgQaEw4CCjYcERIfBQICCw=="), true);
		player.attachTo(flVideoContainer);
		// Events -99016 and -99015 drive looping and closing of the loading dialog; other codes
		// are ignored.
		player.addPlayerListener(new listener.PlayerEventListener() {
			@Override
			public void onEvent(int eventCode, Bundle bundle) {
				if (eventCode == -99016) {
					// 播放结束后回到开头
					player.seekTo(0);
				} else if (eventCode == -99015) {
					// 关闭加载框
					dismissBaseLoadingDialog();
				}
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			String videoKey = intent.getStringExtra(StringCipher.decrypt("AAAaDA=="));
			// With no key the player gets no data source and the loading dialog is never dismissed
			// by the player event.
			if (!TextUtils.isEmpty(videoKey)) {
				player.setDataSource(new DataSource(videoKey, true));
			}
		}
		showBaseLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A paused player is stopped here; onResume resumes only one that was playing here with
		// sound on.
		if (player != null && player.getState() != 6) {
			wasPlaying = player.isPlaying();
			if (wasPlaying)
				player.pause();
			else
				player.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null && player.getState() != 6) {
			boolean soundEnable = player.isSoundEnabled();
			// Restarts only if playback was running at the last pause and sound is enabled;
			// otherwise the player stays as onPause left it.
			if (wasPlaying && soundEnable)
				player.start();
		}
	}
}
