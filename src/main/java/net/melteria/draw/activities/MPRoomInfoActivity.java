package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RoomInfoDetailMemberAdapter;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.TopBar;

import com.bumptech.glide.request.RequestOptions;

import app.crypto.StringCipher;

public class MPRoomInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.container_member_count)
    LinearLayout container_member_count;
    @BindView(R.id.tv_room_name)
    TextView tv_room_name;
    @BindView(R.id.iv_add_notice)
    ImageView iv_add_notice;
    @BindView(R.id.tv_notice)
    TextView tv_notice;
    @BindView(R.id.rv_members)
    RecyclerView rv_members;
    @BindView(R.id.img_head)
    MaskImageView img_head;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_room_admin_name)
    TextView tv_room_admin_name;
    @BindView(R.id.tv_memberCount)
    TextView tv_memberCount;
    @BindView(R.id.room_info_more_layout)
    FrameLayout room_info_more_layout;//更多按钮点击出现的弹窗，包含举报
    @BindView(R.id.report_room)
    TextView report_room;


    private ArrayList<WebSocketDataEntity.Member> members = new ArrayList<>();
    private RoomInfoDetailMemberAdapter memberAdapter;
    private WebSocketDataEntity.Room room;


    public static void start(Context context, WebSocketDataEntity.RoomInitData data) {
        Intent intent = new Intent(context, MPRoomInfoActivity.class);
        intent.putExtra(StringCipher.decrypt(""), data.getMembers());
        intent.putExtra(StringCipher.decrypt(""),data.getRoom());
        context.startActivity(intent);
    }


    private void initMemberList() {
        memberAdapter = new RoomInfoDetailMemberAdapter(mActivity);
        memberAdapter.setMembers(members);
        rv_members.setAdapter(memberAdapter);
    }


    private void bindRoomInfo() {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_head_image)
                .placeholder(R.mipmap.default_head_image)
                .fitCenter()
                .transform(new CircleCropTransform());
        try {
            GlideUtil.with(mActivity).load(room.getAvatar()).apply(options).into(img_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        tv_room_name.setText(room.getName());
        tv_room_admin_name.setText(StringCipher.decrypt("")+room.getNick());
        tv_notice.setText(!TextUtils.isEmpty(room.getDesc()) ? room.getDesc() : StringCipher.decrypt(""));

    }

    @Override
    protected void bindListener() {
        iv_add_notice.setOnClickListener(this);
        report_room.setOnClickListener(this);
        room_info_more_layout.setOnClickListener(this);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.showRightIcon();
        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room_info_more_layout.getVisibility() == View.VISIBLE) {
                    room_info_more_layout.setVisibility(View.GONE);
                } else {
                    room_info_more_layout.setVisibility(View.VISIBLE);
                }

            }
        });
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<WebSocketDataEntity.Member> mMembers = null;
        if (getIntent()!=null){
            mMembers = getIntent().getParcelableArrayListExtra(StringCipher.decrypt(""));
            room = getIntent().getParcelableExtra(StringCipher.decrypt(""));
        }
        members.clear();//避免重复添加
        if (mMembers!=null){
            for (WebSocketDataEntity.Member member : mMembers) {
                if (member.getMemberId()>0){
                    members.add(member);
                }
            }
        }
        if (room!=null&&members!=null){
            bindRoomInfo();
            initMemberList();
        }else {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }

    }

    @Override
    protected void initView() {
        rv_members.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_m_p_room_info);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_info_more_layout:
                room_info_more_layout.setVisibility(View.GONE);
                break;
            case R.id.report_room:
                room_info_more_layout.setVisibility(View.GONE);
                ReportActivity.startReportDetailed(mActivity, 4, room.getName(), room.getId(), "", true, false, 0L);
                break;
            default:
                break;

        }
    }
}
