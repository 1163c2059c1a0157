// Stand-in for the R-widgets' helper interface (com.ruffian.library, not served): a view whose
// shape and background its helper draws.
package com.ruffian.library.widget.iface;

import com.ruffian.library.widget.helper.RBaseHelper;

public interface RHelper {
    RBaseHelper getHelper();
}
