/*
 * Callback interface that receives a map from string keys to inner maps of BatchItem.
 */
package app.cache;

import app.data.BatchItem;

import java.util.HashMap;

public interface NestedDataCallback extends ListenerBase, ResultBase2 {
    void onNestedDataReady(HashMap<String, HashMap<String, BatchItem>> hashMap);
}
