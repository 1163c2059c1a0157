/*
 * Parses the withdrawal history answer into a list of records that a list screen shows and can
 * expand. Each record keeps the server's amounts as doubles and its times as untouched strings.
 * expand starts false after parsing unless the JSON sets it, and the list then toggles it per row.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of the withdrawal history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawHistoryBean extends ResultBase {

    /**
     * Null when the answer has no data key; an empty array gives an empty list.
     */
    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One withdrawal: amounts, target type (1 bank, 2 coins, 3 other), times and status; expand is the list row state.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        /**
         * Held as doubles, so an amount like 0.1 is stored as the nearest binary value and may
         * print with extra digits unless formatted.
         */
        private double applyAmount;
        private double netAmount;
        private double feeAmount;
        private double taxAmount;
        /**
         * Callers read this against the codes in the class comment; a missing key leaves 0, which
         * none of those codes uses.
         */
        private int toType;
        private int status;
        /**
         * Times stay as the server's strings, and nothing here parses them.
         */
        private String createTime;
        private String execTime;
        /**
         * Fresh records parsed again start false, so a row's open state is lost whenever the list
         * is reloaded.
         */
        private boolean expand;

        public double getApplyAmount() {
            return applyAmount;
        }

        public void setApplyAmount(double applyAmount) {
            this.applyAmount = applyAmount;
        }

        public double getNetAmount() {
            return netAmount;
        }

        public void setNetAmount(double netAmount) {
            this.netAmount = netAmount;
        }

        public double getFeeAmount() {
            return feeAmount;
        }

        public void setFeeAmount(double feeAmount) {
            this.feeAmount = feeAmount;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public void setTaxAmount(double taxAmount) {
            this.taxAmount = taxAmount;
        }

        public int getToType() {
            return toType;
        }

        public void setToType(int toType) {
            this.toType = toType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
