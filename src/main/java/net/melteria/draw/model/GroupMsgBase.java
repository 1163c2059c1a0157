/*
 * A base class for group messages that carries one long timestamp and sorts them by that
 * timestamp, with the newest first.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupMsgBase implements Comparable {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Compares in reverse. For this.time=5 and o.time=9, the result is 1, so this message sorts
     * after the newer one. A null argument or any other type fails the instanceof test and throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        if(!(o instanceof GroupMsgBase)) {
            throw new ClassCastException();
        }

        long t = ((GroupMsgBase) o).time;
        if(t > time) return 1;
        if(t < time) return -1;
        return 0;
    }
}
