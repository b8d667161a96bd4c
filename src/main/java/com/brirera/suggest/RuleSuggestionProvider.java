/*
 * Turns a MatchResult into suggestions. Each rule is a named predicate, and every rule that passes
 * adds one Suggestion, in the order the rules were added.
 */
package com.brirera.suggest;

import com.brirera.filter.NamedPredicate;
import com.brirera.filter.Predicate;
import com.brirera.regex.MatchResult;

import java.util.ArrayList;

public class RuleSuggestionProvider implements SuggestionProvider {
  private final String name;
  private final ArrayList<NamedPredicate> rules;

  public RuleSuggestionProvider(String name) {
    this.name = name;
    this.rules = new ArrayList<>();
  }

  @Override
  public String getName() { return this.name; }

  /**
   * Duplicate names are kept as separate rules.
   */
  public void addRule(String name, Predicate matcher, boolean visible, boolean enabled) {
    this.rules.add(new NamedPredicate(name, matcher, visible, enabled));
  }

  @Override
  public SuggestionList getSuggestions(MatchResult tokens) {
    SuggestionList res = new SuggestionList();
    for (NamedPredicate rule : this.rules) {
      if (rule.test(tokens)) {
        // A rule that fails adds nothing, so an empty list means no rule matched.
        res.add(new Suggestion(rule.getName(), rule.getVisible(), rule.getEnabled()));
      }
    }
    return res;
  }
}
