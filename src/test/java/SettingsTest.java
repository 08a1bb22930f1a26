/*
 * Starts without skipping the sound prompt. At state 165, key 4 turns sound off and moves on to
 * 167, and 5 reaches the menu at state 0. There, 8, 8, 8, 5 open state 120, where 5 turns sound
 * back on and 8, 5 set difficulty 1. Two more downs and 5 open state 130 twice: once it is refused
 * with 4 and once confirmed with 6.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import game.GameState;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void soundDifficultyAndResetHighscores() throws Exception {
        BattleCanvas game = GameDriver.start();
        GameDriver.waitForState(game, 165);
        GameDriver.press(game, KEY_NUM4);
        assertFalse(GameState.soundOn);
        GameDriver.waitForState(game, 167);
        GameDriver.waitForCleanPaint();
        GameDriver.press(game, KEY_NUM5);
        GameDriver.waitForState(game, 0);
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 120);
        GameDriver.press(game, KEY_NUM5);
        assertTrue(GameState.soundOn);
        GameDriver.press(game, KEY_NUM8, KEY_NUM5);
        assertEquals(1, GameState.difficulty);
        GameDriver.waitForCleanPaint();
        // RESET HIGHSCORES: 4 says no, 6 says yes and clears the stored table.
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 130);
        GameDriver.press(game, KEY_NUM4);
        GameDriver.waitForState(game, 120);
        // A nonzero first entry is seeded both in memory and in record 1 of the store, writing 100
        // bytes, so the reset has something to clear.
        GameDriver.highscores()[0] = 50;
        RecordStore store = GameDriver.highscoreStore();
        store.setRecord(1, GameDriver.highscores(), 0, 100);
        GameDriver.press(game, KEY_NUM8, KEY_NUM8, KEY_NUM5);
        GameDriver.waitForState(game, 130);
        GameDriver.press(game, KEY_NUM6);
        GameDriver.waitForState(game, 0);
        // Both copies are checked, because the reset has to clear the table in memory and in the
        // record store.
        assertEquals(0, GameDriver.highscores()[0]);
        store = GameDriver.highscoreStore();
        assertEquals(0, store.getRecord(1)[0]);
    }
}
