/*
 * Converts a kilojoule float to kilocalories by dividing by 4.184.
 */
package energy

import app.calories.ident as kcal

fun Float.kilojoulesToKcal(): Float {
  val kilojoulesPerKilocalorie = 4.184f
  return kcal(this / kilojoulesPerKilocalorie)
}
