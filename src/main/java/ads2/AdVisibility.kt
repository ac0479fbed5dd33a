/*
 * Hidden, failed or shown state of a native ad. Only Visible carries the ad.
 */
package ads2

import com.google.android.gms.ads.formats.UnifiedNativeAd as NativeAd

sealed interface AdVisibility {
    data object Invisible : AdVisibility
    data object Error : AdVisibility

    @JvmInline
    value class Visible(val ad: NativeAd) : AdVisibility
}
