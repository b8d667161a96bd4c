/*
 * A list of Suggestion objects that adds nothing to ArrayList.
 */
package com.brirera.suggest;

import java.util.ArrayList;

public class SuggestionList extends ArrayList<Suggestion> {
}
