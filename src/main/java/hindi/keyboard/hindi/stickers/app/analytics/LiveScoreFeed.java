/*
 * Keeps one shared live cricket score feed for the keyboard and decides whether to open it.
 * startLiveFeed first checks the stored schedule in CricketPreferences on an IO thread. If that
 * check passes, it fetches one snapshot over plain HTTP and acts on it back on the main thread.
 * Live matches open a server-sent-event stream whose messages go to CricketLiveScores. A future
 * match is stored and shown only inside the pre-match lead time. Otherwise the view is closed. An
 * idle timeout closes the stream unless the countdown flag is set when it fires.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.os.Handler;
import android.util.Log;

import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;

import java.util.concurrent.TimeUnit;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreFeed {
    private static LiveScoreFeed instance;
    /**
     * Non-null while a stream exists; both startLiveFeed and connectLiveFeed use it to avoid
     * opening a second stream.
     */
    private ServerSentEvent connection = null;
    private static final String logTag = "m";
    private Request liveFeedRequest;
    private OkSse client;
    /**
     * Non-null only while an idle timeout is pending; scheduleIdleTimeout uses it as its "already
     * scheduled" marker.
     */
    private Handler handler = null;
    /**
     * Checked each time the idle timeout fires: true re-arms the timeout instead of closing the
     * stream.
     */
    private boolean countdownActive = false;
    private Runnable idleTimeoutTask;
    /**
     * Disposable of the outer schedule check, disposed once the HTTP snapshot has been handled.
     */
    private Disposable subscription;

    /**
     * The stream request is built once and reused for every reconnection.
     */
    private LiveScoreFeed() {
        liveFeedRequest = new Request.Builder()
                .url(ApiEndPoint.CRICKET_LIVE_SCORE).build();
        client = new OkSse();
    }

    /**
     * Lazily creates the single instance, with a second null check inside the lock so two racing
     * callers cannot both construct it.
     */
    public static LiveScoreFeed getInstance() {
        if (instance == null) {
            synchronized (LiveScoreFeed.class) {
                if (instance == null) {
                    instance = new LiveScoreFeed();
                }
            }
        }
        return instance;
    }

    /**
     * Only keyboard-originated calls proceed, and nothing happens while a stream is already open.
     */
    public void startLiveFeed(final boolean source_key_board) {

        if (!source_key_board || connection != null) return;

        // The callable runs on the IO scheduler, so the preference reads stay off the main thread.
        Single<Boolean> scheduleSingle = Single.fromCallable(() -> shouldStartLiveFeed());

        scheduleSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so handleScore can dispose the outer chain after the snapshot is
                        // processed.
                        LiveScoreFeed.this.subscription = d;
                    }

                    // A false result means the cached schedule was already shown, so no network
                    // request is made.
                    public void handleSchedule(Boolean show_score_card){
                        if (show_score_card) {
                            // The snapshot arrives on the main thread, where connectLiveFeed can
                            // create the timeout Handler.
                            fetchInstantScore()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<JSONObject>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            handleScore(jsonObject);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failed snapshot request ends the session and
                                            // destroys the score view.
                                            CricketLiveScores cricket_live_scores = CricketLiveScores.getInstance();
                                            // No need to decide now, close the view and move on
                                            if(null != cricket_live_scores) {
                                                cricket_live_scores.onSessionClose();
                                                cricket_live_scores.destroy();
                                            }
                                        }

                                        // Uses the "matches" array if it is non-empty, and
                                        // otherwise the earliest entry of "scheduledMatches". If
                                        // "matches" is absent, getJSONArray throws and the catch
                                        // skips every view update.
                                        public void handleScore(JSONObject jsonObject) {
                                            try {
                                                JSONArray active_match_array = new JSONArray();
                                                if (jsonObject.has("scheduledMatches")) {
                                                    active_match_array = jsonObject.getJSONArray("scheduledMatches");
                                                }
                                                JSONArray live_match_array = jsonObject.getJSONArray("matches");

                                                CricketLiveScores cricket_live_scores = CricketLiveScores.getInstance();

                                                // A non-empty live list wins over any schedule: the
                                                // snapshot is shown first, then the stream is opened
                                                // for updates.
                                                if (live_match_array.length() > 0) {
                                                    if (null != cricket_live_scores)
                                                        cricket_live_scores.onMessageReceived(jsonObject.toString(), false, true);
                                                    connectLiveFeed();
                                                    // Reset the stored schedule and data as the match is now live
                                                    CricketPreferences.getInstance().setUpcomingMatchTime(0);
                                                    CricketPreferences.getInstance().setUpcomingMatchData("");
                                                    CricketPreferences.getInstance().applyEdits();
                                                } else {
                                                    // Reached only when no match is live.
                                                    if (active_match_array == null ||  active_match_array.length() <= 0) {
                                                        // No live or scheduled match, close the view
                                                        if (null != cricket_live_scores) {
                                                            cricket_live_scores.onSessionClose();
                                                            cricket_live_scores.destroy();
                                                        }
                                                    } else {
                                                        // Find the earliest scheduled start time
                                                        long first_match_schedule = active_match_array.getJSONObject(0).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                        // startTime is in seconds and is turned into
                                                        // milliseconds. The loop keeps the minimum: starts
                                                        // of 1,700 and 1,500 s give 1,500,000 ms.
                                                        for (int i = 0; i < active_match_array.length(); i++) {
                                                            long schedule = active_match_array.getJSONObject(i).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                            if (schedule < first_match_schedule) {
                                                                first_match_schedule = schedule;
                                                            }
                                                        }

                                                        // The raw snapshot is cached so later calls can
                                                        // redraw the schedule without fetching.
                                                        CricketPreferences.getInstance().setUpcomingMatchData(jsonObject.toString());
                                                        CricketPreferences.getInstance().setUpcomingMatchTime(first_match_schedule);
                                                        // With a start at 10,000,000 ms and a pre-match
                                                        // interval of 1,800 s, the schedule is shown once
                                                        // the clock passes 8,200,000 ms. Before then the
                                                        // session is closed.
                                                        CricketPreferences.getInstance().applyEdits();
                                                        // Show the schedule if the match starts within the lead time
                                                        if (null != cricket_live_scores && ((first_match_schedule - TimeUnit.SECONDS.toMillis(CricketPreferences.getInstance().getPreMatchInterval())) < System.currentTimeMillis())){
                                                            cricket_live_scores.onMessageReceived(jsonObject.toString(), true, true);
                                                        } else {
                                                            if (null != cricket_live_scores) {
                                                                cricket_live_scores.onSessionClose();
                                                                cricket_live_scores.destroy();
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A parse failure only prints the trace; the view is
                                                // left as it was.
                                                e.printStackTrace();
                                            }

                                            // Runs after both success and parse failure.
                                            if (subscription != null && !subscription.isDisposed()) {
                                                subscription.dispose();
                                            }
                                        }
                                    });
                        }
                    }
                    @Override
                    public void onSuccess(Boolean s) {
                        // Delivered on the main thread because of observeOn.
                        handleSchedule(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the schedule check itself throws, the view is closed as well.
                        CricketLiveScores cricket_live_scores = CricketLiveScores.getInstance();
                        // No need to decide now, close the view and move on
                        if(null != cricket_live_scores) {
                            cricket_live_scores.onSessionClose();
                            cricket_live_scores.destroy();
                        }
                    }
                });
    }

    /**
     * Returns true when a network fetch is needed and false when the cached schedule was enough.
     */
    private static Boolean shouldStartLiveFeed() {
        // Recorded on every call, whether or not a fetch follows.
        CricketPreferences.getInstance().setLiveScoreChecked(true);
        // If the schedule time is already reached, go straight to fetching
        if ((CricketPreferences.getInstance().getUpcomingMatchTime() - CricketPreferences.getInstance().getMatchTossInterval()) < System.currentTimeMillis()) {
            // A stored time of zero, as written once a match goes live, always lands here.
            return true;
        }
        try {
            // If the cached text does not parse as a JSON object, the catch below falls through to
            // a fetch.
            JSONObject jsonObject = new JSONObject(CricketPreferences.getInstance().getUpcomingMatchData());
            JSONArray active_match_array = new JSONArray();
            if (jsonObject.has("scheduledMatches")) {
                active_match_array = jsonObject.getJSONArray("scheduledMatches");
            }
            // if array length > 0 then some match is scheduled, update the view as per data and return false for further live feed execution
            if (active_match_array.length() > 0) {
                CricketLiveScores cricket_live_scores  = CricketLiveScores.getInstance();
                if(null != cricket_live_scores ) {
                    // The flags differ from the fetched path, so the view can tell the cached
                    // schedule from fresh data. If no view instance exists, the method still
                    // returns true.
                    cricket_live_scores.onMessageReceived(jsonObject.toString(), true, false);
                    // Already updated the view with existing schedule, now return false to avoid wasteful execution
                    return false;
                }
            }
        } catch (JSONException ignored) { }
        // Otherwise go for fetch
        return true;
    }

    /**
     * Opens at most one stream and starts the idle timeout only together with a new stream.
     */
    private void connectLiveFeed() {
        if( null == connection ){
            connection = client.newServerSentEvent(liveFeedRequest, new ServerSentEvent.Listener() {

                // Returning false from both retry hooks keeps OkSse from retrying on its own;
                // onRetryError reconnects instead.
                @Override
                public boolean onRetryTime(ServerSentEvent connection, long currREadLength) { return false; }

                // The server closing the stream also cancels the pending idle timeout.
                @Override
                public void onClosed(ServerSentEvent connection) { closeLiveFeed(); }

                // The failed stream is closed and forgotten before startLiveFeed runs again.
                // Otherwise the non-null connection would make that call return at once, and the
                // schedule check and snapshot would not run.
                @Override
                public boolean onRetryError(ServerSentEvent connection, Throwable t, Response response) {
                    if (LiveScoreFeed.this.connection != null) {
                        LiveScoreFeed.this.connection.close();
                    }
                    LiveScoreFeed.this.connection = null;
                    startLiveFeed(true);
                    return false;
                }

                @Override
                public void onComment(ServerSentEvent connection, String event) {
                    Logger.debug(logTag, "onComment: " + event);
                }

                @Override
                public void onMessage(ServerSentEvent connection, String id, String event, String message) {
                    Logger.info("iplLiveScore", message);
                    CricketLiveScores cricket_live_scores  = CricketLiveScores.getInstance();
                    if(null != cricket_live_scores) {
                        // Each pushed message is forwarded as live data, with both flags false.
                        cricket_live_scores.onMessageReceived(message, false, false);
                    }

                    // Pool counts are logged only for diagnosis and do not affect behaviour.
                    Logger.debug(logTag, "setUpLiveFeedListener: connectionCounts :-" +
                            client.getClient().connectionPool().connectionCount());
                    Logger.debug(logTag, "setUpLiveFeedListener: idleConnectionCounts :-" +
                            client.getClient().connectionPool().idleConnectionCount());
                    Logger.debug(logTag, "onMessage: ID:- " + id + " event :- " + event
                            + " message :- " + message);
                }


                @Override
                public void onOpen(ServerSentEvent connection, Response response) {
                    Logger.debug(logTag, "onOpen: " + response);
                }

                // Returning null here provides no request for a retry.
                @Override
                public Request onPreRetry(ServerSentEvent connection, Request request) {
                    return null;
                }
            });
            // Armed on the thread that opened the stream, which after a snapshot is the main
            // thread.
            scheduleIdleTimeout();
        }
    }

    /**
     * Safe to call when nothing is open. Clearing handler lets the next scheduleIdleTimeout arm a
     * fresh timeout, and any exception during close is swallowed.
     */
    public synchronized void closeLiveFeed() {
        try {
            if(connection!=null) {
                Logger.debug(logTag, "closeSSELiveFeed: ");
                connection.close();
                connection = null;
            }
            // Removing the task stops a pending timeout from firing after a manual close.
            if(handler!=null && idleTimeoutTask!=null) {
                handler.removeCallbacks(idleTimeoutTask);
            }
            handler = null;
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if a timeout is already pending, so repeated calls never stack timers.
     */
    public synchronized void scheduleIdleTimeout() {
        if(handler==null) {
            // The no-argument Handler binds to the calling thread's Looper and throws on a thread
            // without one.
            handler = new Handler();
            idleTimeoutTask =  new Runnable() {
                @Override
                public void run() {
                    Log.e(logTag, "onFinish: ");
                    // The handler is cleared before the branch, so the re-arm call below can pass
                    // its null check.
                    if (handler != null) {
                        handler.removeCallbacks(this);
                        handler = null;
                    }
                    // While the countdown flag is set, each expiry starts a new full timeout
                    // instead of closing the stream.
                    if (isCountdownActive()) {
                        Logger.debug(logTag, "onFinish:  setCountDownTimer :"+isCountdownActive());
                        scheduleIdleTimeout();
                    } else {
                        Logger.debug(logTag, "onFinish:  closeSSELiveFeed :"+isCountdownActive());
                        closeLiveFeed();
                    }
                }
            };
            // The delay is read from CricketLiveScores on each arming, so a changed value applies
            // from the next cycle.
            if (handler != null) handler.postDelayed(idleTimeoutTask,CricketLiveScores.getIdleConnectionTimeoutInMillis());
        }
    }

    /**
     * Read by the idle timeout each time it fires.
     */
    public boolean isCountdownActive() {
        return countdownActive;
    }

    /**
     * Takes effect at the next timeout expiry and does not change a timeout already pending.
     */
    public void setCountdownActive(boolean countdownActive) {
        this.countdownActive = countdownActive;
    }


    /**
     * Builds a new client with 5-second connect, read and write timeouts on each call. The caller
     * picks threads with subscribeOn and observeOn.
     */
    public Single<JSONObject> fetchInstantScore() {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5L,  TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build();
        // A plain HTTP GET on a separate endpoint from the stream; the body is parsed into a
        // JSONObject for the Single.
        return com.rx2androidnetworking.Rx2AndroidNetworking.get(ApiEndPoint.CRICKET_LIVE_SCORE_HTTP)
                .setOkHttpClient(okHttpClient)
                .build()
                .getJSONObjectSingle();
    }

}
