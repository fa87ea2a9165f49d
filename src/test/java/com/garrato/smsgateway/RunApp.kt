/*
 * Launches MainActivity once under Robolectric and prints, depth first, the text of every visible
 * TextView. A hidden view returns before its children are visited, so the screens other than the
 * dashboard, and the closed drawer, print nothing.
 */
package com.garrato.smsgateway

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start here: launches MainActivity and prints the texts of the screen it shows. */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test fun run() = print(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

    private fun print(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) println(v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i))
    }
}
