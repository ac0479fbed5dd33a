package activitycalories

/**
 * Calculates an activity's calories. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityCaloriesCalculator
