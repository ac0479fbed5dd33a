package sharedimport

/**
 * Imports shared data. The containers hand it out; no screen calls a member of it yet.
 */
class SharedDataImporter
