package settings

/**
 * Provides the settings state. The containers hand it out; no screen calls a member of it yet.
 */
class SettingsStateProvider
