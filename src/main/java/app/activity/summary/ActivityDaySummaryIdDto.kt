/*
 * Pairs a summary dto with its Id; Kotlin interface delegation answers every ActivityDaySummary
 * member from the wrapped dto.
 */
package app.activity.summary

import app.auth.model.ActivityDaySummary

data class ActivityDaySummaryIdDto(
    val activityDaySummaryDto: ActivityDaySummaryDto,
    val idDto: ActivityDaySummaryDto.Id
) : ActivityDaySummary by activityDaySummaryDto
