/*
 * Option sheet for one Work. newInstance stores the work in the arguments, and onCreateView reads
 * it back, binds the option rows and hides those that do not fit the work and the current user. It
 * then attaches one click listener supplied from outside. That listener must be set with
 * setClickListener before the view is created, because setClickListeners copies the field at that
 * moment. The public actions open the album chooser, the editor, a delete confirmation or a pin
 * request, and close this dialog. Delete and pin results are broadcast through EventDispatcher.
 */
package net.melteria.draw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.ChooseAlbumActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.ToastHelper;

import app.collect.PublishLauncher;
import app.collect.WorkActions;
import app.event.EventDispatcher;
import app.crypto.StringCipher;
import app.event.IntList;
import app.event.ToggleState;
import app.state.AppSession;

public class WorkOptsDialog extends BaseDialogFragment {


    /**
     * Bundle key under which newInstance stores the Parcelable Work and onCreateView reads it
     * back.
     */
    public static String ARG_WORK = StringCipher.decrypt("Bw4cDw==");
    private TextView tvEdit, tvDel, tvAlbumSetting, tvSetTop, tvUnSetTop;


    /**
     * One listener serves all five option rows.
     */
    private View.OnClickListener clickListener;
    private View line1, line2, line3, line4;
    private Work work;

    public static WorkOptsDialog newInstance(Work work) {

        Bundle args = new Bundle();

        WorkOptsDialog fragment = new WorkOptsDialog();
        args.putParcelable(ARG_WORK, work);
        fragment.setArguments(args);
        return fragment;
    }

    public void chooseAlbum(Fragment fragment) {
        // Ids of the albums the work is already in, or an empty list when it has none, passed to
        // the album chooser started from the given fragment.
        ArrayList<Integer> albumIds = new ArrayList<>();
        if (this.work.getAlbums() != null) {
            for (PaintAlbum album : work.getAlbums()) {
                albumIds.add(album.getId());
            }
        }
        ChooseAlbumActivity.startFromFragment(fragment, albumIds);
        this.dismiss();
    }

    public void editWork() {

        PublishLauncher.openPublishForWork(getActivity(), work);
        this.dismiss();

    }

    public void setClickListeners() {
        tvEdit.setOnClickListener(clickListener);
        tvDel.setOnClickListener(clickListener);
        tvAlbumSetting.setOnClickListener(clickListener);
        tvSetTop.setOnClickListener(clickListener);
        tvUnSetTop.setOnClickListener(clickListener);
    }

