/*
 * Checks Plane's static state: starting stats by plane, difficulty and equipment, the gun burst,
 * bomb release and damage from enemy bullets. reset writes the three inputs to their static fields
 * before calling plane.reset(), so the stats are worked out from them.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaneTest {
    Plane plane = new Plane("/plane1.png");
    ExplosionPool explosions = new ExplosionPool();
    Battlefield field = new Battlefield();

    void reset(int planeType, int difficulty, int equipment) {
        Plane.planeType = (byte) planeType;
        GameState.difficulty = (byte) difficulty;
        Plane.equipment = equipment;
        plane.reset();
    }

    @Test
    public void startingStatsFollowPlaneDifficultyAndEquipment() {
        int[][] cases = {
            // plane, difficulty, equipment -> health, bombs, fuel burn
            {0, 0, 0, 6, 1, 10}, {0, 1, 2, 3, 0, 7}, {1, 0, 1, 8, 2, 12},
            {1, 1, 2, 4, 0, 9}, {2, 0, 2, 10, 7, 12}, {2, 1, 3, 15, 0, 12}};
        for (int[] c : cases) {
            reset(c[0], c[1], c[2]);
            // For example, plane 2 with equipment 2 at difficulty 0 starts with 10 health and 7
            // bombs, and every case at difficulty 1 starts with no bombs.
            assertArrayEquals(new int[]{c[3], c[4], c[5]}, new int[]{Plane.health, Plane.bombs, Plane.fuelBurn});
        }
    }

    @Test
    public void aBurstKeepsItsPhaseAndFiresSixPairs() {
        reset(0, 0, 0);
        Plane.burstCounter = 5;
        plane.resetBurst();
        // From a counter of 5, resetBurst leaves 59 rather than a fixed start value.
        assertEquals(59, Plane.burstCounter);
        for (int i = 0; i < 70; i++) plane.update(1, explosions, field);
        // Over 70 updates ammo falls by 150 from 10000: six pairs at 25 a pair.
        assertEquals(10000 - 6 * 25, Plane.ammo);
    }

    @Test
    public void aBombNeedsAFullReloadAndOneLeft() {
        reset(0, 0, 0);
        Plane.scrollX = 80 << 8;
        plane.requestBomb();
        plane.update(1, explosions, field);
        // The single bomb has left the plane and now sits as type 2 in slot 0 of the plane's
        // bullet pool.
        assertEquals(0, Plane.bombs);
        assertEquals(2, Plane.bullets.types[0]);
        Plane.bombs = 1;
        plane.requestBomb();
        // Right after a drop a request is refused even with a bomb restored, and after 100 updates
        // the reload is done and the same request is taken.
        assertEquals(0, Plane.bombRequested);
        for (int i = 0; i < 100; i++) plane.update(1, explosions, field);
        plane.requestBomb();
        assertEquals(1, Plane.bombRequested);
    }

    @Test
    public void enemyBulletsCostHealthByDifficultyUnlessNoDamageIsOn() {
        reset(0, 1, 0);
        GameState.damageTaken = 0;
        // The enemy bullet is placed on the plane, its position worked out from the scroll values.
        Battlefield.bullets.spawn(Plane.scrollX, (128 << 8) - Plane.scrollY, 0, (byte) 1);
        plane.checkCollisions(field, explosions);
        // At difficulty 1 a hit costs 2 health from the starting 3, adds 2 to damageTaken and
        // frees the bullet.
        assertEquals(3 - 2, Plane.health);
        assertEquals(2, GameState.damageTaken);
        assertEquals(-1, Battlefield.bullets.types[0]);
        GameState.noDamage = true;
        Battlefield.bullets.spawn(Plane.scrollX, (128 << 8) - Plane.scrollY, 0, (byte) 1);
        plane.checkCollisions(field, explosions);
        // With noDamage set, health stays at 1, but damageTaken still rises by 2.
        assertEquals(1, Plane.health);
        assertEquals(4, GameState.damageTaken);
    }
}
