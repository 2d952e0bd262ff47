package com.selletix.android.pu.Utils.Helper.Name;

/**
 * enum class for the person name comparision
 */

public enum PersonNameComparisonOptions {
    /**
     * Every option needs a case in areSameString; otherwise non-empty names never match.
     */
    CaseSensitive,
    CaseInsensitive
}
