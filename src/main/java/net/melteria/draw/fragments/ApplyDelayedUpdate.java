package net.melteria.draw.fragments;

class ApplyDelayedUpdate implements Runnable {
    final DialogDismissClick dismissClick;

    ApplyDelayedUpdate(DialogDismissClick dismissClick) {
        this.dismissClick = dismissClick;
    }

    @Override
    public void run() {
        dismissClick.fragment.pendingComment = dismissClick.comment.comment;
        dismissClick.fragment.showCommentDialog();
    }
}
