/*
 * Empty ViewModel base with no state of its own, giving view models a shared supertype.
 */
package com.selletix.android.pu.Base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
