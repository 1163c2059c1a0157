/*
 * Receives the collected list of ping results in one call.
 */
package app.callback;

import java.util.ArrayList;

import net.melteria.draw.model.net.PingResultModel;

public interface PingResultsListener {
    void onPingResults(ArrayList<PingResultModel> results);
}
