/*
 * Associates a set of macro amounts with the calendar date held as source.
 */
package app.macros

import kotlinx.datetime.LocalDate

public interface MacrosState {

    public val amounts: MacrosAmounts

    public val source: LocalDate

}
