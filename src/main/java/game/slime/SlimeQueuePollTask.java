/*
 * Releases the grip at the head of the player slime's pending queue and removes it.
 */
package game.slime;

public class SlimeQueuePollTask implements Runnable {

    public final PlayerSlime slime;

    public SlimeQueuePollTask(PlayerSlime slime) {
        this.slime = slime;
    }

    @Override
    public void run() {
        slime.pendingGrips.poll().release();
    }
}
