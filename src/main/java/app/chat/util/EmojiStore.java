/*
 * Keeps user-saved custom emoji images as files in one folder under the app root path. loadEmojis
 * reads every matching file in that folder on an RxJava io thread and hands the decoded list to
 * its callback. saveEmoji fetches a remote image with Glide on the main thread and then writes it
 * into the same folder on an io thread. Both build Emoji objects the same way, and both call their
 * callbacks off the main thread.
 */
package app.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util.FileUtils2;

import io.reactivex.ObservableOnSubscribe;

import io.reactivex.ObservableEmitter;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import app.crypto.StringCipher;

public class EmojiStore {
   /**
    * Holds the same encoded folder name that the static block appends to the root path to form
    * emojiDir.
    */
   public static final String folderName = StringCipher.decrypt("Xg0BBwAcJAQBHgg=");
   private static final String emojiDir;

   public static void loadEmojis(Context context, app.chat.util.EmojiStore.EmojiListCallback callback) {
      // Observable.just(1) only serves to run the block on the io scheduler; the emitted value is
      // ignored.
      Observable.just(1).doOnNext(new Consumer<Integer>() {
         public void accept(Integer integer) throws Exception {
            List<Emoji> emojis = new ArrayList<>();
            File emojiFileDir = new File(EmojiStore.emojiDir);
            File[] listFiles = emojiFileDir.listFiles();
            // A missing or unreadable folder makes listFiles return null, and the callback then
            // receives an empty list.
            if (listFiles != null) {
               File[] files = emojiFileDir.listFiles();
               int count = files.length;

               for (int i = 0; i < count; ++i) {
                  File file = files[i];
                  if (file.getName().endsWith(StringCipher.decrypt("XhEAAw=="))) {
                     try {
                        // If decoding fails, bitmap is null and getWidth throws; the catch then
                        // skips that file and keeps loading the rest.
                        Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.fromFile(file)));
                        Emoji emoji = new Emoji();
                        emoji.setWidth(bitmap.getWidth());
                        emoji.setHeight(bitmap.getHeight());
                        emoji.setBitmap(bitmap);
                        emoji.setCodePoint(-1);
                        emoji.setDesc("");
                        emojis.add(emoji);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }
            }

            // This runs on the io thread, so callers must switch threads before touching views.
            callback.onLoaded(emojis);
         }
      }).subscribeOn(Schedulers.io()).subscribe();
   }

   public static void saveEmoji(Context context, final V2TIMImageElem.V2TIMImage image, final app.chat.util.EmojiStore.EmojiSaveCallback callback) {
      Observable.create(new ObservableOnSubscribe<Bitmap>() {
         @Override
         public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
            // Glide.get makes sure Glide is initialized before GlideUtil starts the load.
            Glide.get(context);
            // The emitter receives only a successful bitmap and never completes. A failed load
            // emits nothing, so neither callback runs.
            GlideUtil.with(context).asBitmap().load(image.getUrl()).into(new CustomTarget<Bitmap>() {
               @Override
               public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                  e.onNext(resource);
               }

               @Override
               public void onLoadCleared(Drawable placeholder) {
               }
            });
         }
      }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).doOnNext(new Consumer<Bitmap>() {
         // The load was subscribed on the main thread and its result is observed on io, so this
         // file write happens off the main thread.
         public void accept(Bitmap bitmap) throws Exception {
            try {
               // The file is named by the image UUID. Saving the same image twice therefore finds
               // the existing file and reports onError instead of overwriting it.
               File emojiFile = new File(EmojiStore.emojiDir, image.getUUID() + StringCipher.decrypt("XhEAAw=="));
               if (emojiFile.exists()) {
                  callback.onError(StringCipher.decrypt("ldbcgtbLhOPOm93x"));
               } else {
                  FileUtils2.deleteFile(emojiFile);
                  FileOutputStream fos = new FileOutputStream(emojiFile);
                  // PNG is lossless, so Android ignores the quality value of 20.
                  bitmap.compress(Bitmap.CompressFormat.PNG, 20, fos);
                  fos.flush();
                  fos.close();
                  Emoji emoji = new Emoji();
                  emoji.setWidth(bitmap.getWidth());
                  emoji.setHeight(bitmap.getHeight());
                  emoji.setBitmap(bitmap);
                  emoji.setDesc("");
                  emoji.setCodePoint(-1);
                  // An IO failure is logged and reported through onError.
                  callback.onSaved(emoji);
               }
            } catch (FileNotFoundException e) {
               e.printStackTrace();
               callback.onError(e.getMessage());
            } catch (IOException e) {
               e.printStackTrace();
               callback.onError(e.getMessage());
            }

         }
      }).subscribe(new Consumer<Bitmap>() {
         // The empty consumer only subscribes to start the chain; the work is done in doOnNext.
         public void accept(Bitmap bitmap) throws Exception {
         }
      });
   }

   static {
      // This runs after folderName is set, because static initializers execute in textual order;
      // the same encoded name is appended to FileHelper.getRootPath(true).
      emojiDir = FileHelper.getRootPath(true) + File.separator + StringCipher.decrypt("Xg0BBwAcJAQBHgg=");
   }

   public interface EmojiSaveCallback {
      void onSaved(Emoji emoji);

      void onError(String message);
   }

   public interface EmojiListCallback {
      void onLoaded(List<Emoji> emojis);
   }
}
