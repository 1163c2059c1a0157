package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The envelope of every server answer: a status code, a message, and the data, which each result
 * type narrows to its own model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultBase implements Serializable {

    /**
     * Missing keys leave status 0 and msg null.
     */
    private int status;
    private String msg;
    /** Transient: the result types declare a data field of their own, which Gson would take for a second one. */
    private transient Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Subclasses override this with a narrower return type. The base field is read only through a
     * type that does not override it.
     */
    public Object getData() {
        return data;
    }

    /**
     * Subclass setData methods take a narrower type and so overload this one. Passing a plain
     * Object still lands here.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
