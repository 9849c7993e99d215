/*
 * Builds one tutorial page from a small hard-coded game position chosen by the page index stored
 * in the fragment's arguments. onCreateView looks up the generator for that index, builds the game
 * state, builds its grid and computes possible moves for the active player, gives the state to the
 * board view and then lets the generator adjust the view. It also fills the header and explanation
 * texts, the page indicator and the navigation buttons. The buttons are labelled with the headers
 * of the neighbouring pages, and a button is hidden when there is no neighbour on that side.
 * onResume reports the shown index to analytics; callers must set arguments through
 * createArguments before the fragment is shown.
 */
package tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melroto.R;
import com.melroto.tutorial.TutorialActivity;

import game.BarricadeDefinition;
import game.BarricadeOrientation;
import game.Direction;
import game.Grid;
import game.QuoridorGameState;
import game.QuoridorPlayer;
import game.QuoridorPlayersManager;
import game.QuoridorProposedMove;

import utils.QuoridorAnalytics;

import views.boardview.QuoridorGameStateBoard;

public class QuoridorTutorialFragment extends Fragment {
    /**
     * Must equal the number of index branches in getTutorialGenerator (0 through 6), because the
     * activity uses it as its page count and the page indicator shows it as the total.
     */
    public static final int NUMBER_OF_EXAMPLES = 7;

    /**
     * Bundle key for the page index, written by createArguments and read in onCreateView and
     * onResume.
     */
    private static final String PARAM_INDEX = "index";

