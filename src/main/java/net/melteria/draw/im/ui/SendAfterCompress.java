/*
 * Builds an image message from the shared slot, which holds the compressed path once
 * CompressDoneRunnable has run, and sends it through the activity's chatManager with an
 * ImageSendCallback.
 */
package net.melteria.draw.im.ui;

import net.melteria.draw.im.model.ImageMessageItem;

class SendAfterCompress implements Runnable {

    final SendImageRunnable owner;
    final String[] paths;

    SendAfterCompress(SendImageRunnable sendImageRunnable, String[] compressedPaths) {
        this.owner = sendImageRunnable;
        this.paths = compressedPaths;
    }

    @Override
    public void run() {
        ImageMessageItem item = new ImageMessageItem(paths[0], owner.isOriginalImage);
        owner.activity.chatManager.sendImageMessage(item, new ImageSendCallback(this));
    }
}
