package firebase

/**
 * Provides the Firebase user state. The containers hand it out; no screen calls a member of it yet.
 */
class FirebaseUserStateProvider
