package sharedimport

/**
 * Previews shared data before import. The containers hand it out; no screen calls a member of it yet.
 */
class SharedDataPreviewProvider
