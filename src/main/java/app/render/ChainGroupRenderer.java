package app.render;

import android.content.Context;

import app.game.entity.FixtureShapes;
import app.game.entity.PortalBody;

import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * A portal renderer that only draws static, non-sensor parts.
 */
public class ChainGroupRenderer extends Renderer<PortalBody> {
    /**
     * @param context for asset management.
     */
    public ChainGroupRenderer(Context context, PortalBody t) {
        // createShape drops dynamic and sensor parts, so shapes holds only static, solid ones.
        super(context, t);
    }

    /**
     * get(0) requires every part's body to have at least one fixture.
     */
    @Override
    public Drawer createShape(Context context, FixtureShapes s) {
        // Only static bodies whose first fixture is not a sensor get a shape
        if (s.body.getType() == BodyDef.BodyType.StaticBody && !s.body.getFixtureList().get(0).isSensor())
            return super.createShape(context, s);
        else
            return null;
    }
}
