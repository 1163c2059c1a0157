package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of exchanging for membership: the new expiry time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VipExchangeResult extends ResultBase {

    /**
     * The membership's new expiry time, kept as the server's string; nothing here parses it.
     */
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
