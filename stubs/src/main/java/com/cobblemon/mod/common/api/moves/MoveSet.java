// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.moves.MoveSet, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoveSet {
    public static final int MOVE_COUNT = 4;

    private final List<Move> moves = new ArrayList<>();

    /** Adds a move to a free slot; false when the four slots are taken or the Pokémon knows it already. */
    public boolean add(Move move) {
        if (moves.size() >= MOVE_COUNT) return false;
        for (Move m : moves) if (m.getName().equals(move.getName())) return false;
        return moves.add(move);
    }

    public List<Move> getMoves() { return Collections.unmodifiableList(moves); }

    @Override
    public String toString() { return moves.toString(); }
}
