/*
 * Turns a Play Games LoadMatchesResponse into the flat row list of a RecyclerView: invitations
 * first, then the my-turn, their-turn and completed match sections, each optionally led by a
 * header row. getItemsFromMatchesResponse builds the Item list; MatchItem decodes each match's
 * data into a GameState of the class given to the constructor and skips matches that fail to
 * decode. The holders then bind each item into four player slots and, for matches, a board view.
 * Headers and their children point at each other, and dismissItem uses that link to remove a whole
 * section or one row and to decline or dismiss it on the server. setMatches must run before
 * anything reads rows other than the count.
 */
package com.melroto.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melroto.R;
import com.melroto.game.GameState;
import com.melroto.game.Player;
import com.melroto.utils.Logger;
import com.melroto.views.AvatarImageView;
import com.melroto.views.IGameStateBoard;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.Participatable;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MatchesListAdapter
        extends RecyclerView.Adapter<MatchesListAdapter.MatchesListViewHolder>{

    /**
     * True only once setMatches has produced a non-empty list; false both before any load and
     * after every row is dismissed.
     */
    public boolean hasItems() {
        return mItems != null && mItems.size() > 0;
    }

    public enum SlotState {
        VOID, PLAYER, SEARCHING_FOR_RANDOM, WAITING_FOR_MOVE
    }

    /**
     * Gets the match id of a tapped match row.
     */
    public interface IMatchClickListener {
        void onMatchClicked(String matchId);
    }

    /**
     * Gets the id and inviter display name of a tapped invitation row.
     */
    public interface IInvitationClickedListener {
        void onInvitationClicked(String invitationId, String inviterName);
    }

    /**
     * Supplies the inflater for every row layout, and a hook that receives each freshly inflated
     * view before its holder is built.
     */
    public interface IInflater {
        LayoutInflater getLayoutInflater();
        void modifyInflatedView(View inflatedView);
    }

    /**
     * Shapes the list in getItemsFromMatchesResponse: whether section headers appear, which
     * matches are kept, and the order within each section.
     */
    public interface IMatchesListAdapterTriage {
        boolean allowHeaders();

        boolean allowMatch(TurnBasedMatch match);

        Comparator<TurnBasedMatch> getComparator();
    }

    /**
     * Returning true for a my-turn match moves it into the completed section.
     */
    public interface IMyMatchesPostProcessor {
        boolean processMatch(TurnBasedMatch tbm);
    }

    public void setActiveMatch(String matchId) {
        notifyDataSetChanged();
    }

    /**
     * Rows of the flat list; getItemType doubles as the RecyclerView view type, and getHashCode
     * doubles as the stable item id.
     */
    public abstract static class Item {
        public static final int TYPE_MATCH = 1;
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_INVITATION = 2;

        public abstract int getItemType();

        /**
         * Default for plain rows; only completed matches and the completed-section header turn it
         * on.
         */
        public boolean isSwipable() {
            return false;
        }

        public abstract long getHashCode();
    }

    /**
     * Section title row that keeps its child rows, so a section can be removed as a whole.
     */
    public static class HeaderItem extends Item {
        public List<ParticipatableItem> mChildren;
        public String mTitle;

        public HeaderItem(String title) {
            mTitle = title;
            mChildren = new LinkedList<>();
        }

        /**
         * Also sets the child's back-pointer, which dismissItem follows to find the header of a
         * row.
         */
        public void addChild(ParticipatableItem participatableItem) {
            mChildren.add(participatableItem);
            participatableItem.setHeaderItem(this);
        }

        /**
         * Only drops the child from this list; the child's own back-pointer is left as is.
         */
        public void removeChild(ParticipatableItem item) {
            mChildren.remove(item);
        }

        @Override
        public int getItemType() {
            return TYPE_HEADER;
        }

        @Override
        public long getHashCode() {
            return mTitle.hashCode();
        }
    }

    /**
     * Header of the completed section; swiping it dismisses the header and every child under it.
     */
    public static class DismissableHeaderItem extends HeaderItem {
        public DismissableHeaderItem(String title) {
            super(title);
        }

        @Override
        public boolean isSwipable() {
            return true;
        }
    }

    /**
     * Row that shows players; it keeps avatar URIs, names and participant ids as three parallel
     * lists in participant order.
     */
    public abstract static class ParticipatableItem extends Item {
        protected HeaderItem mHeader;
        protected List<Uri> mAvatarUris;
        protected List<String> mNames;
        protected List<String> mParticipantIds;

        /**
         * All three lists get one entry per participant, so index i refers to the same player in
         * each.
         */
        public ParticipatableItem(Participatable participatable) {
            mAvatarUris = new ArrayList<>(participatable.getParticipants().size());
            mNames = new ArrayList<>(participatable.getParticipants().size());
            mParticipantIds = new ArrayList<>(participatable.getParticipants().size());
            for(Participant participant : participatable.getParticipants()) {
                mAvatarUris.add(participant.getIconImageUri());
                mNames.add(participant.getDisplayName());
                mParticipantIds.add(participant.getParticipantId());
            }
        }

        protected abstract String getParticipantDisplayName(int i);

        protected abstract boolean isParticipantsTurn(int index);

        protected abstract Uri getParticipantAvatarUri(int i);

        protected abstract void onDismiss(GoogleApiClient googleApiClient);

        protected abstract String getId();

        /**
         * Private, so only HeaderItem.addChild sets the link.
         */
        private void setHeaderItem(HeaderItem headerItem) {
            mHeader = headerItem;
        }

        protected abstract int getTotalPlayers();

    }

    /**
     * Invitation row; its slots show only the invited participants, and no one is ever shown as
     * being on turn.
     */
    public static class InvitationItem extends ParticipatableItem {
        private String mInvitationId;
        private String mInviterName;

        public InvitationItem(Invitation invitation) {
            super(invitation);
            mInvitationId = invitation.getInvitationId();
            mInviterName = invitation.getInviter().getDisplayName();
        }

        @Override
        public int getItemType() {
            return TYPE_INVITATION;
        }

        @Override
        public long getHashCode() {
            return mInvitationId.hashCode();
        }

        @Override
        protected Uri getParticipantAvatarUri(int i) {
            // Indexes past the participant count give null, which the holder treats as an empty
            // slot.
            return (i < mAvatarUris.size()) ? mAvatarUris.get(i) : null;
        }

        @Override
        protected String getParticipantDisplayName(int i) {
            return (i < mNames.size()) ? mNames.get(i) : null;
        }

        @Override
        protected boolean isParticipantsTurn(int i) {
            return false;
        }

        @Override
        protected void onDismiss(GoogleApiClient googleApiClient) {
            Logger.w("todo onDismiss invitationItem");
            Games.TurnBasedMultiplayer.declineInvitation(googleApiClient, mInvitationId);

        }

        @Override
        protected String getId() {
            return mInvitationId;
        }

        @Override
        protected int getTotalPlayers() {
            return mNames.size();
        }

    }

    /**
     * Completed match row that can be swiped away; it is built only for the third section.
     */
    public class CompletedMatchItem extends MatchItem {

        public CompletedMatchItem(Context ctx, String myGoogleId, TurnBasedMatch match) throws Exception {
            super(ctx, myGoogleId, match);
        }

        @Override
        public boolean isSwipable() {
            return true;
        }

    }

    /**
     * Inner class because decoding needs the adapter's mGameStateClass; the constructor throws
     * when the match data does not decode.
     */
    public class MatchItem extends ParticipatableItem {
        public String mMatchId;
        private GameState mGameState;
        private String mMyParticipantId;
        /**
         * Stays -1 when no slot is on turn.
         */
        private int mCurrentTurnParticipantIndex = -1;
        private boolean mDeclined = false;

        /**
         * Throws on undecodable data; getItemsFromMatchesResponse catches this and leaves the
         * match out of the list.
         */
        public MatchItem(Context ctx, String myGoogleId, TurnBasedMatch match) throws Exception {
            super(match);
            mMatchId = match.getMatchId();
            String gameStateJson = GameState.fromBytesToJsonString(match.getData());
            mGameState = GameState.fromJson(gameStateJson, mGameStateClass);
            if (mGameState == null) {
                throw new Exception();
            }
            mMyParticipantId = ParticipantUtils.getParticipantId(match.getParticipants(), myGoogleId);

            Player previousPlayer = mGameState.mPlayers.getPlayerFromParticipantId(mMyParticipantId);

            // Runs after mMyParticipantId is set and before the turn scan, because the scan reads
            // the updated game state.
            mGameState.addLatestParticipantToRandomsGame(ctx, match);

            // If more than one slot reports a turn, the last one wins.
            for (int i = 0; i < mGameState.mTotalPlayers; i++) {
                boolean isTurn = isParticipantsTurn(i);
                if (isTurn) {
                    mCurrentTurnParticipantIndex = i;
                }
            }


            // A cancelled match strikes out the name of the player whose turn it was when bound.
            mDeclined = (match.getStatus() == TurnBasedMatch.MATCH_STATUS_CANCELED);

        }


        @Override
        public int getItemType() {
            return TYPE_MATCH;
        }

        @Override
        public long getHashCode() {
            return mMatchId.hashCode();
        }

        @Override
        protected Uri getParticipantAvatarUri(int i) {
            // The bound check uses mNames, which always has the same length as mAvatarUris.
            return (i < mNames.size()) ? mAvatarUris.get(i) : null;
        }

        /**
         * Slots below the participant count hold real players. The slot equal to mMoveNr searches
         * for a random opponent, other slots up to mTotalPlayers wait, and the rest are void.
         * Example: 2 participants, 4 total, mMoveNr 2 gives PLAYER, PLAYER, SEARCHING_FOR_RANDOM,
         * WAITING_FOR_MOVE; with 3 total, slot 3 becomes VOID.
         */
        private SlotState getSlotState(int i) {
            SlotState state;
            if (i < mNames.size()) {
                state = SlotState.PLAYER;
            } else {
                if (i < mGameState.mTotalPlayers) {
                    if (i == mGameState.mMoveNr) {
                        state = SlotState.SEARCHING_FOR_RANDOM;
                    } else {
                        state = SlotState.WAITING_FOR_MOVE;
                    }
                } else {
                    state = SlotState.VOID;
                }
            }
            return state;
        }

        @Override
        protected String getParticipantDisplayName(int i) {
            String name = null;
            if (i < mNames.size()) {
                name = mNames.get(i);
            } else {
                Logger.e("Verkeerde index in getParticipantDisplayName " + i + " want names is size: " + mNames.size());
            }
            return name;
        }

        /**
         * Without an active player, the turn is the slot equal to mMoveNr. Otherwise the slot's
         * participant id is compared with the active player's id, or with the winner's id once the
         * game has an end result. Slots past the participant list are never on turn.
         */
        @Override
        protected boolean isParticipantsTurn(int i) {
            boolean isTurn = true;
            Player player = mGameState.getActivePlayer();
            if (player == null) {
                isTurn = (i == mGameState.mMoveNr);
            } else {
                if (i >= mParticipantIds.size()) {
                    isTurn = false;
                } else {
                    String playerId = player.mParticipantId;
                    if (mGameState.mEndResult != null)
                        playerId = mGameState.mEndResult.mWinnerParticipantId;

                    String participantId = mParticipantIds.get(i);
                    isTurn = participantId.equals(playerId);

                }
            }
            return isTurn;
        }

        @Override
        protected void onDismiss(GoogleApiClient googleApiClient) {
            // Removes the match from the server-side list; dismissItem removes the local row after
            // this call.
            Games.TurnBasedMultiplayer.dismissMatch(googleApiClient, mMatchId);
        }

        @Override
        protected String getId() {
            return mMatchId;
        }

        @Override
        protected int getTotalPlayers() {
            return mGameState.mTotalPlayers;
        }

    }

    /**
     * Null until setMatches runs, which is why getItemCount and hasItems check for null.
     */
    private List<Item> mItems;
    @NonNull
    private IInvitationClickedListener mInvitationClickedListener;
    @NonNull
    private IMatchClickListener mMatchClickListener;
    @NonNull
    private IInflater mInflater;
    protected ImageManager mImageManager;

    protected String mMyGoogleId;
    /**
     * GameState subclass used by MatchItem to parse each match's data.
     */
    protected final Class<? extends GameState> mGameStateClass;

    /**
     * Handles three cases. A dismissable header dismisses and removes every child, then itself, as
     * one range starting at its own position; this works because the children follow the header
     * directly. A last child also removes its header, which sits just above it, hence position-1
     * and a count of 2. Any other row is dismissed and removed alone, and also dropped from its
     * header's children.
     */
    public void dismissItem(GoogleApiClient googleApiClient, int position) {
        Item item = getItem(position);
        if (item instanceof DismissableHeaderItem) {
            for (ParticipatableItem child : ((DismissableHeaderItem) item).mChildren) {
                child.onDismiss(googleApiClient);
                mItems.remove(child);
            }
            mItems.remove(item);
            // The header's own mChildren is never emptied in this branch, so its size still counts
            // the removed children.
            notifyItemRangeRemoved(position, ((DismissableHeaderItem) item).mChildren.size() + 1);
        } else if (item instanceof ParticipatableItem) {
            HeaderItem headerItem = ((ParticipatableItem) item).mHeader;
            if (headerItem != null) {
                if (headerItem.mChildren.size() == 1) {
                    ((ParticipatableItem) item).onDismiss(googleApiClient);
                    mItems.remove(item);
                    mItems.remove(headerItem);
                    // Removes both the header and its only child, as the two rows ending at the
                    // child's position.
                    notifyItemRangeRemoved(position-1, 2);
                } else {
                    ((ParticipatableItem) item).onDismiss(googleApiClient);
                    mItems.remove(item);
                    ((ParticipatableItem) item).mHeader.removeChild((ParticipatableItem) item);
                    notifyItemRemoved(position);

                }
            } else {
                ((ParticipatableItem) item).onDismiss(googleApiClient);
                mItems.remove(item);
                notifyItemRemoved(position);
            }


        }
    }

    /**
     * Looks the invitation up by id; dismissItem then declines it through InvitationItem.onDismiss
     * and removes its row.
     */
    public void declineInvitationById(GoogleApiClient googleApiClient, String invitationId) {
        Logger.e("removeinvitation nog doen");
        int position = findInvitationItemById(invitationId);
        if (position != -1) {
            dismissItem(googleApiClient, position);
        }
    }

    /**
     * Linear scan for the first invitation row with this id; returns -1 for a null id or when
     * nothing matches.
     */
    private int findInvitationItemById(String invitationId) {
        int foundPosition = -1;
        if (invitationId != null) {
            for (int i = 0; i < mItems.size(); i++) {
                Item item = mItems.get(i);
                if (item instanceof InvitationItem) {
                    if (invitationId.equals(((InvitationItem) item).mInvitationId)) {
                        foundPosition = i;
                        break;
                    }
                }
            }
        }
        return foundPosition;
    }

    private int findMatchItemById(String matchId) {
        int foundPosition = -1;
        if (matchId != null) {
            for (int i = 0; i < mItems.size(); i++) {
                Item item = mItems.get(i);
                if (item instanceof MatchItem) {
                    if (((MatchItem) item).mMatchId.equals(matchId)) {
                        foundPosition = i;
                        break;
                    }
                }
            }
        }
        return foundPosition;
    }

    /**
     * Stable ids let the RecyclerView track rows across the partial removals in dismissItem; they
     * have to be switched on before an observer is attached, hence setting them here.
     */
    public MatchesListAdapter(ImageManager imageManager,
                              Class<? extends GameState> gameStateClass,
                              @NonNull IMatchClickListener matchClickListener,
                              @NonNull IInvitationClickedListener invitationClickedListener,
                              @NonNull IInflater inflater) {
        setHasStableIds(true);
        mImageManager = imageManager;
        mMatchClickListener = matchClickListener;
        mInvitationClickedListener = invitationClickedListener;
        mInflater = inflater;
        mGameStateClass = gameStateClass;
    }

    /**
     * Replaces the whole row list without notifying the RecyclerView.
     */
    public void setMatches(Context ctx, String myId, LoadMatchesResponse matches, @NonNull IMatchesListAdapterTriage triage, @NonNull IMyMatchesPostProcessor postProcessor) {
        mMyGoogleId = myId;
        mItems = getItemsFromMatchesResponse(ctx, matches, triage, postProcessor);
    }

    /**
     * Copies the three match buffers into lists (a null buffer becomes an empty list) and moves
     * post-processed my-turn matches into completed. It adds the invitation rows, then for each
     * section filters, sorts and wraps the matches, adding a header only when headers are allowed
     * and the section has rows.
     */
    public List<Item> getItemsFromMatchesResponse(Context ctx, LoadMatchesResponse resp, @NonNull IMatchesListAdapterTriage triage, @NonNull IMyMatchesPostProcessor postProcessor) {

        List<Item> items = new ArrayList<>();

        // mutable copy...
        List<List<TurnBasedMatch>> matchesBase = new ArrayList<List<TurnBasedMatch>>(3);

        TurnBasedMatchBuffer myTurnMatches = resp.getMyTurnMatches();
        TurnBasedMatchBuffer theirTurnMatches = resp.getTheirTurnMatches();
        TurnBasedMatchBuffer completedMatches = resp.getCompletedMatches();
        // Order fixes the section index used below: 0 my turn, 1 their turn, 2 completed.
        TurnBasedMatchBuffer matches[] = new TurnBasedMatchBuffer[]{myTurnMatches, theirTurnMatches, completedMatches};

        for(int i=0;i<3;i++) {
            List<TurnBasedMatch> matchSet = new LinkedList<>();
            matchesBase.add(matchSet);
            if(matches[i] != null) {
                for (TurnBasedMatch tbm : matches[i]) {
                    matchSet.add(tbm);
                }
            }
        }

        List<TurnBasedMatch> remainingMyTurnMatches = new ArrayList<>();


        // matches the post processor handles are moved to the completed section
        if (matchesBase.get(0) != null) {
            for (TurnBasedMatch tbm : matchesBase.get(0)) {
                if (postProcessor.processMatch(tbm)) {
                    matchesBase.get(2).add(tbm);
                } else {
                    remainingMyTurnMatches.add(tbm);
                }
            }
        }
        // Section 0 is swapped for the remaining matches, so the other two lists keep their
        // indexes.
        matchesBase.remove(0);
        matchesBase.add(0, remainingMyTurnMatches);

        // Titles are indexed like matchesBase, so headers[i] belongs to section i.
        String[] headers =
                new String[]{
                    ctx.getString(R.string.matcheslistadapter_header_myturns),
                    ctx.getString(R.string.matcheslistadapter_header_theirturns),
                    ctx.getString(R.string.matcheslistadapter_header_completedmatches)
                };

        InvitationBuffer invitations = resp.getInvitations();
        if (invitations != null) {
            if (invitations.getCount() > 0) {

                // Stays null when headers are off, and then no invitation gets a parent header.
                HeaderItem invitationsHeaderItem = null;
                boolean allowsHeaders = triage.allowHeaders();
                if (allowsHeaders) {
                    invitationsHeaderItem = new HeaderItem(ctx.getString(R.string.matcheslistadapter_header_invitations));
                    items.add(invitationsHeaderItem);
                }
                for (Invitation invitation : invitations) {
                    ParticipatableItem invitationItem = new InvitationItem(invitation);
                    if (allowsHeaders) {
                        invitationsHeaderItem.addChild(invitationItem);
                    }
                    items.add(invitationItem);
                }
            }
        }

        // Largest section size, used only as the initial capacity of the reused buffer below.
        int entries = 0;
        for (List<TurnBasedMatch> matchSet : matchesBase) {
            if(matchSet != null) {
                entries = Math.max(entries, matchSet.size());
            }
        }

        List<TurnBasedMatch> filteredAndSorted = new ArrayList<TurnBasedMatch>(entries);
        for (int i = 0; i < matchesBase.size(); i++) {
            List<TurnBasedMatch> matchSet = matchesBase.get(i);
            if (matchSet == null) {
                break;
            } else {
                // Filteren
                for (TurnBasedMatch tbm : matchSet) {
                    if (triage.allowMatch(tbm)) {
                        filteredAndSorted.add(tbm);
                    }
                }
                // order by comparator
                Collections.sort(filteredAndSorted, triage.getComparator());

                // Decoding failures are skipped, so this can end up shorter than the filtered
                // list.
                List<ParticipatableItem> matchesForThisSection = new ArrayList<>(filteredAndSorted.size());

                // Completed matches get the swipable row type; the other sections get plain match
                // rows.
                if (i == 2) {
                    for (TurnBasedMatch match : filteredAndSorted) {
                        try {
                            CompletedMatchItem completedMatchItem = new CompletedMatchItem(ctx, mMyGoogleId, match);
                            matchesForThisSection.add(completedMatchItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    for (TurnBasedMatch match : filteredAndSorted) {
                        try {
                            MatchItem matchItem = new MatchItem(ctx, mMyGoogleId, match);
                            matchesForThisSection.add(matchItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                HeaderItem header;
                boolean allowsHeaders = triage.allowHeaders();
                // An empty section gets no header, even when headers are allowed.
                if (allowsHeaders && matchesForThisSection.size() > 0) {
                    if (i == 2) {
                        // Only the completed section's header can be swiped away.
                        header = new DismissableHeaderItem(headers[i]);
                    } else {
                        header = new HeaderItem(headers[i]);
                    }
                    items.add(header);
                    for (ParticipatableItem item : matchesForThisSection) {
                        header.addChild(item);
                    }
                }
                for (ParticipatableItem item : matchesForThisSection) {
                    items.add(item);
                }
                // The buffer is shared by all sections, so it is emptied before the next section
                // is filtered into it.
                filteredAndSorted.clear();
            }
        }
        return items;
    }

    @Override
    public long getItemId(int position) {
        Item item = getItem(position);
        return item.getHashCode();
    }

    public Item getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public MatchesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MatchesListViewHolder holder = null;
        switch (viewType) {
            case Item.TYPE_HEADER:
                View header = mInflater.getLayoutInflater().inflate(HeaderViewHolder.LAYOUT_RES_ID, parent, false);
                mInflater.modifyInflatedView(header);
                holder = new HeaderViewHolder(header);
                break;
            case Item.TYPE_MATCH:
                View match = mInflater.getLayoutInflater().inflate(MatchViewHolder.LAYOUT_RES_ID, parent, false);
                mInflater.modifyInflatedView(match);
                holder = new MatchViewHolder(match);
                break;
            case Item.TYPE_INVITATION:
                View invitation = mInflater.getLayoutInflater().inflate(InvitationViewHolder.LAYOUT_RES_ID, parent, false);
                mInflater.modifyInflatedView(invitation);
                holder = new InvitationViewHolder(invitation);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MatchesListViewHolder holder, int position) {
        Item item = getItem(position);
        holder.bindItem(item, mImageManager);

    }

    @Override
    public int getItemCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    /**
     * Base holder; mLayout is the whole row view and gets the click listener in the subclasses.
     */
    public abstract static class MatchesListViewHolder extends RecyclerView.ViewHolder {
        protected View mLayout;

        public MatchesListViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView;
        }

        public abstract void bindItem(Item item, ImageManager imageManager);
    }


    public class HeaderViewHolder extends MatchesListViewHolder {
        @LayoutRes
        public static final int LAYOUT_RES_ID = R.layout.layout_rv_header;
        private TextView mHeaderTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderTextView = (TextView) itemView.findViewById(R.id.rv_header_headertextview);
        }

        @Override
        public void bindItem(Item item, ImageManager imageManager) {
            HeaderItem headerItem = (HeaderItem) item;
            mHeaderTextView.setText(headerItem.mTitle);
        }
    }

    /**
     * Collects the avatar and name views of the four player groups in sPlayerViewgroups order, so
     * slot i shows participant i.
     */
    public abstract class ParticipatableViewHolder extends MatchesListViewHolder {
        protected List<AvatarImageView> mAvatarImageViews = new ArrayList<>(4);
        protected List<TextView> mNameTextViews = new ArrayList<>(4);

        public ParticipatableViewHolder(View itemView) {
            super(itemView);
            for (int id : sPlayerViewgroups) {
                ViewGroup pGroup = (ViewGroup) itemView.findViewById(id);
                mAvatarImageViews.add((AvatarImageView) pGroup.findViewById(R.id.game_player_avatar));
                mNameTextViews.add((TextView) pGroup.findViewById(R.id.game_player_name));
            }
        }

    }

    /**
     * Match row with four player slots and a board preview; tapping anywhere on the row reports
     * the match id.
     */
    public class MatchViewHolder extends ParticipatableViewHolder implements View.OnClickListener {
        @LayoutRes
        public static final int LAYOUT_RES_ID = R.layout.layout_rv_game;
        private IGameStateBoard mBoardView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            // The board is disabled and made non-clickable so it only previews the game and taps
            // fall through to the row.
            mBoardView = (IGameStateBoard) itemView.findViewById(R.id.rv_game_boardview);
            ((View) mBoardView).setEnabled(false);
            ((View) mBoardView).setClickable(false);
        }

        @Override
        public void bindItem(Item item, ImageManager imageManager) {

            MatchItem matchItem = (MatchItem) item;
            mLayout.setOnClickListener(this);

            // Each slot is set on every bind because recycled holders still show the last match's
            // contents.
            for (int i = 0; i < mAvatarImageViews.size(); i++) {

                SlotState ss = matchItem.getSlotState(i);
                AvatarImageView aiv = mAvatarImageViews.get(i);
                TextView tv = mNameTextViews.get(i);
                if (ss == SlotState.VOID) {
                    aiv.mImageUri = null;
                    imageManager.loadImage(aiv, (Uri) null);
                    tv.setText(null);
                } else if (ss == SlotState.PLAYER) {
                    tv.setText(matchItem.getParticipantDisplayName(i));
                    Uri newUri = matchItem.getParticipantAvatarUri(i);
                    if (newUri != null) {
                        // The URI remembered on the view skips reloading an image that a recycled
                        // view already shows.
                        if (aiv.mImageUri == null || !aiv.mImageUri.equals(newUri)) {
                            aiv.mImageUri = newUri;

                            imageManager.loadImage(aiv, aiv.mImageUri);
                        }
                    } else {
                        aiv.mImageUri = null;
                        imageManager.loadImage(aiv, (Uri) null);
                    }
                } else if (ss == SlotState.SEARCHING_FOR_RANDOM) {
                    Resources res = mLayout.getResources();

                    String txt = String.format(res.getString(R.string.matcheslistadapter_randomplayername_ellipsis_format),
                            res.getString(R.string.board_randomplayername_searching));

                    tv.setText(txt);


                    // The URI is cleared so a later player slot bound to this view loads its own
                    // image instead of being skipped.
                    imageManager.loadImage(aiv, R.drawable.ic_searching_player);
                    aiv.mImageUri = null;
                } else if (ss == SlotState.WAITING_FOR_MOVE) {
                    Resources res = mLayout.getResources();

                    String txt = String.format(res.getString(R.string.matcheslistadapter_randomplayername_ellipsis_format),
                            res.getString(R.string.board_randomplayername_waiting));
                    tv.setText(txt);
                    imageManager.loadImage(aiv, R.drawable.ic_waiting_player);
                    aiv.mImageUri = null;
                }
            }
            if (matchItem.mGameState != null) {
                mBoardView.setGameState(matchItem.mMyParticipantId, null, matchItem.mGameState);

                // Names on turn are black and the rest gray; a cancelled match strikes out the
                // name at mCurrentTurnParticipantIndex. Writing 0 clears a strike left by an
                // earlier bind of this view.
                for (int i = 0; i < mNameTextViews.size(); i++) {
                    boolean isTurn = matchItem.isParticipantsTurn(i);
                    mNameTextViews.get(i).setTextColor(isTurn ? Color.BLACK : Color.GRAY);
                    if(matchItem.mDeclined && i == matchItem.mCurrentTurnParticipantIndex) {
                        mNameTextViews.get(i).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        mNameTextViews.get(i).setPaintFlags(0);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A row removed by dismissItem but still on screen reports NO_POSITION, and is
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                MatchItem gameitem = (MatchItem) getItem(getAdapterPosition());
                Logger.i("OnClick op een item! " + gameitem.mMatchId);
                mMatchClickListener.onMatchClicked(gameitem.mMatchId);
            }
        }
    }

    /**
     * Invitation row using the same four player slots; a tap reports the invitation id and the
     * inviter's name.
     */
    private class InvitationViewHolder extends ParticipatableViewHolder implements View.OnClickListener {
        @LayoutRes
        static final int LAYOUT_RES_ID = R.layout.layout_rv_invitation;

        InvitationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Item item, ImageManager imageManager) {
            InvitationItem invItem = (InvitationItem) item;
            mLayout.setOnClickListener(this);

            // Slots past the invitation's participants get null text and a null image, clearing
            // whatever a recycled view showed.
            for (int i = 0; i < mAvatarImageViews.size(); i++) {
                mNameTextViews.get(i).setText(invItem.getParticipantDisplayName(i));
                AvatarImageView aiv = mAvatarImageViews.get(i);
                Uri newUri = invItem.getParticipantAvatarUri(i);
                if (newUri != null) {
                    if (aiv.mImageUri == null || !aiv.mImageUri.equals(newUri)) {
                        aiv.mImageUri = newUri;

                        imageManager.loadImage(aiv, aiv.mImageUri);
                    }
                } else {
                    aiv.mImageUri = null;
                    imageManager.loadImage(aiv, (Uri) null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // As for a match row: a removed row can still be clicked, with NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            InvitationItem invitationItem = (InvitationItem) getItem(getAdapterPosition());
            mInvitationClickedListener.onInvitationClicked(invitationItem.mInvitationId, invitationItem.mInviterName);
        }
    }

    /**
     * Player group ids in slot order; their count fixes how many participants a row can show.
     */
    static int[] sPlayerViewgroups = new int[]{
            R.id.layout_player_0,
            R.id.layout_player_1,
            R.id.layout_player_2,
            R.id.layout_player_3
    };
}
