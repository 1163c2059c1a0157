package net.melteria.draw.fragments;

class ShowInputRunnable implements Runnable {
    final ReplyClickListener listener;

    ShowInputRunnable(ReplyClickListener replyClickListener) {
        this.listener = replyClickListener;
    }

    @Override
    public void run() {
        listener.fragment.replyTarget = listener.entry.comment;
        listener.fragment.showCommentInput();
    }
}
