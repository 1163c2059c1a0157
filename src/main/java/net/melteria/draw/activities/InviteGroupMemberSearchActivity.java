package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.SearchMembersAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.im.model.ShareBaseColorsMessage;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.im.model.GroupShareMessage;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.im.ui.group.SearchImGroupActivity;
import net.melteria.draw.im.view.InviteToGroupDialog;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.model.BaseColorsShareData;
import net.melteria.draw.model.SearchMemberBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.GroupShareExtra;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.user.SearchFansParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.im.LoginManager;

import app.chat.message.ConversationItem;

import app.chat.util.IMConversationManager;

import theme.ThemeUtils;

import ui.click.ClickHandler;

import app.state.AppState;

import app.crypto.StringCipher;

public class InviteGroupMemberSearchActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {
  private SmartRefreshLayout swipeRefreshLayout;
  private NetContract.Presenter presenter;
  private SearchMembersAdapter searchMembersAdapter;
  private boolean searching;
  private AppCompatImageView searchBack;
  private ClearEditText searchEdittext;
  private AppCompatImageView beginSearch;
  private EmptyRecyclerView emptyRecyclerView;
  private boolean colorShareMode;
  private InviteToGroupDialog groupShareDialog;
  private InviteToGroupDialog imShareDialog;
  private PtwGroupDetailInfoModel groupDetailInfo;
  private BaseColorModel baseColorModel;

  @Override
  protected void setActiContentView() {
    setContentView(R.layout.activity_invite_group_member_search);
    presenter = new NetPresenter(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    if (getIntent() == null) return;
    groupDetailInfo = (PtwGroupDetailInfoModel) getIntent().getSerializableExtra(StringCipher.decrypt(""));
    colorShareMode = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
    baseColorModel = getIntent().getParcelableExtra(StringCipher.decrypt(""));
    searchMembersAdapter = new SearchMembersAdapter(mActivity, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final SearchMemberBean.DataBean tag = (SearchMemberBean.DataBean) v.getTag();
        if (tag != null) {
          if (colorShareMode && baseColorModel != null) {
            //转发颜色详情分享
            checkLoginAndInvite(tag);
          } else {
            //分享组队内容
            inviteToGroup(tag);
          }
        }
      }
    }, false, false);

    swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        InviteGroupMemberSearchActivity.this.searchMembers();
      }
    });
    emptyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    emptyRecyclerView.addItemDecoration(new SearchImGroupActivity.ItemSpaceDecoration(ScreenUtils.dpToPx(16.0F)));
    emptyRecyclerView.setAdapter(searchMembersAdapter);
    NoDataAndErrorDataView noDataAndErrorDataView = findViewById(R.id.view_no_data);
    emptyRecyclerView.setEmptyView(noDataAndErrorDataView);
    noDataAndErrorDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
      @Override
      public void onRetry() {
        if (hasSearchText()) {
          swipeRefreshLayout.autoRefresh();
        }
      }
    });
  }

  @Override
  protected void initView() {
    searchBack = findViewById(R.id.search_back);
    searchEdittext = findViewById(R.id.search_edittext);
    GradientDrawable drawable = (GradientDrawable) searchEdittext.getBackground();
    drawable.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
    searchEdittext.setBackgroundDrawable(drawable);

    beginSearch = findViewById(R.id.beginSearch);
    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setEnableLoadMore(false);
    emptyRecyclerView = findViewById(R.id.empty_rv);
  }

  private boolean hasSearchText() {
    return searchEdittext.getText() != null && !TextUtils.isEmpty(searchEdittext.getText().toString());
  }

  @Override
  protected void bindListener() {
    searchBack.setOnClickListener(this);
    beginSearch.setOnClickListener(this);
    beginSearch.setOnClickListener(new ClickHandler() {
      @Override
      public void onDebouncedClick(View v) {
        if (hasSearchText()) {
          swipeRefreshLayout.autoRefresh();
        }
      }
    });
    searchEdittext.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        if (hasSearchText()) {
          swipeRefreshLayout.autoRefresh();
        }
        return true;
      }
      return false;
    });
  }


  public static void launchGroupInvite(Context context, PtwGroupDetailInfoModel groupDetailInfo) {
    Intent intent = new Intent(context, InviteGroupMemberSearchActivity.class);
    intent.putExtra(StringCipher.decrypt(""), groupDetailInfo);
    context.startActivity(intent);
  }


  private void inviteToGroup(SearchMemberBean.DataBean dataEntity) {
    final List<BaseUser> baseUsers = new ArrayList<>();
    final BaseUser baseUser = new BaseUser();
    baseUser.setNick(dataEntity.getNick());
    baseUser.setAvatar(dataEntity.getAvatar());
    baseUser.setId(dataEntity.getId());
    baseUser.setRealName(dataEntity.getRealName());
    baseUsers.add(baseUser);
    groupShareDialog = new InviteToGroupDialog(this, groupDetailInfo, baseUsers, new InviteToGroupDialog.InviteCallback() {
      @Override
      public void onCancel() {
        groupShareDialog.dismiss();
      }

      @Override
      public void onSend(String inputText) {
        final BaseChatMessage message = buildGroupShareContent();
        showBaseLoadingDialog(false, true, ResourceHelper.getString(R.string.group_inviteing));
        sendShareToFriend(message, inputText, baseUser);
        groupShareDialog.dismiss();
      }
    });
    groupShareDialog.show();
  }

  private void searchMembers() {
    if (searching) return;
    if (searchEdittext.getText() == null || TextUtils.isEmpty(searchEdittext.getText().toString())) {
      swipeRefreshLayout.finishRefresh();
      return;
    }
    searching = true;
    searchEdittext.clearFocus();
    emptyRecyclerView.reset();
    SearchFansParam param = new SearchFansParam(AppState.currentUser.getId(), 1, searchEdittext.getText().toString());
    presenter.post(param);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_back:
        finish();
        break;
      case R.id.beginSearch: {
        if (hasSearchText()) {
          swipeRefreshLayout.autoRefresh();
        }
      }
      break;
    }
  }

  @Override
  public void onSuccess(IParam param, ResultBase object) {
    searching = false;
    swipeRefreshLayout.finishRefresh();
    swipeRefreshLayout.finishLoadmore();
    SearchMemberBean searchMemberBean = (SearchMemberBean) object;
    if (searchMemberBean.getData().isEmpty()) {
      searchMembersAdapter.setItems(searchMemberBean.getData());
      searchMembersAdapter.notifyDataSetChanged();
      swipeRefreshLayout.setLoadmoreFinished(true);
      return;
    }
    searchMembersAdapter.setItems(searchMemberBean.getData());
    searchMembersAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
    if (groupShareDialog != null) {
      groupShareDialog.dismiss();
    }
  }

  @Override
  public void onFail(IParam param, ApiException exception) {
    emptyRecyclerView.setError();
    if (!TextUtils.isEmpty(exception.getErrorMessage())) {
      ToastHelper.showToast(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
    }
    searching = false;
    swipeRefreshLayout.setLoadmoreFinished(true);
    swipeRefreshLayout.finishRefresh();
    swipeRefreshLayout.finishLoadmore();
  }

  public void sendMessageToConversation(TextMessageContent textMessageContent, ConversationItem conversationItem) {
    conversationItem.sendMessage(textMessageContent.getMessage(), new V2TIMSendCallback<V2TIMMessage>() {

      @Override
      public void onSuccess(V2TIMMessage v2TIMMessage) {
        dismissBaseLoadingDialog();
        ToastHelper.showToast(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
      }

      @Override
      public void onError(int code, String desc) {
        dismissBaseLoadingDialog();
        ToastHelper.showError(code + StringCipher.decrypt("") + desc);
      }

      @Override
      public void onProgress(int progress) {

      }
    });
  }

  public static void launchColorInvite(Context context, boolean colorShareMode, BaseColorModel baseColorModel) {
    Intent intent = new Intent(context, InviteGroupMemberSearchActivity.class);
    intent.putExtra(StringCipher.decrypt(""), colorShareMode);
    intent.putExtra(StringCipher.decrypt(""), baseColorModel);
    context.startActivity(intent);
  }

  private BaseChatMessage buildColorShareContent() {
    final BaseColorsShareData baseColorsShareData = new BaseColorsShareData();
    baseColorsShareData.setCardID(baseColorModel.getCardID());
    baseColorsShareData.setTitle(baseColorModel.getTitle());
    baseColorsShareData.setColors(baseColorModel.getLongColors());
    return new ShareBaseColorsMessage(baseColorsShareData);
  }

  private BaseChatMessage buildGroupShareContent() {
    final GroupShareExtra groupShareExtra = new GroupShareExtra.Builder().groupId(groupDetailInfo.getName())
        .groupName(groupDetailInfo.getAvatar()).groupType(groupDetailInfo.getDescription()).build();
    return new GroupShareMessage(groupShareExtra);
  }

  private void checkLoginAndInvite(final SearchMemberBean.DataBean dataEntity) {
    if (LoginManager.getInstance().isLoggedIn()) {
      showImShareDialog(dataEntity);
    } else {
      final CommonDialog dialog = new CommonDialog.Builder(mActivity).setTitle(R.string.hint)
          .setMessage(ResourceHelper.getString(R.string.not_login_im_if_login))
          .setCancelButton(R.string.cancel, null).setSureButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              loginThenSend(dataEntity);
            }
          }).create();
      dialog.show();
    }

  }

  private void loginThenSend(final SearchMemberBean.DataBean dataEntity) {
    LoginManager.getInstance().login(new LoginManager.LoginCallback() {

      @Override
      public void onStart() {
        showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.loading));

      }

      @Override
      public void onFailure(String errorMsg) {
        dismissBaseLoadingDialog();
      }

      @Override
      public void onLoginSuccess() {
        dismissBaseLoadingDialog();
        showImShareDialog(dataEntity);
      }
    });
  }

  private void showImShareDialog(SearchMemberBean.DataBean dataEntity) {
    final List<BaseUser> baseUsers = new ArrayList<>();
    final BaseUser baseUser = new BaseUser();
    baseUser.setNick(dataEntity.getNick());
    baseUser.setAvatar(dataEntity.getAvatar());
    baseUser.setId(dataEntity.getId());
    baseUser.setRealName(dataEntity.getRealName());
    baseUsers.add(baseUser);
    imShareDialog = new InviteToGroupDialog(this, 2002, baseColorModel, baseUsers, new InviteToGroupDialog.InviteCallback() {
      @Override
      public void onCancel() {
        imShareDialog.dismiss();
      }

      @Override
      public void onSend(String inputText) {
        imShareDialog.dismiss();
        final BaseChatMessage message = buildColorShareContent();
        showBaseLoadingDialog(false, true, ResourceHelper.getString(R.string.sending));
        sendShareToConversation(message, inputText, baseUser);
        imShareDialog.dismiss();
      }
    });
    imShareDialog.show();
    if (baseColorModel == null) {
      ToastHelper.showToast(R.string.send_base_color_error, ToastHelper.ToastType.ERROR);
    }
  }

  private void sendShareToConversation(BaseChatMessage message, String text, BaseUser baseUser) {
    V2TIMManager.getConversationManager().getConversation(IMConversationManager.getInstance().toC2CConvId(String.valueOf(baseUser.getId())), new V2TIMValueCallback<V2TIMConversation>() {
      @Override
      public void onSuccess(V2TIMConversation v2TIMConversation) {
        if (v2TIMConversation != null) {
          final V2TIMMessage v2TIMMessage = message.getMessage();
          final ConversationItem conversationItem = new ConversationItem(v2TIMConversation);
          conversationItem.sendMessage(v2TIMMessage, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
              if (!TextUtils.isEmpty(text)) {
                //往该conversation发一条消息
                final TextMessageContent messageContent = new TextMessageContent(text);
                sendMessageToConversation(messageContent, conversationItem);
              } else {
                dismissBaseLoadingDialog();
                ToastHelper.showToast(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
              }

            }

            @Override
            public void onError(int code, String desc) {
              dismissBaseLoadingDialog();
              ToastHelper.showError(code + StringCipher.decrypt("") + desc);
            }
          });
        }
      }

      @Override
      public void onError(int code, String desc) {
        dismissBaseLoadingDialog();
        ToastHelper.showError(code + StringCipher.decrypt("") + desc);
      }
    });
  }

  private void sendShareToFriend(BaseChatMessage message, String text, BaseUser baseUser) {
    V2TIMManager.getConversationManager().getConversation(IMConversationManager.getInstance().toC2CConvId(String.valueOf(baseUser.getId())), new V2TIMValueCallback<V2TIMConversation>() {
      @Override
      public void onSuccess(V2TIMConversation v2TIMConversation) {
        if (v2TIMConversation != null) {
          final V2TIMMessage v2TIMMessage = message.getMessage();
          final ConversationItem conversationItem = new ConversationItem(v2TIMConversation);
          conversationItem.sendMessage(v2TIMMessage, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
              if (!TextUtils.isEmpty(text)) {
                //往该conversation发一条消息
                final TextMessageContent messageContent = new TextMessageContent(text);
                sendMessageToConversation(messageContent, conversationItem);
              } else {
                dismissBaseLoadingDialog();
                ToastHelper.showToast(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
              }

            }

            @Override
            public void onError(int code, String desc) {
              dismissBaseLoadingDialog();
              ToastHelper.showError(code + StringCipher.decrypt("") + desc);
            }
          });
        }
      }

      @Override
      public void onError(int code, String desc) {
        dismissBaseLoadingDialog();
        ToastHelper.showError(code + StringCipher.decrypt("") + desc);
      }
    });
  }
}
