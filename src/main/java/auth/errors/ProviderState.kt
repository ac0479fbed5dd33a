package auth.errors

/**
 * Fitbit answered with a server error; the mapper returns it for ServerErrorState.
 */
data object ProviderState : BodyWeightError
