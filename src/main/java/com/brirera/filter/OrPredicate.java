/*
 * Combines child predicates with logical OR; an empty combination is false.
 */
package com.brirera.filter;

import com.brirera.regex.MatchResult;

import java.util.ArrayList;

public class OrPredicate implements Predicate {
  private final ArrayList<Predicate> predicates;

  public OrPredicate() {
    this.predicates = new ArrayList<>();
  }

  public void addPredicate(Predicate p) {
    this.predicates.add(p);
  }

  /**
   * After the first true child, || skips the remaining tests.
   */
  @Override
  public boolean test(MatchResult tokens) {
    boolean anyMatch = false;
    for (Predicate predicate : this.predicates) {
      anyMatch = anyMatch || predicate.test(tokens);
    }
    return anyMatch;
  }
}
