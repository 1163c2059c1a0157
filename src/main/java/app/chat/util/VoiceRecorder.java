/*
 * Records microphone audio as AAC in an MPEG-4 file, one recording at a time, capped at
 * MAX_SECONDS. startRecording builds the MediaRecorder and posts the ticker on the main looper.
 * The ticker counts down once a second and ends the recording itself at the limit, while
 * stopRecording ends it early. getDuration reads the shared startTime and stopTime; a failed start
 * leaves startTime at 0, so the duration reads 0.
 */
package app.chat.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

import net.melteria.draw.utils.FileHelper;

/**
 * Records one voice message at a time into the voice folder, for at most MAX_SECONDS; the listener
 * hears the seconds left each second and when the limit ends the recording.
 */
public class VoiceRecorder {

    public interface RecordListener {
        void onTick(int seconds);

        void onFinished();
    }

    private static final int MAX_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordListener listener;
    private String filePath;
    private long startTime;
    private long stopTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Elapsed time comes from the monotonic clock. For example, 15 s after the start the
            // listener hears 45 seconds left, and at 60 the recording stops and onFinished fires
            // instead of a tick.
            int elapsed = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            if (elapsed >= MAX_SECONDS) {
                stopRecording();
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(MAX_SECONDS - elapsed);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        // Ends any recording still running and drops its pending tick, so two recorders or two
        // tickers never overlap.
        stopRecording();
        File dir = new File(FileHelper.getVoiceDir());
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        startTime = SystemClock.elapsedRealtime();
        stopTime = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            // Zero marks no recording, so getDuration returns 0, and the ticker is never posted.
            startTime = 0;
            return;
        }
        handler.postDelayed(ticker, 1000);
    }

    public void stopRecording() {
        // The tick is removed first so it cannot fire on a recorder that is already released.
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio came in: the file is useless, the duration tells so
            }
            release();
            stopTime = SystemClock.elapsedRealtime();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /** Whole seconds recorded. */
    public int getDuration() {
        // While recording, the span runs to now. For example, a start at 10000 ms and a stop at
        // 13500 ms give 3.
        long end = stopTime > 0 ? stopTime : SystemClock.elapsedRealtime();
        return startTime == 0 ? 0 : (int) ((end - startTime) / 1000);
    }
}
