/*
 * Named sets of slime states: ALL holds every SlimeState, and MELTED holds only the melted state.
 */
package app.game.entity;

import game.slime.SlimeState;

import java.util.EnumSet;

public enum MonsterFilter {
    ALL(EnumSet.allOf(SlimeState.class)),
    MELTED(EnumSet.of(SlimeState.MELTED));

    private MonsterFilter(EnumSet<SlimeState> condition) {
        states = condition;
    }

    public final EnumSet<SlimeState> states;
}
