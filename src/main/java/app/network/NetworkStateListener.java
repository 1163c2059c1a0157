package app.network;

import com.kk.taurus.playerbase.extension.NetworkEventProducer;

/**
 * Told of each network change the course player watches (key and value as the producer reports them).
 */
public interface NetworkStateListener extends NetworkEventProducer.ValueListener {
}
