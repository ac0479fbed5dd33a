package bodyweightperiod

/**
 * Streams the average body weight of a period. The containers hand it out; no screen calls a member of it yet.
 */
class BodyWeightAveragePeriodStreamProvider
