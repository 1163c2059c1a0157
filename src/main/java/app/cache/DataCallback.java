/*
 * Callback interface that receives a map from string keys to lists of BatchItem when the data is
 * ready.
 */
package app.cache;

import app.data.BatchItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface DataCallback extends ListenerBase, ResultBase2 {
    void onDataReady(HashMap<String, ArrayList<BatchItem>> hashMap);
}
