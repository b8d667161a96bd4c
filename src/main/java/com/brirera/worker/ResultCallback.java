/*
 * Receives the intent results of one search; SuggestionWorker calls it on its worker thread.
 */
package com.brirera.worker;

import com.brirera.intent.IntentResultList;

public interface ResultCallback {
  public abstract void onResults(IntentResultList results);
}
