/*
 * Narrows the envelope to a wallet; getWallet returns the same object as getData.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the balance query: the user's wallet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceResult extends ResultBase {

    private Wallet data;

    @Override
    public Wallet getData() {
        return data;
    }

    public void setData(Wallet data) {
        this.data = data;
    }

    /**
     * Kept out of Jackson's view so serializing emits no extra wallet key.
     */
    @JsonIgnore
    public Wallet getWallet() {
        return data;
    }
}
