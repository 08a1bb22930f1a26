import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameState;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptLogoAndSplashLeadToTheMainMenu() throws Exception {
        long from = System.currentTimeMillis();
        // 5 at "Enable sounds ?", the logo, 5 at the splash.
        BattleCanvas game = GameDriver.startAtMenu();
        // The logo's bar fills over 250 ticks of at least 50 ms each.
        assertTrue(System.currentTimeMillis() - from > 12000);
        assertEquals(128, game.getWidth());
        assertTrue(GameState.soundOn);
        GameDriver.waitForCleanPaint();
    }
}
