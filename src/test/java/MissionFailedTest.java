/*
 * Fails the first mission three times with plane 0 and equipment 0. After one failure two lives
 * remain and the game can be resumed. After three no lives remain, resumable is cleared, and 5
 * leads to highscore entry, state 149.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;

import org.junit.Test;

public class MissionFailedTest {
    /** Fires until one decoy falls, then lets the rest pass: the objective of four is not met. */
    static void failFirstMission(BattleCanvas game) throws Exception {
        // The loop runs while state is below 0, as in combat after fly, and firing stops once
        // targetsHit reaches 1.
        while (game.state < 0) {
            if (GameState.targetsHit < 1) GameDriver.press(game, KEY_NUM5);
            Thread.sleep(20);
        }
        GameDriver.waitForState(game, 201);
        GameDriver.waitForCleanPaint();
    }

    @Test
    public void failuresCostLivesThenTheGameIsOverAndTheScoreEntered() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        failFirstMission(game);
        assertEquals(2, BattleCanvas.livesLeft);
        assertTrue(BattleCanvas.resumable);
        // 5 here goes straight to state 119, so fly skips its first press.
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 119);
        GameDriver.fly(game, 0, 0);
        failFirstMission(game);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.fly(game, 0, 0);
        failFirstMission(game);
        assertEquals(0, BattleCanvas.livesLeft);
        assertTrue(!BattleCanvas.resumable);
        // The points of the hits qualify against the empty table.
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 149);
        assertTrue(GameState.gameTotal > 0);
    }
}
