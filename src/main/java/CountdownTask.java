/*
 * Calls the game screen's tick each time the timer runs this task.
 */
import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    private GameScreen game;

    CountdownTask(GameScreen screen) {
        game = screen;
    }

    public final void run() {
        game.tick();
    }
}
