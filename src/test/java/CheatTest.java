/*
 * Types digit codes during combat through the key handler and checks the GameState flags they set.
 * One code turns on noDamage and another turns on unlimitedSupplies, after which fuel must stay
 * the same over several ticks. A final code moves the game to state 202.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;
import game.Plane;

import org.junit.Test;

public class CheatTest {
    /**
     * Presses each key, then waits for BattleCanvas.keyCount to fall back to 0, so the next call
     * starts a fresh code.
     */
    static void type(BattleCanvas game, int... keys) throws Exception {
        GameDriver.press(game, keys);
        GameDriver.waitFor("the code window to close", () -> BattleCanvas.keyCount == 0);
    }

    @Test
    public void codesToggleNoDamageAndNoFuelUseAndAccomplishTheMission() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        type(game, KEY_NUM3, KEY_NUM9, KEY_NUM7, KEY_NUM1, KEY_NUM3);
        assertTrue(GameState.noDamage);
        type(game, KEY_NUM1, KEY_NUM3, KEY_NUM1, KEY_NUM3, KEY_NUM1);
        assertTrue(GameState.unlimitedSupplies);
        // Plane.update skips every fuel decrement while unlimitedSupplies is set, so the value
        // sampled here must survive the ticks that waitForCleanPaint lets pass.
        int fuel = Plane.fuel;
        GameDriver.waitForCleanPaint();
        assertEquals(fuel, Plane.fuel);
        // A digit more than 40 ticks after the last starts a new code.
        type(game, KEY_NUM3, KEY_NUM9, KEY_NUM7);
        // Because type waited for the window to close, 1 3 starts a new code instead of completing
        // 3 9 7 1 3, so noDamage is not toggled off.
        type(game, KEY_NUM1, KEY_NUM3);
        assertTrue(GameState.noDamage);
        type(game, KEY_NUM1, KEY_NUM7, KEY_NUM9, KEY_NUM3, KEY_NUM1);
        GameDriver.waitForState(game, 202);
    }
}
