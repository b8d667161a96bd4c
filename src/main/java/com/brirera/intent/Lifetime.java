/*
 * Lifetime classes from real time to a few months; toString gives the hyphenated text that
 * LIFETIME suggestions are compared against.
 */
package com.brirera.intent;

enum Lifetime {
  Undefined,
  RealTime,
  InADay,
  FewDays,
  InAMonth,
  FewMonths;

  public String toString() {
    switch (this) {
      case RealTime:
        return "Real-Time";
      case InADay:
        return "In-A-Day";
      case FewDays:
        return "Few-Days";
      case InAMonth:
        return "In-A-Month";
      case FewMonths:
        return "Few-Months";
    }
    return "";
  }
}
