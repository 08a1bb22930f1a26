import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptLogoAndSplashLeadToTheMainMenu() throws Exception {
        // 5 at "Enable sounds ?", the logo, 5 at the splash.
        BattleCanvas game = GameDriver.startAtMenu();
        assertEquals(128, game.getWidth());
        assertTrue(GameState.soundOn);
        GameDriver.waitForCleanPaint();
    }
}
