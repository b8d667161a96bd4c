/*
 * Ordered list of intent rules; IntentParser appends each parsed rule here.
 */
package com.brirera.intent;

import java.util.ArrayList;

public class IntentRuleList extends ArrayList<IntentRule> {
}
