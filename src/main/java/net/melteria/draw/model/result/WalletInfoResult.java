/*
 * Holds a list of purchasable packages, each WalletInfoItem pairing a packageId with an rmbPrice
 * and a worldCoinPrice.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletInfoResult extends ResultBase {

    /**
     * Null when the response has no data key and empty for an empty array, so code that walks it
     * must handle both cases.
     */
    private ArrayList<WalletInfoItem> data;

    public ArrayList<WalletInfoItem> getData() {
        return data;
    }

    public void setData(ArrayList<WalletInfoItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletInfoItem {
        private int packageId;
        /**
         * Both prices are plain ints with no conversion between them here, and each reads 0 if its
         * key is absent.
         */
        private int rmbPrice;
        private int worldCoinPrice;

        public int getPackageId() {
            return packageId;
        }

        public int getRmbPrice() {
            return rmbPrice;
        }

        public int getWorldCoinPrice() {
            return worldCoinPrice;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public void setRmbPrice(int rmbPrice) {
            this.rmbPrice = rmbPrice;
        }

        public void setWorldCoinPrice(int worldCoinPrice) {
            this.worldCoinPrice = worldCoinPrice;
        }
    }
}
