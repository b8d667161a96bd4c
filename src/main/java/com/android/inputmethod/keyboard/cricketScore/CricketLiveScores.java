/*
 * Keeps the latest parsed match list in one shared instance, picks a match to show and publishes
 * it through a PublishSubject. onMessageReceived parses on an I/O thread, selects through
 * getMatchToShow and emits; changePreference moves to another match. Blacklisted ids, persisted
 * through CricketPreferences, are skipped by every selection. onSessionClose marks the feed
 * inactive, closes the live feed and completes the stream, after which that subject emits nothing
 * more.
 */
package com.android.inputmethod.keyboard.cricketScore;

import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.LiveScoreFeed;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Match;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;

public class CricketLiveScores {
    public static final String IPL_LIVE_SCORE_TAG = "iplLiveScore";
    private static boolean isActive = true;
    private static CricketLiveScores mInstance;
    /**
     * Sentinel compared by identity, standing for "no match to show" so the subscriber can close
     * the session or skip replaying it.
     */
    private static final Match NULL_MATCH = new Match();
    /**
     * Milliseconds; replaced by the parser on each payload and reset to 30000 when the instance is
     * created.
     */
    private static int idleConnectionTimeout = 30000;
    private ArrayList<Match> matches;
    private Match currentMatch;
    private Disposable disposable;
    private boolean isChoicesAvailable;
    /**
     * Set once the user switches matches; from then on getMatchToShow no longer prefers the
     * subscribed team's match.
     */
    private boolean isPreferredMatchIdSetByUser = false;
    private Set<String> blackListedMatches;
    private PublishSubject<Match> stream = PublishSubject.create();
    private String lastDataReceived = "";
    private final Match dummyMatch = new Match();
    private Match lastMatchDispatched;

    private CricketLiveScores() {
        idleConnectionTimeout = 30000;
        blackListedMatches = CricketPreferences.getInstance().getBlackListMatch();
    }

    public static CricketLiveScores getInstance() {
        if (mInstance == null) {
            synchronized (CricketLiveScores.class) {
                if (mInstance == null) {
                    mInstance = new CricketLiveScores();
                }
            }
        }
        return mInstance;
    }

    /**
     * Chooses in order: unless the user has switched, the first allowed match involving the
     * subscribed team; then the match already shown, if still listed and allowed; then the first
     * allowed match; else null. E.g. with matches A, B, C, C blacklisted and the team playing only
     * in C, a current match of B keeps B.
     */
    public Match getMatchToShow() {
        if (matches == null) {
            currentMatch = null;
            isChoicesAvailable = false;
            return null;
        }

        checkChoicesAvailable();

        if (!isPreferredMatchIdSetByUser) {
            String preferredTeamId = CricketPreferences.getInstance().getSubscriptionTeamId();
            for (Match match : matches) {
                if (!blackListedMatches.contains(match.getId())
                        && (preferredTeamId.equals(match.getTeamOne().getId())
                        || preferredTeamId.equals(match.getTeamTwo().getId()))) {
                    currentMatch = match;
                    return currentMatch;
                }
            }
        }
        for (Match match : matches) {
            if (match.getId().equals(getCurrentMatchId()) && !blackListedMatches.contains(match.getId())) {
                currentMatch = match;
                return currentMatch;
            }
        }
        for (Match match : matches) {
            if (!blackListedMatches.contains(match.getId())) {
                currentMatch = match;
                return currentMatch;
            }
        }

        currentMatch = null;
        return null;
    }


    private String getCurrentMatchId() {
        return currentMatch == null ? "" : currentMatch.getId();
    }

    /**
     * Needs more than one non-blacklisted match: three matches with two blacklisted give a count
     * of 1 and no choice.
     */
    private void checkChoicesAvailable() {
        int count = 0;
        if (StringUtils2.hasItems(matches)) {
            for (Match match : matches) {
                if (!blackListedMatches.contains(match.getId()))
                    count++;
            }
        }
        isChoicesAvailable = count > 1;
    }

