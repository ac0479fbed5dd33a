/*
 * Searches activities and favorite activities by the terms of a search request and combines both
 * into one SearchResult split by section. invoke runs two private helper use cases in parallel.
 * Each helper takes the most recent weight, runs its DAO search, and maps the rows to
 * ActivityState with that weight. Each helper reports a thrown error as a failed Result.
 * mergeResults, fetchActivitiesFor and fetchCombined then reduce the two Results to Error, Idle or
 * a Success holding one or both sections.
 */
package activity.fetch

import app.activity.Activity
import activity.model.ActivityState
import app.activity.data.ActivityDao
import app.activity.data.ActivityFavoriteDao
import activity.model.ActivityStateProducer
import app.userdata.usecases.WeightMostRecentPresenter
import arrow.core.NonEmptyList
import arrow.core.getOrElse
import arrow.core.raise.option
import arrow.core.recover
import arrow.core.toNonEmptyListOrNone
import arrow.core.toNonEmptyListOrNull
import arrow.fx.coroutines.parZip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import search.ActivitiesSection
import search.FavoritesSection
import app.search.model.SearchRequestState
import search.SearchResult
import search.SearchSection
import app.activity.Activity.SearchTerm
import app.weight.Weight

class FetchActivitiesByNameUseCase(
    activityDao: ActivityDao,
    activityFavoriteDao: ActivityFavoriteDao,
    weightMostRecentPresenter: WeightMostRecentPresenter,
    activityStateProducer: ActivityStateProducer,
) {

    /**
     * Both helpers get the same presenter and producer, so each section reads its own weight
     * snapshot during a search.
     */
    private val activitiesUseCase = FetchActivitiesUseCase(
        activityDao,
        weightMostRecentPresenter,
        activityStateProducer,
    )

    private val favoritesUseCase = FetchFavoritesUseCase(
        activityFavoriteDao,
        weightMostRecentPresenter,
        activityStateProducer,
    )

    /**
     * An empty list gives Idle, not an empty section. This is used when favorites failed and only
     * activities are left.
     */
    private fun toActivitiesResult(activities: List<ActivityState>): SearchResult {
        val nonEmpty = activities.toNonEmptyListOrNull() ?: return SearchResult.Idle
        return SearchResult.Success(mapOf(ActivitiesSection to nonEmpty))
    }

    /**
     * Used when the activity search failed. An empty favorites list gives Idle.
     */
    private fun toFavoritesResult(favorites: List<ActivityState>): SearchResult {
        val nonEmpty = favorites.toNonEmptyListOrNull() ?: return SearchResult.Idle
        return SearchResult.Success(mapOf(FavoritesSection to nonEmpty))
    }

    /**
     * Called only after the activity search succeeded. If favorites failed, getOrThrow throws
     * inside runCatching, and recoverCatching falls back to the activities-only result.
     */
    private fun fetchActivitiesFor(
        activities: List<ActivityState>,
        favorites: Result<List<ActivityState>>,
    ): SearchResult =
        runCatching { fetchCombined(activities, favorites.getOrThrow()) }
            .recoverCatching { toActivitiesResult(activities) }
            .getOrElse { SearchResult.Error }

    /**
     * Outcomes by case: both succeed gives fetchCombined. Activities fail and favorites succeed
     * gives the favorites section, or Idle if it is empty. Both fail means getOrThrow throws
     * inside recoverCatching, so the Result stays failed and getOrElse gives Error.
     */
    private fun mergeResults(
        activities: Result<List<ActivityState>>,
        favorites: Result<List<ActivityState>>,
    ): SearchResult =
        activities
            .map { fetchActivitiesFor(it, favorites) }
            .recoverCatching { toFavoritesResult(favorites.getOrThrow()) }
            .getOrElse { SearchResult.Error }

    // Both sections when both are non-empty, otherwise whichever one is non-empty.
    private fun fetchCombined(
        activities: List<ActivityState>,
        favorites: List<ActivityState>
    ): SearchResult =
        option {
            // bind on None ends the option block, and each recover block runs with a new chance to
            // bind. For example, activities [a] and favorites [] fail the second bind, so the
            // first recover gives only ActivitiesSection.
            SearchResult.Success(
                toTypedMap(
                    activities.toNonEmptyListOrNone().bind(),
                    favorites.toNonEmptyListOrNone().bind()
                )
            )
        }.recover {
            SearchResult.Success(mapOf(ActivitiesSection to activities.toNonEmptyListOrNone().bind()))
        }.recover {
            SearchResult.Success(mapOf(FavoritesSection to favorites.toNonEmptyListOrNone().bind()))
        }.getOrElse { SearchResult.Idle }

    private fun toTypedMap(
        activities: NonEmptyList<ActivityState>,
        favorites: NonEmptyList<ActivityState>
    ): Map<SearchSection, NonEmptyList<ActivityState>> =
        mapOf(
            ActivitiesSection to activities,
            FavoritesSection to favorites
        )

    suspend operator fun invoke(
        searchRequestState: SearchRequestState
    ): SearchResult {

        // Only a Search state carries terms. Any other state returns Empty without querying either
        // DAO.
        val searchTerms =
            when (searchRequestState) {
                is SearchRequestState.Search -> {
                    searchRequestState.terms
                }
                else -> return SearchResult.Empty
            }

        // Both lambdas run at the same time on the IO dispatcher. Each returns a Result instead of
        // throwing, so a failure in one search does not cancel the other, and merging waits for
        // both.
        return parZip(
            Dispatchers.IO,
            { activitiesUseCase(searchTerms) },
            { favoritesUseCase(searchTerms) },
        ) { activitiesResult, favoritesResult ->
            mergeResults(activitiesResult, favoritesResult)
        }
    }

    private class FetchActivitiesUseCase(
        private val activityDao: ActivityDao,
        private val weightMostRecentPresenter: WeightMostRecentPresenter,
        private val activityStateProducer: ActivityStateProducer,
    ) {
        private fun mapToActivities(
            activities: List<Activity>,
            weight: Weight,
        ): List<ActivityState> = activityStateProducer.mapToActivities(activities, weight)

        private fun observeWeight(): Flow<Weight> =
            weightMostRecentPresenter()

        suspend operator fun invoke(
            searchTerms: List<SearchTerm>
        ): Result<List<ActivityState>> =
            runCatching {
                // first takes one snapshot rather than observing updates. It suspends until the
                // weight flow and then the search flow emit. If either flow completes without
                // emitting, first throws and runCatching returns a failure.
                observeWeight()
                    .flatMapLatest { weight ->
                        activityDao.searchActivities(searchTerms)
                            .map { activities -> mapToActivities(activities, weight).toList() }
                    }
                    .flowOn(Dispatchers.IO)
                    .first()
            }
    }

    private class FetchFavoritesUseCase(
        private val activityFavoriteDao: ActivityFavoriteDao,
        private val weightMostRecentPresenter: WeightMostRecentPresenter,
        private val activityStateProducer: ActivityStateProducer,
    ) {
        /**
         * Favorites go through the same producer method as plain activities, so both sections hold
         * the same ActivityState shape.
         */
        private fun mapToFavorites(
            favorites: List<Activity>,
            weight: Weight,
        ): List<ActivityState> = activityStateProducer.mapToActivities(favorites, weight)

        private fun observeWeight(): Flow<Weight> =
            weightMostRecentPresenter()

        suspend operator fun invoke(
            searchTerms: List<SearchTerm>
        ): Result<List<ActivityState>> =
            runCatching {
                // Same single-snapshot flow as the activity search, but querying the favorites
                // DAO.
                observeWeight()
                    .flatMapLatest { weight ->
                        activityFavoriteDao.searchFavorites(searchTerms)
                            .map { favorites -> mapToFavorites(favorites, weight).toList() }
                    }
                    .flowOn(Dispatchers.IO)
                    .first()
            }
    }
}
