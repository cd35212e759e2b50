/*
 * Holds one Drawer per fixture group of a level object, dropping any for which createShape returns
 * null, and draws them together tinted by the object's strength. Subclasses override createShape
 * to choose which drawers exist. init must run before draw: it hands the GL context to every
 * drawer and builds their textures directly, without calling Drawer.init.
 */
package app.render;

import android.content.Context;

import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.PressureTrigger;
import app.game.entity.Receptor;
import app.game.entity.Trigger;
import render.texture.DrawState;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws every shape of a level object.
 */
public class Renderer<T extends LevelObject> implements Layered {

    public final T target;
    public final Drawer[] shapes;
    public GL10 gl;
    public final Integer layer;
    
    public Renderer(Context context, T t) {
        this.target = t;
        
        // Only triggers provide a layer. createShape passes it as a tint, and only to receptors
        // and pressure triggers.
        if (t instanceof Trigger)
            layer = ((Trigger) t).getLayer();
        else
            layer = null;

        FixtureShapes[] parts = t.parts;

        List<Drawer> shapeList = new ArrayList<Drawer>();
        for (FixtureShapes s : parts) {
            // createShape runs inside this constructor, so subclass overrides see their own fields
            // still unassigned, such as TextRenderer's font.
            Drawer drawer = createShape(context, s);
            if (drawer != null)
                shapeList.add(drawer);
        }

        shapes = shapeList.toArray(new Drawer[shapeList.size()]);
    }

    public Drawer createShape(Context context, FixtureShapes s) {
        if (target instanceof Receptor || target instanceof PressureTrigger)
            return new Drawer(context, s, layer);
        else
            return new Drawer(context, s, null);
    }
    @Override
    public int getLayer() {
        return target.depth;
    }

    @Override
    public int compareTo(Layered layered) {
        // Plain subtraction, so a lower depth sorts first.
        return getLayer() - layered.getLayer();
    }

    @Override
    public boolean draw(DrawState state) {
        gl.glColor4f(
                target.getStrength(),
                target.getStrength(),
                target.getStrength(),
                target.getStrength());

        boolean drew = false;
        for (Drawer d : shapes)
            drew |= d.draw(state);

        gl.glColor4f(1, 1, 1, 1);

        // The target stays awake only while at least one shape drew this frame.
        target.setAwake(drew);
        return drew;
    }

    @Override
    public void init(GL10 gl) {
        this.gl = gl;
        for (Drawer d : shapes) {
            d.gl = gl;
            d.buildTextures(d.textures);
        }
    }
}
