/*
 * Carries the fields returned when a payment order is created: an order id, an int status, and the
 * signing values (nonce, sig, sign, sigType, prepay id, token id, bargainor id and public
 * account). Jackson fills each field through its setter by property name and skips unknown keys.
 * Nothing is computed; callers read the values back through the getters.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {
    private String bargainorId;
    private String nonce;
    private String orderId;
    /**
     * The underscore is part of the property name. Jackson derives prepay_id from getPrepay_id and
     * setPrepay_id, so renaming the accessors would stop the JSON key prepay_id from mapping.
     */
    private String prepay_id;
    private String pubAcc;
    /**
     * sig and sign are separate fields filled from separate keys. sigType is stored beside them.
     */
    private String sig;
    private String sigType;
    private String sign;
    /**
     * status stays 0 when the response omits it.
     */
    private int status;
    private String tokenId;

    public String getBargainorId() {
        return this.bargainorId;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPrepay_id() {
        return this.prepay_id;
    }

    public String getPubAcc() {
        return this.pubAcc;
    }

    public String getSig() {
        return this.sig;
    }

    public String getSigType() {
        return this.sigType;
    }

    public String getSign() {
        return this.sign;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setPubAcc(String pubAcc) {
        this.pubAcc = pubAcc;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setSigType(String sigType) {
        this.sigType = sigType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
