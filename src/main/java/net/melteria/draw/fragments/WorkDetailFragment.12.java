package net.melteria.draw.fragments;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import net.melteria.draw.R;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.param.comment.TopCommentParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.view.BaseBottomSheetDialog;

import image.ImageLoader;

import app.state.AppState;
import app.event.CommentEntry;
import bus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import app.collect.LoginGuard;
import events.TopicBlockListEvent;
import events.HideCoverEvent;
import app.course.player.CoursePlayerLite;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks,ImageLoader.LoadCallback, AudioManager.OnAudioFocusChangeListener {

    private int topAction = 1;//是否置顶评论
    private CoursePlayerLite mPlayerController;
    private View rootView;
    private boolean hasLoadedData = false;



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicBlockListEvent(TopicBlockListEvent event) {
        // Events for other works are ignored, so one fragment never changes another work's topic
        // list.
        if (event.workId != workId)
            return;
        List<TopicBean.DataBean> tops = event.topics;
        ArrayList<TopicBean.DataBean> faction = work.getFaction();
        // Either list being null leaves the block flags untouched. Only topics already in the
        // work's faction list are updated; unmatched ids in the event are skipped.
        if (tops != null && faction != null) {

            for (int i = 0; i < tops.size(); i++) {
                TopicBean.DataBean dataBean = tops.get(i);
                int id = dataBean.getId();
                for (int j = 0; j < faction.size(); j++) {
                    TopicBean.DataBean dataBean2 = faction.get(j);
                    if (dataBean2.getId() == id) {
                        dataBean2.setBlock(dataBean.isBlock());
                        // Stops at the first faction entry with the same id, so a duplicate id
                        // later in the list keeps its old block flag.
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int level) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideCoverEvent(HideCoverEvent event) {

    }


    public void pausePlayback() {
        // Pausing is only attempted once data has loaded and the player container is on screen
        // with a controller attached.
        if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE && mPlayerController != null && hasLoadedData) {
            // State 6 means the player must not be paused
            if (mPlayerController.getPlaybackState() == 6) return;
            mPlayerController.pause();
        }
    }


    public interface FinishCallback {
        void onFinish();

    }

    private int workId;
    private NetContract.Presenter presenter;
    private Work work;
    private TextView likeCountView;
    private FrameLayout playerContainer;
    private Comment selectedComment;


    public Work getWork() {
        return work;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCommentActionView(CommentEntry event) {
        // Events already marked selected are ignored, as are events for a different work.
        if (event.selected) return;
        if (event.workId != workId) return;
        selectedComment = event.comment;
        Context context = getContext();
        // A detached fragment has no context to build the dialog with, so the event is dropped.
        if (context == null) return;
        if (selectedComment == null) return;
        // Status-4 comments with an image hide the pin and reply actions
        final int visibility = selectedComment.getStatus() == 4 && selectedComment.getImageInfo() != null ? View.GONE : View.VISIBLE;

        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(context, R.style.AppTheme_DialogStyle_FullScreen);
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_comment_option, null);
        final View item_text_copy = contentView.findViewById(R.id.textView_copy);
        item_text_copy.setOnClickListener(v -> {
            copyText(event.text);
            dialog.dismiss();
        });

        // Only the author of the work sees the pin option.
        if (AppState.currentUser.getId() == work.getUserId()) {

            final View topDivider = contentView.findViewById(R.id.view_divider_top);


            final TextView textView_setTop = (TextView) contentView.findViewById(R.id.textView_setTop);
            textView_setTop.setVisibility(visibility);
            topDivider.setVisibility(visibility);
            // A positive top sequence means the comment is already pinned, so the action becomes 2
            // (unpin); otherwise it is 1 (pin). The chosen value is stored in the field and read
            // when the item is tapped.
            if (selectedComment.getTopSeq() > 0) {
                topAction = 2;
                textView_setTop.setText(StringCipher.decrypt("le74gtf4htTAncDG"));
            } else {
                topAction = 1;
                textView_setTop.setText(StringCipher.decrypt("l9zAjcDGicbqnM/K"));
            }
            textView_setTop.setOnClickListener(v -> {
                // The request uses the comment held in the field, which a later event may have
                // replaced before the tap.
                TopCommentParam param = new TopCommentParam(selectedComment.getId(), topAction, selectedComment.getTargetValue(), 1);
                presenter.post(param);
                dialog.dismiss();
            });

        }

        //回复按钮
        final View replyView = contentView.findViewById(R.id.textView_reply);
        final View replyDividerView = contentView.findViewById(R.id.view_divider_reply);
        replyView.setVisibility(visibility);
        replyDividerView.setVisibility(visibility);
        replyView.setOnClickListener(new DialogDismissClick(this, dialog, event));

        final View reportView = contentView.findViewById(R.id.textView_report);
        // Users cannot report their own comments, so the report item and its divider are hidden.
        if (event.comment.getUser().getId() == AppState.currentUser.getId()) {
            reportView.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_divider_report).setVisibility(View.GONE);
        } else {
            reportView.setOnClickListener(v -> {
                // requireLogin returning false lets the report screen open; true means the login
                // flow took over. The dialog is dismissed either way.
                if (!LoginGuard.requireLogin(getActivity()))
                    ReportActivity.startReportDetailed(getContext(),
                            3,
                            selectedComment.getUser().getNick(),
                            event.comment.getId(),
                            "",
                            true,
                            false, work.getId());
                dialog.dismiss();
            });
        }
        final View deleteView = contentView.findViewById(R.id.textView_delete);
        // The work's author and the comment's author may delete it; for everyone else the item and
        // its divider are hidden.
        if (AppState.currentUser.getId() == work.getUserId() || AppState.currentUser.getId() == event.comment.getUser().getId()) {
            deleteView.setOnClickListener(v -> {
                // Without a login the dialog stays open and no delete confirmation is shown.
                if (LoginGuard.requireLogin(getActivity())) return;
                confirmDeleteComment(event);
                dialog.dismiss();
            });
        } else {
            deleteView.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_divider_delete).setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.textView_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(contentView);
        dialog.show();
    }
}
