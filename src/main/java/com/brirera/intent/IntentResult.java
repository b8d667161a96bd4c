/*
 * Outcome of evaluating one intent rule: either a matched result with name, version, per-attribute
 * suggestions, confidence and lifetime, or an unmatched empty one. toJson writes out a matched
 * result, and toString returns that JSON text.
 */
package com.brirera.intent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brirera.suggest.Suggestion;
import com.brirera.suggest.SuggestionList;

public class IntentResult {
  private final String name;
  private final String version;
  private final HashMap<String, SuggestionList> attributes;
  private final ConfidenceLevel confidence;
  private final boolean matched;
  private final Lifetime lifetime;

  public IntentResult(String name, String version, HashMap<String, SuggestionList> attributes, ConfidenceLevel confidence,Lifetime lifetime) {
    this.name = name;
    this.version = version;
    this.attributes = attributes;
    this.confidence = confidence;
    this.matched = true;
    this.lifetime = lifetime;
  }

  /**
   * Unmatched result: every field is null except lifetime, which is Undefined, so the getters
   * return null.
   */
  public IntentResult() {
    this.name = null;
    this.version = null;
    this.attributes = null;
    this.confidence = null;
    this.matched = false;
    this.lifetime = Lifetime.Undefined;
  }

  public boolean isMatched() {
    return matched;
  }

  public String getName() {
    return name;
  }

  public HashMap<String, SuggestionList> getAttributes() {
    return attributes;
  }

  public ConfidenceLevel getConfidence() {
    return confidence;
  }

  /**
   * An unmatched result gives {}. A matched one gives "attributes" as single-key objects mapping a
   * name to its suggestion texts, such as [{"LIFETIME":["Real-Time"]}]; an exception is printed
   * and the partly filled object is returned.
   */
  public JSONObject toJson() {
    JSONObject jsonResult = new JSONObject();
    try {
      if (isMatched()) {
        jsonResult.put("intent", name);
        jsonResult.put("version", version);
        jsonResult.put("lifetime", lifetime.toString());
        jsonResult.put("confidence", confidence.toString());

        // Attribute order follows the HashMap's key order, which is not fixed.
        String[] attributeNames = attributes.keySet().toArray(new String[attributes.keySet().size()]);
        JSONArray jsonAttributes = new JSONArray();
        for (int i = 0; i < attributeNames.length; i++) {
          JSONArray jsonAttributeValues = new JSONArray();
          for (Suggestion attributeValue : attributes.get(attributeNames[i])) {
            jsonAttributeValues.put(attributeValue.getText());
          }
          JSONObject jsonAttribute = new JSONObject().put(attributeNames[i], jsonAttributeValues);
          jsonAttributes.put(jsonAttribute);
        }
        jsonResult.put("attributes", jsonAttributes);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return jsonResult;
  }

  /**
   * Gives "" if serialization throws.
   */
  public String toString() {
    String asString = "";
    try {
      asString = toJson().toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return asString;
  }
}
