// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;

public interface Participatable {
    ArrayList<Participant> getParticipants();
}
