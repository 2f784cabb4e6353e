/*
 * Converts between pixels and density-independent pixels using the system display density,
 * truncating toward zero.
 */
package pl.brivovia.vacuactivapp

import android.content.res.Resources

fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
