/*
 * An immutable suggestion entry holding its text and two flags.
 */
package com.brirera.suggest;

public class Suggestion {
  private final String text;
  private final boolean enabled;
  private final boolean system;

  public Suggestion(String text, boolean enabled, boolean system) {
    this.text = text;
    this.enabled = enabled;
    this.system = system;
  }

  public String getText() { return this.text; }
  public boolean getEnabled() { return this.enabled; }
  public boolean getSystem() { return this.system; }
}
