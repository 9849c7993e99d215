/*
 * Base type for game players, identified by the match participant ID, serialized as
 * "participant_id".
 */
package com.melroto.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Player {
    @Expose
    @SerializedName("participant_id")
    public String mParticipantId;


    public Player(String participantId) {
        this.mParticipantId = participantId;
    }
}
