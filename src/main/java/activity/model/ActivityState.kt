package activity.model

import activity.ActivityIdState

/**
 * An activity as the search lists it, with the calories it burns per minute at a body weight
 * written out in calMinLabel.
 */
interface ActivityState : ActivityIdState
