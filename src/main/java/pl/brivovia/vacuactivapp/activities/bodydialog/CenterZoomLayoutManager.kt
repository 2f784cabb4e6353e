/*
 * Makes a linear list zoom around its middle: after each scroll along the configured orientation,
 * the base class moves the views, then every attached child is scaled and faded by how far its
 * centre lies from the list's centre. The scale falls linearly from 1 at the centre to 0.35 at 90%
 * of the half-size and stays there beyond that. Each child layout is expected to hold views with
 * ids title and stick, which receive the scale.
 */
package pl.brivovia.vacuactivapp.activities.bodydialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.zalbevik.view.TopAlignedTextView
import pl.brivovia.vacuactivapp.R
import kotlin.math.abs
import kotlin.math.min

class CenterZoomLayoutManager : LinearLayoutManager{
    /**
     * Portion of size removed at the farthest distance, so the smallest computed scale is 0.35.
     */
    private val mShrinkAmount = 0.65f

    /**
     * Share of half the list size over which the shrinking ramps up.
     */
    private val mShrinkDistance = 0.9f

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        // Returning 0 for the other orientation tells RecyclerView that nothing was consumed.
        if (orientation == RecyclerView.VERTICAL) {
            val orientation = super.scrollVerticallyBy(dy, recycler, state)

            val childCenter = height / 2f

            val minScaleOffset = mShrinkDistance * childCenter

            val shrinkFactor = 1f - mShrinkAmount

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child?.let {
                    val childStartPos = getDecoratedTop(it)
                    val childEndPos = getDecoratedBottom(it)

                    val childCenterPos = (childStartPos + childEndPos) / 2f


                    val distanceToCenter = min(minScaleOffset, abs(childCenter - childCenterPos))

                    // Example: a height of 1000 gives a centre of 500 and an offset of 450; a
                    // child centred at 275 is 225 away, so scale = 1 - 0.65*225/450 = 0.675.
                    val scale =
                        1f + (shrinkFactor - 1f) * (distanceToCenter - 0f) / (minScaleOffset - 0f)

                    val scale2 = scale.coerceAtLeast(0.2f)


                    val textView = child.findViewById<TopAlignedTextView>(R.id.title)

                    textView.scaleX = scale2
                    textView.scaleY = scale2
                    // With the view's centre as pivot (the Android default), this shift keeps the
                    // scaled text's right edge where the unscaled edge was.
                    textView.translationX = (textView.width - textView.width*scale2)/2

                    val stick = child.findViewById<View>(R.id.stick)
                    stick.scaleX = scale2
                    stick.translationX = (stick.width - stick.width*scale2)/2

                    // Alpha takes the unclamped scale, so far children fade to 0.35 opacity.
                    child.alpha = scale
                }
            }

            return orientation
        } else {
            return 0
        }
    }



    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        if (orientation == RecyclerView.HORIZONTAL) {
            val orientation = super.scrollHorizontallyBy(dx, recycler, state)

            val childCenter = width / 2f
            val minScaleOffset = mShrinkDistance * childCenter
            val shrinkFactor = 1f - mShrinkAmount

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child?.let {
                    val childStartPos = getDecoratedLeft(it)
                    val childEndPos = getDecoratedRight(it)
                    val childCenterPos = (childStartPos + childEndPos) / 2f
                    val distanceToCenter = min(minScaleOffset, abs(childCenter - childCenterPos))
                    val scale =
                        1f + (shrinkFactor - 1f) * (distanceToCenter - 0f) / (minScaleOffset - 0f)

                    // Horizontal lists floor the view scale at 0.4 instead of 0.2.
                    val scale2 = scale.coerceAtLeast(0.4f)

                    val textView = child.findViewById<TopAlignedTextView>(R.id.title)

                    textView.scaleX = scale2
                    textView.scaleY = scale2
                    // Under a centre pivot this vertical shift keeps the bottom edge fixed; the
                    // stick is likewise scaled only vertically.
                    textView.translationY = (textView.height - textView.height*scale2)/2

                    val stick = child.findViewById<View>(R.id.stick)
                    stick.scaleY = scale2
                    stick.translationY = (stick.height - stick.height*scale2)/2

                    child.alpha = scale

                }
            }

            return orientation
        } else {
            return 0
        }
    }
}
