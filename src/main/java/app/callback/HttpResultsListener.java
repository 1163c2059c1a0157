/*
 * Receives the collected list of HTTP check results in one call.
 */
package app.callback;

import java.util.ArrayList;

import net.melteria.draw.model.net.HttpResultModel;

public interface HttpResultsListener {
    void onHttpResults(ArrayList<HttpResultModel> results);
}
