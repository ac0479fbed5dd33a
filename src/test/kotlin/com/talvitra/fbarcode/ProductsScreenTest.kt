package com.talvitra.fbarcode

import com.talvitra.await
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.talvitra.MainActivity
import com.talvitra.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The product catalogue (job 16): opened by the food screens' fourth action, it lists the
 * catalogue's products, and a product's add opens its store page.
 */
@RunWith(RobolectricTestRunner::class)
class ProductsScreenTest {

    @Test
    fun theCatalogueListsItsProductsAndAnAddOpensTheStorePage() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            fooditem2.FoodItemNavigator(activity.activityComponent.navControllerProvider()).navigateToFourth()
            idle()
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
            assertEquals(R.id.productsFragment, navHost.navController.currentDestination?.id)

            val list = activity.findViewById<RecyclerView>(R.id.products_list)
            await { list.childCount > 0 }
            val first = list.getChildAt(0)
            assertEquals("Rolled oats", first.findViewById<TextView>(R.id.productNameText).text.toString())

            first.findViewById<android.view.View>(R.id.productAddMealIcon).performClick()
            val started: Intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("https://www.example.com/products/rolled-oats", started.dataString)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
