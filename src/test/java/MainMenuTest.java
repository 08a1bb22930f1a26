/*
 * Checks main menu selection: 5 on RESUME GAME with no game started keeps state 0, 8 and 2 wrap
 * the selection both ways, and 6 on the last option opens state 270.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void optionsCycleAndResumeDoesNothingWithoutAGame() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForCleanPaint();
        assertEquals(0, game.state);
        // Seven options: 8 seven times comes back to RESUME GAME, 2 from there wraps to EXIT.
        for (int i = 0; i < 7; i++) GameDriver.press(game, KEY_NUM8);
        assertEquals(0, game.selection);
        GameDriver.press(game, KEY_NUM2);
        assertEquals(6, game.selection);
        // 6 opens the same prompt that 5 opens from this option in ExitTest.
        GameDriver.press(game, KEY_NUM6);
        GameDriver.waitForState(game, 270);
        GameDriver.waitForCleanPaint();
    }
}
