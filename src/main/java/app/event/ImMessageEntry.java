/*
 * Bundles an integer code and a text string with a V2TIMMessage instance, all set from the
 * constructor.
 */
package app.event;

import com.tencent.imsdk.v2.V2TIMMessage;

public class ImMessageEntry {
    public int code;
    public String text;
    public V2TIMMessage message;

    public ImMessageEntry(int code, String text, V2TIMMessage message) {
        this.code = code;
        this.text = text;
        this.message = message;
    }
}
