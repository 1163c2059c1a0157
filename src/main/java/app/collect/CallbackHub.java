package app.collect;

import java.util.ArrayList;
import java.util.List;

public class CallbackHub {

    /**
     * Registered callbacks
     */
    protected List<ResultCallback> callbacks = new ArrayList<>();

    /**
     * Loading lock
     */
    protected boolean loading = false;

    /**
     * Adds a callback unless it is null or already registered
     */
    protected void addCallback(ResultCallback callback) {
        if(null == callback){
            return;
        }
        if(this.callbacks.contains(callback)){
            return;
        }
        this.callbacks.add(callback);
    }

    /**
     * Remove all callbacks
     */
    public void clear(){
        this.callbacks.clear();
    }

    /**
     * Fail callback
     */
    protected void notifyFailure(String msg) {
        for (ResultCallback cb : this.callbacks) {
            if (null != cb) {
                cb.onFailure(msg);
            }
        }
    }

    /**
     * Success callback
     */
    protected void notifySuccess(Object msg) {
        for (ResultCallback cb : this.callbacks) {
            if (null != cb) {
                cb.onSuccess(msg);
            }
        }
    }

    /**
     * Reset
     */
    protected void reset() {
        // execute reset
        this.callbacks.clear();
        // loading lock
        this.loading = false;
    }

    // Callback interface
    public interface ResultCallback {
        void onSuccess(Object result);

        void onFailure(String error);
    }
}
