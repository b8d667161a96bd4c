/*
 * Combines child predicates with logical AND; an empty combination matches nothing.
 */
package com.brirera.filter;

import com.brirera.regex.MatchResult;

import java.util.ArrayList;

public class AndPredicate implements Predicate {
  private final ArrayList<Predicate> predicates;

  public AndPredicate() {
    this.predicates = new ArrayList<>();
  }

  public void addPredicate(Predicate p) {
    this.predicates.add(p);
  }

  /**
   * Once one child fails, && skips testing the rest. Example: children giving true, false, true
   * yield false, and the third is never tested.
   */
  @Override
  public boolean test(MatchResult tokens) {
    boolean allMatch = true;
    for (Predicate predicate : this.predicates) {
      allMatch = allMatch && predicate.test(tokens);
    }
    // should not match on empty list
    return (this.predicates.size() == 0) ? false : allMatch;
  }
}
