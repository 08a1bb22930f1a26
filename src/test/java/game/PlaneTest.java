package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaneTest {
    GameState2 plane = new GameState2("/plane1.png");
    ExplosionPool explosions = new ExplosionPool();
    Battlefield field = new Battlefield();

    void reset(int planeType, int multiplier, int equipment) {
        GameState2.planeType = (byte) planeType;
        GameState.multiplier = (byte) multiplier;
        GameState2.difficulty = equipment;
        plane.reset();
    }

    @Test
    public void startingStatsFollowPlaneDifficultyAndEquipment() {
        int[][] cases = {
            // plane, multiplier, equipment -> health, bombs, fuel burn
            {0, 0, 0, 6, 1, 10}, {0, 1, 2, 3, 0, 7}, {1, 0, 1, 8, 2, 12},
            {1, 1, 2, 4, 0, 9}, {2, 0, 2, 10, 7, 12}, {2, 1, 3, 15, 0, 12}};
        for (int[] c : cases) {
            reset(c[0], c[1], c[2]);
            assertArrayEquals(new int[]{c[3], c[4], c[5]}, new int[]{GameState2.health, GameState2.missiles, GameState2.fuelBurn});
        }
    }

    @Test
    public void aBurstKeepsItsPhaseAndFiresSixPairs() {
        reset(0, 0, 0);
        GameState2.burstCounter = 5;
        plane.resetBurst();
        assertEquals(59, GameState2.burstCounter);
        for (int i = 0; i < 70; i++) plane.update(1, explosions, field);
        assertEquals(10000 - 6 * 25, GameState2.ammo);
    }

    @Test
    public void aBombNeedsAFullReloadAndOneLeft() {
        reset(0, 0, 0);
        GameState2.scrollX = 80 << 8;
        plane.requestFire();
        plane.update(1, explosions, field);
        assertEquals(0, GameState2.missiles);
        assertEquals(2, GameState2.enemyPool.types[0]);
        GameState2.missiles = 1;
        plane.requestFire();
        assertEquals(0, GameState2.fireRequested);
        for (int i = 0; i < 100; i++) plane.update(1, explosions, field);
        plane.requestFire();
        assertEquals(1, GameState2.fireRequested);
    }

    @Test
    public void enemyBulletsCostHealthByDifficultyUnlessNoDamageIsOn() {
        reset(0, 1, 0);
        GameState.delay = 0;
        Battlefield.bullets.spawn(GameState2.scrollX, (128 << 8) - GameState2.scrollY, 0, (byte) 1);
        plane.checkCollisions(field, explosions);
        assertEquals(3 - 2, GameState2.health);
        assertEquals(2, GameState.delay);
        assertEquals(-1, Battlefield.bullets.types[0]);
        GameState.paused = true;
        Battlefield.bullets.spawn(GameState2.scrollX, (128 << 8) - GameState2.scrollY, 0, (byte) 1);
        plane.checkCollisions(field, explosions);
        assertEquals(1, GameState2.health);
        assertEquals(4, GameState.delay);
    }
}
