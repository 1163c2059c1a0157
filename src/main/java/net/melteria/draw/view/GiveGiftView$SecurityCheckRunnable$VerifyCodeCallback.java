package net.melteria.draw.view;

class GiveGiftView$SecurityCheckRunnable$VerifyCodeCallback implements VerificationCodeView.CodeListener {
    final GiveGiftView$SecurityCheckRunnable securityCheck;

    GiveGiftView$SecurityCheckRunnable$VerifyCodeCallback(final GiveGiftView$SecurityCheckRunnable securityCheck) {
        this.securityCheck = securityCheck;
    }

    @Override
    public void onCodeEmpty() {
    }

    @Override
    public void onClose() {
        if (securityCheck.giveGiftView.giveGiftViewEventListener != null) {
            securityCheck.giveGiftView.giveGiftViewEventListener.onWordDialogClose();
            securityCheck.giveGiftView.giveGiftViewEventListener.onRequestFinished();
        }
    }

    @Override
    public void onInputComplete(final String code) {
        if (securityCheck.giveGiftView.giveGiftViewEventListener != null) {
            securityCheck.giveGiftView.giveGiftViewEventListener.onWordDialogClose();
        }
        securityCheck.giveGiftView.giveGiftReal(securityCheck.words, code);
    }
}
