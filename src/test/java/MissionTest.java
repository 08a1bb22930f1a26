/*
 * Drives the whole campaign through the GameDriver helpers. It enters combat for the first
 * mission, presses fire until the canvas state leaves the negative combat range, and checks the
 * results at state 202. It then clears the other seven missions with a key sequence and waits for
 * states 666 and 149. BattleCanvas.missionIndex and the GameState counters are static, so they
 * carry from mission to mission.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;

import org.junit.Test;

public class MissionTest {
    @Test
    public void firstMissionPlaysThroughToItsResultsAndTheEighthToTheClosingText() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        // The tank decoys of the first mission come down the plane's gun lanes.
        while (game.state < 0) {
            // Fire is pressed again and again, and the short sleep gives the game time to advance
            // between presses.
            GameDriver.press(game, KEY_NUM5);
            Thread.sleep(20);
        }
        GameDriver.waitForState(game, 202);
        assertTrue(GameState.targetsHit >= 4);
        assertTrue(GameState.gameTotal > 0);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 118);
        // Leaving the results for the briefing at state 118 has moved missionIndex from 0 to 1.
        assertEquals(1, BattleCanvas.missionIndex);
        // The other seven by the mission accomplished code, then the closing text.
        for (int mission = 1; mission < 8; mission++) {
            GameDriver.fly(game, 0, 0);
            GameDriver.press(game, KEY_NUM1, KEY_NUM7, KEY_NUM9, KEY_NUM3, KEY_NUM1);
            GameDriver.waitForState(game, 202);
            GameDriver.press(game, KEY_NUM5);
        }
        GameDriver.waitForState(game, 666);
        GameDriver.waitForCleanPaint();
        GameDriver.waitForState(game, 149);
    }
}
