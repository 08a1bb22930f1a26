import static org.junit.Assert.assertArrayEquals;

import game.GameState;

import org.junit.Test;

public class ScoreTest {
    BattleCanvas game;

    /** Ends the running mission with the given figures and returns score, game total, rank steps. */
    int[] end(int outcome, int points, int kills, int spawned, int damage, int objectives, int rankSteps) throws Exception {
        GameState.score = points;
        GameState.destroyed = kills;
        GameState.spawned = spawned;
        GameState.damageTaken = damage;
        GameState.targetsHit = objectives;
        GameState.rank = rankSteps;
        GameState.gameTotal = 1000;
        BattleCanvas.timerCountdown = 1;
        game.state = outcome;
        GameDriver.waitForState(game, outcome == -3 ? 202 : 201);
        return new int[]{GameState.score, GameState.gameTotal, GameState.rank};
    }

    @Test
    public void missionScoreBonusAndRankSteps() throws Exception {
        game = GameDriver.startAtMenu();
        GameDriver.enterCombat(game, 0, 0);
        // Points plus 3 a kill, less 2 a damage point, plus 50 when the four decoys fell.
        assertArrayEquals(new int[]{190, 1190, 4}, end(-3, 120, 10, 14, 5, 4, 0));
        assertArrayEquals(new int[]{140, 1140, 2}, end(-3, 120, 10, 25, 5, 3, 0));
        assertArrayEquals(new int[]{140, 1140, 5}, end(-3, 120, 10, 12, 5, 3, 0));
        assertArrayEquals(new int[]{140, 1140, 26}, end(-3, 120, 10, 12, 5, 3, 25));
        GameState.difficulty = 1;
        assertArrayEquals(new int[]{240, 1240, 3}, end(-3, 120, 10, 20, 5, 4, 0));
        // A failure costs a rank step, never below the first.
        assertArrayEquals(new int[]{120, 1000, 1}, end(-2, 120, 10, 20, 5, 4, 2));
        assertArrayEquals(new int[]{120, 1000, 0}, end(-2, 120, 10, 20, 5, 4, 0));
    }
}
