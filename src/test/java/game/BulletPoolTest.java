/*
 * Runs BulletPool against Battlefield slots set up by hand, covering angle wrapping, dropped
 * spawns in a full pool, bomb bursts, and gun hits found through GameState.grid. Bullets sit in
 * parallel arrays, positions are in 8.8 fixed point, and a type of -1 marks a free slot.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BulletPoolTest {
    BulletPool pool = new BulletPool();
    ExplosionPool explosions = new ExplosionPool();
    Battlefield field = new Battlefield();

    int live(int type) {
        int n = 0;
        for (int i = 0; i < BulletPool.maxBullets; i++) if (pool.types[i] == type) n++;
        return n;
    }

    @Test
    public void anglesWrapIntoOneTurnAndAFullPoolDropsTheBullet() {
        // Angles are kept in 0..255, so -16 wraps to 240 and 272 wraps to 16.
        pool.spawn(0, 0, -16, (byte) 4);
        pool.spawn(0, 0, 272, (byte) 4);
        assertEquals(240, pool.angles[0]);
        assertEquals(16, pool.angles[1]);
        for (int i = 0; i < BulletPool.maxBullets; i++) pool.spawn(0, 0, 64, (byte) 1);
        // Two slots are already taken, so only maxBullets - 2 of the new bullets find room and the
        // rest are dropped quietly.
        assertEquals(BulletPool.maxBullets - 2, live(1));
    }

    void placeSlot(int slot, int type, int x, int y) {
        Battlefield.slotType[slot] = (byte) type;
        Battlefield.slotPoints[slot] = Battlefield.typePoints[type];
        Battlefield.slotX[slot] = x << 8;
        Battlefield.slotY[slot] = y << 8;
    }

    @Test
    public void aBombBurstsIntoFragmentsAndWrecksGroundTargetsWithin60Pixels() {
        placeSlot(0, 12, 100, 50);
        placeSlot(1, 12, 160, 50);
        placeSlot(2, 0, 100, 50);
        GameState.difficulty = 1;
        GameState.score = 0;
        // The bomb, type 2, starts 80 pixels below the targets at angle 64, which is straight up,
        // and within 20 updates it bursts into type 6 fragments.
        pool.spawn(100 << 8, 130 << 8, 64, (byte) 2);
        for (int i = 0; i < 20; i++) pool.update(0, explosions, field);
        assertEquals(0, live(2));
        assertTrue(live(6) > 0);
        // The target under the burst ends at 5 - 127, while the one exactly 60 pixels away keeps
        // its 5, so the range is strictly under 60. The type 0 slot is untouched, and score gains
        // 10: the 5 points doubled at difficulty 1.
        assertEquals(5 - 127, Battlefield.slotPoints[0]);
        assertEquals(5, Battlefield.slotPoints[1]);
        assertEquals(3, Battlefield.slotPoints[2]);
        assertEquals(5 * 2, GameState.score);
    }

    @Test
    public void aBombInAFullPoolStillWrecksTheTargetsAroundIt() {
        placeSlot(0, 12, 100, 50);
        pool.spawn(100 << 8, 130 << 8, 64, (byte) 2);
        // The other slots fill with gun bullets far from the target, so only one fragment finds a
        // slot, yet the target is still wrecked.
        for (int i = 1; i < BulletPool.maxBullets; i++) pool.spawn(20 << 8, 150 << 8, 64, (byte) 4);
        for (int i = 0; i < 20; i++) pool.update(0, explosions, field);
        assertEquals(5 - 127, Battlefield.slotPoints[0]);
        assertEquals(1, live(6));
    }

    @Test
    public void aGunBulletHitsTheSlotInItsGridCell() {
        GameState.clearGrid();
        placeSlot(3, 0, 100, 50);
        // Grid cells are pixels shifted right by 3, so (100, 50) is cell (12, 6).
        GameState.grid[100 >> 3][50 >> 3] = 3;
        GameState.score = 0;
        pool.spawn(100 << 8, 50 << 8, 64, (byte) 4);
        pool.spawn(20 << 8, 50 << 8, 64, (byte) 4);
        // The bullet in slot 3's cell takes one point from it, adds one to score and is removed,
        // while the bullet at x 20 finds no slot and stays.
        pool.applyDamage(field, explosions);
        assertEquals(2, Battlefield.slotPoints[3]);
        assertEquals(1, GameState.score);
        assertEquals(1, live(4));
    }
}
