/*
 * Produces a SuggestionList from regex match results and reports a name.
 */
package com.brirera.suggest;

import com.brirera.regex.MatchResult;

public interface SuggestionProvider {
  public abstract SuggestionList getSuggestions(MatchResult tokens);
  public abstract String getName();
}
