package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;
import java.util.ArrayList;

import app.collect.UserActions;
import app.crypto.StringCipher;
import app.state.RoundedRectTransform;
import com.bumptech.glide.request.RequestOptions;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.UserShareModel;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CircleCropTransform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShareMessage extends BaseChatMessage {

    private UserShareModel userShare;

    RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.small_default_head)
            .error(R.drawable.small_default_head)
            .transform(new CircleCropTransform());

    RequestOptions workImageOptions = new RequestOptions()
            .transform(new RoundedRectTransform(4));


    public UserShareMessage(V2TIMMessage message) {
        this.message = message;
        parseUserShare(message.getCustomElem().getData());
    }

    public UserShareMessage(UserShareModel userShare) {

        this.userShare = userShare;
        JSONObject object = new JSONObject();
        String jsonString = "";
        try {
            object.put(StringCipher.decrypt(""), String.valueOf(userShare.getUserId()));
            object.put(StringCipher.decrypt(""), userShare.getUserName());
            object.put(StringCipher.decrypt(""), userShare.getAvatar());
            object.put(StringCipher.decrypt(""), userShare.isAllowShowAttentionCount());
            object.put(StringCipher.decrypt(""), userShare.isAllowShowFansCount());
            object.put(StringCipher.decrypt(""), userShare.getAttentionCount());
            object.put(StringCipher.decrypt(""), userShare.getFansCount());
            ArrayList<String> workImages = userShare.getWorkImages();
            if (workImages != null && workImages.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < workImages.size(); i++) {
                    array.put(workImages.get(i));
                }
                object.put(StringCipher.decrypt(""), array);
            }
            jsonString = object.toString();
        } catch (JSONException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }

        message = V2TIMManager.getMessageManager().createCustomMessage(
                jsonString.getBytes(),
                "",
                StringCipher.decrypt("").getBytes());

        parseUserShare(jsonString.getBytes());
    }

    private void parseUserShare(byte[] data){
        userShare = new UserShareModel();
        try {
            String jsonString = new String(data, StringCipher.decrypt(""));
            JSONObject object = new JSONObject(jsonString);
            if (object.has(StringCipher.decrypt(""))) {
                userShare.setUserId(Integer.parseInt(object.getString(StringCipher.decrypt(""))));
            }
            if (object.has(StringCipher.decrypt(""))) {
                userShare.setUserName(object.getString(StringCipher.decrypt("")));
            }
            if (object.has(StringCipher.decrypt(""))) {
                userShare.setAvatar(object.getString(StringCipher.decrypt("")));
            }
            if (object.has(StringCipher.decrypt(""))) {
                boolean allowShowAttentionCount = object.getBoolean(StringCipher.decrypt(""));
                userShare.setAllowShowAttentionCount(allowShowAttentionCount);
            }
            if (object.has(StringCipher.decrypt(""))) {
                boolean allowShowFansCount = object.getBoolean(StringCipher.decrypt(""));
                userShare.setAllowShowFansCount(allowShowFansCount);
            }
            if (object.has(StringCipher.decrypt(""))) {
                userShare.setAttentionCount(object.getInt(StringCipher.decrypt("")));
            }
            if (object.has(StringCipher.decrypt(""))) {
                userShare.setFansCount(object.getInt(StringCipher.decrypt("")));
            }
            if (object.has(StringCipher.decrypt(""))) {
                JSONArray array = object.getJSONArray(StringCipher.decrypt(""));
                if (array.length() > 0) {
                    ArrayList<String> workImages = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) != null) {
                            workImages.add(String.valueOf(array.get(i)));
                        }
                    }
                    userShare.setWorkImages(workImages);
                }
            }
        }catch (IOException|JSONException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }

    @Override
    public SpannableStringBuilder getSummary(float maxFaceSize, boolean scaleLargeFace) {
        String summary = getRevokeText();
        if (summary != null) {
            return new SpannableStringBuilder(summary);
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.user_share));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, final Context context, View.OnClickListener onClickListener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }

        if (userShare == null) {
            parseUserShare(getCustomElem(message).getData());
        }

        LinearLayout other = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.msg_item_userinfo, bindMessageLayout(holder), false);

        ImageView avatar = other.findViewById(R.id.iv_avatar);
        TextView userName = other.findViewById(R.id.tv_nick);
        TextView fansCount = other.findViewById(R.id.tv_fan_count);
        TextView attentionCount = other.findViewById(R.id.tv_atten_count);
        TextView look = other.findViewById(R.id.tv_look);
        View bgPics = other.findViewById(R.id.bg_pics);
        ImageView picOne = other.findViewById(R.id.iv_pic_one);
        ImageView picTwo = other.findViewById(R.id.iv_pic_two);
        ImageView picThree = other.findViewById(R.id.iv_pic_three);

        bgPics.setVisibility(View.GONE);
        picOne.setVisibility(View.GONE);
        picTwo.setVisibility(View.GONE);
        picThree.setVisibility(View.GONE);
        fansCount.setVisibility(View.GONE);
        attentionCount.setVisibility(View.GONE);


        if (userShare != null) {
            userName.setText(userShare.getUserName());

            fansCount.setText(NumberFormatUtils.formatTenThousands(userShare.getFansCount()) + StringCipher.decrypt(""));
            attentionCount.setText(NumberFormatUtils.formatTenThousands(userShare.getAttentionCount()) + StringCipher.decrypt(""));
            fansCount.setVisibility(userShare.isAllowShowFansCount()? View.VISIBLE: View.GONE);
            attentionCount.setVisibility(userShare.isAllowShowAttentionCount()? View.VISIBLE: View.GONE);

            try {
                GlideUtil.with(context)
                        .load(userShare.getAvatar())
                        .apply(avatarOptions)
                        .into(avatar);

                int imageSize = ScreenUtils.dpToPx(174.0F) / 3;

                workImageOptions.override(imageSize, imageSize);

                ArrayList<String> workImages = userShare.getWorkImages();
                if (workImages != null && workImages.size() > 0) {

                    GlideUtil.with(context)
                            .load(workImages.get(0))
                            .apply(workImageOptions)
                            .into(picOne);
                    ViewGroup.LayoutParams params = picOne.getLayoutParams();
                    params.width = imageSize;
                    params.height = imageSize;
                    picOne.setVisibility(View.VISIBLE);
                    if (workImages.size() >= 2) {
                        GlideUtil.with(context)
                                .load(workImages.get(1))
                                .apply(workImageOptions)
                                .into(picTwo);
                        params = picTwo.getLayoutParams();
                        params.width = imageSize;
                        params.height = imageSize;
                        picTwo.setVisibility(View.VISIBLE);
                    }
                    if (workImages.size() >= 3) {
                        GlideUtil.with(context)
                                .load(workImages.get(2))
                                .apply(workImageOptions)
                                .into(picThree);
                        params = picThree.getLayoutParams();
                        params.width = imageSize;
                        params.height = imageSize;
                        picThree.setVisibility(View.VISIBLE);
                    }
                    bgPics.setVisibility(View.VISIBLE);
                }
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        ViewGroup containerLayout = bindMessageLayout(holder);
        containerLayout.addView(other);
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActions.openUserCenter(v.getContext(), (Integer) v.getTag());
            }
        });
        containerLayout.setTag(userShare.getUserId());
        bindStatusView(holder, onClickListener);
    }
}
