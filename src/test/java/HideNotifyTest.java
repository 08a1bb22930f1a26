/*
 * Swaps a Form in during combat and checks that the game drops to state 0 with resumable set.
 * Pressing 5 on RESUME GAME then returns to combat, state -1.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HideNotifyTest {
    @Test
    public void leavingTheScreenInCombatDropsToTheMenuWithTheGameKept() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        Display.getDisplay(GameDriver.midlet).setCurrent(new Form("call"));
        GameDriver.waitForState(game, 0);
        assertTrue(BattleCanvas.resumable);
        Display.getDisplay(GameDriver.midlet).setCurrent(game);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, -1);
    }
}
