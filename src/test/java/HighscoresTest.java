/*
 * Two presses of 8 and then 5 on the main menu open the highscore list, state 150, which must
 * paint without throwing; 5 returns to the menu.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;

import org.junit.Test;

public class HighscoresTest {
    @Test
    public void theListShowsAndOkReturnsToTheMenu() throws Exception {
        BattleCanvas game = GameDriver.startAtMenu();
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 150);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 0);
    }
}
