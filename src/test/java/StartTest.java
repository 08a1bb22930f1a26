import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptLogoAndSplashLeadToTheMainMenu() throws Exception {
        BattleCanvas game = GameDriver.start();
        assertEquals(128, game.getWidth());
        GameDriver.waitForState(game, 165);
        GameDriver.press(game, Canvas.KEY_NUM5);
        GameDriver.waitForState(game, 167);
        GameDriver.press(game, Canvas.KEY_NUM5);
        GameDriver.waitForState(game, 0);
    }
}
