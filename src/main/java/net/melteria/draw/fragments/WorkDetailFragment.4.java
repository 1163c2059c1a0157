package net.melteria.draw.fragments;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zzhoujay.richtext.RichText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.RichTextUtil;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.CreateCollectFolderView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.OtherCollectFolderListView;
import net.melteria.draw.view.TagsView;

import loader.ImageLoader;

import app.state.AppState;
import app.state.AppConstants;
import app.event.CommentEntry;

import app.database.DeepLinkRouter;

import app.callback.AddCommentCallback;
import app.callback.VoidResultListener;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import app.collect.CollectApi;
import app.collect.LoginGuard;

import richtext.UrlClickListener;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Detail screen for one work. Keeps the work, its host activity and the comment being replied to,
 * and shows dialogs for commenting, collecting into folders and deleting comments.
 */
public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.Listener, AudioManager.OnAudioFocusChangeListener {
  private View rootView;
  private WorkDetailNewActivity activity;
  private TagsView tagsView;
  private BelmeVo belmeVo;
  private View bottomBar;
  private AtTextView contentText;
  private TextView replayView;
  private View emptyLayout;
  private ViewStub cardStub;
  private View addToFolderBg;
  private View collectHintView;
  private TextView collectHintText;
  private Handler handler = new Handler();
  /**
   * Comment being replied to. When null, showCommentDialog opens a top-level comment with reply id
   * 0. loginThenComment clears it before opening the input.
   */
  Comment pendingComment;
  private Work work;

  private void setRichText(String str) {
    // Stores a weak reference to the content view in shared app state, so the static holder does
    // not keep the view alive after this fragment's views are gone.
    AppConstants.giftTextViewRef = new WeakReference<>(contentText);
    (str.contains(StringCipher.decode("TAMcS18=")) ? RichText.fromHtml(RichTextUtil.fetchRendered(str)) : RichText.fromMarkdown(RichTextUtil.markupText(str.replaceAll("\n","\n\n")))).urlClick(new UrlClickListener() {
      @Override
      public boolean onUrlClick(String url) {
        // A link is routed only while the fragment is attached. Returning false when it is
        // detached leaves the click to the rich text library's default handling.
        if (getActivity() != null) {
          DeepLinkRouter.openLinkFromString(getActivity(), url, "", VerifyLinkSource.WORK_DETAIL);
          return true;
        }
        return false;
      }
    }).into(contentText);
  }

  /**
   * Bottom sheet for picking one or more collect folders for this work, with a shortcut into the
   * create-folder sheet.
   */
  private void showAddToFolderDialog(final int workId) {
    final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(getContext(), R.style.AppTheme_DialogStyle_FullScreen);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_workdetail_add_to_folder, null);
    view.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(12f), 0));
    ImageView ivClose = view.findViewById(R.id.iv_close);
    View bgCreate = view.findViewById(R.id.bg_create);
    final OtherCollectFolderListView folderListView = view.findViewById(R.id.folderList);
    TextView tvSure = view.findViewById(R.id.tv_sure);
    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.bg_create:
            // The picker is dismissed first, so only one bottom sheet is on screen when the
            // create-folder sheet opens.
            dialog.dismiss();
            showCreateFolderDialog(workId);
            break;
          case R.id.iv_close:
            dialog.dismiss();
            break;
          case R.id.tv_sure:
            // Every branch below must call hideLoadingDialog, because the loading dialog is shown
            // before the selection is checked.
            showLoadingDialog();
            ArrayList<CollectFolderModel> modelList = folderListView.getSelectedList();
            if (modelList != null && modelList.size() > 0) {
              ArrayList<Integer> arrayList = new ArrayList<>();
              arrayList.add(workId);
              // 添加作品到多个收藏夹
              CollectApi.addCollectsToFolders(arrayList, modelList, new CollectApi.FolderListCallback() {
                @Override
                public void onFolderNamesLoaded(ArrayList<String> favoriteNames) {
                  hideLoadingDialog();
                  dialog.dismiss();
                  // This success path is repeated in showCreateFolderDialog. Both reset the tag,
                  // clear pending hides and show the hint for 5000 ms; change them together.
                  addToFolderBg.setTag(0);
                  // Clears any earlier hide task, so a second success within 5 seconds still gets
                  // the full 5000 ms of hint.
                  handler.removeCallbacksAndMessages(null);
                  handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      collectHintView.setVisibility(View.GONE);
                    }
                  },5000);
                  collectHintView.setVisibility(View.VISIBLE);
                  addToFolderBg.setVisibility(View.GONE);
                  StringBuilder stringBuilder = new StringBuilder();
                  stringBuilder.append(StringCipher.decode("ldbcgevQhOzL"));
                  // Builds the prefix, then for each folder the name between two quote marks and a
                  // separator. For two folders the result is prefix, "A", separator, "B",
                  // separator.
                  for (int i = 0; i < favoriteNames.size(); i++) {
                    stringBuilder.append(StringCipher.decode("Ug=="));
                    stringBuilder.append(favoriteNames.get(i));
                    stringBuilder.append(StringCipher.decode("Ug=="));
                    stringBuilder.append(StringCipher.decode("k+Hv"));
                  }
                  String text = stringBuilder.toString();
                  // Drops the trailing separator. This only works while the separator decodes to
                  // one char, because substring removes exactly one.
                  if (text.endsWith(StringCipher.decode("k+Hv"))) {
                    text = text.substring(0, text.length() - 1);
                  }
                  collectHintText.setText(text);
                }

                @Override
                public void onFailure(String errorMessage) {
                  hideLoadingDialog();
                  ToastHelper.showToast(errorMessage);
                }
              });
            } else {
              hideLoadingDialog();
              ToastHelper.showToast(StringCipher.decode("lv3EjeH5hdHDkvXGmOfui8DY"));
            }
            break;
        }
      }
    };
    ivClose.setOnClickListener(clickListener);
    bgCreate.setOnClickListener(clickListener);
    tvSure.setOnClickListener(clickListener);

    // Starts the list with no current folder (id 0). The false argument is passed as shown.
    folderListView.setCurFolderId(0,false);

    dialog.setContentView(view);
    // setContentView places the view in the sheet's FrameLayout container. That container is
    // cleared so the view's own 12dp rounded background shows. The sheet is then forced fully
    // expanded and cannot be swiped away.
    ViewParent viewParent = view.getParent();
    if (viewParent instanceof FrameLayout) {
      ((FrameLayout) viewParent).setBackgroundColor(0);
      BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      behavior.setHideable(false);
    }
    dialog.show();
  }

  /**
   * Shows the reply input only while the work is loaded and the activity is still alive, because
   * the callbacks below touch the activity.
   */
  final void showCommentDialog() {
    if (work != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
      AddCommentCallback addCommentCallback = new AddCommentCallback() {
        @Override
        public void onCommentAdded(int workId, AddCommentResult addCommentResult, String content) {
          // The result is applied only if it belongs to the work shown now. This guards against a
          // reply that lands after the screen has switched works.
          if (workId == work.getId()) {
            Comment comment = addCommentResult.getComment();
            if (comment != null) {
              comment.setUser(AppState.currentUser);
              onCommentPosted(workId, comment, 1, content);
            }
            ToastHelper.showToast(StringCipher.decode("mM7qjM/Kh+H+kevv"), ToastHelper.ToastType.SUCCESS);
          }
        }

        @Override
        public void onDismiss() {
          if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.hideInputPanel();
          }
        }

        @Override
        public void onFailure(String errorMsg) {
          ToastHelper.showToast(errorMsg, ToastHelper.ToastType.ERROR);
        }

        @Override
        public void onCommentStart() {
          if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Hiding the keyboard is delayed 50 ms, presumably so it runs after the input panel's
            // own focus handling. Check this before shortening it.
            messageHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                activity.hideSoftInput();
              }
            }, 50);
          }
        }

        @Override
        public void onCommentEnd() {
          if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.syncKeyboardFlag();
          }
        }
      };
      // A reply id of 0 means no parent comment.
      long about = pendingComment == null ? 0 : pendingComment.getId();
      String placeholder;
      if (pendingComment == null) {
        placeholder = StringCipher.decode("mM7ag+PJhdLukNj4Xl5P");
        // A random dictionary word replaces the default hint when the list is non-empty. On null
        // or empty the default hint stays.
        ArrayList<String> dictionary = Dictionary.INSTANCE.getWords();
        if (dictionary != null && dictionary.size() > 0) {
          Random random = new Random();
          // The seed mixes the current time with the user id scaled by 1000. This needs a current
          // user, which loginThenComment ensures by requiring login first.
          random.setSeed(System.nanoTime() + AppState.getCurrentUser().getId() * 1000L);
          placeholder = dictionary.get(random.nextInt(dictionary.size()));
        }
      } else {
        // The reply hint is the prefix plus the target's nickname. It assumes the pending comment
        // carries a user.
        placeholder = StringCipher.decode("lfrwgcX9") + pendingComment.getUser().getNick();
      }
      activity.showReplyInput(work.getId(), work.getUserId(), about, placeholder, false, true, work.isWork(), addCommentCallback);
    }
  }

  private void loginThenComment() {
    // requireLogin returns true when the user must log in first. In that case nothing else
    // happens.
    if (LoginGuard.requireLogin(getActivity())) {
      return;
    }
    WalletPayHelper walletPayHelper = new WalletPayHelper(getContext());
    walletPayHelper.checkCommentPermission(new VoidResultListener() {
      @Override
      public void onResultSuccess() {
        // The permission check passed, so a fresh top-level comment is opened and any reply target
        // is cleared. A denial does nothing here.
        pendingComment = null;
        showCommentDialog();
      }

      @Override
      public void onError() {
      }
    });
  }

  private void showCreateFolderDialog(final int workId) {
    final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(getContext(), R.style.AppTheme_DialogStyle_FullScreen);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_workdetail_create_folder, null);
    ImageView ivClose = view.findViewById(R.id.iv_close);
    TextView tvCreate = view.findViewById(R.id.tv_finish);
    final CreateCollectFolderView createView = view.findViewById(R.id.createFolderView);
    TextView tvCancel = view.findViewById(R.id.tv_cancel);
    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.iv_close:
            dialog.dismiss();
            break;
          case R.id.tv_cancel:
            dialog.dismiss();
            break;
          case R.id.tv_finish:
            // create() validates the form. When it returns false the sheet stays open so the user
            // can correct the input.
            if (!createView.create()) {
              return;
            }
            CollectApi.createFolder(createView.getTitle(), createView.getDesc(), 0,workId, new CollectApi.CreateFolderCallback() {
              @Override
              public void onSuccess() {
                dialog.dismiss();
                addToFolderBg.setTag(0);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    collectHintView.setVisibility(View.GONE);
                  }
                },5000);
                collectHintView.setVisibility(View.VISIBLE);
                addToFolderBg.setVisibility(View.GONE);
                collectHintText.setText(ResourceHelper.getString(R.string.create_success_and_add));
              }

              @Override
              public void onFailure(String errorMessage) {
                ToastHelper.showToast(errorMessage);
              }
            });
            break;
        }
      }
    };
    ivClose.setOnClickListener(clickListener);
    tvCreate.setOnClickListener(clickListener);
    tvCancel.setOnClickListener(clickListener);
    dialog.setContentView(view);
    ViewParent viewParent = view.getParent();
    if (viewParent instanceof FrameLayout) {
      ((FrameLayout) viewParent).setBackgroundColor(0);
      BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      behavior.setHideable(false);
    }
    dialog.show();
  }

  private void confirmDeleteComment(final CommentEntry entry) {
    // With no context the dialog cannot be built, so a detached fragment shows nothing.
    if (getContext() == null) {
      return;
    }
    new AlertDialog.Builder(getContext()).setTitle(StringCipher.decode("lu7+g8XK")).setCancelable(true).setMessage(StringCipher.decode("l8DAgc/qhOHOnfjUmN/EhsvlmM/TUQ==")).setPositiveButton(StringCipher.decode("l8DAgc/q"), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        deleteComment(entry.comment);
        dialog.dismiss();
      }
    }).setNegativeButton(StringCipher.decode("le74gtf4"), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).create().show();
  }

  private void openWorkUser(int requestCode) {
    if (activity != null) {
      // A null work passes a null user through. Updating only happens while an activity is held.
      activity.updateFollowState(work == null ? null : work.getUser(), requestCode);
    }
  }
}
