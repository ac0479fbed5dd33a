/*
 * Checks the navigation XML graphs without hosting any screens. Each graph is loaded into a bare
 * NavController whose fragment and dialog navigators only create plain destinations. Directions
 * from the app's action classes are then fired, and the destination reached and its arguments are
 * asserted. One test walks every action of every graph and checks that its target exists. Each
 * test builds its own controllers, so no back stack carries from one test to another.
 */
package com.talvitra.navigation

import android.net.Uri
import androidx.annotation.IdRes
import androidx.annotation.XmlRes
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.Navigator
import app.activities.ActionAttributions
import app.activities.ModifyBodyWeightDirections
import app.activity.navigation2.ActivityRecordActions
import app.meal2.MellaRenNavDirections
import app.nav.NavActions
import auth.AuthNavigationActions
import com.talvitra.R
import com.talvitra.mealtype.MealType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import screens.bodyweight.BodyWeightFragmentDirections
import screens.navigation.ActivityNavigation

/**
 * The graphs link and the actions the navigators fire lead from their screens to the screens that
 * read their arguments. Fragment and dialog destinations are plain destinations here: only the
 * graph is under test, not the fragments.
 */
@RunWith(RobolectricTestRunner::class)
class NavGraphTest {

    /**
     * Serves the fragment and dialog tags that the graph XML names by creating bare destinations,
     * so the graph inflates with no fragments behind it.
     */
    private class PlainNavigator(private val navigatorName: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(navigatorName)
    }

    private fun controller(@XmlRes graph: Int) =
        NavController(RuntimeEnvironment.getApplication()).apply {
            // Both navigators are registered before setGraph, because inflating the graph asks the
            // provider for a navigator for each destination tag.
            navigatorProvider.addNavigator("fragment", PlainNavigator("fragment"))
            navigatorProvider.addNavigator("dialog", PlainNavigator("dialog"))
            setGraph(graph)
        }

    private fun NavController.go(directions: NavDirections, @IdRes expected: Int) {
        navigate(directions)
        // Compares against the id the controller ended on, so an action that resolves to some
        // other destination fails here.
        assertEquals(expected, currentDestination?.id)
    }

    @Test
    fun diaryActionsLeadFromTheDashboardWithTheirArguments() {
        val nav = controller(R.xml.nav_graph)
        assertEquals(R.id.dashboardFragment, nav.currentDestination?.id)
        // The action carries the id as a string, and the back stack entry must expose it under
        // mellaRenId.
        nav.go(MellaRenNavDirections.toDeleteMellaRen("7"), R.id.deleteMellaRenFragment)
        assertEquals("7", nav.currentBackStackEntry?.arguments?.getString("mellaRenId"))
        // Popping returns to the dashboard, which the recipe action then starts from.
        nav.popBackStack()
        nav.go(MellaRenNavDirections.toCreateRecipe(MealType.BREAKFAST), R.id.createRecipeFragment)
    }

    @Test
    fun numericIdsResolveAsTheirNamedActions() {
        val nav = controller(R.xml.nav_graph)
        // app.navigation.screens.ScreensNavigator.toCreateBodyWeight: body weight, then the modify screen
        nav.go(ActionAttributions.toCreateBodyWeight(), R.id.bodyWeightFragment)
        nav.go(ModifyBodyWeightDirections.actionToModifyBodyWeight("{}"), R.id.modifyBodyWeightFragment)
        nav.popBackStack()
        nav.go(BodyWeightFragmentDirections.actionToDeleteBodyWeight("1"), R.id.deleteBodyWeightFragment)
        nav.go(ActionAttributions.toHome(), R.id.dashboardFragment)
        // Goes straight to the records destination by id, so the record actions fire from that
        // screen.
        nav.navigate(R.id.activityRecordsFragment)
        nav.go(ActivityRecordActions.modifyDuration("3"), R.id.modifyDurationFragment)
        nav.popBackStack()
        nav.go(ActivityRecordActions.openSettings(), R.id.searchActivityFragment)
        // Goes to the token fetch screen by id first, so the auth action starts from there.
        nav.navigate(R.id.fetchAccessTokenFragment)
        nav.go(AuthNavigationActions.getActionTwo(), R.id.refreshAccessTokenFragment)
    }

    @Test
    fun nestedHostsStepBetweenTheirChildren() {
        val food = controller(R.xml.nav_create_food_item)
        // From this nested graph's start, the previous action lands on the serving step. After
        // popping back, the next action lands on the food item step.
        food.go(ActionOnlyNavDirections(R.id.action_to_previous_screen), R.id.createFoodItemProvideServingFragment)
        food.popBackStack()
        food.go(ActionOnlyNavDirections(R.id.action_to_next_screen), R.id.createFoodItemProvideFoodItemFragment)
        val activity = controller(R.xml.nav_modify_activity)
        // The default activity directions lead to the name screen, and the shared default action
        // goes on from there to activityCalMinFragment.
        activity.go(ActivityNavigation.getDefaultDirections(), R.id.modifyActivityNameFragment)
        activity.go(NavActions.getDefaultAction(), R.id.activityCalMinFragment)
    }

    @Test
    fun fitbitRedirectOpensTheTokenScreenWithTheCode() {
        val nav = controller(R.xml.nav_graph)
        val redirect = RuntimeEnvironment.getApplication().getString(R.string.fitbit_redirect_url)
        // The redirect string plus a code query has to match the graph's deep link, which hands
        // the code to the token screen as authorizationCode.
        nav.navigate(Uri.parse("$redirect?code=abc123"))
        assertEquals(R.id.fetchAccessTokenFragment, nav.currentDestination?.id)
        assertEquals("abc123", nav.currentBackStackEntry?.arguments?.getString("authorizationCode"))
    }

    @Test
    fun everyActionLeadsToADestinationOfItsGraph() {
        // Covers the main graph and each of the separate nested graph files.
        for (graph in listOf(R.xml.nav_graph, R.xml.nav_create_food_item, R.xml.nav_create_food_item_barcode,
            R.xml.nav_create_ingredient, R.xml.nav_create_ingredient_barcode, R.xml.nav_modify_activity)) {
            val root = controller(graph).graph
            fun check(node: NavDestination) {
                // Every id in R.id is tried on each node. getAction gives null for ids that are
                // not actions there, and mapNotNull drops those.
                actionIds.mapNotNull { node.getAction(it) }.forEach {
                    // An action without a destination only pops back to its popUpTo.
                    val target = if (it.destinationId == 0) it.navOptions?.popUpToId ?: 0 else it.destinationId
                    // A target counts as found when it is in the root graph or in its first child
                    // graph. Deeper nesting is not searched.
                    assertNotNull("action to $target", root.findNode(target) ?: findNested(root, target))
                }
                // Recurses into nested graphs, so their own actions are checked against the same
                // root.
                if (node is NavGraph) node.forEach(::check)
            }
            check(root)
        }
    }

    /**
     * Reads every static field of the generated R.id class by reflection, so each id the app
     * defines becomes a candidate action id. It is filled when the class is built, before any test
     * runs.
     */
    private val actionIds = R.id::class.java.fields.map { it.getInt(null) }

    /**
     * firstNotNullOfOrNull stops at the first child that is a graph, so only that one child graph
     * is searched.
     */
    private fun findNested(graph: NavGraph, id: Int): NavDestination? =
        graph.firstNotNullOfOrNull { it as? NavGraph }?.findNode(id)
}
