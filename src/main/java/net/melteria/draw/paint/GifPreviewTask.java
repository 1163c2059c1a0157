/*
 * Shows one frame of a GIF preview and schedules the next. It takes the frame at the view's shared
 * mGifPreviewFrameIndex, makes it the current and selected frame, notifies the listener and
 * requests a render. After delayMs it posts a GifFrameCheckTask that queues this same task again
 * while preview is on.
 */
package net.melteria.draw.paint;

import java.util.List;

import net.melteria.draw.paint.model.DrawModel;

class GifPreviewTask implements Runnable {
    final PaintView view;
    final List frames;
    final int frameIndex;
    final long delayMs;

    GifPreviewTask(PaintView paintView, List list, int i, long j) {
        this.view = paintView;
        this.frames = list;
        this.frameIndex = i;
        this.delayMs = j;
    }

    @Override
    public void run() {
        // Without a valid GL context nothing is drawn or scheduled, so the preview chain stops
        // here.
        if (this.view.checkGLContextValid()) {
            // The index wraps around and is post-incremented, so with three frames the order is 0,
            // 1, 2, 0. The field always holds the next index to show.
            if (this.view.mGifPreviewFrameIndex >= this.frames.size()) {
                this.view.mGifPreviewFrameIndex = 0;
            }
            PaintView paintView = this.view;
            List list = this.frames;
            PaintView paintView2 = this.view;
            int i = paintView2.mGifPreviewFrameIndex;
            paintView2.mGifPreviewFrameIndex = i + 1;
            paintView.mPaintParams.curGifFrame = (DrawModel.GifFrameData.Builder) list.get(i);
            this.view.mGifMakeData.setSelFrameId(this.view.mPaintParams.curGifFrame.getId());
            if (this.view.paintEventListener != null) {
                this.view.paintEventListener.onGifFrameChanged();
            }
            this.view.requestRender(null, -1);
            PaintView paintView3 = this.view;
            paintView3.mGifPreviewHandler.postDelayed(new GifFrameCheckTask(this, this), this.delayMs);
        }
    }
}
