/*
 * Jackson model of a dictionary response with the same data type, message and status fields as
 * DictionariesResult. Its data, however, is one object that holds two lists of DictDataItem and an
 * encrypted secret string.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.DictDataItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DictionaryResult {
    private DataResult data;
    private String dataType;
    private String msg;
    /**
     * An Integer as in DictionariesResult: it is null when absent, so compare it without unboxing.
     */
    private Integer status;

    public DataResult getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(DataResult data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Maps the nested data object. Its lists stay null when their keys are missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
   public static class DataResult{
        /**
         * The property name is dynamicsConfig, singular, while the other list is staticConfigs.
         * The JSON keys must match these exact names.
         */
        private List<DictDataItem> dynamicsConfig;
        /**
         * Passed through as received; nothing in this class decodes it.
         */
        private String encryptedSecret;
        private List<DictDataItem> staticConfigs;

        public List<DictDataItem> getDynamicsConfig() {
            return dynamicsConfig;
        }

        public String getEncryptedSecret() {
            return encryptedSecret;
        }

        public List<DictDataItem> getStaticConfigs() {
            return staticConfigs;
        }

        public void setDynamicsConfig(List<DictDataItem> dynamicsConfig) {
            this.dynamicsConfig = dynamicsConfig;
        }

        public void setEncryptedSecret(String encryptedSecret) {
            this.encryptedSecret = encryptedSecret;
        }

        public void setStaticConfigs(List<DictDataItem> staticConfigs) {
            this.staticConfigs = staticConfigs;
        }
    }
}
