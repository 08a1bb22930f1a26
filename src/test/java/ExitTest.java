/*
 * Opens the exit prompt from the main menu twice. Pressing 4 returns to state 0, and pressing 5
 * ends the MIDlet. The first highscore byte is then read back from record 1 of the store.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

import org.junit.Test;

public class ExitTest {
    @Test
    public void noReturnsToTheMenuYesSavesTheHighscoresAndEndsTheMidlet() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        // 2 from RESUME GAME wraps to the last option, and 5 opens its prompt, state 270.
        GameDriver.press(game, KEY_NUM2, KEY_NUM5);
        GameDriver.waitForState(game, 270);
        GameDriver.press(game, KEY_NUM4);
        GameDriver.waitForState(game, 0);
        // This value is set only in memory, so it reaches record 1 only if exiting saves the
        // table.
        GameDriver.highscores()[0] = 42;
        GameDriver.press(game, KEY_NUM2, KEY_NUM5);
        GameDriver.waitForState(game, 270);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameDriver.midlet);
        assertTrue(!game.running);
        RecordStore store = GameDriver.highscoreStore();
        assertEquals(42, store.getRecord(1)[0]);
    }
}
