package net.melteria.draw.fragments;

import android.view.View;

import net.melteria.draw.view.BaseBottomSheetDialog;

import app.collect.LoginGuard;

import app.event.CommentEntry;

class ReplyClickListener implements View.OnClickListener {
    final CourseCommentsFragment fragment;
    final BaseBottomSheetDialog dialog;
    final CommentEntry entry;

    ReplyClickListener(CourseCommentsFragment fragment, BaseBottomSheetDialog dialog, CommentEntry entry) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (LoginGuard.requireLogin(fragment.getActivity())) {
            return;
        }
        dialog.dismiss();
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.handler.postDelayed(new ShowInputRunnable(this), 100L);
    }
}
