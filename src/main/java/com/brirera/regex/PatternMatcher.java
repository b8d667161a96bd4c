/*
 * Keeps compiled regular expressions by id and tests an input against each one, producing a
 * MatchResult.
 */
package com.brirera.regex;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternMatcher {
  private final HashMap<Long, Pattern> patterns;

  public PatternMatcher() {
    this.patterns = new HashMap<>();
  }

  /**
   * Compiles at once, so an invalid pattern throws here; a repeated id replaces the earlier
   * pattern.
   */
  public void addPattern(Long id, String pattern) {
    Pattern p = Pattern.compile(pattern);
    this.patterns.put(id, p);
  }

  /**
   * Uses find, so a pattern matches anywhere within the input unless it is anchored.
   */
  public MatchResult match(String input) {
    MatchResult res = new MatchResult();
    for (Map.Entry<Long, Pattern> pattern : this.patterns.entrySet()) {
      res.putResult(pattern.getKey(), pattern.getValue().matcher(input).find());
    }
    return res;
  }
}
