package com.brirera.intent;

import java.util.ArrayList;

/**
 * The intents a query matched, one IntentResult per matching rule.
 */
public class IntentResultList extends ArrayList<IntentResult> {
}
