package user.data

import app.userdata.UserData2
import app.userdata.UserDataDefaults

/**
 * The profile that stands in while the user has saved none (see [UserDataDefaults]).
 */
fun defaultUserData(): UserData2 = UserDataDefaults.create()
