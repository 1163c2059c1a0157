package net.melteria.draw.im.model;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.net.bean.WorkShareExtra;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;
import app.crypto.StringCipher;

public class WorkShareMessage extends BaseChatMessage{

    private WorkShareExtra work;


    public WorkShareMessage(V2TIMMessage message) {
        this.message = message;
        parseWork(message.getCustomElem().getData());
    }


    public WorkShareMessage(WorkShareExtra work) {
        Gson gson = new Gson();
        String json = gson.toJson(work);
        this.message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(),
                StringCipher.decrypt(""), StringCipher.decrypt("").getBytes());
        parseWork(json.getBytes());
    }


    private void parseWork(byte[] data) {
        try {
            Gson gson = new Gson();
            String json = new String(data, StringCipher.decrypt(""));
            work = gson.fromJson(json, WorkShareExtra.class);
        }catch (IOException e){
            Log.e(StringCipher.decrypt(""),StringCipher.decrypt(""));
        }
    }


    @Override
    public SpannableStringBuilder getSummary(float emojiScale, boolean shouldHideEmojis) {
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_work_share));
    }



    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if(!applyRevokedState(holder)) {

            if (null != work) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.item_work_share, bindMessageLayout(holder), false);
                ImageView iv_work = rootView.findViewById(R.id.iv_work);

                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.ic_img_place_holder)
                        .error(R.drawable.ic_img_load_error);

                try {
                    GlideUtil.with(context).asBitmap().load(work.imgPath).apply(options).into(iv_work);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                ((TextView) rootView.findViewById(R.id.tv_name)).setText(String.format(context.getString(R.string.share_from), work.senderName));


                RelativeLayout msgItemLayout = bindMessageLayout(holder);
                msgItemLayout.addView(rootView);
                msgItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(work.workId > 0) {
                            Intent intent = new Intent(context, WorkDetailNewActivity.class);
                            intent.putExtra(StringCipher.decrypt(""), "" + work.workId);
                            intent.putExtra(StringCipher.decrypt(""), 13);
                            context.startActivity(intent);
                        }else
                            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                    }
                });


                bindStatusView(holder, listener);
            }
        }
    }
}
