package app.activity

/**
 * An activity read back from the database, together with the states the DAOs observe for it.
 */
interface Activity3 : Activity {

    /**
     * InUse while at least one activity record refers to the activity.
     */
    sealed interface UsageState {
        data object InUse : UsageState
        data object NotInUse : UsageState
    }
}
