// Stand-in for the one-tap carrier sign-in SDK's custom-view listener (cn.fly.verify, not served by Maven Central).
package cn.fly.verify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
