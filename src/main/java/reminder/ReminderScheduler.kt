package reminder

/**
 * Schedules reminders. The containers hand it out; no screen calls a member of it yet.
 */
class ReminderScheduler
