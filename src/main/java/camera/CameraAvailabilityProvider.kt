package camera

/**
 * Tells whether a camera is available. The containers hand it out; no screen calls a member of it yet.
 */
class CameraAvailabilityProvider
