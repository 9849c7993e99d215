/*
 * Holds the JSON-serializable state of a turn-based match: creation format, initiator, move
 * counter, player count, end result and a players manager. toBytes turns the state into UTF-8
 * JSON, and fromBytesToJsonString followed by fromJson with the concrete subclass rebuilds it;
 * either step returns null on bad input. After rebuilding, onPostCreate reconciles the player list
 * with the expected count. getRoundNumber and getMoveCountText derive the round display from
 * mMoveNr and mTotalPlayers, and subclasses supply the move hooks and the win check.
 */
package com.melroto.game;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.melroto.R;
import com.melroto.application.BaseApplication;
import com.melroto.utils.Logger;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import game.EndResult;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * The two type parameters are tied together so that mPlayers hands back the subclass's own player
 * type.
 */
public abstract class GameState<TPlayersManager extends PlayersManager<TPlayer>,TPlayer extends Player> {
    @Expose
    @SerializedName("format")
    public int mCreationFormat;

    @Expose
    @SerializedName("initiator")
    public String mInitiatorParticipantId;

    @Expose
    @SerializedName("move_nr")
    public int mMoveNr;

    @Expose
    @SerializedName("totalplayers")
    public int mTotalPlayers;

    @Expose
    @SerializedName("result")
    public EndResult mEndResult;

    @Expose
    @SerializedName("players")
    public TPlayersManager mPlayers;

    public boolean gameFinishedBySurrender() {
        return mEndResult != null && mEndResult.wasSurrender();
    }

    /**
     * Serializes with the application's shared Gson, so the JSON keys are the SerializedName
     * values on the fields.
     */
    public byte[] toBytes() {
        Gson gson = BaseApplication.getGson();
        String jsonString = gson.toJson(this);
        return jsonString.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Returns null both when bytes is null and when UTF-8 decoding fails, so the result can go
     * straight to fromJson, which also returns null for null input.
     */
    public static String fromBytesToJsonString(byte[] bytes) {
        String jsonFromServer = null;
        if (bytes == null) {
            Logger.e("Empty array---possible bug.");
        } else {
            try {
                jsonFromServer = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e("Kon geen string maken van de byte array :(");
                e.printStackTrace();
            }
        }
        return jsonFromServer;
    }
    /**
     * cls chooses the concrete subclass to build; malformed JSON is logged and gives null instead
     * of an exception.
     */
    public static GameState fromJson(String json, Class<? extends GameState> cls) {
        if (json == null) {

            Logger.e("Empty json string in GameState.fromJson");
            return null;
        }
        GameState gameState = null;
        Logger.i("Making gamestate from game json: " + json);
        try {
            Gson gson = BaseApplication.getGson();
            gameState = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            Logger.e("Error deserializing json :(");
        }
        return gameState;
    }


    /**
     * An index of -1 means no active player and gives null; any other index outside the list
     * throws from List.get.
     */
    public TPlayer getActivePlayer() {
        if (mPlayers.mActivePlayerIndex == -1) {
            return null;
        }
        return mPlayers.mPlayers.get(mPlayers.mActivePlayerIndex);
    }


    /**
     * Overrides must call super. When the deserialized player count differs from mTotalPlayers,
     * the subclass is asked to add the match's newest participant; if it adds one, that player
     * becomes active as the last list entry.
     */
    @CallSuper
    public void onPostCreate(Context context, TurnBasedMatch match) {
        int expectedPlayers = this.mTotalPlayers;
        int actualPlayers = mPlayers.mPlayers.size();
        Logger.i("onPostCreate met verwacht: "+expectedPlayers+"  en actual: "+actualPlayers);
        if (expectedPlayers != actualPlayers) {
            TPlayer p = addLatestParticipantToRandomsGame(context, match);
            if (p != null) {
                mPlayers.setActivePlayerIndex(mPlayers.mPlayers.size()-1);
            }
        }
    }


    /**
     * Adds the latest participant of a quick/randoms {@link TurnBasedMatch} to this {@link GameState}.
     * This base implementation adds nobody.
     *
     * @param context Context of an activity/application
     * @param newRandomsMatch some quick/randoms match which has more players than this
     * @return the newly added Player, or null if nobody was added
     */
    public TPlayer addLatestParticipantToRandomsGame(Context context, TurnBasedMatch newRandomsMatch) {
        Logger.e("DIT FIXEN MET SUBCLASS");
        return null;
    }




    protected abstract void applyMove(@NonNull ProposedMove m, @NonNull GameState.MoveListener moveListener);
    protected abstract void onPreApplyMove(@NonNull TPlayer activePlayer, @NonNull ProposedMove m, @NonNull GameState.MoveListener moveListener);
    protected abstract void onPostApplyMove(@NonNull GameState.MoveListener moveListener);
    public static interface MoveListener {}
    public abstract boolean playerWon(Player player);


    /**
     * Integer division gives a 1-based round: with 3 players, mMoveNr 7 gives 7/3+1 = 3. An
     * mTotalPlayers of 0 throws ArithmeticException, which getMoveCountText avoids by checking
     * first.
     */
    public int getRoundNumber() {
        return (mMoveNr / this.mTotalPlayers) + 1;
    }
    public String getMoveCountText(Context context) {
        String s;
        if (this.mTotalPlayers == 0) {
            s = "-";
        } else {
            int roundNumber = getRoundNumber();
            //So totalplayers=2:
            //movenr  number      subRoundNr
               //0      1               0
               //1      1               1
               //2      2               0
               //3      2               1

            //Subrounds are counted from 0
            int subRoundNr = this.mMoveNr % this.mTotalPlayers;
            // The array needs at least mTotalPlayers entries; with 4 players and mMoveNr 6, the
            // text uses round 2 and subrounds[2].
            String subrounds[] = context.getResources().getStringArray(R.array.taketurn_moveindicator_subrounds);
            String subroundsText = subrounds[subRoundNr];
            final String format = context.getString(R.string.taketurn_moveindicator_format);

            s = String.format(format, roundNumber, subroundsText);
        }
        return s;
    }

}
