package net.melteria.draw.im.ui.group.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.im.adapter.GroupMemberAdapter;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.im.ImGroupHelper;

import app.crypto.StringCipher;

import app.collect.UserActions;

public class GroupAdminsActivity extends BaseActivity {
    private TopBar topBar;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private GroupMemberAdapter memberAdapter;
    private PtwGroupDetailInfoModel groupInfo;
    List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
    List<V2TIMGroupMemberFullInfo> fetchedMembers = new ArrayList<>();
    private int columnCount = 3;
    private long nextSeq = 0;
    private int requestCount = 0;
    private int requestCodeAddAdmins = 3001;
    private int requestCodeRemoveAdmins = 3002;
    private boolean loading = false;

    public static void start(Context context, PtwGroupDetailInfoModel groupInfo) {
        Intent intent = new Intent(context, GroupAdminsActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null){
            groupInfo = (PtwGroupDetailInfoModel) getIntent().getSerializableExtra(StringCipher.decrypt(""));
            if (groupInfo == null){
                finish();
            }
        }else {
            finish();
        }

        computeColumnCount();

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, columnCount){
            @Override
            public boolean canScrollVertically() {
                return false; // 禁用垂直滚动
            }

            @Override
            public boolean canScrollHorizontally() {
                return false; // 禁用水平滚动
            }
        };

        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, columnCount));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dpToPx(12)));

        memberAdapter = new GroupMemberAdapter(mActivity, members, new GroupMemberAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(String userId) {
                if (userId != null){
                    if (userId.equals(StringCipher.decrypt(""))){
                        GroupInviteMembersActivity.start(GroupAdminsActivity.this, groupInfo, 1003, requestCodeAddAdmins);
                    }else if (userId.equals(StringCipher.decrypt(""))){
                        GroupInviteMembersActivity.start(GroupAdminsActivity.this, groupInfo, 1004, requestCodeRemoveAdmins);
                    }else {
                        try {
                            UserActions.openUserCenter(mActivity, Integer.parseInt(userId));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(memberAdapter);

        // 初次加载
        loadAdmins();
    }

    @Override
    protected void initView() {
        topBar =  findViewById(R.id.topBar);
        scrollView =  findViewById(R.id.scrollView);
        recyclerView =  findViewById(R.id.recyclerView);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == requestCodeAddAdmins || requestCode == requestCodeRemoveAdmins){
                loadAdmins();
            }
        }
    }

    private void fetchAdminPage(){
        requestCount++;
        if (requestCount >= 3){
            refreshMemberList();
            loading = false;
            dismissBaseLoadingDialog();
            return;
        }
        ImGroupHelper.getInstance().getGroupMembers(groupInfo.getName(), V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN, nextSeq, new ImGroupHelper.MemberListCallback() {
            @Override
            public void onSuccess(long seq, List<V2TIMGroupMemberFullInfo> members) {
                nextSeq = seq;
                fetchedMembers.addAll(members);
                if (nextSeq == 0){
                    refreshMemberList();
                    loading = false;
                    dismissBaseLoadingDialog();
                }else {
                    fetchAdminPage();
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastHelper.showWithType(desc, ToastHelper.ToastType.ERROR);
                loading = false;
                dismissBaseLoadingDialog();
            }
        });
    }

    private void loadAdmins()
    {
        if (loading) return;
        loading = true;
        nextSeq = 0;
        requestCount = 0;
        fetchedMembers.clear();
        showBaseLoadingDialog();
        fetchAdminPage();
    }

    private void computeColumnCount() {
        int screenWidth = ScreenUtils.getScreenWidth(mActivity)  - ScreenUtils.dpToPx(40);
        int itemWidth = ScreenUtils.dpToPx(45); // item宽度
        int spacing = (columnCount - 1) * itemWidth; // 水平间距
        while ((columnCount * itemWidth + spacing) < screenWidth) {
            columnCount++;
        }
        columnCount--; // 调整列数
    }

    private void refreshMemberList()
    {
        members.clear();
        members.addAll(fetchedMembers);
        fetchedMembers.clear();
        V2TIMGroupMemberFullInfo addGroupMember = new V2TIMGroupMemberFullInfo();
        addGroupMember.setUserID(StringCipher.decrypt(""));

        V2TIMGroupMemberFullInfo removeGroupMember = new V2TIMGroupMemberFullInfo();
        removeGroupMember.setUserID(StringCipher.decrypt(""));

        members.add(addGroupMember);
        members.add(removeGroupMember);
        if (members.size() < columnCount){
            for (int i = 0; i < columnCount - members.size(); i++){
                V2TIMGroupMemberFullInfo groupMember = new V2TIMGroupMemberFullInfo();
                groupMember.setUserID(StringCipher.decrypt(""));
                members.add(groupMember);
            }
        }

        memberAdapter.setMembers(members);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_amins);
    }

    /**
     * RecyclerView item之间的间距装饰类
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = spacing;

            // 第一列左侧间距为0
            if (parent.getChildPosition(view) % columnCount == 0) {
                outRect.left = 0;
            }
        }
    }
}