    /**
     * Builds the argument bundle holding only the page index; the activity's adapter passes each
     * pager position through here.
     */
    public static Bundle createArguments(int index)
    {
        Bundle args = new Bundle();
        args.putInt(PARAM_INDEX, index);
        return  args;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics is sent only when arguments exist; a bundle without the index key is reported
        // as -1 rather than as page 0.
        if (getArguments() != null) {
            int index = getArguments().getInt(PARAM_INDEX, -1);
            QuoridorAnalytics.sendTutorialPageSeen(getContext(), index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read without a default, so a bundle lacking the key yields 0 and shows the first page.
        final int index = getArguments().getInt(PARAM_INDEX);
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.layout_f_tutorial_board, container, false);
        QuoridorGameStateBoard gameStateBoard = rootView.findViewById(R.id.tutorial_board);

        // A null generator (any index outside 0 to 6) skips all setup, and the inflated layout is
        // returned without a game state or any text filled in.
        TutorialGenerator generator = getTutorialGenerator(index);
        if (generator != null) {
            QuoridorGameState gameState = generator.getGameState();
            // The grid is built only after the generator has filled in players and barricades, and
            // the move calculation is called on that grid, so these calls must stay after
            // getGameState and in this order.
            gameState.mGrid = new Grid(gameState);
            gameState.mGrid.calculatePossiblePlayerMoves(gameState.getActivePlayer());
            // The first player added by each generator ("A") is taken as the local player. Every
            // generator must therefore add at least one player, or get(0) fails.
            QuoridorPlayer me = gameState.mPlayers.mPlayers.get(0);
            // The local player's participant id is handed to the board together with the state;
            // the second argument is left null on every page.
            String myId = me.mParticipantId;
            gameStateBoard.setGameState(myId, null, gameState);
            // Generator-specific tweaks run only after setGameState, so they act on a board that
            // already holds this page's state.
            generator.modifyBoardView(gameStateBoard);
            TextView header = rootView.findViewById(R.id.tutorial_header);
            header.setText(generator.getHeaderText());
            TextView explanation = rootView.findViewById(R.id.tutorial_explanation);
            explanation.setText(generator.getExplanationText());
            // These buttons are looked up only when a generator exists, since they are configured
            // only for valid pages.
            Button prevButton = rootView.findViewById(R.id.tutorial_previous_page_button);
            Button nextButton = rootView.findViewById(R.id.tutorial_next_page_button);
            Button startPlayingButton = rootView.findViewById(R.id.tutorial_startplaying_button);

            // The previous and next listeners cast the host to TutorialActivity, so this fragment
            // must be hosted by a TutorialActivity such as QuoridorTutorialActivity.
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TutorialActivity)getActivity()).showPreviousPage();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TutorialActivity)getActivity()).showNextPage();
                }
            });
            startPlayingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the tutorial by finishing the host activity; this button is shown only
                    // on the last page.
                    QuoridorTutorialFragment.this.getActivity().finish();
                }
            });

            // The neighbouring generator is built only to read its header text. For index 0 the
            // lookup of -1 returns null, so the previous button is hidden on the first page.
            TutorialGenerator previousGenerator = getTutorialGenerator(index - 1);
            prevButton.setVisibility(previousGenerator == null ? View.GONE : View.VISIBLE);
            if (previousGenerator != null) {
                prevButton.setText(previousGenerator.getHeaderText());
            }

            // On index 6 the lookup of 7 returns null, so the next button is hidden there, and the
            // start playing button below is shown instead.
            TutorialGenerator upnextGenerator = getTutorialGenerator(index + 1);
            nextButton.setVisibility(upnextGenerator == null ? View.GONE : View.VISIBLE);
            if (upnextGenerator != null) {
                nextButton.setText(upnextGenerator.getHeaderText());
            }

            //On the last page, we don't need a next button, but a start playing button
            startPlayingButton.setVisibility(upnextGenerator == null ?  View.VISIBLE : View.GONE);

            // Pages are numbered from one for display: index 0 formats as 1 of 7, and index 6 as 7
            // of 7.
            String pageIndicatorFormat = getString(R.string.tutorial_pageindicator_format);
            String pageIndicator = String.format(pageIndicatorFormat, index + 1, NUMBER_OF_EXAMPLES);
            ((TextView)rootView.findViewById(R.id.tutorial_pageindicator)).setText(pageIndicator);
        }
        return rootView;
    }

    /**
     * Each call returns a new anonymous generator from a chain of conditionals on the index; any
     * index other than 0 to 6 yields null. onCreateView uses null both to skip page setup and to
     * hide the navigation buttons. The generators call getContext() for player colours, so
     * getGameState must only be called while the fragment is attached.
     */
    private TutorialGenerator getTutorialGenerator(final int index)
    {
        return index == 0 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // The opening page uses a full 9 by 9 board with two pawns and no
                        // barricades. Player "A" is added first, so onCreateView takes it as the
                        // local player.
                        QuoridorGameState state = new QuoridorGameState(9, 9);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                8, 4, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayer p2 = new QuoridorPlayer(
                                0, 4, Direction.NORTH, "B", 180,
                                ContextCompat.getColor(getContext(), R.color.playercol1));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        manager.mPlayers.add(p2);
                        state.mPlayers = manager;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_introducing_board_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_introducing_board_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                    }
                }
                : index == 1 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // From here on the boards are 5 by 5, and mForceMyTurn is set on every
                        // page. This page has a single pawn and nothing else, so only basic moves
                        // are on show.
                        QuoridorGameState state = new QuoridorGameState(5, 5);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                3, 2, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        state.mPlayers = manager;
                        state.mForceMyTurn = true;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_explaining_basic_pawn_movement_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_explaining_basic_pawn_movement_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                        // Switches the board to pawn placement so the user works with pawn moves
                        // rather than walls.
                        quoridorBoardView.setPlacementType(QuoridorProposedMove.PlacementType.PAWN);
                    }
                }
                : index == 2 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // Two pawns and two walls make up the barricade page; the walls are added
                        // to the state before onCreateView builds the grid from it.
                        QuoridorGameState state = new QuoridorGameState(5, 5);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                3, 3, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayer p2 = new QuoridorPlayer(
                                0, 1, Direction.NORTH, "B", 180,
                                ContextCompat.getColor(getContext(), R.color.playercol1));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        manager.mPlayers.add(p2);
                        state.mBarricades.add(
                                new BarricadeDefinition(0, 2, BarricadeOrientation.VERTICAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(1, 1, BarricadeOrientation.HORIZONTAL));
                        state.mPlayers = manager;
                        state.mForceMyTurn = true;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_explaining_walls_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_explaining_walls_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                        // After switching to barricade placement, the board's current proposed
                        // move is cast and its barricade is preset to row 0, column 0, horizontal.
                        quoridorBoardView.setPlacementType(QuoridorProposedMove.PlacementType.BARRICADE);
                        ((QuoridorProposedMove)quoridorBoardView.getProposedMove()).mBarricade.mRow = 0;
                        ((QuoridorProposedMove)quoridorBoardView.getProposedMove()).mBarricade.mCol = 0;
                        ((QuoridorProposedMove)quoridorBoardView.getProposedMove()).mBarricade.mOrientation = BarricadeOrientation.HORIZONTAL;
                    }
                }
                : index == 3 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // The paths page places the local pawn among four walls; as on every page,
                        // the walls are in the state before the grid is built from it.
                        QuoridorGameState state = new QuoridorGameState(5, 5);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                2, 4, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayer p2 = new QuoridorPlayer(
                                1, 1, Direction.NORTH, "B", 180,
                                ContextCompat.getColor(getContext(), R.color.playercol1));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        manager.mPlayers.add(p2);
                        state.mBarricades.add(
                                new BarricadeDefinition(0, 1, BarricadeOrientation.HORIZONTAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(1, 0, BarricadeOrientation.VERTICAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(3, 0, BarricadeOrientation.VERTICAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(2, 0, BarricadeOrientation.HORIZONTAL));
                        state.mPlayers = manager;
                        state.mForceMyTurn = true;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_explaining_paths_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_explaining_paths_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                        // The proposed barricade is preset here to row 1, column 1, vertical,
                        // using the same cast of the board's proposed move as the barricade page.
                        quoridorBoardView.setPlacementType(QuoridorProposedMove.PlacementType.BARRICADE);
                        ((QuoridorProposedMove)quoridorBoardView.getProposedMove()).mBarricade.mRow = 1;
                        ((QuoridorProposedMove)quoridorBoardView.getProposedMove()).mBarricade.mCol = 1;
                        ((QuoridorProposedMove)quoridorBoardView.getProposedMove()).mBarricade.mOrientation = BarricadeOrientation.VERTICAL;
                    }
                }
                : index == 4 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // The simple jump page puts the two pawns in the same column on
                        // neighbouring rows, with no walls.
                        QuoridorGameState state = new QuoridorGameState(5, 5);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                3, 2, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayer p2 = new QuoridorPlayer(
                                2, 2, Direction.NORTH, "B", 180,
                                ContextCompat.getColor(getContext(), R.color.playercol1));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        manager.mPlayers.add(p2);
                        state.mPlayers = manager;
                        state.mForceMyTurn = true;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_explaining_simplejumps_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_explaining_simplejumps_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                        quoridorBoardView.setPlacementType(QuoridorProposedMove.PlacementType.PAWN);
                    }
                }
                : index == 5 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // The blocked jump page reuses the two pawn positions of the simple jump
                        // page and adds three walls, so the only difference between the two pages
                        // is the walls.
                        QuoridorGameState state = new QuoridorGameState(5, 5);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                3, 2, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayer p2 = new QuoridorPlayer(
                                2, 2, Direction.NORTH, "B", 180,
                                ContextCompat.getColor(getContext(), R.color.playercol1));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        manager.mPlayers.add(p2);
                        state.mBarricades.add(
                                new BarricadeDefinition(1,1,BarricadeOrientation.HORIZONTAL));
                        state.mBarricades.add(
                              new BarricadeDefinition(3,1,BarricadeOrientation.VERTICAL));
                        state.mBarricades.add(
                              new BarricadeDefinition(3,2,BarricadeOrientation.VERTICAL));
                        state.mPlayers = manager;
                        state.mForceMyTurn = true;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_explaining_blockedjumps_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_explaining_blockedjumps_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                        quoridorBoardView.setPlacementType(QuoridorProposedMove.PlacementType.PAWN);
                    }
                }
                : index == 6 ?
                new TutorialGenerator() {
                    @Override
                    public QuoridorGameState getGameState() {
                        // The chained jump page is the only one with four players; "A" is still
                        // added first so it stays the local player, and "C" and "D" get their own
                        // colours.
                        QuoridorGameState state = new QuoridorGameState(5, 5);
                        QuoridorPlayer p1 = new QuoridorPlayer(
                                4, 2, Direction.SOUTH, "A", 0,
                                ContextCompat.getColor(getContext(), R.color.playercol4));
                        QuoridorPlayer p2 = new QuoridorPlayer(
                                3, 2, Direction.NORTH, "B", 180,
                                ContextCompat.getColor(getContext(), R.color.playercol1));
                        QuoridorPlayer p3 = new QuoridorPlayer(
                                2, 3, Direction.SOUTH, "C", 90,
                                ContextCompat.getColor(getContext(), R.color.playercol3));
                        QuoridorPlayer p4 = new QuoridorPlayer(
                                2, 2, Direction.NORTH, "D", 270,
                                ContextCompat.getColor(getContext(), R.color.playercol6));
                        QuoridorPlayersManager manager = new QuoridorPlayersManager();
                        manager.mPlayers.add(p1);
                        manager.mPlayers.add(p2);
                        manager.mPlayers.add(p3);
                        manager.mPlayers.add(p4);
                        // The three walls of the blocked jump page are repeated here, plus one
                        // more.
                        state.mBarricades.add(
                                new BarricadeDefinition(1,1,BarricadeOrientation.HORIZONTAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(3,1,BarricadeOrientation.VERTICAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(3,2,BarricadeOrientation.VERTICAL));
                        state.mBarricades.add(
                                new BarricadeDefinition(1,3,BarricadeOrientation.VERTICAL));
                        state.mPlayers = manager;
                        state.mForceMyTurn = true;
                        return state;
                    }
                    @Override
                    public int getHeaderText() {
                        return R.string.tutorial_explaining_chainedjumps_header;
                    }
                    @Override
                    public int getExplanationText() {
                        return R.string.tutorial_explaining_chainedjumps_explanation;
                    }
                    @Override
                    public void modifyBoardView(QuoridorGameStateBoard quoridorBoardView) {
                        // Pawn placement again, as on the other jump pages.
                        quoridorBoardView.setPlacementType(QuoridorProposedMove.PlacementType.PAWN);
                    }
                }
                : null;
    }

    /**
     * Contract for one tutorial page: the starting game state, string resource ids for header and
     * explanation, and a hook to adjust the board view after the state has been set.
     */
    private interface TutorialGenerator {
        /**
         * Called once per onCreateView and only for the current index; neighbouring pages'
         * generators are asked only for their header text.
         */
        QuoridorGameState getGameState();
        int getHeaderText();
        int getExplanationText();
        /**
         * Runs after setGameState; pages 0 to 6 use it to pick a placement type or to preset the
         * proposed barricade, and page 0 leaves it empty.
         */
        void modifyBoardView(QuoridorGameStateBoard quoridorBoardView);
    }
}