    /**
     * Runs on an I/O thread. Emits the first match in list order that is neither current nor
     * blacklisted and pins it as the user's choice; with none left the session closes. Nothing
     * happens with no list or a single match.
     */
    public void changePreference(final boolean log) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                checkChoicesAvailable();

                if (matches == null || matches.size() == 1) {
                    return;
                }

                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if (!match.getId().equals(getCurrentMatchId())
                            && !blackListedMatches.contains(match.getId())) {
                        if (log) {
                            CricketEventListener.INSTANCE.logMatchChangeEvent(currentMatch ,match);
                        }
                        currentMatch = match;
                        isPreferredMatchIdSetByUser = true;
                        stream.onNext(currentMatch);
                        lastMatchDispatched = currentMatch;
                        return;
                    }
                }
                //If no other non-blacklisted match exists, close the session
                onSessionClose();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public boolean isChoicesAvailable() {
        return isChoicesAvailable;
    }

    public static int getIdleConnectionTimeoutInMillis() {
        return idleConnectionTimeout;
    }

    public static void setIdleConnectionTimeout(int idleConnectionTimeout) {
        CricketLiveScores.idleConnectionTimeout = idleConnectionTimeout;
    }

    public void onMessageReceived(final String data, final boolean forUpcoming, final boolean isFromApi) {
        // A new parse starts only when no earlier one is pending; a message arriving meanwhile is
        // dropped, not queued.
        if (disposable == null || disposable.isDisposed()) {
            disposable = Single.fromCallable(new Callable<Match>() {
                @Override
                public Match call() {
                    matches = CricketLiveDataParser.parse(data, forUpcoming);
                    Match match = getMatchToShow();
                    if (match == null) {
                        match = NULL_MATCH;
                    }
                    return match;
                }
            }).subscribeOn(Schedulers.io())
            .subscribe(new Consumer<Match>() {
                @Override
                public void accept(Match match) {
                    // No match from an API response ends the session; from any other source
                    // NULL_MATCH is emitted and recorded, and dispatchLastMatchIfAvailable later
                    // declines to replay it.
                    if (match == NULL_MATCH && isFromApi) {
                        onSessionClose();
                    } else {

                        isActive = true ;
                        if (match != dummyMatch) {
                            stream.onNext(match);
                            lastMatchDispatched = match;
                        }
                    }
                }
            });
        }
    }
    

    public void onSessionClose() {
        isActive = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        LiveScoreFeed.getInstance().closeLiveFeed();
        // A completed PublishSubject ignores later onNext calls; only a new instance after destroy
        // gets a fresh stream.
        stream.onComplete();
    }

    public PublishSubject<Match> getStream() {
        return stream;
    }

    /**
     * Cancels any pending parse and drops the singleton so the next getInstance builds a new one;
     * the old stream is not completed here.
     */
    public void destroy() {
        if (mInstance != null) {
            if (mInstance.disposable != null) {
                mInstance.disposable.dispose();
            }
        }
        mInstance = null;
    }

    /**
     * Reports the shared flag cleared by onSessionClose and set again by reset or the next handled
     * message.
     */
    public static boolean exists() {
        return isActive;
    }

    public static void reset() {
        isActive = true ;
    }

    public void addCricketBlackListMatches(final String id) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                // Mutates the set every selection reads, so the id is skipped from the next
                // selection on, then saves the whole set.
                blackListedMatches.add(id);
                CricketPreferences.getInstance().setBlackListMatch(blackListedMatches);
                CricketPreferences.getInstance().applyEdits();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Replays the last emitted match, e.g. for a late subscriber; nothing is sent before any
     * dispatch or when the last one was NULL_MATCH.
     */
    public void dispatchLastMatchIfAvailable() {
        if(lastMatchDispatched != null && lastMatchDispatched != NULL_MATCH){
            stream.onNext(lastMatchDispatched);
        }
    }
}
