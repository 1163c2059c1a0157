package app.resource;

import java.lang.ref.WeakReference;

import net.melteria.draw.paint.PaintView;

class ViewPoster implements Runnable {
    final ReplayController owner;
    final WeakReference viewRef;
    final boolean firstFlag;
    final boolean secondFlag;

    ViewPoster(ReplayController rc, WeakReference view, boolean firstFlag, boolean secondFlag) {
        owner = rc;
        viewRef = view;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        if (viewRef.get() != null) {
            ((PaintView) viewRef.get()).queueEvent(new PostedEvent(this));
        }
    }
}
