/*
 * Shows a popup for one danmu item. The constructor reads the DanmuEntry stored as tag 1 to find
 * the poster, and show inflates a layout with their avatar, nick and the item's text. Whether the
 * delete and report icons become visible depends on comparing the current user's id with ownerType
 * and with the item's userId. dismiss and setOnDismissListener act on the dialog that show
 * creates, so setOnDismissListener needs show to have run first.
 */
package app.danmu;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import app.state.AppState;

import app.collect.UserActions;

import util.common.DensityUtil;

public class DanmuOptionsDialog {

  private AlertDialog dialog;
  private Activity activity;
  private BaseDanmaku danmuItem;
  private int ownerType;
  private BaseUser user;

  public DanmuOptionsDialog(@NonNull Activity activity, BaseDanmaku danmuItem,
      int ownerType) {
    this.activity = activity;
    this.danmuItem = danmuItem;
    this.ownerType = ownerType;
    // Tag key 1 is where DanmuPlayer puts the DanmuEntry; an item without it leaves user null, and
    // show then builds nothing.
    DanmuEntry entry = (DanmuEntry) danmuItem.getTag(1);
    if (entry != null) {
      user = entry.getBean().getUser();
    }
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dialog.setOnDismissListener(listener);
  }


  public void show(View.OnClickListener listener) {
    // With no poster there is nothing to display; dismiss only closes a dialog from an earlier
    // show.
    if (user == null) {
      dismiss();
      return;
    }
    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_danmu, null);
    ImageView headImageView = view.findViewById(R.id.iv_head);
    // A Glide failure is only printed, and the dialog is still built and shown.
    try {
      GlideUtil.with(activity).load(user.getAvatar())
          .transform(new CircleCropTransform())
          .into(headImageView);
    } catch (GlideUtil.GlideException e) {
      e.printStackTrace();
    }
    TextView nameView = view.findViewById(R.id.tv_name);
    nameView.setText(user.getNick());
    TextView textView = view.findViewById(R.id.tv_text);
    textView.setText(danmuItem.text);

    ImageView delView = view.findViewById(R.id.iv_del);
    ImageView reportView = view.findViewById(R.id.iv_report);

    // Three cases: when ownerType equals the current user's id, both icons show and the avatar
    // opens the poster's user center. Otherwise only delete shows for the current user's own item,
    // and only report for anyone else's.
    if (ownerType == AppState.currentUser.getId()) {
      //我的作品，可删除，可举报
      delView.setVisibility(View.VISIBLE);
      reportView.setVisibility(View.VISIBLE);

      headImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UserActions.openUserCenter(activity, user.getId());
        }
      });
    } else {
      if (danmuItem.userId == AppState.currentUser.getId()) {
        //自己的弹幕，可删除
        delView.setVisibility(View.VISIBLE);
      } else {
        //他人的作品，他人的弹幕，可举报
        reportView.setVisibility(View.VISIBLE);
        // When report is the only icon, its left margin is set to 7 dp converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reportView.getLayoutParams();
        params.leftMargin = DensityUtil.dpToPx(7);
      }
    }

    // Both icons get the same caller-supplied listener, which receives the clicked view.
    delView.setOnClickListener(listener);
    reportView.setOnClickListener(listener);
    dialog = new AlertDialog
        .Builder(activity, R.style.DialogThemeRoundCorner)
        .setView(view)
        .create();
    // A dim amount of 0 leaves the screen behind the dialog undimmed.
    Window window = dialog.getWindow();
    if (window != null) {
      window.setDimAmount(0);
    }
    dialog.show();
  }
}
