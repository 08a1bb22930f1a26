/*
 * Flies plane 0 with equipment 0 and checks that holding 6 moves the plane right and 5 starts a
 * gun burst that spends ammo. After the reload, 0 drops the one bomb this setup carries, and
 * enemies spawn while fuel burns.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM0;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;
import game.Plane;

import org.junit.Test;

public class CombatTest {
    @Test
    public void planeSteersFiresBombsAndEnemiesCome() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        int x = Plane.scrollX;
        GameDriver.hold(game, KEY_NUM6, 10);
        assertTrue(Plane.scrollX > x);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitFor("a gun burst", () -> Plane.ammo < 10000);
        // Plane.reset gives plane type 0 one bomb when equipment is 0.
        assertEquals(1, Plane.bombs);
        // requestBomb ignores the key until reloadTimer is back at 100.
        GameDriver.waitFor("the bomb to reload", () -> Plane.reloadTimer >= 100);
        GameDriver.press(game, KEY_NUM0);
        GameDriver.waitFor("the bomb", () -> Plane.bombs == 0);
        GameDriver.waitFor("enemies", () -> GameState.spawned > 0);
        assertTrue(Plane.fuel < 100000);
        GameDriver.waitForCleanPaint();
    }
}
