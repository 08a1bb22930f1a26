import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import game.GameState;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game the way the emulator does, headless with its record store in memory, and
 * drives it by keys. The game thread runs on its own, so outcomes are awaited by a bounded poll.
 */
public class GameDriver {
    public static MIDlet midlet;
    /** What the game printed to System.err, where paint prints what it threw. */
    static final StringBuffer errors = new StringBuffer();

    public static BattleCanvas start() throws Exception {
        PrintStream console = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                errors.append((char) b);
            }
        }, true));
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "128", "128", "Startup"});
        waitFor("the canvas", () -> (midlet = MIDletBridge.getCurrentMIDlet()) != null
                && Display.getDisplay(midlet).getCurrent() instanceof BattleCanvas);
        return (BattleCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /** Starts the game and answers the sound prompt and the splash, leaving it at the main menu. */
    public static BattleCanvas startAtMenu() throws Exception {
        BattleCanvas game = start();
        waitForState(game, 165);
        press(game, KEY_NUM5);
        // The logo's last paint sets the splash state, then clears the selection.
        waitForState(game, 167);
        waitForCleanPaint();
        press(game, KEY_NUM5);
        waitForState(game, 0);
        return game;
    }

    /** From the main menu: NEW GAME, then the plane and equipment picked by as many 8 presses. */
    public static void enterCombat(BattleCanvas game, int plane, int equipment) throws Exception {
        press(game, KEY_NUM8, KEY_NUM5);
        waitForState(game, 118);
        fly(game, plane, equipment);
    }

    /** From the briefing or plane select: the plane and equipment, then combat. */
    public static void fly(BattleCanvas game, int plane, int equipment) throws Exception {
        if (game.state == 118) press(game, KEY_NUM5);
        waitForState(game, 119);
        for (int i = 0; i < plane; i++) press(game, KEY_NUM8);
        press(game, KEY_NUM5);
        waitForState(game, 210);
        for (int i = 0; i < equipment; i++) press(game, KEY_NUM8);
        press(game, KEY_NUM5);
        waitForState(game, -1);
    }

    public static void press(BattleCanvas game, int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
            game.keyReleased(key);
        }
    }

    /** Holds a key down for some ticks. */
    public static void hold(BattleCanvas game, int key, int ticks) throws Exception {
        game.keyPressed(key);
        int from = GameState.frameCount;
        waitFor("ticks", () -> Math.abs(GameState.frameCount - from) >= ticks);
        game.keyReleased(key);
    }

    /** The ten stored entries of six bytes: score hundreds and remainder, three letters, rank. */
    public static byte[] highscores() throws Exception {
        java.lang.reflect.Field field = BattleCanvas.class.getDeclaredField("highscoreData");
        field.setAccessible(true);
        return (byte[]) field.get(null);
    }

    /** The game's one record store, which holds the highscores as record 1. */
    public static RecordStore highscoreStore() throws Exception {
        return RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
    }

    public static void waitForState(BattleCanvas game, int state) throws Exception {
        waitFor("state " + state, () -> game.state == state);
    }

    /** Lets some ticks pass, waits for paint to finish, and fails if any paint so far threw. */
    public static void waitForCleanPaint() throws Exception {
        int from = GameState.frameCount;
        waitFor("ticks", () -> Math.abs(GameState.frameCount - from) > 5);
        waitFor("paint to finish", () -> !BattleCanvas.painting);
        if (errors.indexOf("BattleCanvas.paint(") >= 0) throw new AssertionError("paint threw");
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(2);
        }
    }
}
