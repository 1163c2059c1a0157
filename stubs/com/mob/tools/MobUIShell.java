// Stand-in for the vendor's host activity of its pages (com.mob.tools.MobUIShell, not served by Maven Central):
// a plain activity that sets itself on the page that FakeActivity.show() handed it and calls the page's onCreate;
// the page's finish() finishes it.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

public class MobUIShell extends Activity {
    static final String PAGE = "com.mob.tools.page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FakeActivity page = FakeActivity.PAGES.get(getIntent().getStringExtra(PAGE));
        page.setActivity(this);
        page.onCreate();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            FakeActivity.PAGES.remove(getIntent().getStringExtra(PAGE));
        }
        super.onDestroy();
    }
}
