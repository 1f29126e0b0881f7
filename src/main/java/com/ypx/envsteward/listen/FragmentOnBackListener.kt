package com.ypx.envsteward.listen

/**
 * A fragment that handles Back itself: onBackPressed returns true when it consumed the press.
 */
interface FragmentOnBackListener {
    fun onBackPressed(): Boolean
}
