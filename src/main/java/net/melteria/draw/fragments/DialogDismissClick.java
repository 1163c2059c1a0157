package net.melteria.draw.fragments;

import android.view.View;

import net.melteria.draw.view.BaseBottomSheetDialog;

import app.collect.LoginGuard;

import app.event.CommentEntry;

class DialogDismissClick implements View.OnClickListener {
    final WorkDetailFragment fragment;
    final BaseBottomSheetDialog dialog;
    final CommentEntry comment;

    DialogDismissClick(WorkDetailFragment fragment, BaseBottomSheetDialog dialog, CommentEntry comment) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (LoginGuard.requireLogin(fragment.getActivity())) return;
        // 关闭当前的BottomDialog
        dialog.dismiss();
        fragment.uiHandler.removeCallbacksAndMessages(null);
        fragment.uiHandler.postDelayed(new ApplyDelayedUpdate(this), 100);
    }
}
