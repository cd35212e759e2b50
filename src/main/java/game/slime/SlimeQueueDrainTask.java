/*
 * Releases every pending grip of the player slime in queue order and removes each one, leaving the
 * queue empty; PlayerSlime posts it on the player's first death.
 */
package game.slime;

import app.game.entity.SlimeGrip;

import java.util.Iterator;

public class SlimeQueueDrainTask implements Runnable {

    public final PlayerSlime slime;

    public SlimeQueueDrainTask(PlayerSlime slime) {
        this.slime = slime;
    }

    @Override
    public void run() {
        Iterator<SlimeGrip.GripConnection> iterator = slime.pendingGrips.iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
            iterator.remove();
        }
    }
}
