package net.melteria.draw.view;

class GiveGiftView$SecurityCheckRunnable implements Runnable {
    final GiveGiftView giveGiftView;
    final int count;
    final String words;

    GiveGiftView$SecurityCheckRunnable(final GiveGiftView giveGiftView, final int count, final String words) {
        this.giveGiftView = giveGiftView;
        this.count = count;
        this.words = words;
    }

    @Override
    public void run() {
        final int checkState = this.giveGiftView.securityUtil.checkPayState(this.count, false, 0, false);
        if (checkState == 2) {
            this.giveGiftView.securityUtil.showCodeDialog(this.count, false, new GiveGiftView$SecurityCheckRunnable$VerifyCodeCallback(this));
        } else if (checkState == 1) {
            this.giveGiftView.giveGiftReal(this.words, "");
        } else if (this.giveGiftView.giveGiftViewEventListener != null) {
            this.giveGiftView.giveGiftViewEventListener.onRequestFinished();
        }
    }
}
