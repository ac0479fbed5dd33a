/*
 * A closed set of two genders whose toString gives the plain name.
 */
package user.gender

sealed interface Gender {

	data object Female : Gender {
		override fun toString(): String = "Female"
	}

	data object Male : Gender {
		override fun toString(): String = "Male"
	}

}
