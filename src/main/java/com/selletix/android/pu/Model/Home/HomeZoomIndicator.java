/*
 * Two flags that say whether the linear or the convex zoom indicator is shown; both start false.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class HomeZoomIndicator extends BaseModel {
    public boolean showLinearZoomIndicator = false;
    public boolean showConvexZoomIndicator = false;
}
