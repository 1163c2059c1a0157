// Stand-in for RichText (not served): the link listener under the scrambled name a caller uses.
package o00O0O00;

import com.zzhoujay.richtext.callback.UrlClickListener;

public interface OooOo00_2 extends UrlClickListener {
    boolean OooO00o(String url);

    @Override
    default boolean onUrlClick(String url) {
        return OooO00o(url);
    }
}