    public void showDeleteConfirm() {
        // Stays empty unless the checkbox Runnable adds this work's id. It is read only when the
        // sure button sends the delete request.
        final ArrayList<Integer> ids = new ArrayList<>();
        CommonDialog.Builder  builder = new CommonDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(R.string.del_work_tips);
        // Only works with target type 2 or 6 that are in an album get extra handling. Status 8
        // swaps in a different message and shows no checkbox; any other status adds the checkbox.
        if (
                (work.getTargetType() == 2 || work.getTargetType() == 6)
                        && work.isAddToAlbum()
        ) {
            if (work.getStatus() == 8) {
                builder.setMessage(R.string.del_work_tips_from_album);
            } else {
                builder.setCheckbox(R.string.del_work_sub_tips, new Runnable() {
                    @Override
                    public void run() {
                        ids.add(work.getId());
                    }
                });
            }

        }
        builder.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        })
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent with whatever ids holds when the sure button is
                        // pressed, so a checkbox choice made before then is included.
                        WorkActions.deleteWorkFromAlbum(work.getId(), ids, new WorkActions.ActionCallback() {
                            @Override
                            public void onSuccess() {

                                ToastHelper.show(StringCipher.decrypt("ldbcgenQiPDK"), ToastHelper.ToastType.SUCCESS);
                                // On success the deleted id is broadcast. The current user's works
                                // count is also lowered by one locally and broadcast, without
                                // fetching the user again.
                                EventDispatcher.getDefault().post(new IntList(work.getId()));

                                HHUser user = AppSession.currentUser;
                                user.setWorksCount(user.getWorksCount() - 1);
                                EventDispatcher.getDefault().post(AppSession.currentUser);
                            }

                            @Override
                            public void onFailure(String errMsg) {

                                // errMsg is not shown; the failure toast uses a fixed message.
                                ToastHelper.show(StringCipher.decrypt("lenOjfjUhM3fnNXV"), ToastHelper.ToastType.ERROR);
                            }
                        });
                        // The dialog closes as soon as the request starts, before either callback
                        // runs.
                        dismiss();
                    }
                });
        builder.create().show();
    }

    public void bindViews(View contentView) {

        tvEdit = contentView.findViewById(R.id.tv_edit);
        tvDel = contentView.findViewById(R.id.tv_del);
        tvSetTop = contentView.findViewById(R.id.tv_set_top);
        tvUnSetTop = contentView.findViewById(R.id.tv_un_set_top);
        tvAlbumSetting = contentView.findViewById(R.id.tv_album_setting);

        line1 = contentView.findViewById(R.id.line1);
        line2 = contentView.findViewById(R.id.line2);
        line3 = contentView.findViewById(R.id.line3);
        line4 = contentView.findViewById(R.id.line4);

        // && binds tighter than ||. So with a non-null work, the album row is hidden when the
        // target type is neither 2 nor 6, or when the work's userId differs from the current
        // user's id.
        if (work != null && (work.getTargetType() != 2
                && work.getTargetType() != 6
                || work.getUserId() != AppSession.currentUser.getId())
        ) { //非自己的系列作品，不允许操作
            tvAlbumSetting.setVisibility(View.GONE);
        }
        // Ownership here is checked through work.getUser(), not getUserId. A null work or a null
        // user falls to the else branch, like a non-owner.
        if(work != null && work.getUser() != null && work.getUser().getId() == AppSession.currentUser.getId()){
            // For statuses 8 and 9 only the delete row stays visible, and all four divider lines
            // are hidden.
            if(work.getStatus() == 8 || work.getStatus() == 9){
                tvEdit.setVisibility(View.GONE);
                tvSetTop.setVisibility(View.GONE);
                tvUnSetTop.setVisibility(View.GONE);
                tvAlbumSetting.setVisibility(View.GONE);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);

            }else{
                // An unpinned work hides the unpin row and line4 but keeps the pin row.
                if(work.getIsToped() == false){
                    tvUnSetTop.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);
                }
            }

        }else{

            // Non-owners never see the pin rows. Edit and delete stay visible, and album setting
            // depends on the check above.
            tvSetTop.setVisibility(View.GONE);
            tvUnSetTop.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateTop(boolean top) {

        // Unlike delete, the dialog stays open until the request answers. Both callbacks dismiss
        // it; the failure callback first shows the server's errMsg.
        WorkActions.favoriteWork(work, top, new WorkActions.ActionCallback() {
            @Override
            public void onSuccess() {
                ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevvn8zg"), ToastHelper.ToastType.SUCCESS);
                EventDispatcher.getDefault().post(new ToggleState());
                dismiss();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastHelper.show(errMsg, ToastHelper.ToastType.ERROR);
                dismiss();
            }
        });

    }


    /**
     * Empty hook called last in onCreateView, after the views are bound and the listeners set,
     * with the same arguments Bundle.
     */
    public void onArgumentsReady(Bundle arguments) {

    }

    public void showSafely(FragmentManager fragmentManager) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // Any dialog already shown under the same tag is removed in the same transaction that
        // shows this one, so only one stays. addToBackStack lets Back undo the show.
        final Fragment prev = fragmentManager.findFragmentByTag(StringCipher.decrypt("Jw4cDy4AFRoqHQAcHxc="));
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Showing with a transaction commits that transaction.
        this.show(ft, StringCipher.decrypt("Jw4cDy4AFRoqHQAcHxc="));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must run before the content is attached, which is why it happens here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = inflater.inflate(R.layout.dialog_work_opt, container, false);

        // Arguments must exist, as newInstance sets them. work is read before bindViews because
        // bindViews checks it, and listeners are set only after the views are found.
        work = getArguments().getParcelable(ARG_WORK);
        bindViews(contentView);
        setClickListeners();
        onArgumentsReady(getArguments());
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, after super.onStart has shown the dialog and its window exists. The
        // height wraps the content.
        int w = getDialogWidth();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
