/*
 * Tests whether the pattern with the given id matched; an id with no recorded result counts as no
 * match.
 */
package com.brirera.filter;

import com.brirera.regex.MatchResult;

public class IdPredicate implements Predicate {
  private final Long targetId;

  public IdPredicate(Long targetId) {
    this.targetId = targetId;
  }

  @Override
  public boolean test(MatchResult input) {
    return input.isMatch(this.targetId);
  }
}
