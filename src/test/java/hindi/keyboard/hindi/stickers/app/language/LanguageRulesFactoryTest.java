/*
 * Checks the character rules that LanguageRulesFactory.forLanguage returns for a language code.
 * acceptsAll needs every character of a non-empty word to be in the language's set, and
 * acceptsLead judges whether a word may begin with its first character.
 */
package hindi.keyboard.hindi.stickers.app.language;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageRulesFactoryTest {

  @Test
  public void hindiRulesKeepDevanagariCandidatesAndDropLatinOnes() {
    LanguageRules hindi = LanguageRulesFactory.forLanguage("hi");
    assertTrue(hindi.acceptsAll("नमस्ते"));
    assertFalse(hindi.acceptsAll("namaste"));
    assertFalse(hindi.acceptsAll("नमस्ते!"));
    // An empty word is rejected, not accepted vacuously.
    assertFalse(hindi.acceptsAll(""));
    // a word may not start with a vowel sign or virama
    assertTrue(hindi.acceptsLead("कमल"));
    assertFalse(hindi.acceptsLead("ि कमल"));
    assertFalse(hindi.acceptsLead("्क"));
  }

  @Test
  public void englishRulesTakeAsciiLettersOnlyAndUnknownCodesAcceptNothing() {
    LanguageRules english = LanguageRulesFactory.forLanguage("en");
    assertTrue(english.acceptsAll("Hello"));
    assertFalse(english.acceptsAll("hello world"));
    assertFalse(english.acceptsAll("नमस्ते"));
    // the range ends are exclusive: '[' follows 'Z' and '{' follows 'z'
    assertFalse(english.acceptsAll("Z["));
    assertFalse(english.acceptsAll("z{"));
    // An unknown code such as "xx" still yields a rules object, and that object rejects even plain
    // ASCII letters.
    assertFalse(LanguageRulesFactory.forLanguage("xx").acceptsAll("hello"));
  }
}
