package net.melteria.draw.im.reply;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import net.melteria.draw.im.model.BaseChatMessage;

/**
 * Quoted preview of an image message: its thumbnail.
 */
public class ImageReplyQuoteView extends TUIReplyQuoteView {

    protected ImageView imageView;

    @Override
    public int getLayoutResourceId() {
        return 0;
    }

    public ImageReplyQuoteView(Context context) {
        super(context);
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(size, size));
    }

    @Override
    public void onDrawReplyQuote(BaseChatMessage replyQuoteBean) {
        V2TIMMessage message = replyQuoteBean.getMessage();
        V2TIMImageElem elem = message == null ? null : message.getImageElem();
        if (elem == null) {
            return;
        }
        String url = elem.getPath();
        for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                url = image.getUrl();
            }
        }
        Glide.with(getContext()).load(url).into(imageView);
    }
}
