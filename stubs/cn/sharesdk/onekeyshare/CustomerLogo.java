// Stand-in for the share panel's custom button (not served by Maven Central): written from its callers.
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public Bitmap logo;
    public String label;
    public boolean firstRow;
    public View.OnClickListener listener;
    public int textColor;
}
