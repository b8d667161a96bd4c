/*
 * Inverts the wrapped predicate. For example, wrapping an IdPredicate gives true for a MatchResult
 * that lacks that id.
 */
package com.brirera.filter;

import com.brirera.regex.MatchResult;

public class NotPredicate implements Predicate {
  private final Predicate predicate;

  public NotPredicate(Predicate publisher) {
    this.predicate = publisher;
  }

  @Override
  public boolean test(MatchResult input) {
    return !this.predicate.test(input);
  }
}
