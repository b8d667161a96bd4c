/*
 * Feeds numbered messages to one background thread: 1 runs a search, 2 replaces the rules from a
 * stream, and 3 quits the loop. Public methods only post messages, and only while ready is true;
 * run sets it once the handler exists and clears it when the loop ends. Searches and loads are
 * handled in order on that one thread, so a search sees every load submitted before it. The rules
 * list is locked so that hasNoProviders can read it from other threads.
 */
package com.brirera.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirera.intent.IntentParser;
import com.brirera.intent.IntentResult;
import com.brirera.intent.IntentResultList;
import com.brirera.intent.IntentRule;
import com.brirera.intent.IntentRuleList;
import com.brirera.regex.MatchResult;
import com.brirera.regex.PatternMatcher;

import java.io.InputStream;
import java.lang.ref.WeakReference;

// Runs suggestion requests on a background looper thread and notifies the callback.
public class SuggestionWorker implements Runnable {
  /**
   * Guarded by lock; true only while the looper thread is running its loop.
   */
  private boolean ready;
  /**
   * Volatile so callers on other threads see the handler once run publishes it. It is null before
   * start and after the loop quits.
   */
  private volatile WorkerHandler handler;
  private final Object lock = new Object();
  private final IntentRuleList providers = new IntentRuleList();
  private PatternMatcher matcher = new PatternMatcher();

  public SuggestionWorker() { }

  /**
   * Holds lock while starting the thread, so run cannot publish and notify until wait releases the
   * lock; the caller returns once the handler exists. A call while ready does nothing. If the wait
   * is interrupted, it may return before ready is set.
   */
  public void start() {
    synchronized (this.lock) {
      if (!this.ready) {
        (new Thread(this)).start();
        try {
          this.lock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The quit message is queued behind earlier messages; anything posted after it is dropped when
   * the loop quits.
   */
  public void stop() {
    synchronized (this.lock) {
      if (!this.ready) {
        return;
      }
    }
    if (this.handler != null) {
      this.handler.sendMessage(this.handler.obtainMessage(3));
    }
  }

  /**
   * Drops queued searches and loads that have not started; a queued stop is kept.
   */
  public void cancelPending() {
    if (this.handler != null) {
      this.handler.removeMessages(1);
      this.handler.removeMessages(2);
    }
  }

  /**
   * A null or empty query or language is dropped silently, and the callback never runs. The query
   * is lowercased, so rule patterns see lowercase text.
   */
  public void submitRequest(String queryString, String language, ResultCallback callback) {
    synchronized (this.lock) {
      if (!this.ready) {
        return;
      }
    }
    if (queryString == null) {
      return;
    }
    if (language == null) {
      return;
    }
    if (queryString.isEmpty() || language.isEmpty()) {
      return;
    }
    SearchRequest request = new SearchRequest(queryString.toLowerCase(), language, callback);
    if (this.handler != null) {
      this.handler.sendMessage(this.handler.obtainMessage(1, request));
    }
  }

  /**
   * The stream is read later, on the worker thread.
   */
  public void loadStream(InputStream input) {
    synchronized (this.lock) {
      if (!this.ready) {
        return;
      }
    }
    if (this.handler != null) {
      this.handler.sendMessage(this.handler.obtainMessage(2, input));
    }
  }

  /**
   * Runs on the worker thread. One regex pass over the query yields the token results, and each
   * rule then evaluates them with the language. Only matched results are kept, in rule order.
   */
  private IntentResultList search(String query, String language) {
    IntentResultList intentResults = new IntentResultList();
    MatchResult keywordTokens = this.matcher.match(query);
    synchronized (this.providers) {
      for (IntentRule rule : this.providers) {
        IntentResult result = rule.evaluate(keywordTokens, language);
        if (result.isMatched()) {
          intentResults.add(result);
        }
      }
    }
    return intentResults;
  }

  /**
   * Clears the rules before parsing, so a parse failure leaves the list empty while the old token
   * dictionary stays in place; the error is only printed.
   */
  private void loadProviders(InputStream input) {
    try {
      synchronized (this.providers) {
        this.providers.clear();
        IntentParser parser = new IntentParser();
        parser.parse(input);
        this.providers.addAll(parser.getIntents());
        this.matcher = parser.getTokenDictionary();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Locks the same list as loading, so a caller on any thread gets a consistent answer; an
   * exception yields false.
   */
  public boolean hasNoProviders() {
    boolean res = false;
    try {
      synchronized (this.providers) {
        res = this.providers.isEmpty();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  /**
   * Looper.prepare must come before the handler is built, because the handler binds to this
   * thread's looper. loop blocks until message 3 quits it.
   */
  @Override
  public void run() {
    Looper.prepare();
    synchronized (this.lock) {
      this.handler = new WorkerHandler(this);
      this.ready = true;
      this.lock.notify();
    }
    Looper.loop();
    synchronized (this.lock) {
      this.ready = false;
      this.handler = null;
    }
  }

  /**
   * Holds the worker weakly; once the worker is collected, messages are ignored.
   */
  private static class WorkerHandler extends Handler {
    private final WeakReference<SuggestionWorker> workerRef;

    WorkerHandler(SuggestionWorker worker) {
      this.workerRef = new WeakReference<>(worker);
    }

    @Override
    public void handleMessage(Message message) {
      int operation = message.what;
      Object arg = message.obj;
      SuggestionWorker worker = workerRef.get();
      if (worker == null) {
        return;
      }
      switch (operation) {
        case 1:
          SearchRequest request = (SearchRequest) arg;
          IntentResultList intentResults = worker.search(request.getQuery(), request.getLanguage());
          request.getCallback().onResults(intentResults);
          break;
        case 2:
          worker.loadProviders((InputStream) arg);
          break;
        case 3:
          // Quitting ends the loop, so run continues past Looper.loop and resets its state.
          Looper.myLooper().quit();
          break;
      }
    }
  }

  /**
   * Carries one search to the worker thread as the message object.
   */
  private class SearchRequest {
    private final String query;
    private final String language;
    private final ResultCallback callback;
    SearchRequest(String query, String language, ResultCallback callback) {
      this.query = query;
      this.language = language;
      this.callback = callback;
    }
    String getQuery() { return this.query; }
    String getLanguage() { return this.language; }
    ResultCallback getCallback() { return this.callback; }
  }
}
