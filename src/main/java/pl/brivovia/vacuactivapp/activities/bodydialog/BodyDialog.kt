/*
 * Shows a five-screen modal dialog that collects gender, age, weight and height, then hands the
 * four numbers to a callback. The companion show() builds the dialog, and onCreate wires the
 * views: two mutually exclusive toggle buttons, plus three snapping number wheels whose scroll
 * listeners turn the centered row into a stored value. The left and right arrows move mStep
 * through steps 1 to 5 via prevStep/nextStep, and showStep swaps the visible layout. The summary
 * screen reads the stored values, and a further forward press reports them through
 * IBodyDialog.onComplete and dismisses.
 */
package pl.brivovia.vacuactivapp.activities.bodydialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import pl.brivovia.vacuactivapp.R

/**
 * The views are only looked up in onCreate, so every lateinit view field is unusable before the
 * dialog has been shown; show() sets the content layout that those lookups depend on.
 */
class BodyDialog(context: Context, val listener: IBodyDialog) : Dialog(context) {

    private lateinit var btnClose: ImageView
    private lateinit var step1Layout: RelativeLayout
    private lateinit var step2Layout: RelativeLayout
    private lateinit var step3Layout: RelativeLayout
    private lateinit var step4Layout: RelativeLayout
    private lateinit var step5Layout: RelativeLayout
    private lateinit var steptitle: TextView
    private lateinit var stepinfo: TextView
    private lateinit var btnLeft: ImageView
    private lateinit var btnRight: ImageView
    /**
     * Current step, 1 to 5 once onCreate has called showStep(1); 0 only before that.
     */
    private var mStep = 0
    private lateinit var step1femaleText: TextView
    private lateinit var step1maleText: TextView
    private lateinit var step1FemaleButton: ToggleButton
    private lateinit var step1MaleButton: ToggleButton
    lateinit var step2RecyclerView: RecyclerView
    /**
     * Set only by the age wheel's idle-scroll listener, so it stays 0 until that listener has run
     * once.
     */
    var step2ageValue = 0
    lateinit var step3RecyclerView: RecyclerView
    var step3weightValue = 0
    lateinit var step4RecyclerView: RecyclerView
    var step4heightValue = 0
    private lateinit var step5Image: ImageView
    private lateinit var step5age: TextView
    private lateinit var step5weight: TextView
    private lateinit var step5height: TextView

    /**
     * Callback contract: onComplete fires from the last step, and onDismiss fires whenever the
     * dialog closes, including right after onComplete.
     */
    interface IBodyDialog {
        fun onDismiss()
        /**
         * gender is 0 when the female toggle is checked, otherwise 1, so also 1 when neither
         * toggle is checked.
         */
        fun onComplete(gender: Int, age: Int, weight: Int, height: Int)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btnClose = findViewById(R.id.close)

        // dismiss() also triggers the dismiss listener registered in show(), so closing here
        // reports onDismiss to the listener.
        btnClose.setOnClickListener { dismiss() }
        step1Layout = findViewById(R.id.step1layout)
        step2Layout = findViewById(R.id.step2layout)
        step3Layout = findViewById(R.id.step3layout)
        step4Layout = findViewById(R.id.step4layout)
        step5Layout = findViewById(R.id.step5layout)

        step1Layout.visibility = View.VISIBLE
        step2Layout.visibility = View.INVISIBLE
        step3Layout.visibility = View.INVISIBLE
        step4Layout.visibility = View.INVISIBLE
        step5Layout.visibility = View.INVISIBLE

        btnLeft = findViewById(R.id.btn_left)
        btnLeft.setOnClickListener { prevStep() }

        btnRight = findViewById(R.id.btn_right)
        btnRight.setOnClickListener { nextStep() }

        steptitle = findViewById(R.id.title)
        stepinfo = findViewById(R.id.stepinfo)

        step1femaleText = findViewById(R.id.step1femaleText)
        step1maleText = findViewById(R.id.step1maleText)

        step1femaleText.setTextColor(Color.parseColor("#2d378e"))
        step1maleText.setTextColor(Color.parseColor("#2d378e"))

