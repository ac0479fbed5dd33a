package importresults

/**
 * Provides the results of an import. The containers hand it out; no screen calls a member of it yet.
 */
class ImportResultsProvider
