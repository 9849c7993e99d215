/*
 * Holds a finished match's winner participant id and how the win came about, exposed to Gson under
 * the keys winner and type.
 */
package game;

import com.melroto.game.WinType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndResult {
    public EndResult(String winnerParticipantId, WinType winType){
        mWinnerParticipantId = winnerParticipantId;
        mWinType = winType;
    }

    /**
     * Participant ID of winner.
     */
    @SerializedName("winner")
    @Expose
    public String mWinnerParticipantId;

    /**
     * The win type.
     */
    @SerializedName("type")
    @Expose
    public WinType mWinType;

    /**
     * True only for the SURRENDER win type.
     */
    public boolean wasSurrender() {
        return mWinType == WinType.SURRENDER;
    }
}
