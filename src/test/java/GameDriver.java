import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game the way the emulator does, headless with its record store in memory, and
 * drives it by keys. The game thread runs on its own, so outcomes are awaited by a bounded poll.
 */
public class GameDriver {
    public static BattleCanvas start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "128", "128", "Startup"});
        final MIDlet[] midlet = new MIDlet[1];
        waitFor("the canvas", new Condition() {
            public boolean met() {
                midlet[0] = MIDletBridge.getCurrentMIDlet();
                return midlet[0] != null && Display.getDisplay(midlet[0]).getCurrent() instanceof BattleCanvas;
            }
        });
        return (BattleCanvas) Display.getDisplay(midlet[0]).getCurrent();
    }

    /** Starts the game and answers the sound prompt and the splash, leaving it at the main menu. */
    public static BattleCanvas startAtMenu() throws Exception {
        BattleCanvas game = start();
        waitForState(game, 165);
        press(game, Canvas.KEY_NUM5);
        waitForState(game, 167);
        press(game, Canvas.KEY_NUM5);
        waitForState(game, 0);
        return game;
    }

    public static void press(BattleCanvas game, int key) {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    public static void press(BattleCanvas game, int... keys) {
        for (int key : keys) press(game, key);
    }

    public static void waitForState(final BattleCanvas game, final int state) throws Exception {
        waitFor("state " + state + " (now " + game.state + ")", new Condition() {
            public boolean met() {
                return game.state == state;
            }
        });
    }

    public interface Condition {
        boolean met();
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }
}
