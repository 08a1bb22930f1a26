/*
 * Opens two text screens from the main menu: the fifth option gives state 160 and the sixth gives
 * state 140. Each screen is scrolled with 8 and must paint cleanly. The first is left with 4 and
 * the second with 5, both returning to state 0.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void textsScrollAndGoBack() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 160);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM8, KEY_NUM8);
        // On this screen each press of 8 raises textScroll by one.
        assertEquals(2, game.textScroll);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM4);
        GameDriver.waitForState(game, 0);
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 140);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM8, KEY_NUM8);
        // The same two presses leave textScroll at 1 on this screen, not 2.
        assertEquals(1, game.textScroll);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 0);
        GameDriver.waitForCleanPaint();
    }
}