        step1FemaleButton = findViewById(R.id.step1femaleButton)
        // Checking one toggle unchecks the other and moves the highlight color to its label;
        // unchecking does nothing, so both can end up unchecked and the labels keep their last
        // colors.
        step1FemaleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                step1MaleButton.isChecked = false
                step1femaleText.setTextColor(Color.parseColor("#00baf0"))
                step1maleText.setTextColor(Color.parseColor("#2d378e"))
            }
        }
        step1MaleButton = findViewById(R.id.step1maleButton)
        step1MaleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                step1FemaleButton.isChecked = false
                step1femaleText.setTextColor(Color.parseColor("#2d378e"))
                step1maleText.setTextColor(Color.parseColor("#00baf0"))
            }
        }
        step2RecyclerView = findViewById(R.id.step2recyclerView)
        // Horizontal
        step2RecyclerView.layoutManager = CenterZoomLayoutManager(context, RecyclerView.HORIZONTAL, false)

        step2RecyclerView.setHasFixedSize(true)
        // With min 15, max 120 and offset 8 the list has 120 - 15 + 16 = 121 rows showing 7 to
        // 127, so values outside the 15..120 range can still be scrolled into the center.
        step2RecyclerView.adapter = HorizontalItemsAdapter(15, 120, 8)

        // The snap helper settles the wheel so one row sits centered, and the listener below reads
        // that row.
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(step2RecyclerView)

        step2RecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = helper.findSnapView(step2RecyclerView.layoutManager)
                    if (centerView != null) {
                        val position = (step2RecyclerView.layoutManager as CenterZoomLayoutManager).getPosition(centerView)
                        val min = (step2RecyclerView.adapter as HorizontalItemsAdapter).minValue
                        val max = (step2RecyclerView.adapter as HorizontalItemsAdapter).maxValue
                        val offset = (step2RecyclerView.adapter as HorizontalItemsAdapter).offset
                        // Inverse of onBindViewHolder's mapping: for example, centered position 22
                        // gives 22 - 8 + 15 = 29.
                        step2ageValue = position - offset + min
                        // Simplifies to offset + 1 = 9, the row showing 16, just inside the lower
                        // bound.
                        val firstIndex = min + offset - min + 1
                        // 8 + 120 - 15 - 1 = 112, the row showing 119, just inside the upper
                        // bound.
                        val lastIndex = offset + max - min - 1
                        // If the padding rows below 15 or above 120 end up centered, the wheel is
                        // scrolled back toward the nearest in-range row. The value stays out of
                        // range until the next idle state recomputes it.
                        if (step2ageValue < min) {
                            step2RecyclerView.stopScroll()
                            step2RecyclerView.smoothScrollToPosition(firstIndex)
                        } else if (step2ageValue > max) {
                            step2RecyclerView.stopScroll()
                            step2RecyclerView.smoothScrollToPosition(lastIndex)
                        }
                    }
                }
            }
        })
        // Row 22 shows 22 + 7 = 29, the starting age.
        step2RecyclerView.scrollToPosition(22)
        // The one-pixel smooth scroll causes a scroll-state change, so the snap helper centers a
        // row and the listener above sets step2ageValue without the user touching the wheel.
        step2RecyclerView.smoothScrollBy(1, 1)

        step3RecyclerView = findViewById(R.id.step3recyclerView)
        // Horizontal
        step3RecyclerView.layoutManager = CenterZoomLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Same 15..120 range and offset as the age wheel, so weight uses the same row numbers.
        step3RecyclerView.adapter = HorizontalItemsAdapter(15, 120, 8)

        val helper2 = LinearSnapHelper()
        helper2.attachToRecyclerView(step3RecyclerView)

        step3RecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = helper2.findSnapView(step3RecyclerView.layoutManager)
                    if (centerView != null) {
                        val position = (step3RecyclerView.layoutManager as CenterZoomLayoutManager).getPosition(centerView)
                        Log.d("RecyclerView", "SelectedPosition: $position")
                        val min = (step3RecyclerView.adapter as HorizontalItemsAdapter).minValue
                        val max = (step3RecyclerView.adapter as HorizontalItemsAdapter).maxValue
                        val offset = (step3RecyclerView.adapter as HorizontalItemsAdapter).offset
                        // Same mapping as the age wheel, and the same bounce-back rows 9 (16) and
                        // 112 (119) follow below.
                        step3weightValue = position - offset + min
                        val firstIndex = min + offset - min + 1
                        val lastIndex = offset + max - min - 1
                        if (step3weightValue < min) {
                            step3RecyclerView.stopScroll()
                            step3RecyclerView.smoothScrollToPosition(firstIndex)
                        } else if (step3weightValue > max) {
                            step3RecyclerView.stopScroll()
                            step3RecyclerView.smoothScrollToPosition(lastIndex)
                        }
                    }
                }
            }
        })
        // Row 52 shows 52 - 8 + 15 = 59, the starting weight.
        step3RecyclerView.scrollToPosition(52)
        step3RecyclerView.smoothScrollBy(1, 1)

        step4RecyclerView = findViewById(R.id.step4recyclerView)
        //  Vertical
        step4RecyclerView.layoutManager = CenterZoomLayoutManager(context, RecyclerView.VERTICAL, false)
        // With min 100, max 250 and offset 8 the list has 166 rows showing 92 to 257; 100 sits at
        // row 8 and 250 at row 158.
        step4RecyclerView.adapter = VerticalItemsAdapter(100, 250, 8)

        val helper3 = LinearSnapHelper()
        helper3.attachToRecyclerView(step4RecyclerView)

        step4RecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = helper3.findSnapView(step4RecyclerView.layoutManager)
                    if (centerView != null) {
                        val position = (step4RecyclerView.layoutManager as CenterZoomLayoutManager).getPosition(centerView)
                        Log.d("RecyclerView", "SelectedPosition: $position")
                        val min = (step4RecyclerView.adapter as VerticalItemsAdapter).minValue
                        val max = (step4RecyclerView.adapter as VerticalItemsAdapter).maxValue
                        val offset = (step4RecyclerView.adapter as VerticalItemsAdapter).offset
                        // Row to value is position + 92, and the bounce-back targets below work
                        // out to rows 9 (101) and 157 (249).
                        step4heightValue = position - offset + min
                        val firstIndex = min + offset - min + 1
                        val lastIndex = offset + max - min - 1
                        if (step4heightValue < min) {
                            step4RecyclerView.stopScroll()
                            step4RecyclerView.smoothScrollToPosition(firstIndex)
                        } else if (step4heightValue > max) {
                            step4RecyclerView.stopScroll()
                            step4RecyclerView.smoothScrollToPosition(lastIndex)
                        }
                    }
                }
            }
        })
        // Row 76 shows 76 + 92 = 168, the starting height; the nudge that follows settles it the
        // same way as the other wheels.
        step4RecyclerView.scrollToPosition(76)
        step4RecyclerView.smoothScrollBy(1, 1)
        step5Image = findViewById(R.id.step5gender)
        step5age = findViewById(R.id.step5age)
        step5weight = findViewById(R.id.step5weight)
        step5height = findViewById(R.id.step5height)
        // Sets mStep to 1; nextStep and prevStep depend on it being set.
        showStep(1)
    }

    /**
     * Maps row index to displayed number as position + minValue - offset, with offset extra rows
     * before minValue and offset - 1 after maxValue, so the end values can reach the center.
     * Example for (15, 120, 8): row 0 shows 7, row 8 shows 15, row 120 shows 127.
     */
    class HorizontalItemsAdapter(
        val minValue: Int,
        val maxValue: Int,
        val offset: Int
    ) : RecyclerView.Adapter<HorizontalItemsAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val itemText: TextView = view.findViewById(R.id.title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.bodydialog_horizontal_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The scroll listeners in onCreate invert this formula, so changing either side alone
            // shifts the reported value.
            val itemPosition = position + minValue - offset
            val itemText = holder.itemText
            itemText.text = String.format("%d", itemPosition)
        }

        override fun getItemCount(): Int {
            // (maxValue - minValue) + 2 * offset rows, one fewer than the full value range plus
            // padding, so the last row shows maxValue + offset - 1.
            return maxValue - minValue + offset * 2
        }
    }

    /**
     * Same row-to-number mapping and row count as HorizontalItemsAdapter, with a separate item
     * layout for the vertical wheel.
     */
    class VerticalItemsAdapter(
        val minValue: Int,
        val maxValue: Int,
        val offset: Int
    ) : RecyclerView.Adapter<VerticalItemsAdapter.ViewHolder>() {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val itemText: TextView = view.findViewById(R.id.title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.bodydialog_vertical_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemPosition = position + minValue - offset
            val itemText = holder.itemText
            itemText.text = String.format("%d", itemPosition)
        }

        override fun getItemCount(): Int {
            // For (100, 250, 8): 150 + 16 = 166 rows.
            return maxValue - minValue + offset * 2
        }
    }

    companion object {
        /**
         * Builds and shows the dialog in the required order. The dismiss listener is attached only
         * here, so a BodyDialog built directly would never report onDismiss.
         */
        fun show(context: Context, listener: IBodyDialog) {
            val dlg = BodyDialog(context, listener)
            dlg.setCancelable(true)
            // Window features must be requested before setContentView, and the content must be set
            // before show() runs onCreate, whose findViewById calls need it.
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dlg.setContentView(R.layout.bodydialog)
            dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Runs on every close (close button, cancel from outside or back, or completion), so
            // onDismiss also follows onComplete.
            dlg.setOnDismissListener { listener.onDismiss() }
            dlg.show()
        }
    }

    private fun hideAllSteps() {
        step1Layout.visibility = View.INVISIBLE
        step2Layout.visibility = View.INVISIBLE
        step3Layout.visibility = View.INVISIBLE
        step4Layout.visibility = View.INVISIBLE
        step5Layout.visibility = View.INVISIBLE
    }

    /**
     * Hides every step layout first, so exactly one step layout is visible afterwards for values 1
     * to 5; any other value leaves all of them hidden.
     */
    private fun showStep(step: Int) {
        hideAllSteps()
        mStep = step;
        val stepTxt = context.getString(R.string.step)
        // Shows "<step> n of 4" for steps 1 to 4; step 5 hides this line below.
        stepinfo.text = String.format("%s %d of 4", stepTxt, mStep);
        stepinfo.visibility = View.VISIBLE;
        when (mStep) {
            1 -> {
                steptitle.text =  context.getString(R.string.choose_your_gender);
                step1Layout.visibility = View.VISIBLE;
            }
            2 -> {
                steptitle.text = context.getString(R.string.choose_your_age);
                step2Layout.visibility = View.VISIBLE
            }
            3 -> {
                steptitle.text = context.getString(R.string.choose_your_weight);
                step3Layout.visibility = View.VISIBLE
            }
            4 -> {
                steptitle.text = context.getString(R.string.choose_your_height);
                step4Layout.visibility = View.VISIBLE
            }
            5 -> {
                steptitle.text = context.getString(R.string.bodyparameters_summary);
                // Any state other than female checked, including neither toggle checked, shows the
                // male summary image, matching the gender code sent by nextStep.
                if (step1FemaleButton.isChecked)
                    step5Image.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.ic_va_dlg_female_summary,
                            null
                        )
                    )
                else
                    step5Image.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.ic_va_dlg_male_summary,
                            null
                        )
                    )
                step5age.text = String.format("%d", step2ageValue)
                step5weight.text = String.format("%d", step3weightValue)
                step5height.text = String.format("%d", step4heightValue)
                // The summary is not counted as a numbered step, so the "of 4" label is hidden
                // here.
                stepinfo.visibility = View.INVISIBLE
                step5Layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Steps 1 to 4 only advance; step 5 is the confirm press. mStep stays 5 there, so showStep(5)
     * still redraws the summary after the dialog has been dismissed.
     */
    private fun nextStep() {
        when (mStep) {
            1 -> mStep = 2
            2 -> mStep = 3
            3 -> mStep = 4
            4 -> mStep = 5
            5 -> {
                Log.d("VacuActivApp","BodyDialog age:$step2ageValue, weight:$step3weightValue, height:$step4heightValue");
                // Sends the values from the last idle snap of each wheel; a wheel still in motion
                // has not yet updated its value.
                listener.onComplete(if (step1FemaleButton.isChecked) 0 else 1, step2ageValue, step3weightValue, step4heightValue);
                // Closing here also fires the dismiss listener, so the caller receives onComplete
                // followed by onDismiss.
                dismiss();
            }
        }
        showStep(mStep);
    }

    /**
     * Step 1 has no case, so pressing left there keeps mStep at 1 and showStep just redraws the
     * first screen.
     */
    private fun prevStep() {
        when (mStep) {
            2 -> mStep = 1
            3 -> mStep = 2
            4 -> mStep = 3
            5 -> mStep = 4
        }
        showStep(mStep);
    }
}
