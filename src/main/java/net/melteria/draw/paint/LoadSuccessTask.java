/*
 * Records a successful draw-info load and starts replay preparation at once, unless the listener
 * waits for GL and GL is not ready yet.
 */
package net.melteria.draw.paint;

class LoadSuccessTask implements Runnable {
    final DrawInfoLoadListener listener;

    LoadSuccessTask(DrawInfoLoadListener drawInfoLoadListener) {
        this.listener = drawInfoLoadListener;
    }

    @Override
    public void run() {
        this.listener.view.isLoadDrawInfoSuccess = true;
        if (!this.listener.waitForGl || this.listener.view.ifGLReady) {
            this.listener.view.prepareReplay();
        }
    }
}
