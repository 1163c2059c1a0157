package net.melteria.draw.activities;

import app.crypto.StringCipher;

class SizeProgressRunnable implements Runnable {
    final DownloadCallback callback;
    final float sizeValue;

    SizeProgressRunnable(DownloadCallback callback, float sizeValue) {
        this.callback = callback;
        this.sizeValue = sizeValue;
    }
    @Override
    public void run() {
        String valueText;
        String unit = StringCipher.decrypt("");
        valueText = Integer.toString((int) sizeValue);
        if (this.sizeValue > 1024f) {
            unit = StringCipher.decrypt("");
            valueText = String.format(StringCipher.decrypt(""), sizeValue / 1024f);
        }
        if (this.callback.activity.downloadSpeedLabel != null) {
            this.callback.activity.downloadSpeedLabel.setText(valueText + unit + StringCipher.decrypt(""));
        }
    }
}
