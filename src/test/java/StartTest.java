import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptLogoAndSplashLeadToTheMainMenu() throws Exception {
        BattleCanvas game = GameDriver.start();
        assertEquals(128, game.getWidth());
        GameDriver.waitForState(game, 165);
        GameDriver.press(game, KEY_NUM5);
        assertTrue(GameState.soundOn);
        GameDriver.waitForState(game, 167);
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 0);
        GameDriver.waitForCleanPaint();
    }
}
