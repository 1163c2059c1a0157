/*
 * Receives the collected list of DNS lookup results in one call.
 */
package app.callback;

import java.util.ArrayList;

import net.melteria.draw.model.net.DnsResultModel;

public interface DnsResultsListener {
    void onDnsResults(ArrayList<DnsResultModel> results);
}
