/*
 * Shows a menu of actions for the album passed in its arguments: edit, manage, sort, delete, and
 * pin or unpin. Edit and the two manager entries open other screens and close the dialog at once.
 * Delete (after a confirmation alert) and pin/unpin send a form request through a NetPresenter
 * that reports back to this dialog. The result callbacks show a toast, post events through
 * EventDispatcher and then dismiss. Labels and navigation depend on the album's type and pinned
 * flag, and the events also depend on whether the dialog was opened from the pinned list.
 */
package net.melteria.draw.album.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.album.view.PaintAlbumGroupManagerActivity;
import net.melteria.draw.album.view.PaintAlbumWorkManagerActivity;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumDelParam;
import net.melteria.draw.net.param.work.album.AlbumTopParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.state.AppState;

import app.event.ExtendedIntBox;
import app.event.FlagPair;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

public class PaintAlbumOptsDialog extends BaseDialogFragment implements View.OnClickListener, ResultCallback<ResultBase> {

    /**
     * The argument keys are decrypted when the class loads; newInstance and initData must use
     * these same fields so the bundle entries match.
     */
    public static String ARG_ALBUM = StringCipher.decrypt("AAAHChUxDQsbGQ==");
    public static String ARG_IS_TOP = StringCipher.decrypt("FhMBCSAcAxwDMxMfBQA=");

    private PaintAlbum album;
    private TextView tvEdit;
    private TextView tvManager;
    private TextView tvSort;
    private TextView tvDel;
    private TextView tvTop;

    private boolean fromTopList;

    private NetContract.Presenter presenter;

    /**
     * Use this rather than the constructor, because initData reads the album and the flag from the
     * bundle set here.
     */
    public static PaintAlbumOptsDialog newInstance(PaintAlbum album, boolean isTop) {
        PaintAlbumOptsDialog dialog = new PaintAlbumOptsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ALBUM, album);
        bundle.putBoolean(ARG_IS_TOP, isTop);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view= inflater.inflate(R.layout.dialog_paint_album_opt, container, false);
        // Order matters: initData sets text and visibility on the views, so findViews must run
        // before it.
        findViews(view);
        bindClickListeners();
        initData(getArguments());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog's window exists: the width comes from getDialogWidth
        // and the height wraps the content.
        getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void findViews(View view) {
        tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        tvManager = (TextView) view.findViewById(R.id.tv_pa_manager);
        tvSort = (TextView) view.findViewById(R.id.tv_pa_sort);
        tvDel = (TextView) view.findViewById(R.id.tv_del);
        tvTop = (TextView) view.findViewById(R.id.tv_top);
    }

    public void bindClickListeners() {
        tvEdit.setOnClickListener(this);
        tvManager.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvTop.setOnClickListener(this);
    }

    public void initData(Bundle bundle) {
        album = bundle.getParcelable(ARG_ALBUM);
        fromTopList = bundle.getBoolean(ARG_IS_TOP);

        // With no album, the dialog closes before the presenter is created, so presenter stays
        // null; onDestroy checks for that.
        if (album == null) {
            ToastHelper.show(StringCipher.decrypt("l/XVjfr2hdbPkuDflMjshufclNnTid3bn8zx"));
            dismiss();
            return;
        }

        presenter = new NetPresenter(this);

        // Type 2 albums get group wording and no sort entry.
        if (album.getType() == 2) {
            tvEdit.setText(ResourceHelper.getString(R.string.album_group_edit));
            tvManager.setText(ResourceHelper.getString(R.string.album_manager_str));
            tvSort.setVisibility(View.GONE);
            tvDel.setText(ResourceHelper.getString(R.string.album_group_del));
            tvTop.setText(ResourceHelper.getString(R.string.album_group_top));
        }

        // The pin entry's label follows the album's current pinned flag.
        if (album.isIsToped()) {
            tvTop.setText(getString(R.string.album_top_cancel));
        } else {
            tvTop.setText(getString(R.string.album_top));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                showDeleteConfirm();
                break;
            case R.id.tv_edit:
                onEditClick(v);
                break;
            case R.id.tv_pa_manager:
                openManager(v, false);
                break;
            case R.id.tv_pa_sort:
                openManager(v, true);
                break;
            case R.id.tv_top:
                onTopClick();
                break;
        }
    }

    public void onTopClick() {
        // Sends the album id together with its current pinned flag. The result arrives in
        // onSuccess or onFail, and both of them close the dialog.
        AlbumTopParam param = new AlbumTopParam(album.getId(), album.isIsToped());
        presenter.postForm(param);
    }

    /**
     * Type 1 opens the work manager with the sort flag and the work count. Every other type opens
     * the group manager, which takes no sort flag, so sort and manage behave the same there.
     */
    public void openManager(View v, boolean isSorting) {
        //管理个人相册
        if (album.getType() == 1) {
            PaintAlbumWorkManagerActivity.start(v.getContext(), album.getId(), isSorting, album.getWorkCount());
        } else {
            PaintAlbumGroupManagerActivity.start(v.getContext(), album.getId());
        }

        dismiss();
    }

    public void showDeleteConfirm() {
        // Without an attached activity the alert cannot be built, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
        builder.setMessage(ResourceHelper.getString(album.getType() == 1 ?
                R.string.delete_album_tips : R.string.delete_album_group_tips));
        builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends the request and leaves this dialog open until onSuccess or
                // onFail dismisses it.
                AlbumDelParam param = new AlbumDelParam(album.getId());
                presenter.postForm(param);
            }
        });
        builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the alert and this options dialog as well.
                dialog.dismiss();
                PaintAlbumOptsDialog.this.dismiss();
            }
        });
        builder.show();
    }

    public void onEditClick(View v) {
        // Passes mode 1 for type 1 albums and 2 for every other type.
        CreateAlbumActivity.startWithAlbum(getActivity(), album, CreateAlbumActivity.REQUEST_CREATE_ALBUM,
            album.getType() == 1? 1 : 2);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // The error toast is skipped for an empty message, but the dialog is dismissed either way.
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showWithType(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        dismiss();
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        ToastHelper.showWithType(getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);

        // For result code 107002, a FlagPair built from fromTopList is posted. For type 1 albums,
        // the current user's album count also drops by one and the user is posted, so listeners
        // see the new count.
        if (107002 == param.code()) {
            EventDispatcher.getDefault().post(new FlagPair(!fromTopList, fromTopList));

            if (album.getType() == 1) {
                AppState.currentUser.setPaintAlbumCount(AppState.currentUser.getPaintAlbumCount() - 1);
                EventDispatcher.getDefault().post(AppState.currentUser);
            }
        } else if (107003 == param.code()) {
            // album still holds its pinned flag from before the request, since nothing here
            // updates it, so a pinned album here means the request unpinned it. Outside the pinned
            // list, and when unpinning within it, a FlagPair is posted. Pinning from the pinned
            // list posts the album id instead.
            if (!fromTopList) {
                EventDispatcher.getDefault().post(new FlagPair(!fromTopList, fromTopList));
            } else if (album.isIsToped()) {
                //代表从置顶列表中 "取消置顶"
                EventDispatcher.getDefault().post(new FlagPair(!fromTopList, fromTopList));
            } else {
                //代表从置顶列表中 "置顶", 则置顶
                EventDispatcher.getDefault().post(new ExtendedIntBox(album.getId()));
            }
        }

        dismiss();
    }

}
