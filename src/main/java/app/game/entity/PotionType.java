/*
 * Potions, each pairing the slime state it applies with an effect name.
 */
package app.game.entity;

import game.slime.SlimeState;

public enum PotionType {
    MELT(SlimeState.MELTED, "potion_melt"),
    FIRM(SlimeState.FIRM, "potion_firm"),
    NORMAL(SlimeState.NORMAL, "potion_normal"),
    FLOATING(SlimeState.FLOATING, "potion_float");

    public final SlimeState effect;
    public final String effectName;

    PotionType(SlimeState effect, String effectName) {
        this.effect = effect;
        this.effectName = effectName;
    }
}
