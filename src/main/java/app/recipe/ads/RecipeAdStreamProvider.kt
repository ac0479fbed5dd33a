package app.recipe.ads

/** The recipe screens show the network ad unit's stream. */
typealias RecipeAdStreamProvider = network.NetworkAdStreamProvider
