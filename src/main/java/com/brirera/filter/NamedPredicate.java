/*
 * Wraps a predicate with a name and visible and enabled flags, and passes each test straight
 * through. A rule can therefore carry a label while its matching stays in the wrapped predicate.
 */
package com.brirera.filter;

import com.brirera.regex.MatchResult;

public class NamedPredicate implements Predicate {
  private final String name;
  private final boolean visible;
  private final boolean enabled;
  private final Predicate predicate;

  public NamedPredicate(String name, Predicate predicate, boolean visible, boolean enabled) {
    this.name = name;
    this.predicate = predicate;
    this.visible = visible;
    this.enabled = enabled;
  }

  public String getName() {
    return this.name;
  }

  public boolean getVisible() {
    return this.visible;
  }

  @Override
  public boolean test(MatchResult input) {
    return this.predicate.test(input);
  }
  public boolean getEnabled() { return this.enabled; }
}
