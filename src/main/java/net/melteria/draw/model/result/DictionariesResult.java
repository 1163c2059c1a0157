/*
 * Jackson model of a dictionary response with a list of DictDataItem entries, a data type, a
 * message and a status. It does not extend ResultBase.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.DictDataItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DictionariesResult {
    private List<DictDataItem> data;
    private String dataType;
    private String msg;
    /**
     * Boxed Integer, so a missing status stays null instead of 0. Unboxing it into an int then
     * throws a NullPointerException.
     */
    private Integer status;

    public List<DictDataItem> getData() {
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

    public void setData(List<DictDataItem> data) {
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
}
