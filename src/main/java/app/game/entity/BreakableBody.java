/*
 * Breaks a physics object into many small pieces when onImpact is called. It reports its label as
 * an object event and fills every polygon fixture of every part with randomly placed pieces, whose
 * number grows with the area of each triangle. Each piece gets a kick taken from its body's
 * velocity. Bomb dispensers linked through accepts are told to drop this body as an activator, and
 * onTrigger removes a piece from the world.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import game.level.LevelWorld;
import game.level.LoadRequest;
import game.level.PresetTileObject;
import game.pickable.settings.TargetSettings;
import app.log.Logger;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import app.util.Utils;

import java.util.ArrayList;
import java.util.EnumSet;

public class BreakableBody extends ImpactBody implements TriggerListener, Trigger {

    public final String label;
    public final float particlesPerArea;
    public final EnumSet<ParticleType> materials;
    /**
     * Every spawned piece shares this as its properties: its delay is the breakDelay given to the
     * constructor and its target is this body.
     */
    public final TargetSettings breakEffect;

    /**
     * Filled by accepts; after breaking, this body removes itself from each one's activators.
     */
    public final ArrayList<BombDispenser> dispensers = new ArrayList<>();


    @Override
    public void setLayer(Integer layer) {

    }

    @Override
    public Integer getLayer() {
        // This body has no layer, so setLayer ignores its argument.
        return null;
    }

    @Override
    public boolean isAllStatic() {
        return false;
    }

    @Override
    public boolean accepts(Trigger other) {
        // Only bomb dispensers can link to this body, and each one is kept so it can be told when
        // this body breaks.
        if (other instanceof BombDispenser) {
            dispensers.add((BombDispenser) other);
            return true;
        }
        return false;
    }

    public BreakableBody(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<?> definition, float maxForce, EnumSet<ParticleType> materials, float particlesPerArea, float breakDelay, String label) {
        // Uses LevelObject.defaultTouch when no touch config is given.
        this(level, parts, joints, definition, maxForce, materials, particlesPerArea, LevelObject.defaultTouch, breakDelay, label);
    }

    public BreakableBody(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<?> definition, float maxForce, EnumSet<ParticleType> materials, float particlesPerArea, LevelObject.TouchConfig touchType, float breakDelay, String label) {
        // Passes a null kind to the full constructor.
        this(level, parts, joints, definition, maxForce, materials, particlesPerArea, touchType, null, breakDelay, label);
    }

    public BreakableBody(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<?> definition, float maxForce, EnumSet<ParticleType> materials, float particlesPerArea, LevelObject.TouchConfig touchType, LevelObject.ObjectKind kind, float breakDelay, String label) {
        super(level, parts, joints, definition, maxForce, touchType, kind);
        this.materials = materials;
        this.particlesPerArea = particlesPerArea;
        this.label = label;
        breakEffect = new TargetSettings();
        breakEffect.delay = breakDelay;
        breakEffect.target = this;
    }

    /**
     * Scratch vertices reused for every fixture, so a polygon may have at most eight vertices.
     */
    public final Vector2[] corners = new Vector2[]{
            new Vector2(), new Vector2(),
            new Vector2(), new Vector2(),
            new Vector2(), new Vector2(),
            new Vector2(), new Vector2(),
    };

    /**
     * Scratch vector for the world position of the piece being built.
     */
    public final Vector2 point = new Vector2();

    @Override
    public void onImpact() {
        world.notifyObjectEvent(this, label);
        for (FixtureShapes part : parts) {
            Body body = part.body;
            for (Fixture fixture : body.getFixtureList()) {
                Shape shape = fixture.getShape();
                if (shape instanceof PolygonShape) {
                    PolygonShape polygon = (PolygonShape) shape;
                    int n = polygon.getVertexCount();
                    // Fewer than three vertices make no triangle, and more than eight would
                    // overflow corners, so both abort the break.
                    if (n < 3 || n > corners.length) {
                        throw new RuntimeException(new StringBuilder().append("Breakable object must have 3 to ").append(corners.length).append(" vertices in each fixture").toString());
                    }
                    for (int j = 0; j < n; ++j) {
                        polygon.getVertex(j, corners[j]);
                    }

                    // Copied once per fixture so every piece from it gets the same starting
                    // velocity, whatever the body does later.
                    Vector2 velocity = body.getLinearVelocity().cpy();

                    // split the polygon into a fan of triangles around the first vertex
                    for (int j = 0; j <= n - 3; ++j) {
                        // Triangle j uses vertices 0, j+1 and j+2, so a polygon with n vertices
                        // gives n - 2 triangles; a square gives two.
                        float side1 = corners[0].dst(corners[j + 1]);
                        float side2 = corners[j + 1].dst(corners[j + 2]);
                        float side3 = corners[j + 2].dst(corners[0]);
                        // Heron's formula
                        float p = (side1 + side2 + side3) / 2;
                        // p is half the perimeter, so sides 3, 4 and 5 give p = 6 and area
                        // sqrt(6·3·2·1) = 6.
                        float area = (float) Math.sqrt(p * (p - side1) * (p - side2) * (p - side3));

                        // The count rounds up: with particlesPerArea 10 and area 0.25 the bound is
                        // 2.5, so k runs 0, 1, 2 and three pieces spawn.
                        for (int k = 0; k < particlesPerArea * area; ++k) {
                            // uniformly distributed random point inside the triangle
                            float r1 = (float) Math.sqrt(Math.random());
                            // Taking the square root of the first draw keeps points evenly spread
                            // instead of bunched near vertex 0; the weights (1 - r1), r1(1 - r2)
                            // and r1·r2 always add to 1, so the point lies inside the triangle.
                            float r2 = (float) Math.random();
                            float x = (1 - r1) * corners[0].x + r1 * (1 - r2) * corners[j + 1].x + r1 * r2 * corners[j + 2].x;
                            float y = (1 - r1) * corners[0].y + r1 * (1 - r2) * corners[j + 1].y + r1 * r2 * corners[j + 2].y;
                            point.x = x;
                            point.y = y;

                            // The vertices are in the body's local frame, so the point is rotated
                            // by the body angle, converted from radians to degrees, and then moved
                            // by the body position to reach world coordinates.
                            point.rotateDeg((float) Math.toDegrees(body.getAngle()));
                            point.add(body.getPosition());

                            PresetTileObject piece = new PresetTileObject<>();
                            // Each piece gets a random whole-degree angle and a random material
                            // from materials.
                            piece.angle = Utils.randomInt(0, 360);
                            piece.type = Utils.randomElement(materials);
                            piece.position = new app.geometry.Point(point);
                            piece.properties = this.breakEffect;
                            LoadRequest request = new LoadRequest<>(piece, new RandomKick(this, velocity));

                            // Each piece is queued as a load request with a RandomKick built from
                            // this body and the fixture's copied velocity.
                            world.addActor(request, false);
                        }
                    }
                }
            }
        }
        // After all pieces are queued, every linked dispenser stops counting this body as an
        // activator.
        for (BombDispenser dispenser : dispensers) {
            dispenser.activators.remove(this);
            Logger.logInfo("Object %s checked by dispenser %s destroyed", this, dispenser);
        }
    }

    @Override
    public void onTrigger(TimedTrigger piece) {
        // Called for a spawned piece; removes that piece from the world.
        world.removeObject(piece, false);
    }

}
