/*
 * Bundles a title, url, image, desc and int origin as public fields that one constructor fills in
 * parameter order.
 */
package app.event;

public class SharePayload {
    public String title;
    public String url;
    public String image;
    public String desc;
    public int origin;

    public SharePayload(String title, String url, String image, String desc, int origin){
        this.title = title;
        this.url = url;
        this.image = image;
        this.desc = desc;
        this.origin = origin;
    }
}
