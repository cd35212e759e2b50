/*
 * Lists the liquid kinds, each with an RGBA colour, a corrosive flag, a damping factor and a
 * hazard value.
 */
package app.game.entity;

import app.util.Utils;

public enum LiquidType {
    WATER(new int[]{50, 255, 255, 180}, false, 0.6f, 0),
    ACID(new int[]{174, 255, 0, 200}, true, 0.45f, 0.4f),
    LAVA(new int[]{255, 72, 0, 220}, true, 0.3f, 0.8f);

    public final int[] rgb = new int[3];
    public final int alpha;
    public final boolean corrosive;
    public final float damping;
    public final float hazard;

    LiquidType(int[] params, boolean corrosive, float damping, float hazard) {
        // The array must hold exactly four values: the first three become rgb and the fourth
        // becomes alpha, so WATER gets alpha 180.
        Utils.check(params.length == 4);
        System.arraycopy(params, 0, rgb, 0, 3);
        alpha = params[3];
        this.corrosive = corrosive;
        this.damping = damping;
        this.hazard = hazard;
    }

    public float getDamping() {
        return damping;
    }

}
