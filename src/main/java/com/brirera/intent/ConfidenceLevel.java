/*
 * Four confidence grades an intent match can reach, each written in lowercase snake case for the
 * JSON output of IntentResult.
 */
package com.brirera.intent;

public enum ConfidenceLevel {
  NoConfidence,
  HighConfidence,
  MediumConfidence,
  LowConfidence;

  public String toString() {
    switch (this) {
      case HighConfidence:
        return "high_confidence";
      case MediumConfidence:
        return "medium_confidence";
      case LowConfidence:
        return "low_confidence";
      case NoConfidence:
        return "no_confidence";
    }
    return "";
  }
}
