package reminder

/**
 * Provides the reminder settings. The containers hand it out; no screen calls a member of it yet.
 */
class ReminderSettingsProvider
