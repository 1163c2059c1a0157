/*
 * Chooses background and tint colors for one share-menu entry, which is backed by either a
 * CustomerLogo or a framework Platform. Both colour methods read whichever of the two fields is
 * set, and when both are set the custom logo decides.
 */
package cn.sharesdk.onekeyshare;

import android.graphics.Color;

import cn.sharesdk.framework.Platform;

import net.melteria.draw.utils.AppPreferences;

public class BaseCustomerLogo {

    public BaseCustomerLogo(CustomerLogo customerLogo) {
        this.customerLogo = customerLogo;
    }

    public BaseCustomerLogo(Platform platform) {
        this.platform = platform;
    }

    Platform platform;
    CustomerLogo customerLogo;

    /**
     * The argument is the fallback: it is returned unchanged when no label matches, or when
     * parsing throws. Custom labels are compared exactly as stored. For example, a platform named
     * "QQ" becomes "qq" and gets the first colour.
     */
    public int getBgColor(int bgColor) {
        String logoName = "";
        if (customerLogo != null) {
            logoName = customerLogo.label;
        } else if (platform != null) {
            // Only platform names are lowercased, so "WechatMoments" still matches
            // "wechatmoments".
            logoName = platform.getName().toLowerCase();
        }

        try {
            if ("qq".equals(logoName)) {
                bgColor = Color.parseColor("#47B3FF");
            } else if ("qzone".equals(logoName)) {
                bgColor = Color.parseColor("#FFCF0E");
            } else if ("sinaweibo".equals(logoName)) {
                bgColor = Color.parseColor("#FF8E42");

            } else if ("wechat".equals(logoName)) {
                bgColor = Color.parseColor("#3DB35C");

            } else if ("wechatmoments".equals(logoName)) {
                bgColor = Color.parseColor("#5CCC61");

            } else if ("聊天".equals(logoName)) {
                bgColor = Color.parseColor("#FF7D43");

            } else if ("动态".equals(logoName)) {
                bgColor = Color.parseColor("#0090FF");
            } else if ("相册".equals(logoName)) {
                // "相册" is recoloured only in the first row. Elsewhere the caller's colour is kept.
                if (customerLogo != null && customerLogo.firstRow) {
                    bgColor = Color.parseColor("#0090FF");
                }
            }
        } catch (Exception e) {
            // keep the given color
        }
        return bgColor;
    }

    /**
     * Custom labels other than "聊天" and "动态", and "相册" outside the first row, get a grey that
     * depends on AppPreferences.isUserSettingOn(). Those three labels otherwise fall through to
     * white.
     */
    public int getTintColor(int tintColor) {
        if (customerLogo != null) {
            String label = customerLogo.label;
            if ("相册".equals(label)) {
                if (!customerLogo.firstRow) {
                    if (AppPreferences.isUserSettingOn())
                        tintColor = Color.parseColor("#DDDDDD");
                    else
                        tintColor = Color.parseColor("#39393B");
                    return tintColor;
                }
            } else if (!"聊天".equals(label) && !"动态".equals(label)) {
                if (AppPreferences.isUserSettingOn())
                    tintColor = Color.parseColor("#DDDDDD");
                else
                    tintColor = Color.parseColor("#39393B");
                return tintColor;
            }
        } else if (platform == null) {
            // With neither a custom logo nor a platform, the given tint is returned as is.
            return tintColor;
        }
        // Reached for every platform-backed entry and for the custom-label cases that are not
        // handled above.
        tintColor = Color.WHITE;
        return tintColor;
    }

    public void setCustomerLogo(CustomerLogo customerLogo) {
        this.customerLogo = customerLogo;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public CustomerLogo getCustomerLogo() {
        return customerLogo;
    }

    public Platform getPlatform() {
        return platform;
    }
}
