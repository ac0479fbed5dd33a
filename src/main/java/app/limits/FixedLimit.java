/*
 * Gives a constant limit of 100, printing as its simple class name.
 */
package app.limits;

import limits.Limit;

public class FixedLimit extends Limit {
  @Override
  public int getLimit() {
    return 100;
  }

  @Override
  public String toString() {
    return FixedLimit.class.getSimpleName();
  }
}
