package app.resource;

import java.lang.ref.WeakReference;

import net.melteria.draw.paint.PaintView;

class ViewPoster implements Runnable {
    final ReplayController owner;
    final WeakReference viewRef;
    final boolean firstFlag;
    final boolean secondFlag;

    ViewPoster(ReplayController rc, WeakReference view, boolean f, boolean s) {
        owner = rc;
        viewRef = view;
        firstFlag = f;
        secondFlag = s;
    }

    @Override
    public void run() {
        if (viewRef.get() != null) {
            ((PaintView) viewRef.get()).queueEvent(new PostedEvent(this));
        }
    }
}
