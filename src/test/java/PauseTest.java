/*
 * Checks that pound in combat leads to state 0 with BattleCanvas.resumable set and the first item
 * selected, and that 5 there returns to combat at state -1. It then clears the mission with the
 * 1-7-9-3-1 code, backs out of the briefing with 4, and shows that the same first item reopens the
 * briefing for mission index 1.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static javax.microedition.lcdui.Canvas.KEY_POUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void poundKeepsTheGameAndResumeReturnsToCombatOrTheNextBriefing() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        GameDriver.press(game, KEY_POUND);
        GameDriver.waitForState(game, 0);
        assertTrue(BattleCanvas.resumable);
        assertEquals(0, game.selection);
        GameDriver.press(game, KEY_NUM5);
        // Any negative state counts as combat, the same rule MissionTest's fire loop waits on.
        GameDriver.waitForState(game, -1);
        // Between missions RESUME GAME reopens the briefing.
        GameDriver.press(game, KEY_NUM1, KEY_NUM7, KEY_NUM9, KEY_NUM3, KEY_NUM1);
        GameDriver.waitForState(game, 202);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 118);
        GameDriver.press(game, KEY_NUM4);
        GameDriver.waitForState(game, 0);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 118);
        // The index is still 1, so resuming reopened the briefing without skipping or repeating a
        // mission.
        assertEquals(1, BattleCanvas.missionIndex);
    }
}
