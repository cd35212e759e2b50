/*
 * Draws the first fixture group of a timed trigger. If the trigger has a tag, its texture combines
 * the sprite set registered for that tag, stored as "default"; without a tag it falls back to
 * Drawer's path texture. Drawing is modulated by the trigger's strength and ordered by its depth.
 */
package app.render;

import android.content.Context;

import app.game.entity.TimedTrigger;
import app.sprite.Sprite;
import render.texture.DrawState;

import shared.graphics.util.SpriteUtils;

import java.util.Map;
import java.util.Set;

/**
 * A trigger that displays a texture depending on the state.
 */

public class NamedShapeRenderer extends Drawer implements Layered {
    public final TimedTrigger def;
    public final Map<String, Set<Sprite>> textureSets;

    public NamedShapeRenderer(Context context, TimedTrigger def, Map<String, Set<Sprite>> textureSets) {
        super(context, def.parts[0], null);
        this.def = def;
        this.textureSets = textureSets;
    }

    @Override
    public void buildTextures(Map<String, Sprite> textures) {
        final String tag = this.def.tag;
        if (tag != null) {
            // If no set exists for the tag, a null set is passed on to combine.
            textures.put("default", SpriteUtils.combine(textureSets.get(tag)));
            onPartChanged("default");
        } else
            super.buildTextures(textures);
    }

    @Override
    public boolean drawTexture(DrawState state) {
        // All four channels use the strength, so both brightness and alpha fade with it. Resetting
        // to white afterwards keeps later draws untinted.
        gl.glColor4f(
                shapeDef.owner.getStrength(),
                shapeDef.owner.getStrength(),
                shapeDef.owner.getStrength(),
                shapeDef.owner.getStrength());

        boolean drew = super.drawTexture(state);

        gl.glColor4f(1, 1, 1, 1);
        return drew;
    }

    @Override
    public int getLayer() {
        return def.depth;
    }

    @Override
    public int compareTo(Layered o) {
        // Plain subtraction, so a lower depth sorts first.
        return def.depth - o.getLayer();
    }

}
