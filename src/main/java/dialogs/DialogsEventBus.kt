package dialogs

import app.datepicker.DateRangePickerEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlin.reflect.KClass

/**
 * Carries the results of dialogs to the screens that wait for them. Only collectors that are
 * active when an event is posted receive it.
 */
class DialogsEventBus {

    /** An event a dialog posts. */
    interface Event

    private val events = MutableSharedFlow<Event>()

    suspend fun post(event: Event) {
        events.emit(event)
    }

    fun provideDateRangePickerEvents(): Flow<DateRangePickerEvent> = events.filterIsInstance()

    /** The events of type [T] posted from now on. */
    inline fun <reified T : Event> provideEvents(): Flow<T> = provideEvents(T::class)

    fun <T : Event> provideEvents(type: KClass<T>): Flow<T> = events.filterIsInstance(type)
}
