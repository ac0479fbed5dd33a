package profile

/**
 * Streams the user profile. The containers hand it out; no screen calls a member of it yet.
 */
class UserProfileStreamProvider
