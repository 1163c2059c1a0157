/*
 * Pairs an integer index with a tag string, both set by the constructor.
 */
package app.event;

public class TaggedIndex {
    public int index=-1;
    public String tag;

    public TaggedIndex(int index, String tag) {
        this.index = index;
        this.tag = tag;
    }

}
