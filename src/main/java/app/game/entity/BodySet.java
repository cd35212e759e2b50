/*
 * Holds the objects of one group in insertion order and iterates over that list directly;
 * removeAll hands each of them to LevelWorld.removeObject.
 */
package app.game.entity;

import game.level.LevelWorld;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The objects of one level group (the group attribute of an object), by group name.
 */
public class BodySet<T extends LevelObject> implements Iterable<T> {
    public final List<T> bodies = new ArrayList<>();

    public BodySet(String name) {
    }

    @Override
    public Iterator<T> iterator() {
        // Returns the list's own iterator, so adding or removing objects while iterating throws
        // ConcurrentModificationException.
        return bodies.iterator();
    }

    /**
     * Removes every object of the group from the world, at once or after the current step (as
     * LevelWorld.removeObject does). Works on a copy, since each removal also leaves this set.
     */
    public void removeAll(LevelWorld world, boolean immediate) {
        for (T body : new ArrayList<>(bodies)) {
            world.removeObject(body, immediate);
        }
    }
}
