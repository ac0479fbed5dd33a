/*
 * Groups the activity, profile and weight scope selections into one value. Callers build it only
 * through ScopeBundleFactory.create, which returns a private data class, so instances compare by
 * value while the concrete type stays hidden.
 */
package scope.selection

interface ScopeBundle {
    val activityScope: ActivityScope
    val profileScope: ProfileScope
    val weightScope: WeightScope

    companion object ScopeBundleFactory {
        fun create(
            activityScope: ActivityScope,
            profileScope: ProfileScope,
            weightScope: WeightScope,
        ): ScopeBundle = Dto(
            activityScope = activityScope,
            profileScope = profileScope,
            weightScope = weightScope,
        )
    }

    private data class Dto(
        override val activityScope: ActivityScope,
        override val profileScope: ProfileScope,
        override val weightScope: WeightScope,
    ) : ScopeBundle
}
