/*
 * Supplies GIF frames rendered by a PaintView one at a time. Each next() call queues a render of
 * the current index on the view and blocks until that render completes, then advances the index.
 * size() follows the view's frame list, and finish() tells the view that generation is over.
 */
package app.gif;

import android.graphics.Bitmap;

import net.melteria.draw.paint.PaintView;

public class PaintFrameSequence implements FrameSequence<Bitmap> {
    private PaintView view;
    private int frameIndex = 0;
    private Bitmap currentFrame;
    /**
     * Guards currentFrame and pairs the blocked caller with the queued render task.
     */
    private final Object lock = new Object();
    private boolean includeBackground;
    private boolean includeOverlay;
    private boolean useFastMode;

    public PaintFrameSequence(PaintView view, boolean includeBackground,
                              boolean includeOveerlay, boolean useFastMode) {
        this.view = view;
        this.includeBackground = includeBackground;
        this.includeOverlay = includeOveerlay;
        this.useFastMode = useFastMode;
    }

    @Override
    public boolean hasNext() {
        return frameIndex < size();
    }

    @Override
    public Bitmap next() {
        // The caller holds lock until wait() releases it, and the queued task must take lock
        // before rendering. So its notifyAll cannot fire before the caller is waiting.
        synchronized (lock) {
            currentFrame = null;
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // With an invalid GL context nothing is drawn and next() returns null, yet
                        // the index still advances.
                        if (view.checkGLContextValid()) {
                            currentFrame = view.genGifFrameBitmap(frameIndex, includeBackground, includeOverlay, useFastMode ? 0 : 1);
                        }
                        lock.notifyAll();
                    }
                }
            });
            // An interrupt ends the wait early. The index still advances, and whatever
            // currentFrame holds, possibly null, is returned.
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            frameIndex++;
            return currentFrame;
        }
    }

    @Override
    public int size() {
        // Non-fast mode counts one frame beyond the view's list and renders with mode 1 instead of
        // 0. For example, 5 listed frames give indices 0 to 5.
        return view.getGifMakeData().getFrameList().size() + (useFastMode ? 0 : 1);
    }

    @Override
    public void addFrame(Bitmap frame) {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void finish() {
        view.finishGenGifFrame();
    }
}
