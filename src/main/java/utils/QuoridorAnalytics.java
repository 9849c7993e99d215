/*
 * Sends game analytics events through the inherited Analytics sendEvent, passing a context, a
 * category, an event name, an optional label and a numeric value. Event names are picked from the
 * constant strings by move type and player count.
 */
package utils;

import android.content.Context;

import com.melroto.utils.Analytics;

import game.QuoridorProposedMove;

public class QuoridorAnalytics extends Analytics {

    /**
     * Category for per-move events; its event names are split by pawn or wall and by two or four
     * players.
     */
    public static final String CATEGORY_PLAYERMOVES = "PlayerMoves";
    public static final String EVENT_PLAYERMOVE_PAWN_2_PLAYER = "PlayerMove_Pawn_2_players";
    public static final String EVENT_PLAYERMOVE_PAWN_4_PLAYER = "PlayerMove_Pawn_4_players";
    public static final String EVENT_PLAYERMOVE_WALL_2_PLAYER = "PlayerMove_Wall_2_players";
    public static final String EVENT_PLAYERMOVE_WALL_4_PLAYER = "PlayerMove_Wall_4_players";
    public static final String EVENT_GAMEREMATCH_2_PLAYER = "GameRematch_2_players";
    public static final String EVENT_GAMEREMATCH_4_PLAYER = "GameRematch_4_players";

    /**
     * Post-game event names below end in an underscore.
     */
    public static final String CATEGORY_POSTGAME_STATISTICS = "PostGameStatistics";
    public static final String EVENT_POSTGAME_PLAYER_PAWNMOVES_2_PLAYER = "PostGame_Pawns_2_players_";
    public static final String EVENT_POSTGAME_PLAYER_WALLPLACEMENTS_2_PLAYER = "PostGame_Walls_2_players_";
    public static final String EVENT_POSTGAME_PLAYER_PAWNMOVES_4_PLAYER = "PostGame_Pawns_4_players_";
    public static final String EVENT_POSTGAME_PLAYER_WALLPLACEMENTS_4_PLAYER = "PostGame_Walls_4_players_";

    public static final String EVENT_PLAYERMOVE_SINGLEJUMP_2_PLAYER = "PlayerMove_SingleJump_2_players";
    public static final String EVENT_PLAYERMOVE_SINGLEJUMP_4_PLAYER = "PlayerMove_SingleJump_4_players";
    public static final String EVENT_PLAYERMOVE_DOUBLEJUMP_4_PLAYER = "PlayerMove_DoubleJump_4_players";
    public static final String EVENT_PLAYERMOVE_TRIPLEJUMP_4_PLAYER = "PlayerMove_TripleJump_4_players";

    /**
     * Reports a tutorial page view under the inherited screen category and resume event, with the
     * page number in the label, e.g. page 3 gives "Tutorial_3".
     */
    public static void sendTutorialPageSeen(Context ctx, int pagenr) {
        sendEvent(ctx, CATEGORY_SCREEN, EVENT_SCREEN_RESUME, "Tutorial_" + pagenr, 0);
    }

    /**
     * Only a count of exactly 2 picks a two-player name; any other count, such as 3, falls to the
     * four-player name. Any placement type other than PAWN is reported as a wall move.
     */
    public static void sendPlayerMove(Context ctx, QuoridorProposedMove.PlacementType placementType, int totalPlayers) {
        String specificEventName =
                (placementType == QuoridorProposedMove.PlacementType.PAWN) ?
                        (totalPlayers == 2 ? EVENT_PLAYERMOVE_PAWN_2_PLAYER : EVENT_PLAYERMOVE_PAWN_4_PLAYER) :
                        (totalPlayers == 2 ? EVENT_PLAYERMOVE_WALL_2_PLAYER : EVENT_PLAYERMOVE_WALL_4_PLAYER);
        // No label and a zero value are sent; the event name alone carries the information.
        sendEvent(ctx, CATEGORY_PLAYERMOVES, specificEventName, null, 0);
    }
}
