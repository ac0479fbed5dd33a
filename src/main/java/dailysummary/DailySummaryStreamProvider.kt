package dailysummary

/**
 * Streams the daily summary. The containers hand it out; no screen calls a member of it yet.
 */
class DailySummaryStreamProvider
