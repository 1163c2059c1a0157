// Stand-in for the share panel's classic theme (not served by Maven Central): written from its callers.
package cn.sharesdk.onekeyshare.themes.classic;

import cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;

public class CustomTheme extends OnekeyShareThemeImpl {
}
