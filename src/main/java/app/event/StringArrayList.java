/*
 * Carries one public ArrayList of String, pics, assigned by the constructor.
 */
package app.event;

import java.util.ArrayList;

public class StringArrayList {
    public ArrayList<String> pics;

    public StringArrayList(ArrayList<String> pics) {
        this.pics = pics;
    }
}
