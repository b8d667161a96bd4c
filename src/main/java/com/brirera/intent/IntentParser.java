/*
 * Builds intent rules from a JSON array of intent definitions. The "tok" expression of each
 * intent, and of each attribute value, goes through parseExpression. That method turns objects
 * into and/or/not predicates, arrays into or predicates and strings into id predicates. Each
 * distinct token string gets a sequential id and is added once to the shared token dictionary, so
 * the dictionary and the id predicates stay in step across every parse call on one parser. Parsed
 * rules pile up in the intents list, which nothing here clears.
 */
package com.brirera.intent;

import com.brirera.filter.AndPredicate;
import com.brirera.filter.IdPredicate;
import com.brirera.filter.NotPredicate;
import com.brirera.filter.OrPredicate;
import com.brirera.filter.Predicate;
import com.brirera.regex.PatternMatcher;
import com.brirera.suggest.RuleSuggestionProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentParser {
  private final IntentRuleList intents;
  private final PatternMatcher tokenDictionary;
  /**
   * Next id to hand out; starts at 0 and grows by one for each new token string, so ids are never
   * reused.
   */
  private Long nextTokenId;
  /**
   * Token text to id, so a token seen again gets the same id and is not added to the dictionary
   * twice.
   */
  private final HashMap<String, Long> tokenIds;

  public IntentParser() {
    intents = new IntentRuleList();
    tokenDictionary = new PatternMatcher();
    nextTokenId = 0L;
    tokenIds = new HashMap<String, Long>();
  }

  public IntentRuleList getIntents() {
    return this.intents;
  }

  public PatternMatcher getTokenDictionary() {
    return tokenDictionary;
  }

  /**
   * The stream is read fully as UTF-8 and closed by readStream; a read error is only printed, and
   * the partial text then goes to the JSON parser.
   */
  public void parse(InputStream in) throws JSONException {
    String jsonText = readStream(in);
    parse(jsonText);
  }

  /**
   * Each entry needs "intent", "version", "tok" and "attr", or a JSONException stops the loop;
   * intents added before that entry stay in the list, while the package lists are optional.
   */
  public void parse(String text) throws JSONException {
    JSONArray jsonIntents = new JSONArray(text);
    for (int i = 0; i < jsonIntents.length(); i++) {
      JSONObject jsonIntent = jsonIntents.getJSONObject(i);
      String name = jsonIntent.getString("intent");
      String version = jsonIntent.getString("version");
      Object tokens = jsonIntent.get("tok");
      JSONArray jsonAttributes = jsonIntent.getJSONArray("attr");
      Predicate expr = parseExpression(tokens);
      IntentRule intent = new IntentRule(name, version, expr);
      for (RuleSuggestionProvider attribute : parseAttributes(jsonAttributes)) {
        intent.addAttribute(attribute);
      }
      if(jsonIntent.has("direct_packages")) {
        JSONArray jsonDirects = jsonIntent.getJSONArray("direct_packages");
        for(int j=0;j<jsonDirects.length();j++) {
          intent.addDirectPackage(jsonDirects.getString(j));
        }
      }
      if(jsonIntent.has("booster_packages")) {
        JSONArray jsonBoosters = jsonIntent.getJSONArray("booster_packages");
        for(int k=0;k<jsonBoosters.length();k++) {
          intent.addBoosterPackage(jsonBoosters.getString(k));
        }
      }
      // Added only after every part of the entry parsed, so a failing entry never reaches the
      // list.
      intents.add(intent);
    }
  }

  /**
   * Copies 1024 chars at a time; an IOException is printed and whatever was read so far is
   * returned, and the finally block closes the stream either way.
   */
  private String readStream(InputStream in) {
    Writer writer = new StringWriter();
    char[] buffer = new char[1024];
    try {
      Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      int bytesRead;
      while ((bytesRead = reader.read(buffer)) != -1) {
        writer.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return writer.toString();
  }

  /**
   * Returns null for any other JSON type, such as a number, and for an unknown op such as "xor".
   */
  private Predicate parseExpression(Object tokens) throws JSONException {
    Predicate expr = null;
    if (tokens instanceof JSONObject) {
      JSONObject jsonExpr = (JSONObject) tokens;
      // The op defaults to "or", so {"tok":["a","b"]} means the same as ["a","b"].
      String op = jsonExpr.optString("op", "or");
      switch (op) {
        case "not":
          // parseNot sends the array back through parseExpression, which reads it as an or, so
          // {"op":"not","tok":["a","b"]} means not (a or b).
          expr = parseNot(jsonExpr.getJSONArray("tok"));
          break;
        case "and":
          expr = parseAnd(jsonExpr.getJSONArray("tok"));
          break;
        case "or":
          expr = parseOr(jsonExpr.getJSONArray("tok"));
          break;
      }
    } else if (tokens instanceof JSONArray) {
      expr = parseOr((JSONArray) tokens);
    } else if (tokens instanceof String) {
      String token = (String) tokens;
      // First sighting assigns the id: "a" gets 0, then "b" gets 1, and a later "a" reuses 0.
      if (!tokenIds.containsKey(token)) {
        Long id = nextTokenId++;
        tokenIds.put(token, id);
        tokenDictionary.addPattern(id, token);
      }
      expr = new IdPredicate(tokenIds.get(token));
    }
    return expr;
  }

  private Predicate parseAnd(JSONArray tokens) throws JSONException {
    AndPredicate andExpr = new AndPredicate();
    for (int i = 0; i < tokens.length(); i++) {
      Object expr = tokens.get(i);
      andExpr.addPredicate(parseExpression(expr));
    }
    return andExpr;
  }

  private Predicate parseOr(JSONArray tokens) throws JSONException {
    OrPredicate orExpr = new OrPredicate();
    for (int i = 0; i < tokens.length(); i++) {
      Object expr = tokens.get(i);
      orExpr.addPredicate(parseExpression(expr));
    }
    return orExpr;
  }

  private Predicate parseNot(Object tokens) throws JSONException {
    Predicate expr = parseExpression(tokens);
    return new NotPredicate(expr);
  }

  /**
   * One provider per attribute entry, named by "type"; each "val" item adds a rule with its
   * "name", its "conf" flag (default true) as enabled and its "isIntent" flag (default false) as
   * system, using the same token ids as intents.
   */
  private ArrayList<RuleSuggestionProvider> parseAttributes(JSONArray jsonAttributes) throws JSONException {
    ArrayList<RuleSuggestionProvider> attributes = new ArrayList<RuleSuggestionProvider>();
    for (int i = 0; i < jsonAttributes.length(); i++) {
      JSONObject jsonAttrib = jsonAttributes.getJSONObject(i);
      String name = jsonAttrib.getString("type");
      JSONArray jsonValues = jsonAttrib.getJSONArray("val");
      RuleSuggestionProvider attribute = new RuleSuggestionProvider(name);
      attributes.add(attribute);
      for (int j = 0; j < jsonValues.length(); j++) {
        JSONObject jsonValue = jsonValues.getJSONObject(j);
        String text = jsonValue.getString("name");
        Boolean enabled = jsonValue.optBoolean("conf", true);
          Boolean system = jsonValue.optBoolean("isIntent", false);
          Predicate predicate = parseExpression(jsonValue.get("tok"));
          // Values whose "tok" yields no predicate are dropped, but the provider is still kept.
          if (predicate != null) {
          attribute.addRule(text, predicate, enabled, system);
        }
      }
    }
    return attributes;
  }
}
