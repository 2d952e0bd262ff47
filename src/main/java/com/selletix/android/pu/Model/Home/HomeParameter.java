/*
 * Common base extended by each per-mode parameter class here; it declares nothing of its own.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class HomeParameter extends BaseModel {
}
