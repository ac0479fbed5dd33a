/*
 * Renders one body-weight evaluation into an inflated card and forwards taps to registered
 * listeners. bind stores the evaluation and fills the text views. It then picks an icon and tint
 * from the weight change, and shows or hides the guide. Each evaluation value maps to one of three
 * tint pairs, which color the status icon, the change container and both change texts together.
 * Click handlers read back the last bound evaluation, so bind has to run before any tap can be
 * delivered.
 */
package app.bodyweight.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bodyweight.dto.BodyWeightDetail
import app.bodyweight2.BodyWeightEvaluationWithId
import app.bodyweight2.Evaluation
import app.bodyweight2.WeightChange
import app.ui.listener.ListenerSupport
import com.talvitra.R

class BodyWeightViewHolder(
    inflater: LayoutInflater, parent: ViewGroup
) : ListenerSupport<BodyWeightSource.BodyWeightListener>(), BodyWeightSource {

    /**
     * Inflated without attaching; parent only supplies layout parameters, so whoever owns this
     * holder adds the view to the hierarchy.
     */
    override val view: View = inflater.inflate(
        R.layout.view_bodyweight_new, parent, false
    )

    private val weightText: TextView = findViewById(R.id.weight_amount_value)
    private val bmiText: TextView = findViewById(R.id.weight_unit_value)
    private val fatText: TextView = findViewById(R.id.weight_fat_value)

    private val changeContainer: ViewGroup = findViewById(R.id.significant_weight_text_container)
    private val changeText: TextView = findViewById(R.id.significant_weight_text)
    private val secondaryText: TextView = findViewById(R.id.significant_status_message)

    private val changeButton: View = findViewById(R.id.changeButton)
    private val statusIcon: ImageView = findViewById(R.id.weight_change_status_icon)
    private val guideView: View = findViewById(R.id.bodyWeightGuide)

    /**
     * Set by bind and read by both click handlers; a tap before the first bind throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var cachedBodyWeight: BodyWeightEvaluationWithId

    init {
        // A tap anywhere on the card reports a status click, while the change button reports a
        // change click, both with the same cached evaluation.
        view.setOnClickListener(this::onStatusClick)
        changeButton.setOnClickListener(this::onChangeClick)
    }

    private fun notifyChangeClicked(bodyWeight: BodyWeightEvaluationWithId) {
        listeners.forEach { it.onChangeClicked(bodyWeight) }
    }

    private fun notifyStatusClicked(bodyWeight: BodyWeightEvaluationWithId) {
        listeners.forEach { it.onStatusClicked(bodyWeight) }
    }

    private fun onStatusClick(v: View) {
        notifyStatusClicked(cachedBodyWeight)
    }

    private fun onChangeClick(v: View) {
        notifyChangeClicked(cachedBodyWeight)
    }

    /**
     * Show the change icon and set text color according to result of evaluation.
     */
    private fun showWeightChange(weightChange: WeightChange) {
        // Labeled changes set the icon and tint first, then reveal the amount label. Undefined
        // instead hides the change container and uses a fixed teal pair that ignores any
        // evaluation.
        when (weightChange) {
            is WeightChange.Unchanged -> showNoChangeState(weightChange.evaluation).also {
                showChangeText(weightChange)
            }

            is WeightChange.Gain -> showGainState(weightChange.evaluation).also {
                showChangeText(weightChange)
            }

            is WeightChange.Lose -> showLossState(weightChange.evaluation).also {
                showChangeText(weightChange)
            }

            is WeightChange.Undefined -> showUnknownChange()
        }
    }

    /**
     * Neutral and Undefined share the gold tint, so only Positive (green) and Negative (red) look
     * distinct.
     */
    private fun applyEvaluation(evaluation: Evaluation) = when (evaluation) {
        Evaluation.Positive -> applyGoodTint()
        Evaluation.Negative -> applyAlertTint()
        Evaluation.Undefined -> applyWarningTint()
        Evaluation.Neutral -> applyWarningTint()
    }

    private fun updateGuide(bodyWeight: BodyWeightEvaluationWithId) {
        // Only BodyWeightDetail instances get the guide; others hide it with INVISIBLE, which
        // keeps its layout space, unlike GONE.
        if (bodyWeight is BodyWeightDetail) {
            showGuide()
        } else hideGuide()
    }

    private fun showChangeText(weightChangeDefined: WeightChange.LabeledChange) {
        // Must be made visible here because an earlier Undefined binding of a reused holder may
        // have set the container to GONE.
        changeContainer.visibility = View.VISIBLE
        changeText.setText(weightChangeDefined.amountLabel)
    }

    private fun showGainState(evaluation: Evaluation) {
        statusIcon.setImageDrawable(drawable(2131230983))
        applyEvaluation(evaluation)
    }

    private fun showLossState(evaluation: Evaluation) {
        statusIcon.setImageDrawable(drawable(2131230960))
        applyEvaluation(evaluation)
    }

    private fun showNoChangeState(evaluation: Evaluation) {
        statusIcon.setImageDrawable(drawable(2131230981))
        applyEvaluation(evaluation)
    }

    private fun showUnknownChange() {
        // The change container is hidden, so only the icon receives the teal pair, set directly
        // instead of through applyTints.
        changeContainer.visibility = View.GONE
        statusIcon.setImageDrawable(drawable(2131230956))
        statusIcon.backgroundTintList = colorStateList(R.color.bright_teal)
        statusIcon.imageTintList = colorStateList(R.color.dark_teal)
    }

    /**
     * The bright color goes to both backgrounds (icon and container), and the dark color goes to
     * the icon image and both texts. For example, Positive gives a bright green container with
     * dark green text.
     */
    private fun applyTints(backgroundColor: ColorStateList, imageTextColor: ColorStateList) {
        statusIcon.backgroundTintList = backgroundColor
        statusIcon.imageTintList = imageTextColor

        changeContainer.backgroundTintList = backgroundColor
        changeText.setTextColor(imageTextColor)
        secondaryText.setTextColor(imageTextColor)
    }

    private fun applyGoodTint() = applyTints(
        colorStateList(R.color.bright_green), colorStateList(R.color.dark_green)
    )

    private fun applyWarningTint() = applyTints(
        colorStateList(R.color.bright_gold), colorStateList(R.color.dark_gold)
    )

    private fun applyAlertTint() = applyTints(
        colorStateList(R.color.bright_red), colorStateList(R.color.dark_red)
    )

    /**
     * Wraps one resolved color in a state list that uses it for every state, as the tint setters
     * require.
     */
    private fun colorStateList(colorRes: Int): ColorStateList = ColorStateList.valueOf(
        ContextCompat.getColor(context, colorRes)
    )

    /**
     * May return null, in which case setImageDrawable clears the icon.
     */
    private fun drawable(drawableRes: Int): Drawable? = ContextCompat.getDrawable(
        context, drawableRes
    )

    private fun hideGuide() {
        guideView.visibility = View.INVISIBLE
    }

    private fun showGuide() {
        guideView.visibility = View.VISIBLE
    }


    /**
     * Caches the evaluation first so later clicks report the value now on screen. The change state
     * and guide are recomputed on every call, which matters when the holder is reused.
     */
    override fun bind(bodyWeight: BodyWeightEvaluationWithId) {
        cachedBodyWeight = bodyWeight
        weightText.setText(bodyWeight.weightLabel)
        bmiText.setText(bodyWeight.weightUnitLabel)
        fatText.setText(bodyWeight.weightUnitLabel)
        secondaryText.setText(bodyWeight.weightUnitLabel)
        showWeightChange(bodyWeight.change)
        updateGuide(bodyWeight)
    }
}
