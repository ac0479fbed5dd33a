package activity.model

import activity.ActivityIdState

/**
 * An activity as the search lists it, with the calories it burns per minute at a body weight
 * written out in calMinLabel, which its row shows under its name.
 */
interface ActivityState : ActivityIdState, product.Activity4
