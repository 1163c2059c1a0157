// Stand-in for the share SDK's one-key share panel (not served by Maven Central): written from its callers.
// show() records the share call (all parameters, custom buttons' labels) with ShareSDK and opens a plain panel
// built in code in place of the vendor's: a button per platform and per custom button, each running what it was given.
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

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

        // As the app's panel page: platforms and first-row buttons only for a picture; a platform shares only when allowed.
        Dialog panel = new Dialog(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        HashMap<String, Object> shareParams = new HashMap<String, Object>(params);
        for (Platform platform : isPic ? ShareSDK.getPlatformList() : new Platform[0]) {
            addButton(panel, buttons, platform.getName(), v -> {
                if (canShare) {
                    platform.share(shareParams);
                }
            });
        }
        for (CustomerLogo cl : customerLogos) {
            if (isPic || !cl.firstRow) {
                addButton(panel, buttons, cl.label, cl.listener);
            }
        }
        panel.setContentView(buttons);
        panel.show();
    }

    private static void addButton(Dialog panel, LinearLayout buttons, String label, View.OnClickListener action) {
        Button button = new Button(buttons.getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            panel.dismiss();
            action.onClick(v);
        });
        buttons.addView(button);
    }

    /** Drops the parameters and custom buttons (the caller's screen is going away). */
    public void dispose() {
        params.clear();
        customerLogos.clear();
    }
}
