/*
 * Walks the new-game path. From the menu, 8 then 5 opens the briefing at state 118, and 8, 8, 2
 * leave its textScroll at 1. Then 5 moves on to state 119, 4 comes back to 118, and fly picks
 * plane 1 with a choice of 1.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;

import game.Plane;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void briefingPlaneAndEquipmentLeadIntoCombat() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.press(game, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 118);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM2);
        assertEquals(1, game.textScroll);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 119);
        GameDriver.press(game, KEY_NUM4);
        GameDriver.waitForState(game, 118);
        // The Mustang with 2x500 lbs. bombs.
        GameDriver.fly(game, 1, 1);
        // Plane 1 with choice 1 matches the PlaneTest case that starts with 2 bombs.
        assertEquals(1, Plane.planeType);
        assertEquals(2, Plane.bombs);
        GameDriver.waitForCleanPaint();
    }
}
