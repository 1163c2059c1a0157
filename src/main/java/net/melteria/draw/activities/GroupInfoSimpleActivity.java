package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.model.GroupShareData;
import net.melteria.draw.net.bean.GroupDetailBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.im.ImGroupHelper;

import app.crypto.StringCipher;

public class GroupInfoSimpleActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView groupNameView;
    private TextView memberCountView;
    private TextView descView;
    private TextView joinButton;

    private String faceUrl;
    private String groupName;
    private int memberCount;
    private int memberLimit;

    private String groupId;
    private boolean joined;
    private boolean hasBeenBlocked;


    public static void launch(Context context,
                              GroupDetailBean bean) {

        Intent intent = new Intent(context, GroupInfoSimpleActivity.class);
        intent.putExtra(StringCipher.decrypt(""), bean.getFaceUrl());
        intent.putExtra(StringCipher.decrypt(""), bean.getName());
        intent.putExtra(StringCipher.decrypt(""), bean.getMemberCount());
        intent.putExtra(StringCipher.decrypt(""), bean.getMemberLimit());
        intent.putExtra(StringCipher.decrypt(""), bean.getIntroduction());
        intent.putExtra(StringCipher.decrypt(""), bean.isJoined());
        intent.putExtra(StringCipher.decrypt(""), bean.getGroupId());
        intent.putExtra(StringCipher.decrypt(""), bean.isHasBeenBlocked());
        context.startActivity(intent);
    }


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_info_simple);
    }


    @Override
    protected void bindListener() {

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasBeenBlocked) {
                    ToastHelper.show(R.string.refuse_and_black_cant_add);
                } else {
                    if (!joined) {
                        GroupShareData shareData = new GroupShareData();
                        shareData.setGroupId(groupId);

                        GroupDetailBean detailBean = new GroupDetailBean();
                        detailBean.setFaceUrl(faceUrl);
                        detailBean.setMemberCount(memberCount);
                        detailBean.setMemberLimit(memberLimit);
                        detailBean.setName(groupName);

                        ImGroupHelper.showJoinGroupDialog(GroupInfoSimpleActivity.this,
                                shareData, detailBean);
                    }
                }


            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        faceUrl = intent.getStringExtra(StringCipher.decrypt(""));
        groupName = intent.getStringExtra(StringCipher.decrypt(""));
        memberCount = intent.getIntExtra(StringCipher.decrypt(""), 0);
        memberLimit = intent.getIntExtra(StringCipher.decrypt(""), 0);
        String intro = intent.getStringExtra(StringCipher.decrypt(""));
        joined = intent.getBooleanExtra(StringCipher.decrypt(""), false);
        groupId = intent.getStringExtra(StringCipher.decrypt(""));
        hasBeenBlocked = intent.getBooleanExtra(StringCipher.decrypt(""), false);

        try {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.default_group_head_placeholder)   // Loading placeholder image display
                    .error(R.mipmap.default_group_head_placeholder)   // Placeholder image after failed image loading
                    .transform(new CircleCropTransform());

            GlideUtil.with(this).load(faceUrl).apply(requestOptions)
                    .into(avatarView);

        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }


        groupNameView.setText(groupName);
        memberCountView.setText(memberCount + StringCipher.decrypt("") + memberLimit);
        descView.setText(intro);
        if (joined) {
            joinButton.setText(R.string.group_added_btn);
        } else {
            joinButton.setText(R.string.group_apply_join);
        }

    }

    @Override
    protected void initView() {

        avatarView = findViewById(R.id.group_avatar_imageview);
        groupNameView = findViewById(R.id.group_name_textview);
        memberCountView = findViewById(R.id.group_member_count_textview);
        descView = findViewById(R.id.group_desc_text_view);
        joinButton = findViewById(R.id.opt_group_textview);

    }


}
