/*
 * Draws the quoted face of a replied-to message into the quote's bubble view as a 50dp square
 * image. A face with index -1 carries its own image bytes and is shown directly. For any other
 * index, the image is loaded from a path pattern filled with the index. If that load returns null,
 * a padded text view shows a description instead, colored by whether the quote is the user's own.
 */
package net.melteria.draw.im.reply;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMFaceElem;

import java.util.Locale;

import app.config2.ErrorCodes;
import app.crypto.StringCipher;
import app.util.BitmapUtils;

import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.im.view.face.EmojiManager;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;

import util.common.DensityUtil;

public class FaceReplyQuoteView extends TUIReplyQuoteView {

    /**
     * Looked up once in the constructor; each draw adds its image or text as a child of this
     * layout.
     */
    private RelativeLayout bubble_view;

    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_reply_quote_face_layout;
    }

    public FaceReplyQuoteView(Context context) {
        super(context);
        bubble_view = (RelativeLayout) findViewById(R.id.bubble_view);
    }

    @Override
    public void onDrawReplyQuote(BaseChatMessage replyQuoteBean) {
        // Converted once and used for both the width and height of the image, and as the target
        // size for loading.
        int faceSize = DensityUtil.dpToPx(50.0F);
        V2TIMFaceElem faceElem = replyQuoteBean.getMessage().getFaceElem();
        Emoji emoji = new Emoji();
        // The code point keeps the face index, so the later check on getCodePoint follows the same
        // -1 split as the check below.
        emoji.setCodePoint(faceElem.getIndex());
        // index -1 means the face data holds the image itself
        if (faceElem.getIndex() == -1) {
            emoji.setBitmap(BitmapUtils.fromBytes(faceElem.getData()));
        } else {
            if (faceElem.getData() != null) {
                // The face data bytes are turned into text with the platform default charset and
                // wrapped between two decrypted strings.
                emoji.setDesc(StringCipher.decrypt("Kw==") + new String(faceElem.getData()) + StringCipher.decrypt("LQ=="));
            } else {
                // Without data, the generic emoji label becomes the fallback description.
                emoji.setDesc(ResourceHelper.getString(R.string.emoji));
            }
        }

        MaskImageView emojiView = new MaskImageView(getContext());
        emojiView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (emoji.getCodePoint() == -1) {
            emojiView.setImageBitmap(emoji.getBitmap());
            bubble_view.addView(emojiView, new RelativeLayout.LayoutParams(faceSize, faceSize));
        } else {
            // getDirPath returns a format pattern for this index, which is then filled with the
            // same index to build the asset path.
            String path = String.format(Locale.getDefault(), ErrorCodes.getDirPath(emoji.getCodePoint()), emoji.getCodePoint());
            Bitmap bitmap = EmojiManager.loadBitmap(getContext(), path, faceSize);
            // A null bitmap means the image could not be loaded at 50dp, which triggers the text
            // fallback.
            if (bitmap != null) {
                emojiView.setImageBitmap(bitmap);
                bubble_view.addView(emojiView, new RelativeLayout.LayoutParams(faceSize, faceSize));
            } else {
                int textColor;
                // isSelf comes from the base view: the user's own quotes get white text, others
                // get the _333333 color.
                if (isSelf) {
                    textColor = getContext().getResources().getColor(R.color.white);
                } else {
                    textColor = getContext().getResources().getColor(R.color._333333);
                }
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.msg_item_text, null);
                textView.setTextColor(textColor);
                int padding = ScreenUtils.dpToPx(13.0F);
                textView.setPadding(padding, padding, padding, padding);
                // The fallback text is fixed at 15sp whatever the surrounding message size.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setText(emoji.getDesc());
                bubble_view.addView(textView);
            }
        }
    }
}
