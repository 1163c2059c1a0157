// Stand-in for the share SDK's one-key share panel (not served by Maven Central): written from its callers.
// show() records the share call (all parameters, custom buttons' labels) with ShareSDK and hands the parameters and
// custom buttons to the app's classic theme, whose panel page (CustomPlatformPage) it shows in the SDK's host activity.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.themes.classic.CustomPlatformPage;
import cn.sharesdk.onekeyshare.themes.classic.CustomTheme;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private final ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleFull(String title) {
        params.put("titleFull", title);
    }

    public void setTitleForWeibo(String title) {
        params.put("titleForWeibo", title);
    }

    public void setTitleUrl(String url) {
        params.put("titleUrl", url);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String url) {
        params.put("siteUrl", url);
    }

    public void setImageUrl(String url) {
        params.put("imageUrl", url);
    }

    public void setImagePath(String path) {
        params.put("imagePath", path);
    }

    public void setIsShareUserInfo(boolean share) {
        params.put("isShareUserInfo", share);
    }

    public void setShareUserInfoAndShowContent(boolean show) {
        params.put("shareUserInfoAndShowContent", show);
    }

    public void setWorkId(long workId) {
        params.put("workId", workId);
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        setCustomerLogo(logo, label, false, listener, 0);
    }

    public void setCustomerLogo(Bitmap logo, String label, boolean firstRow, View.OnClickListener listener) {
        setCustomerLogo(logo, label, firstRow, listener, 0);
    }

    public void setCustomerLogo(Bitmap logo, String label, boolean firstRow, View.OnClickListener listener, int textColor) {
        CustomerLogo cl = new CustomerLogo();
        cl.logo = logo;
        cl.label = label;
        cl.firstRow = firstRow;
        cl.listener = listener;
        cl.textColor = textColor;
        customerLogos.add(cl);
    }

    public ArrayList<CustomerLogo> getCustomerLogos() {
        return customerLogos;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void show(Context context, boolean isPic, boolean canShare) {
        HashMap<String, Object> shown = new HashMap<String, Object>(params);
        shown.put("isPic", isPic);
        shown.put("canShare", canShare);
        ArrayList<String> labels = new ArrayList<String>();
        for (CustomerLogo cl : customerLogos) {
            labels.add(cl.label);
        }
        shown.put("customerLogos", labels);
        ShareSDK.record("", shown);

        // The app's own panel page (its classic theme), in the SDK's host activity.
        CustomTheme theme = new CustomTheme();
        theme.setShareParamsMap(new HashMap<String, Object>(params));
        theme.setCustomerLogos(new ArrayList<CustomerLogo>(customerLogos));
        CustomPlatformPage page = new CustomPlatformPage(theme, isPic);
        page.setCanShareProgressAndListner(canShare, null);
        page.show(context, null);
    }

    /** Drops the parameters and custom buttons (the caller's screen is going away). */
    public void dispose() {
        params.clear();
        customerLogos.clear();
    }
}
