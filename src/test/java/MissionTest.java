import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import game.GameState;

import org.junit.Test;

public class MissionTest {
    @Test
    public void firstMissionPlaysThroughToItsResults() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.press(game, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        GameDriver.waitForState(game, 118);
        GameDriver.press(game, Canvas.KEY_NUM5);
        GameDriver.waitForState(game, 119);
        GameDriver.press(game, Canvas.KEY_NUM5);
        GameDriver.waitForState(game, 210);
        GameDriver.press(game, Canvas.KEY_NUM5);
        GameDriver.waitForState(game, -1);
        // The four tank decoys of the first mission come down the plane's gun lanes.
        while (game.state < 0) {
            GameDriver.press(game, Canvas.KEY_NUM5);
            Thread.sleep(20);
        }
        GameDriver.waitForState(game, 202);
        assertTrue(GameState.level >= 4);
    }
}
