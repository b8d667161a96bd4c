/*
 * Parses a JSON rule set with IntentParser and evaluates its rules against typed text and a
 * package name. Typed text is lowercased and matched against the parser's token dictionary, and
 * each rule then weighs those tokens, its attributes and the package into a match and a confidence
 * level. The tests cover expression operators, enabled and disabled attributes, booster and direct
 * packages, the lifetime attribute in toJson, and rejection of a rule without attributes.
 */
package com.brirera.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirera.regex.MatchResult;

import org.junit.Test;

public class IntentParserTest {
  /**
   * The travel rule needs "book" plus either "flight" or "train". Its mode attribute has an
   * enabled "Air" value and a "Rail" value with conf false. A LIFETIME attribute is set by
   * "today", and booster and direct package lists follow. The greet rule is a "not" over "bye"
   * with an empty attribute list.
   */
  private static final String RULES = "[{\"intent\":\"travel\",\"version\":\"2\","
      + "\"tok\":{\"op\":\"and\",\"tok\":[\"book\",{\"op\":\"or\",\"tok\":[\"flight\",\"train\"]}]},"
      + "\"attr\":[{\"type\":\"mode\",\"val\":[{\"name\":\"Air\",\"tok\":\"flight\"},"
      + "{\"name\":\"Rail\",\"tok\":\"train\",\"conf\":false}]},"
      + "{\"type\":\"LIFETIME\",\"val\":[{\"name\":\"In-A-Day\",\"tok\":\"today\"}]}],"
      + "\"booster_packages\":[\"com.Travel.App\"],\"direct_packages\":[\"com.tickets\"]},"
      + "{\"intent\":\"greet\",\"version\":\"1\",\"tok\":{\"op\":\"not\",\"tok\":[\"bye\"]},\"attr\":[]}]";

  private IntentResult evaluate(IntentParser parser, int rule, String typed, String packageName) {
    // Lowercasing before the match is what lets "Book" in the typed text meet the token "book".
    MatchResult tokens = parser.getTokenDictionary().match(typed.toLowerCase());
    return parser.getIntents().get(rule).evaluate(tokens, packageName);
  }

  @Test
  public void findsTheIntentInTypedTextFromJsonRules() throws Exception {
    IntentParser parser = new IntentParser();
    parser.parse(RULES);
    // Rules are indexed in the JSON array's order, so index 0 is travel and index 1 is greet.
    assertEquals(2, parser.getIntents().size());

    IntentResult result = evaluate(parser, 0, "Book a flight to Delhi", "com.chat");
    assertTrue(result.isMatched());
    assertEquals("travel", result.getName());
    // "book" and "flight" satisfy the and/or expression, and the enabled Air value matched, which
    // gives high confidence.
    assertEquals(ConfidenceLevel.HighConfidence, result.getConfidence());
    assertEquals("Air", result.getAttributes().get("mode").get(0).getText());

    // an enabled attribute alone, without the rule's expression, is low confidence
    assertEquals(ConfidenceLevel.LowConfidence, evaluate(parser, 0, "a flight to Delhi", "com.chat").getConfidence());
    // None of the rule's tokens appear, so the rule does not match at all.
    assertFalse(evaluate(parser, 0, "a bus to Delhi", "com.chat").isMatched());
    // "today" selects the LIFETIME value, which toJson reports under the lowercase key "lifetime".
    assertEquals("In-A-Day", evaluate(parser, 0, "book a flight today", "com.chat").toJson().getString("lifetime"));
  }

  @Test
  public void confidenceFollowsAttributesAndPackages() throws Exception {
    IntentParser parser = new IntentParser();
    parser.parse(RULES);
    // the expression holds but only a disabled attribute matched: medium
    assertEquals(ConfidenceLevel.MediumConfidence, evaluate(parser, 0, "book train", "com.chat").getConfidence());
    // a booster package lifts it one step; package names compare case-insensitively
    assertEquals(ConfidenceLevel.HighConfidence, evaluate(parser, 0, "book train", "COM.TRAVEL.APP").getConfidence());
    // a direct package is high even without any matching token
    IntentResult direct = evaluate(parser, 0, "hello", "com.tickets");
    assertEquals(ConfidenceLevel.HighConfidence, direct.getConfidence());
    // The direct-package result reports "Real-Time" even though no rule value has that name.
    assertEquals("Real-Time", direct.toJson().getString("lifetime"));
    // "not" matches exactly when its token is absent
    assertTrue(evaluate(parser, 1, "hi there", null).isMatched());
    assertFalse(evaluate(parser, 1, "ok bye", null).isMatched());
  }

  @Test(expected = org.json.JSONException.class)
  public void aRuleWithoutAttributesIsRejected() throws Exception {
    // The "attr" key is absent here, whereas the greet rule's empty array parses, so only a
    // missing attribute list is rejected.
    new IntentParser().parse("[{\"intent\":\"x\",\"version\":\"1\",\"tok\":\"a\"}]");
  }
}
