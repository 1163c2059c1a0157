/*
 * Plays audio from an open file stream through one shared MediaPlayer owned by an eagerly created
 * singleton. Each play resets and re-prepares that player, first calling the registered stop
 * listener so any earlier clip is reported as ended; the same listener also runs when playback
 * completes.
 */
package app.chat.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

import app.crypto.StringCipher;

public class AudioPlayer {
   private static final String TAG = StringCipher.decrypt("PQQKDQAlFQAC");
   private static AudioPlayer instance = new AudioPlayer();
   private MediaPlayer player;
   private app.chat.util.AudioPlayer.OnStopListener listener;

   private AudioPlayer() {
      this.player = new MediaPlayer();
   }

   public static app.chat.util.AudioPlayer getInstance() {
      return instance;
   }

   /**
    * The listener runs before reset because reset ends the current clip without a completion
    * callback. Only IOException is caught and logged under TAG; other exceptions from the player
    * propagate to the caller.
    */
   public void play(FileInputStream fis) {
      try {
         if(this.listener != null) {
            this.listener.onStop();
         }

         this.player.reset();
         this.player.setDataSource(fis.getFD());
         this.player.prepare();
         this.player.start();
      } catch (IOException e) {
         Log.e(TAG, StringCipher.decrypt("AA0PHUEVExsBBls=") + e);
      }

   }

   /**
    * The completion hook goes on the player, while the field keeps the listener for play to call;
    * a later call replaces both.
    */
   public void setOnStopListener(app.chat.util.AudioPlayer.OnStopListener listener) {
      if(this.player != null) {
         this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
               listener.onStop();
            }
         });
      }

      this.listener = listener;
   }

   public void stop() {
      if(this.player != null && this.player.isPlaying()) {
         this.player.stop();
      }

   }

   public interface OnStopListener {
      void onStop();
   }
}
