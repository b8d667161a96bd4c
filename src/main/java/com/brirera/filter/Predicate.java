/*
 * A single test over a MatchResult, implemented by the id, AND, OR, NOT and named predicates.
 */
package com.brirera.filter;

import com.brirera.regex.MatchResult;

public abstract interface Predicate {
  boolean test(MatchResult input);
}
