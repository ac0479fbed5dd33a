package app.activity.create

import app.activities.Activities
import app.activities.Activity2
import app.activity.data.ActivityDao
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.locale.Language
import localization.LanguageStateProvider

/**
 * Stores the activities of a catalogue under their names in the current language.
 */
class CreateActivityUseCase(
    private val activityDao: ActivityDao,
    private val languageStateProvider: LanguageStateProvider,
) {
    /**
     * Activities without a name, and those whose name is already stored, are skipped, so the
     * catalogue can be saved again without failing on the unique name. Returns the new row ids.
     */
    suspend fun create(activities: Activities): List<Long> {
        val language = languageStateProvider.language.value
        val entities = activities.activities
            .mapNotNull { it.toEntity(language) }
            .distinctBy { it.name }
            .filter { activityDao.findActivityByName(it.name) == null }
        return if (entities.isEmpty()) emptyList() else activityDao.insertActivities(entities)
    }

    private fun Activity2.toEntity(language: Language): ActivityEntity? {
        val names = name ?: return null
        val localized = when (language) {
            Language.English -> names.english
            Language.German -> names.german
            Language.Polish -> names.polish
        }
        // A catalogue entry without a translation keeps its English name.
        val activityName = localized.ifBlank { names.english }
        return if (activityName.isBlank()) null else ActivityEntity(activityName, CalKgMinDto(kCalPerKgPerMin))
    }
}
