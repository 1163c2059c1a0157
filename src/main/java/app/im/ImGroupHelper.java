package app.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.GroupShareData;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.GroupDetailBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;

import app.api.GroupApi;
import app.database.ApiClient;
import com.bumptech.glide.request.RequestOptions;
import app.state.AppSession;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import static app.crypto.StringCipher.decrypt;

public class ImGroupHelper {


    private static volatile ImGroupHelper instance;

    private ImGroupHelper() {
    }

    public static ImGroupHelper getInstance() {
        if (instance == null) {
            synchronized (ImGroupHelper.class) {
                if (instance == null) {
                    instance = new ImGroupHelper();
                }
            }
        }
        return instance;
    }

    public static void showJoinGroupDialog(Activity activity, GroupShareData shareData, GroupDetailBean groupDetailBean) {

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.add_im_group_dialog, null);
        TextView nameText = view.findViewById(R.id.name);
        TextView count = view.findViewById(R.id.count);
        ImageView head = view.findViewById(R.id.head);
        EditText folderNameEt = view.findViewById(R.id.et_msg);
        ProgressBar progressBar = view.findViewById(R.id.loadingbar);
        View content = view.findViewById(R.id.content);
        if (groupDetailBean == null) {
            progressBar.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }

        String groupId = shareData.getGroupId();
        CommonDialog dialog = builder.setMessageView(view).setContentPadded(false).setSureButton(decrypt("levOg9/U"), (View.OnClickListener) v -> {
            String applyMsg = "";
            if (folderNameEt.getText() != null) {
                applyMsg = folderNameEt.getText().toString();
            }
            if (!TextUtils.isEmpty(applyMsg.trim())) {
                applyToGroup(groupId, applyMsg);
            } else {
                joinGroup(groupId, applyMsg);
            }
        }).setCancelButton(R.string.cancel, null).create();

        dialog.show();

        if (groupDetailBean == null) {
            ImInfoManager.getInstance().fetchGroupInfo(groupId, new ImInfoManager.GroupInfoCallback() {
                @Override
                public void onResult(List<V2TIMGroupInfoResult> groups, int errorCode, String errorMsg) {
                    if (groups == null || groups.size() == 0) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastHelper.show(errorMsg);
                        }
                    } else {
                        V2TIMGroupInfo groupInfo = groups.get(0).getGroupInfo();

                        if (groupInfo != null) {
                            if (dialog.isShowing()) {
                                progressBar.setVisibility(View.GONE);
                                content.setVisibility(View.VISIBLE);
                                nameText.setText(groupInfo.getGroupName());
                                long memberMaxCount = groupInfo.getMemberMaxCount();
                                String userNumString = groupInfo.getMemberCount() + decrypt("Xw==")
                                        + (memberMaxCount == 500 ? decrypt("QlFe") : memberMaxCount);
                                count.setText(userNumString);
                                try {
                                    GlideUtil.with(activity).load(groupInfo.getFaceUrl()).apply(new RequestOptions().placeholder(R.mipmap.default_group_head_placeholder).error(R.mipmap.default_group_head_placeholder).transform(new CircleCropTransform())).into(head);
                                } catch (GlideUtil.GlideException e) {

                                }
                            }
                        } else {
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastHelper.show(errorMsg);
                            }
                        }
                    }

                }
            });
        } else {
            nameText.setText(groupDetailBean.getName());
            String userNumString = groupDetailBean.getMemberCount() + decrypt("Xw==") + groupDetailBean.getMemberLimit();
            count.setText(userNumString);
            try {
                GlideUtil.with(activity).load(groupDetailBean.getFaceUrl()).apply(new RequestOptions().placeholder(R.mipmap.default_group_head_placeholder).error(R.mipmap.default_group_head_placeholder).transform(new CircleCropTransform())).into(head);
            } catch (GlideUtil.GlideException e) {

            }
        }


    }

    private static void applyToGroup(String groupId, String applyMsgText) {
        //触发申请逻辑
        GroupApi imGroupApi = ApiClient.getInstance().create(GroupApi.class);
        imGroupApi.verifyApplyMessage(AppSession.currentUser.getId(), applyMsgText).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                ToastHelper.show(t.getMessage());
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase base = response.body();
                if (base != null && base.getStatus() == 1) {
                    joinGroup(groupId, applyMsgText);
                } else {
                    if (base != null && !TextUtils.isEmpty(base.getMsg())) {
                        ToastHelper.show(base.getMsg());
                    } else {
                        ToastHelper.show(decrypt("levOg9/Uidftncv8ldTQhtDEn93o"));
                    }
                }
            }
        });
    }

    private static void joinGroup(String groupId, String applyMsgText) {

        GroupHelper.joinGroup2(groupId, applyMsgText, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                ToastHelper.show(decrypt("FRMcCxMzDg0LTg==") + code + decrypt("UAULFwJK") + desc);
            }

            @Override
            public void onSuccess() {
                ToastHelper.show(decrypt("levOg9/UicbZktDylcfTi+vwmeHo"));
            }
        });
    }

    public void getGroupAttributes(String groupID, String key, V2TIMValueCallback<Map<String, String>> callback) {
        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        List<String> keys = new ArrayList<>();
        keys.add(key);

        groupManager.getGroupAttributes(groupID, keys, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
                if (callback != null) {
                    callback.onSuccess(stringStringMap);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void getGroupMembers(String groupId, int filter, long nextSeq, MemberListCallback callback) {
        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        groupManager.getGroupMemberList(groupId, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (callback != null) {
                    callback.onSuccess(v2TIMGroupMemberInfoResult.getNextSeq(), v2TIMGroupMemberInfoResult.getMemberInfoList());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void quitGroup(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public interface MemberListCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess(long nextSeq, List<V2TIMGroupMemberFullInfo> memberInfoList);
    }
}
