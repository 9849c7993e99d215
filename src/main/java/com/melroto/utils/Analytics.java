/*
 * Reports usage, game start and finish, screen and error events to a single static Google
 * Analytics tracker. Every helper funnels into sendEvent, which drops the hit when the context is
 * null or the user has not opted in through the preferences screen. The category constants become
 * the event category, and the EVENT constants become the action.
 */
package com.melroto.utils;

import android.content.Context;

import com.melroto.R;
import com.melroto.activities.Activity_Preferences;
import com.melroto.application.BaseApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Static event reporting via Google Analytics. initTracker must run before any event is sent,
 * because sendEvent uses sTracker without a null check.
 */
public class Analytics {
    /**
     * Set once by initTracker and shared by every send.
     */
    private static Tracker sTracker;

    public static final String CATEGORY_SCREEN = "Screen";
    public static final String CATEGORY_UI_STATISTICS = "UIStatistics";
    public static final String CATEGORY_ERROR = "Error";
    public static final String CATEGORY_GAMEFINISHED = "GameFinished";
    public static final String CATEGORY_GAMESTART = "GameStarted";
    public static final String CATEGORY_EGO_STATISTICS = "EgoStatistics";

    public static final String EVENT_SCREEN_CREATE = "Screen_Create";
    public static final String EVENT_SCREEN_RESUME = "Screen_Resume";
    public static final String EVENT_GAMESTARTED_2_FRIENDS = "GameStarted_2_players";
    public static final String EVENT_GAMESTARTED_2_RANDOMS = "GameStarted_2_randoms";
    public static final String EVENT_GAMESTARTED_4_FRIENDS = "GameStarted_4_players";
    public static final String EVENT_GAMESTARTED_4_RANDOMS = "GameStarted_4_randoms";
    public static final String EVENT_GAMEFINISHED_SURRENDER_2_PLAYER = "GameSurrender_2_players";
    public static final String EVENT_GAMEFINISHED_WON_2_PLAYER = "GameWin_2_players";
    public static final String EVENT_GAMEFINISHED_WON_4_PLAYER = "GameWin_4_players";
    public static final String EVENT_OPPONENT_SURRENDERED = "Ego_OpponentSurrendered";
    public static final String EVENT_ERROR_WARNING = "Error_WarningReceived";
    public static final String EVENT_ERROR_NO_PLAYSTORE = "Error_NoPlayServices";
    public static final String EVENT_ERROR_LEGALMESSAGE = "Error_LegalMessage";
    public static final String EVENT_UI_SHOW_ACHIEVEMENTS = "UI_ShowAchievements";


    public static void initTracker(BaseApplication application) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);

        // The period is in seconds, so hits stored on the device are dispatched every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // The tracking ID comes from a string resource.
        sTracker = analytics.newTracker(application.getString(R.string.ga_trackingId));

        sTracker.enableExceptionReporting(true);
        sTracker.enableAdvertisingIdCollection(true);
        sTracker.enableAutoActivityTracking(true);
    }


    public static void sendUIStatistic(Context context, String event) {
        sendEvent(context, Analytics.CATEGORY_UI_STATISTICS, event, null, 0);
    }



    /**
     * Only a player count of exactly 2 distinguishes surrender from win. Any other count, such as
     * 3, reports the 4-player win event and ignores iSurrendered. The round count is sent as the
     * event value.
     */
    public static void sendGameFinished(Context context, int nrPlayers, int nrRounds, boolean iSurrendered, String playerName) {
        if ( nrPlayers == 2 ) {
            if ( iSurrendered ) {
                Analytics.sendEvent(context, Analytics.CATEGORY_GAMEFINISHED,
                        Analytics.EVENT_GAMEFINISHED_SURRENDER_2_PLAYER, playerName, nrRounds);
            } else {
                Analytics.sendEvent(context, Analytics.CATEGORY_GAMEFINISHED,
                        Analytics.EVENT_GAMEFINISHED_WON_2_PLAYER, playerName, nrRounds);
            }
        } else {
            Analytics.sendEvent(context, Analytics.CATEGORY_GAMEFINISHED,
                    Analytics.EVENT_GAMEFINISHED_WON_4_PLAYER, playerName, nrRounds);
        }
    }

    public static void sendOpponentSurrenderedAgainstMe(Context context, int nrRounds, String opponentName) {
        Analytics.sendEvent(context, Analytics.CATEGORY_EGO_STATISTICS,
                Analytics.EVENT_OPPONENT_SURRENDERED, opponentName, nrRounds);
    }

    /**
     * As with game finish, any player count other than 2 reports the 4-player events; withFriends
     * chooses between the friends and randoms variants.
     */
    public static void sendNewGameStarted(Context context, int nrPlayers, boolean withFriends) {
        if (nrPlayers == 2) {
            if ( withFriends ) {
                Analytics.sendEvent(context, Analytics.CATEGORY_GAMESTART,
                        Analytics.EVENT_GAMESTARTED_2_FRIENDS, null, 0);
            } else {
                Analytics.sendEvent(context, Analytics.CATEGORY_GAMESTART,
                        Analytics.EVENT_GAMESTARTED_2_RANDOMS, null, 0);
            }
        } else {
            if ( withFriends ) {
                Analytics.sendEvent(context, Analytics.CATEGORY_GAMESTART,
                        Analytics.EVENT_GAMESTARTED_4_FRIENDS, null, 0);
            } else {
                Analytics.sendEvent(context, Analytics.CATEGORY_GAMESTART,
                        Analytics.EVENT_GAMESTARTED_4_RANDOMS, null, 0);
            }
        }
    }

    public static void sendWarningReceived(Context context, String warning) {
        Analytics.sendEvent(context, Analytics.CATEGORY_ERROR,
                Analytics.EVENT_ERROR_WARNING, warning, 0);
    }







    /**
     * Reads the preference on every call, so toggling it takes effect on the next event.
     */
    public static boolean optedIn(Context context) {
        return Activity_Preferences.getUseAnalyticsFromPreferences(context);
    }

    /**
     * The event type's string becomes the action and the screen name becomes the label.
     */
    public static void showScreen(Context context, String screenName, ScreenEventType type) {
        Analytics.sendEvent(context, Analytics.CATEGORY_SCREEN, type.getTypeString(), screenName, 0);
    }



    /**
     * A null label and a value of 0 are used by events that carry no extra data.
     */
    public static void sendEvent(Context context, String category, String event, String label, long value) {
        if (context != null && optedIn(context)) {
            sTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(event)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }


    public static void errorNoPlayServices(Context context) {
        Analytics.sendEvent(context, Analytics.CATEGORY_ERROR,
                Analytics.EVENT_ERROR_NO_PLAYSTORE, null, 0);
    }

    public static void errorLegalMessage(Context context) {
        Analytics.sendEvent(context, Analytics.CATEGORY_ERROR,
                Analytics.EVENT_ERROR_LEGALMESSAGE, null, 0);
    }








    /**
     * Maps each lifecycle moment to its screen event name for showScreen.
     */
    public enum ScreenEventType {
        ONCREATE(EVENT_SCREEN_CREATE),ONRESUME(EVENT_SCREEN_RESUME);

        private final String mTypeString;
        ScreenEventType(String typeString) {
            this.mTypeString = typeString;
        }
        public String getTypeString() {
            return this.mTypeString;
        }

    }



}
