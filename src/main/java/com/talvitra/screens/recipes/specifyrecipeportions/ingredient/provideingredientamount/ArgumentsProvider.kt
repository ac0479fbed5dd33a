package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Utility class to provide fragment arguments in a nullsafe manner.
 * Throws if arguments are null.
 */
class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {

   /**
    * @return The not-null arguments of the fragment.
    */
   override fun invoke(): Bundle =
      fragment.arguments
         ?: error("Fragment $fragment has null arguments")
}
