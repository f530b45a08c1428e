/*
 * Adds a fragment to a container, skipping a duplicate of the fragment already on top.
 */
package com.brivebex.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun addFragment(
    activity: Activity,
    fm: FragmentManager,
    fragment: Fragment,
    container: Int,
    addToBackStack: Boolean = false,
    hardReplace: Boolean = false
) {
    val topFragment = fm.findFragmentById(container)
    val fragmentTransaction = fm.beginTransaction()
    if (topFragment != null) {
        // When the top fragment has the same class and hardReplace is false, it returns before
        // commit, so the begun transaction is discarded and nothing changes.
        if (topFragment::class == fragment::class && !hardReplace)
            return

        // Uses add, not replace, so the earlier fragment stays in the container underneath;
        // hardReplace only bypasses the same-class check.
        fragmentTransaction.add(container, fragment)
        if (addToBackStack) {
            // The back stack entry is recorded only when another fragment was already shown; the
            // first fragment in an empty container is never put on the back stack.
            fragmentTransaction.addToBackStack("TAG")
        }
    } else {
        fragmentTransaction.add(container, fragment)
    }
    fragmentTransaction.commit()

}
