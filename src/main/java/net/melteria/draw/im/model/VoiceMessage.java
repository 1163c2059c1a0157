package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;

import app.chat.util.AudioPlayer;
import app.crypto.StringCipher;
import util.common.DensityUtil;
import app.util.FileUtils2;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import theme.ThemeUtils;

public class VoiceMessage extends BaseChatMessage {

    private static final String TAG = StringCipher.decrypt("");

    public VoiceMessage(V2TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String voice) {
        message = V2TIMManager.getMessageManager().createSoundMessage(voice, (int) duration);
    }

    @Override
    public SpannableStringBuilder getSummary(float maxFaceSize, boolean scaleLargeFace) {
        String summary = getRevokeText();
        if (summary != null) {
            return new SpannableStringBuilder(summary);
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_voice));
    }

    private void playVoice(AnimationDrawable animationDrawable) {
        V2TIMSoundElem elem = message.getSoundElem();
        String[] pathSegs = elem.getPath().split(StringCipher.decrypt(""));
        final String soundName = pathSegs[pathSegs.length - 1];
        String filePath = "";
        if (!TextUtils.isEmpty(soundName)) {
            filePath = FileHelper.getVoiceDir() + File.separator + soundName;
        } else {
            filePath = FileHelper.getVoiceDir() + File.separator + elem.getUUID();
        }
        final File file = new File(filePath);
        FileUtils2.prepareFile(file);
        if (file.exists() && file.length() == elem.getDataSize()) {
            playAudioFile(animationDrawable, file);
        } else {
            elem.downloadSound(filePath, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                }

                @Override
                public void onSuccess() {
                    playAudioFile(animationDrawable, file);
                }

                @Override
                public void onError(int code, String desc) {
                    FileUtils2.deleteFile(file);
                }
            });
        }
    }

    private void playAudioFile(final AnimationDrawable animationDrawable, File file) {
        try {
            FileInputStream inputStream = new FileInputStream(file);
            AudioPlayer.getInstance().play(inputStream);
            animationDrawable.start();
            AudioPlayer.getInstance().setOnStopListener(new AudioPlayer.OnStopListener() {
                @Override
                public void onStop() {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }

            });
        } catch (Exception e) {
        }
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener onClickListener) {
        if (applyRevokedState(holder)) {
            return;
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(message.isSelf() ? R.layout.msg_item_voice_right : R.layout.msg_item_voice_left, null);
        TextView textView = (TextView) layout.findViewById(R.id.msg_text);
        textView.setTextColor(context.getResources().getColor(message.isSelf() ? R.color.msg_right : R.color.msg_left));
        textView.setPadding(0, 0, 0, 0);
        textView.setText(message.getSoundElem().getDuration() + StringCipher.decrypt(""));
        ImageView imageView = (ImageView) layout.findViewById(R.id.voice_img);
        imageView.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        resetItemViews(holder);
        bindMessageLayout(holder).addView(layout);
        bindMessageLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(animationDrawable);
            }
        });
        bindStatusView(holder, onClickListener);
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder viewHolder, Context context, View.OnClickListener onClickListener, int roomOwnerId, String badge) {
        viewHolder.voiceLayout.setVisibility(View.VISIBLE);
        viewHolder.text.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.words_text_color).data);
        long length = message.getSoundElem().getDuration();
        viewHolder.voiceLength.setText(length + StringCipher.decrypt(""));

        AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.voiceIcon.getBackground();
        viewHolder.voiceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(animationDrawable);
            }
        });

        ViewGroup.LayoutParams layoutParams = viewHolder.voiceBg.getLayoutParams();
        int pxWidth = DensityUtil.dpToPx(45.0F);
        int maxPxWidth = DensityUtil.dpToPx(100.0F);

        layoutParams.width = (int) Math.min(Math.pow(Math.max(length, 1L), 0.25) * pxWidth, maxPxWidth);

        String content = BaseChatMessage.getNickNameOrSender(message);
        SpannableStringBuilder nickNameSpanStr = new SpannableStringBuilder();
        if (String.valueOf(roomOwnerId).equals(message.getSender())) {
            String ownerTagText = context.getResources().getString(R.string.room_owner);
            nickNameSpanStr.append(ownerTagText);
            nickNameSpanStr.setSpan(new ImageSpan(context, BaseChatMessage.getPaintBadge(), ImageSpan.ALIGN_BASELINE), 0, ownerTagText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        nickNameSpanStr.append(content).append(constantTag);

        viewHolder.text.setText(nickNameSpanStr);
        bindPaintStatusView(viewHolder, onClickListener);
    }
}
