/*
 * Walks the goal set-up from the dashboard's promotion card in a Robolectric MainActivity, one
 * step screen at a time. Each step is a fragment in the nav host. The helpers look up views only
 * inside the fragment the host currently shows, so a control with the same id on a step left
 * behind is never tapped. onStep waits until both the destination and its shown value match before
 * the test moves on. After picks and steps the tests read the stored user data to show that each
 * answer is written as it is chosen, and the last checks cover the worked-out goal and the metric
 * values stored under imperial units.
 */
package com.talvitra.goal

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unitsystem.UnitSystem

/**
 * The daily goal promotion card (job 63) and the set-up it starts (job 61): age, gender, height,
 * weight, activity level, goal and weekly weight change, each stored as it is stepped or picked,
 * in the unit system's units, then the goal worked out from them.
 */
@RunWith(RobolectricTestRunner::class)
class GoalSetUpTest {

    /**
     * The host's controller, used to check which step is current.
     */
    private val MainActivity.navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /**
     * The view of the fragment the nav host currently shows.
     */
    private val MainActivity.screen: View
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun MainActivity.promotionCard(): View = findViewById<ViewGroup>(R.id.fragment_dashboard_promotion_panel).getChildAt(0)

    /**
     * Waits until the given step is current and, when a value is passed, until its value text
     * equals it exactly, unit included.
     */
    private fun MainActivity.onStep(destination: Int, value: String? = null) = await {
        navController.currentDestination?.id == destination &&
            (value == null || screen.findViewById<TextView>(R.id.briberex_step_value).text.toString() == value)
    }

