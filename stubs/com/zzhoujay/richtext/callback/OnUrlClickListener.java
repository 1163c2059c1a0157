// Stand-in for RichText (com.zzhoujay.richtext, not served): told of a link tapped in rich text; true: handled.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
