/*
 * Shows a video message as its snapshot image and makes the bubble open a player once the video
 * file is stored locally. While the message is sending, the snapshot is read from the path the SDK
 * holds. After a successful send, the snapshot and the video are each looked up in local storage
 * by UUID, or downloaded to that same path first. Download callbacks draw only if the holder's
 * sendError tag is still this message. Any other status adds no picture, but the leave-message and
 * risk-warning views are still hidden and the status view is bound.
 */
package net.melteria.draw.im.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import app.chat.util.StorageHelper;
import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.ui.VideoActivity;
import net.melteria.draw.utils.ResourceHelper;

public class VideoMessage extends BaseChatMessage {

    /**
     * Log tag used only for the two download-failure messages below.
     */
    private static final String TAG = StringCipher.decrypt("JggKAQ49BBodFQYV");

    public VideoMessage(V2TIMMessage timMessage) {
        message = timMessage;
    }

    @Override
    public SpannableStringBuilder getSummary(float textSize, boolean showSender) {
        String revokeContent = getRevokeText();
        // A non-null revoke text takes precedence over the generic video label in the conversation
        // summary.
        if (revokeContent != null) {
            return new SpannableStringBuilder(revokeContent);
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_video));
    }

    @Override
    public void bindContent(final ChatAdapter.ViewHolder holder, final Context context, View.OnClickListener onResendListener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }

        final V2TIMVideoElem videoElem = message.getVideoElem();
        // Only the sending and sent statuses add a picture; any other status leaves the bubble
        // empty apart from the status view bound at the end.
        switch (message.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                // decodeFile yields null for a missing or unreadable file, and addBitmap then adds
                // nothing.
                addBitmap(holder, BitmapFactory.decodeFile(videoElem.getSnapshotPath(), new BitmapFactory.Options()), context);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                // The cache check and the download use the same UUID-derived path, so after one
                // successful download later binds decode the file directly.
                if (StorageHelper.exists2(videoElem.getSnapshotUUID())) {
                    addBitmap(holder, BitmapFactory.decodeFile(StorageHelper.getPath(videoElem.getSnapshotUUID()), new BitmapFactory.Options()), context);
                } else {
                    videoElem.downloadSnapshot(StorageHelper.getPath(videoElem.getSnapshotUUID()), new V2TIMDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // The holder may have been recycled for another message meanwhile
                            // (the adapter tags sendError with the message it binds).
                            if (holder.sendError.getTag() == VideoMessage.this) {
                                addBitmap(holder, BitmapFactory.decodeFile(StorageHelper.getPath(videoElem.getSnapshotUUID()), new BitmapFactory.Options()), context);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, StringCipher.decrypt("FwQaRBIeABkdHA4EUBYABwgEFE9JDRsFFUpQ") + code + StringCipher.decrypt("UAQcFgwDBlNO") + desc);
                        }

                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                        }
                    });
                }

                // The video is handled independently of the snapshot: the click listener is
                // attached only once the file is local, so tapping before the download finishes
                // does nothing.
                final String videoUID = videoElem.getVideoUUID();
                if (!StorageHelper.exists2(videoUID)) {

                    videoElem.downloadVideo(StorageHelper.getPath(videoUID), new V2TIMDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            if (holder.sendError.getTag() == VideoMessage.this) {
                                bindVideoClick(holder, videoUID, context);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, StringCipher.decrypt("FwQaRBcZBQwBVAcRGRwECkpBEw4NC05B") + code + StringCipher.decrypt("UAQcFgwDBlNO") + desc);
                        }

                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                        }
                    });

                } else {
                    bindVideoClick(holder, videoUID, context);
                }

                break;
        }
        // These views are hidden for every status, including ones that drew no picture.
        holder.leaveMsgView.setVisibility(View.GONE);
        holder.riskWarn.setVisibility(View.GONE);
        bindStatusView(holder, onResendListener);
    }

    /**
     * Silently skips a null bitmap, so a failed decode leaves the bubble without an image rather
     * than throwing.
     */
    private void addBitmap(ChatAdapter.ViewHolder viewHolder, Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        bindMessageLayout(viewHolder).addView(imageView);
    }

    private void bindVideoClick(ChatAdapter.ViewHolder viewHolder, final String uuid, final Context context) {
        bindMessageLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is resolved from the UUID at click time and passed to openVideo.
                openVideo(StorageHelper.getPath(uuid), context);
            }
        });
    }

    /**
     * Despite the parameter name, this receives the full local file path built in bindVideoClick;
     * a null context simply does nothing.
     */
    private void openVideo(String uuid, Context context) {
        if(context == null){
            return;
        }
        Intent videoPlay = new Intent(context, VideoActivity.class);
        // The local path is the only extra handed to VideoActivity.
        videoPlay.putExtra(StringCipher.decrypt("AAAaDA=="), uuid);
        context.startActivity(videoPlay);
    }
}
