/*
 * Maps the default profile to its display model and checks the imperial values: 70 kg ≈ 154.32 lb,
 * a target of about 0.5 kg ≈ 1.10 lb, and 170 cm ÷ 30.48 ≈ 5.577 ft.
 */
package com.talvitra.agg

import app.userdata.UserDataDefaults
import app.userdata.usecases.UserDataDisplayMapper
import app.display.UserDisplay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDataDisplayMapperTest {

    @Test
    fun weightsAreShownInPoundsAndHeightInFeet() {
        // The cast throws if the mapper returns any variant other than `UserDisplay.Data` for the
        // default profile.
        val shown = UserDataDisplayMapper().toDisplayModel(UserDataDefaults.create()) as UserDisplay.Data

        assertEquals(154.32f, shown.weight.value, 0.01f)
        assertEquals(1.10f, shown.targetWeight.value, 0.01f)
        assertEquals(5.577f, shown.height.value, 0.001f)
    }
}
