/*
 * Suspends a body's physics for a move. save zeroes the body's gravity scale and, unless
 * keepFilter is set, sets each fixture's collision mask to 0 while storing the old mask for that
 * fixture. restoreFilters calls the base restore, shifts the body by an offset keeping its angle,
 * and writes the stored masks back. The masks live in savedFilters, so save must run on the same
 * instance before restoreFilters.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.HashMap;

public class FilterSuspender extends BodyState {
    public final HashMap<Fixture, SavedFilter> savedFilters = new HashMap<>();
    public final boolean keepFilter;

    public FilterSuspender(boolean keepFilter) {
        this.keepFilter = keepFilter;
    }

    @Override
    public void save(Body body) {
        super.save(body);
        body.setGravityScale(0f);

        if (!keepFilter) {
            // zera a máscara de colisão, guardando a original para restaurar depois
            for (Fixture fixture : body.getFixtureList()) {
                SavedFilter filter = new SavedFilter();
                // Only maskBits is kept. The category and group index stay on the fixture and are
                // read again on restore.
                filter.maskBits = fixture.getFilterData().maskBits;
                savedFilters.put(fixture, filter);

                Filter current = fixture.getFilterData();
                short categoryBits = current.categoryBits;
                short groupIndex = current.groupIndex;
                // With a zero mask, Box2D's mask check fails against every other fixture, so the
                // body passes through everything unless a shared positive group index forces a
                // collision.
                fixture.setFilterData(filter(categoryBits, (short) 0, groupIndex));
            }

            body.resetMassData();
        }
    }

    public void restoreFilters(Body body, Vector2 offset) {
        super.restore(body);

        // Moves the body by offset and keeps its angle: at (2, 3) with offset (10, 0) it lands at
        // (12, 3).
        Vector2 pos = body.getPosition();
        pos.add(offset);
        float angle = body.getAngle();
        body.setTransform(pos.x, pos.y, angle);

        if (!keepFilter) {
            // Only fixtures recorded by save are visited, so with keepFilter set, or nothing
            // saved, no filter changes.
            for (Fixture fixture : savedFilters.keySet()) {
                SavedFilter data = savedFilters.get(fixture);
                Filter current = fixture.getFilterData();
                short categoryBits = current.categoryBits;
                short groupIndex = current.groupIndex;
                fixture.setFilterData(filter(categoryBits, data.maskBits, groupIndex));
            }
        }
    }

    public static Filter filter(short categoryBits, short maskBits, short groupIndex) {
        Filter filter = new Filter();
        filter.categoryBits = categoryBits;
        filter.maskBits = maskBits;
        filter.groupIndex = groupIndex;
        return filter;
    }

    /**
     * Inner class, so each instance also holds a reference to the suspender that created it.
     */
    public class SavedFilter {
        public short maskBits;
    }
}
