package app.resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawInfo;

public class SaveWorker {
    private WeakReference<PaintView> viewRef;
    
    private boolean savePending = false;
    
    private volatile DrawInfo.SaveStorageData pendingData;
    private boolean released = false;
    private boolean started = false;
    
    public void cancelSave() {
        synchronized(this) {
            savePending = false;
        }
    }

    public void start(WeakReference<PaintView> viewRef) {
        synchronized(this) {
            if (started) return;
            started = true;
            this.viewRef = viewRef;
            released = false;
            savePending = false;
            tasks.clear();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (lock) {
                        boolean shouldSave = false;
                        WeakReference<PaintView> localViewRef = null;
                        DrawInfo.SaveStorageData localPendingData = null;
                        Runnable localTask = null;

                        synchronized(SaveWorker.this) {
                            if (released) return;

                            localViewRef = viewRef;
                            localPendingData = pendingData;

                            if (!tasks.isEmpty()) {
                                localTask = tasks.remove(0);
                            } else {
                                shouldSave = savePending;
                                savePending = false;
                            }
                        }

                        if (localTask != null) {
                            try {
                                localTask.run();
                                // a finished task goes straight back to the queue without saving or waiting
                                continue;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (shouldSave && localViewRef != null) {
                            try {
                                PaintView view = localViewRef.get();
                                if (view != null) {
                                    DrawInfo info = view.getDrawInfo();
                                    LayerManager layerManager = view.getLayerManager();
                                    ActionHistory actionManager = view.getActionManager();

                                    if (info != null && layerManager != null && actionManager != null) {
                                        info.save(localPendingData);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    synchronized(SaveWorker.this) {
                        if (!savePending && tasks.isEmpty()) {
                            try {
                                SaveWorker.this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public void requestSave(DrawInfo.SaveStorageData data) {
        synchronized(this) {
            savePending = true;
            pendingData = data;
            notifyAll();
        }
    }

    public void release() {
        synchronized(this) {
            released = true;
            viewRef = null;
            savePending = false;
            started = false;
            tasks.clear();
            notifyAll();
        }
    }

    public static final Object lock = new Object();
    
    private ArrayList<Runnable> tasks = new ArrayList<>();
}