    private fun MainActivity.tap(id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Clicks the one radio button whose text is the answer; single throws when none or more than
     * one matches, so a renamed or duplicated label fails the test here.
     */
    private fun MainActivity.pick(answer: String) = screen.findViewById<RadioGroup>(R.id.briberex_step_choices).run {
        (0 until childCount).map { getChildAt(it) as RadioButton }.single { it.text == answer }.performClick()
    }

    /**
     * The set-up button is clicked only once the promotion card is visible.
     */
    private fun MainActivity.startSetUp() {
        await { promotionCard().visibility == View.VISIBLE }
        click(R.id.create_nutrition_limit_button)
    }

    /**
     * Takes the first value of the user data stream, which is the profile as currently stored.
     */
    private fun MainActivity.userData() = runBlocking { activityComponent.userDataStreamProvider().userDataStream.first() }

    @Test
    fun thePromotionCardStartsTheSetUpOrIsDismissed() = onDashboard { activity ->
        activity.startSetUp()
        // The first step is the age, which starts at 30 years.
        activity.onStep(R.id.onboardingFragment, "30 years")

        // Back from the first step returns to the dashboard with the card still showing; only its
        // dismiss button hides it.
        activity.onBackPressedDispatcher.onBackPressed()
        await { activity.navController.currentDestination?.id == R.id.dashboardFragment }
        await { activity.promotionCard().visibility == View.VISIBLE }
        activity.click(R.id.update_promotion_state_button)
        await { activity.promotionCard().visibility == View.GONE }
    }

    @Test
    fun theSetUpStoresTheProfileAndTheGoalWorkedOutFromIt() = onDashboard { activity ->
        activity.startSetUp()
        activity.onStep(R.id.onboardingFragment, "30 years")
        // Plus steps the age by one year; large plus steps the height by 10 cm and the weight by
        // 10 kg.
        activity.tap(R.id.briberex_step_plus)
        activity.onStep(R.id.onboardingFragment, "31 years")
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexGenderFragment)
        activity.pick("Male")
        // The gender is stored as soon as it is picked, before Next.
        await { activity.userData().gender == user.gender.Gender.Male }
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexHeightFragment, "170 cm")
        activity.tap(R.id.briberex_step_plus_large)
        activity.onStep(R.id.bribeRexHeightFragment, "180 cm")
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexWeightFragment, "70.0 kg")
        activity.tap(R.id.briberex_step_plus_large)
        activity.onStep(R.id.bribeRexWeightFragment, "80.0 kg")
        activity.tap(R.id.briberex_step_next)

        // The activity level, with its levels explained and a link to read more.
        activity.onStep(R.id.bribeRexActivityLevelFragment)
        activity.pick("Moderately active")
        await { activity.userData().activityLevel == user.activity.ActivityLevel.Third }
        // The description opens its own screen with the level's text and a link; the link starts
        // an activity viewing its URL, which Robolectric records instead of opening.
        activity.tap(R.id.briberex_step_description)
        await { activity.navController.currentDestination?.id == R.id.descriptionFragment }
        assertEquals(activity.getString(R.string.activity_level_description), activity.text(R.id.description_text))
        activity.click(R.id.description_link)
        assertEquals(Uri.parse(activity.getString(R.string.activity_level_description_url)), shadowOf(activity).nextStartedActivity.data)
        // Back returns to the activity level step.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onStep(R.id.bribeRexActivityLevelFragment)
        activity.tap(R.id.briberex_step_next)

        activity.onStep(R.id.bribeRexGoalFragment)
        activity.pick("Gain weight")
        await { activity.userData().goal == app.goal.Goal.Gain }
        activity.tap(R.id.briberex_step_next)
        // The weekly change starts at 0.50 kg, and minus steps it by 0.10 kg.
        activity.onStep(R.id.bribeRexWeightProgressionFragment, "0.50 kg")
        activity.tap(R.id.briberex_step_minus)
        activity.onStep(R.id.bribeRexWeightProgressionFragment, "0.40 kg")
        activity.tap(R.id.briberex_step_next)

        // 10 × 80 + 6.25 × 180 - 5 × 31 + 5 = 1775 kcal, × 1.65 to maintain, + 1100 × 0.4 to gain.
        activity.onStep(R.id.bribeRexCaloriesFragment)
        // 1775 × 1.65 = 2928.75, shown as 2929; adding 440 gives 3368.75, shown as 3369.
        await { activity.text(R.id.briberex_calories_goal) == "3369 kcal" }
        assertEquals("Basal metabolic rate: 1775 kcal", activity.text(R.id.briberex_calories_bmr))
        assertEquals("Maintenance: 2929 kcal", activity.text(R.id.briberex_calories_maintenance))
        activity.tap(R.id.briberex_calories_save)

        await { activity.navController.currentDestination?.id == R.id.dashboardFragment }
        // The dashboard shows the same 3368.75 kcal as 3368, and the promotion card hides once a
        // goal exists.
        await { activity.text(R.id.nutrition_limit_container_calories_amount) == "3368 kcal left of 3368 kcal" }
        await { activity.promotionCard().visibility == View.GONE }
    }

    @Test
    fun inImperialUnitsTheSetUpStepsFeetAndPoundsAndStoresMetric() = onDashboard { activity ->
        runBlocking { activity.appContainer.updateUnitSystemUseCase()(UnitSystem.Imperial).getOrThrow() }
        activity.startSetUp()
        activity.onStep(R.id.onboardingFragment, "30 years")
        // Gender, activity level and goal are passed over with their defaults; only the imperial
        // steps are stepped.
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexGenderFragment)
        activity.tap(R.id.briberex_step_next)
        // The default 170 cm shows as 5.6 ft, and large plus adds one foot.
        activity.onStep(R.id.bribeRexHeightFeetFragment, "5.6 ft")
        activity.tap(R.id.briberex_step_plus_large)
        activity.onStep(R.id.bribeRexHeightFeetFragment, "6.6 ft")
        activity.tap(R.id.briberex_step_next)
        // The default 70 kg shows as 154.3 lb, and large plus adds 10 lb.
        activity.onStep(R.id.bribeRexWeightPoundsFragment, "154.3 lb")
        activity.tap(R.id.briberex_step_plus_large)
        activity.onStep(R.id.bribeRexWeightPoundsFragment, "164.3 lb")
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexActivityLevelFragment)
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexGoalFragment)
        activity.tap(R.id.briberex_step_next)
        activity.onStep(R.id.bribeRexWeightProgressionPoundsFragment, "1.10 lb")
        activity.tap(R.id.briberex_step_minus)
        activity.onStep(R.id.bribeRexWeightProgressionPoundsFragment, "0.86 lb")

        // Stored metric: 170 cm + 1 ft, 70 kg + 10 lb, 1.10 lb - 0.25 lb a week.
        val stored = activity.userData()
        // 170 + 30.48 = 200.48 cm; 70 + 10 × 0.45359 = 74.536 kg; 0.5 - 0.25 × 0.45359 = 0.3866
        // kg.
        assertEquals(200.48f, stored.height.heightCentimeters, 0.01f)
        assertEquals(74.536f, stored.weight.value, 0.001f)
        assertEquals(0.3866f, stored.weightProgression.value, 0.001f)
    }
}
