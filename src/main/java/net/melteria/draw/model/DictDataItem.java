/*
 * One dictionary entry from JSON: a key, a description, a last-update time kept as raw text, and a
 * value of any shape. Unknown keys are ignored.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DictDataItem {
    private String description;
    private String key;
    private String lastUpdateTime;
    /**
     * Declared as Object, so Jackson fills it with whatever the JSON holds, such as a map, a list,
     * a string or a number, and callers must check the runtime type before casting.
     */
    private Object values;

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Object getValues() {
        return values;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setValues(Object values) {
        this.values = values;
    }
}
