/*
 * Holds the per-id results of one PatternMatcher.match call; only classes in this package can
 * create one.
 */
package com.brirera.regex;

import java.util.HashMap;

public class MatchResult {
  private final HashMap<Long, Boolean> matches;

  MatchResult() {
    this.matches = new HashMap<>();
  }

  public void putResult(Long id, Boolean matched) {
    this.matches.put(id, matched);
  }

  /**
   * An id that was never stored reads as false, not as an error.
   */
  public boolean isMatch(Long id) {
    if (this.matches.containsKey(id)) {
      return this.matches.get(id).booleanValue();
    }
    return false;
  }
}
