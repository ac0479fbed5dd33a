package app.activity.data

/**
 * Marks activities the user created, as opposed to the fetched catalogue.
 */
interface UserGeneratedDao {
    /**
     * Fails on an id that is already marked or that names no activity.
     */
    suspend fun insert(activityId: Long)
}
