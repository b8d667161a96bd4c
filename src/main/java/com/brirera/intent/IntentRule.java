/*
 * One intent: a token predicate, attribute providers and two package lists, evaluated against a
 * MatchResult and an optional package name. evaluate first gathers suggestions from the
 * attributes. It then grades confidence from the predicate and the suggestion flags, and adjusts
 * that grade by package name. Last, it picks a lifetime from the LIFETIME suggestions.
 */
package com.brirera.intent;

import com.brirera.filter.Predicate;
import com.brirera.regex.MatchResult;
import com.brirera.suggest.RuleSuggestionProvider;
import com.brirera.suggest.Suggestion;
import com.brirera.suggest.SuggestionList;
import com.brirera.suggest.SuggestionProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentRule {
  private final String name;
  private final String version;
  private final Predicate expression;
  private final ArrayList<SuggestionProvider> attributes;
  private final ArrayList<String> boosterPackages;
  private final ArrayList<String> directPackages;

  public IntentRule(String name, String version, Predicate expression) {
    this.name = name;
    this.version = version;
    this.expression = expression;
    this.attributes = new ArrayList<SuggestionProvider>();
    this.boosterPackages = new ArrayList<String>();
    this.directPackages = new ArrayList<String>();
  }

  public void addAttribute(RuleSuggestionProvider attribute) {
    this.attributes.add(attribute);
  }

  /**
   * Package names are stored lowercased and evaluate lowercases its argument, so matching ignores
   * case.
   */
  public void addBoosterPackage(String packageName){boosterPackages.add(packageName.toLowerCase());}

  public void addDirectPackage(String packageName){directPackages.add(packageName.toLowerCase());}

  public IntentResult evaluate(MatchResult input, String packageName) {
    Lifetime lifetime = Lifetime.Undefined;
    HashMap<String, SuggestionList> matchingAttribs = new HashMap<String, SuggestionList>();
    boolean enabledAttrMatched = false;
    boolean intentAttrMatched = false;

    // Providers sharing a name have their suggestions merged into one list under that name; empty
    // results add no key.
    for (SuggestionProvider attribute : attributes) {
      SuggestionList attrSugg = attribute.getSuggestions(input);
      if (attrSugg.size() > 0) {
        if (!matchingAttribs.containsKey(attribute.getName())) {
          matchingAttribs.put(attribute.getName(), new SuggestionList());
        }
        matchingAttribs.get(attribute.getName()).addAll(attrSugg);
      }
    }
    // enabledAttrMatched is set if any suggestion is enabled, and intentAttrMatched if any is
    // system; the break only ends the inner loop.
    for (String attrName: matchingAttribs.keySet()){
      for (Suggestion suggestion: matchingAttribs.get(attrName)){
        if (suggestion.getEnabled()){
          enabledAttrMatched = true;
        }
        if (suggestion.getSystem()){
          intentAttrMatched = true;
        }
        if (enabledAttrMatched && intentAttrMatched)
          break;
      }
    }

    ConfidenceLevel confidence = ConfidenceLevel.NoConfidence;
    // Predicate or system suggestion: Low with no attributes, High if any suggestion is enabled,
    // else Medium. A system suggestion implies attributes, so it alone gives at least Medium.
    if (expression.test(input) || intentAttrMatched) {
      confidence = ConfidenceLevel.LowConfidence;
      if (matchingAttribs.size() > 0) {
        if (enabledAttrMatched) {
          confidence = ConfidenceLevel.HighConfidence;
        } else{
          confidence = ConfidenceLevel.MediumConfidence;
        }
      }
    } else if (matchingAttribs.size() > 0 && enabledAttrMatched) {
      // Neither the predicate nor a system suggestion matched, but an enabled suggestion did, for
      // example a bare attribute word.
      confidence = ConfidenceLevel.LowConfidence;
    }

    // A direct package forces High and RealTime even when nothing else matched.
    if (packageName != null && directPackages.contains(packageName.toLowerCase())) {
      confidence = ConfidenceLevel.HighConfidence;
      lifetime = Lifetime.RealTime;
    }
    // A booster package raises the grade one step; NoConfidence stays, so a booster alone never
    // yields a match.
    if (packageName != null && boosterPackages.contains(packageName.toLowerCase())) {
      switch (confidence) {
        case LowConfidence:
          confidence = ConfidenceLevel.MediumConfidence;
          break;
        case MediumConfidence:
          confidence = ConfidenceLevel.HighConfidence;
          break;
        case HighConfidence:
            break;
        default:
      }
    }
    // Suggestion texts are compared with Lifetime strings: Real-Time ends the scan, unknown texts
    // are ignored, and with no LIFETIME attribute the lifetime stays Undefined. For example,
    // ["Few-Months","Few-Days"] gives FewDays.
    if (lifetime != Lifetime.RealTime) {
      String[] attributes = matchingAttribs.keySet().toArray(new String[matchingAttribs.keySet().size()]);
      for (int i = 0; i < attributes.length; i++) {
        if (attributes[i].equals("LIFETIME")) {
          // A shorter lifetime already found is not replaced by a longer one.
          for (Suggestion lifetimeType :matchingAttribs.get(attributes[i])){
            if (lifetimeType.getText().equals(Lifetime.RealTime.toString())) {
              lifetime = Lifetime.RealTime;
              break;
            }
            if (lifetimeType.getText().equals(Lifetime.InADay.toString())) {
              lifetime = Lifetime.InADay;
            }else if (lifetimeType.getText().equals(Lifetime.FewDays.toString()) &&
                !lifetime.equals(Lifetime.InADay)) {
              lifetime = Lifetime.FewDays;
            }else if (lifetimeType.getText().equals(Lifetime.InAMonth.toString()) &&
                !lifetime.equals(Lifetime.InADay) && !lifetime.equals(Lifetime.FewDays)) {
              lifetime = Lifetime.InAMonth;
            } else if (lifetimeType.getText().equals(Lifetime.FewMonths.toString()) &&
                !lifetime.equals(Lifetime.InADay) && !lifetime.equals(Lifetime.FewDays) &&
                !lifetime.equals(Lifetime.InAMonth)) {
              lifetime = Lifetime.FewMonths;
            }
          }
          }
      }
    }
    // Any grade above NoConfidence counts as a match.
    if (confidence != ConfidenceLevel.NoConfidence) {
      return new IntentResult(name, version, matchingAttribs, confidence, lifetime);
    }
    return new IntentResult();
  }
}
