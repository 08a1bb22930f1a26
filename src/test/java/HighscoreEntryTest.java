/*
 * Adds highscore entries by forcing state 149 with a chosen total and rank, typing name keys and
 * reading the raw table once state 150 paints. A second test calls qualifiesForHighscore directly.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import game.GameState;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighscoreEntryTest {
    static BattleCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameDriver.startAtMenu();
    }

    static void enter(int score, int rankSteps, int... keys) throws Exception {
        GameState.gameTotal = score;
        GameState.rank = rankSteps;
        // Setting state directly skips the mission flow; the keys then edit the name and 5
        // confirms it.
        game.state = 149;
        GameDriver.press(game, keys);
        GameDriver.waitForState(game, 150);
        GameDriver.waitForCleanPaint();
    }

    @Test
    public void lettersChangeAndTheEntryIsInsertedByScore() throws Exception {
        Arrays.fill(GameDriver.highscores(), (byte) 0);
        // B, then 9 (8 wraps from A to the last symbol), then C in the third slot (4 wraps to it).
        enter(1234, 6, KEY_NUM2, KEY_NUM6, KEY_NUM8, KEY_NUM4, KEY_NUM4, KEY_NUM2, KEY_NUM2, KEY_NUM5);
        // Score 1234 is stored as 12 and 34, then the letters 1, 35, 2; the last byte is half of
        // rank here: 6 gives 3, 8 gives 4, 0 gives 0.
        assertArrayEquals(new byte[]{12, 34, 1, 35, 2, 3}, Arrays.copyOf(GameDriver.highscores(), 6));
        assertEquals(0, GameState.gameTotal);
        enter(2000, 8, KEY_NUM5);
        // 2000 outranks 1234, so it takes the first slot and the older entry moves down six bytes.
        assertArrayEquals(new byte[]{20, 0, 1, 35, 2, 4, 12, 34, 1, 35, 2, 3}, Arrays.copyOf(GameDriver.highscores(), 12));
        enter(1500, 0, KEY_NUM5);
        // Pressing only 5 keeps the previous letters, and 1500 lands between the two scores.
        assertArrayEquals(new byte[]{15, 0, 1, 35, 2, 0, 12, 34}, Arrays.copyOfRange(GameDriver.highscores(), 6, 14));
    }

    @Test
    public void aTotalQualifiesOnlyAboveAStoredScore() throws Exception {
        // Hundreds stay 0 and the remainders run 10 down to 1, so the lowest stored score is 1.
        for (int i = 0; i < 10; i++) GameDriver.highscores()[i * 6 + 1] = (byte) (10 - i);
        BattleCanvas.resumable = true;
        GameState.gameTotal = 0;
        GameState.score = 1;
        assertFalse(game.qualifiesForHighscore());
        assertFalse(BattleCanvas.resumable);
        // The mission score is added in on every check.
        GameState.score = 1;
        assertTrue(game.qualifiesForHighscore());
        // The failed check had already added 1, so the second adds 1 more and 2 beats the lowest
        // entry.
        assertEquals(2, GameState.gameTotal);
    }
}
