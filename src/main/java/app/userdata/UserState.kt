package app.userdata

/**
 * The profile as the daily goal wizard shows it: the data, with its height and weekly weight
 * progression as display texts.
 */
interface UserState {
    val userData: UserData2
    val heightText: String
    val weightProgressionText: String

    companion object {
        fun create(
            userData: UserData2,
            heightText: String,
            weightProgressionText: String,
        ): UserState = Dto(userData, heightText, weightProgressionText)
    }

    private data class Dto(
        override val userData: UserData2,
        override val heightText: String,
        override val weightProgressionText: String,
    ) : UserState
}
