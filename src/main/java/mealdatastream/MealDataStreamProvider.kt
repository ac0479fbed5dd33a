/*
 * Four concrete providers share one pipeline and differ only in the meal type they pass to the
 * repository. Data flows from the selected date to the repository's stream of entries for that
 * date and type. From there it goes through the displayable conversion to the screen. The flow is
 * built on first access, once per provider instance.
 */
package mealdatastream

import app.mealdata.provider.MealDataProvider
import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import mellaren.derived.MellaRen
import mellaren.derived.MellaRenDisplayableProducer

/**
 * Entries of [mealType] on the selected date, with amount labels in the user's unit system. A new
 * date drops the previous date's query.
 */
abstract class MealDataStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenDisplayableProducer: MellaRenDisplayableProducer,
    private val mellaRenRepository: MellaRenRepository,
) : MealDataProvider {

    /**
     * Each subclass below returns a fixed constant, so the query for one provider always observes
     * the same meal type.
     */
    protected abstract val mealType: MealType

    /**
     * Built lazily, so the subclass's mealType is set before the query reads it.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val mealDataStream: Flow<List<MellaRen.MellaRenDisplayable>> by lazy {
        // flatMapLatest cancels the previous date's repository flow, mapLatest drops a conversion
        // still running when a newer entry list arrives, and distinctUntilChanged skips a result
        // equal to the one before, so an unchanged list causes no redraw.
        selectedDateProvider.selectedDateFlow()
            .flatMapLatest { date -> mellaRenRepository.observeMealItems(date, mealType) }
            .mapLatest { mealEntries -> mellaRenDisplayableProducer.toDisplayables(mealEntries) }
            .distinctUntilChanged()
    }
}

class BreakfastMealDataStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenDisplayableProducer: MellaRenDisplayableProducer,
    mellaRenRepository: MellaRenRepository,
) : MealDataStreamProvider(selectedDateProvider, mellaRenDisplayableProducer, mellaRenRepository) {
    /**
     * A getter rather than a stored value, so it already returns the constant while the base
     * constructor runs.
     */
    override val mealType: MealType get() = MealType.BREAKFAST
}

class LunchMealDataStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenDisplayableProducer: MellaRenDisplayableProducer,
    mellaRenRepository: MellaRenRepository,
) : MealDataStreamProvider(selectedDateProvider, mellaRenDisplayableProducer, mellaRenRepository) {
    /**
     * Same pattern as breakfast: only this constant separates the lunch stream from the others.
     */
    override val mealType: MealType get() = MealType.LUNCH
}

class DinnerMealDataStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenDisplayableProducer: MellaRenDisplayableProducer,
    mellaRenRepository: MellaRenRepository,
) : MealDataStreamProvider(selectedDateProvider, mellaRenDisplayableProducer, mellaRenRepository) {
    /**
     * Same pattern as breakfast, for dinner.
     */
    override val mealType: MealType get() = MealType.DINNER
}

class SnackMealDataStreamProvider(
    selectedDateProvider: SelectedDateProvider,
    mellaRenDisplayableProducer: MellaRenDisplayableProducer,
    mellaRenRepository: MellaRenRepository,
) : MealDataStreamProvider(selectedDateProvider, mellaRenDisplayableProducer, mellaRenRepository) {
    /**
     * Same pattern as breakfast, for snacks.
     */
    override val mealType: MealType get() = MealType.SNACK
}
