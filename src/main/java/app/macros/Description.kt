/*
 * Pairs a description text with its URL behind an interface, built through Factory.create.
 */
package app.macros

public interface Description {
    public val description: String

    public val descriptionUrl: String

    public companion object Factory {
        public fun create(
            description: String,
            descriptionUrl: String
        ): Description {
            return Dto(
                description,
                descriptionUrl
            )
        }
    }

    /**
     * Private, so outside code cannot name or construct it, and equality compares both strings.
     */
    private data class Dto(
        override val description: String,
        override val descriptionUrl: String
    ) : Description
}
