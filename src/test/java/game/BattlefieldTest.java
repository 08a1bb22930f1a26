/*
 * Works directly on Battlefield's static slot and spawn tables, covering aiming, loading spawn
 * scripts and paths, path ends, group spawns and the end-of-mission check. The tables are static,
 * so each test loads its own script first. Helpers write slot fields by hand to set up a case
 * before update runs.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BattlefieldTest {
    Battlefield field = new Battlefield();
    ExplosionPool explosions = new ExplosionPool();

    @Test
    public void aimAngleGivesOneOfEightHeadingsTowardThePlane() {
        // The plane drawn at (100, 100).
        Plane.scrollX = 125 << 8;
        // Shifting by 8 stores whole pixels in 8.8 fixed point, and one update runs before
        // aimAngle is used.
        Plane.scrollY = 28 << 8;
        new Plane("/plane1.png").update(1, explosions, field);
        // The eight points around (100, 100), starting from the left and going round, give
        // headings 0, 32 and so on up to 224, one step per eighth of a 256-unit turn. The point
        // (0, 101), one pixel off, still snaps to 0.
        int[][] from = {{0, 100}, {0, 200}, {100, 200}, {200, 200}, {200, 100}, {200, 0}, {100, 0}, {0, 0}, {0, 101}};
        int[] headings = new int[from.length];
        for (int i = 0; i < from.length; i++) headings[i] = Battlefield.aimAngle(from[i][0], from[i][1]);
        assertArrayEquals(new int[]{0, 32, 64, 96, 128, 160, 192, 224, 0}, headings);
    }

    @Test
    public void loadedSpawnTimesAndHeightsStrictlyIncrease() {
        // Two entries with the same raw time 16 and height 240.
        field.loadEnemies("/ties.nmy");
        // The two equal raw entries come back as 20 and 160 for the first and one more for the
        // second, so both tables stay strictly increasing.
        assertEquals(2, Battlefield.spawnCount);
        assertArrayEquals(new short[]{20, 21}, Battlefield.spawnTime);
        assertArrayEquals(new short[]{160, 161}, Battlefield.spawnY);
    }

    int liveSlots() {
        int n = 0;
        // A negative type marks a free slot.
        for (int i = 0; i < Battlefield.slotCount; i++) if (Battlefield.slotType[i] >= 0) n++;
        return n;
    }

    @Test
    public void aPathSpeedReadsItsLowByteUnsigned() {
        // One segment of speed 0x0180, stored low byte first.
        field.loadPaths("/fast.pth");
        // 0x0180 is 384 only if the low byte 0x80 is read as 128 rather than -128. It is then
        // scaled by 128/208, and integer division gives 49152 / 208 = 236.
        assertEquals(384 * 128 / 208, Battlefield.pathSpeeds[0][0]);
    }

    /**
     * Puts a type 0 slot with 3 points on the final frame of path 0's last segment, at (60, 60)
     * with the same return point. A parent of -2 marks a group leader and -1 a slot with no
     * parent.
     */
    void onLastSegment(int slot, int parent) {
        Battlefield.slotType[slot] = 0;
        Battlefield.slotParent[slot] = (byte) parent;
        Battlefield.slotPoints[slot] = 3;
        Battlefield.slotPath[slot] = 0;
        Battlefield.slotFrameIndex[slot] = (byte) (Battlefield.pathLengths[0] - 1);
        Battlefield.slotFrame[slot] = 1;
        Battlefield.slotX[slot] = Battlefield.slotY[slot] = Battlefield.returnX[slot] = Battlefield.returnY[slot] = 60 << 8;
    }

    @Test
    public void atPathEndALeaderRestartsItsPathAndAnotherSlotIsFreedEvenIfShotDown() {
        field.loadEnemies("/ties.nmy");
        onLastSegment(0, -2);
        onLastSegment(1, -1);
        // Zero points mark slot 1 as shot down, yet at path end it is freed just like a live
        // non-leader.
        Battlefield.slotPoints[1] = 0;
        field.update(0, explosions);
        assertEquals(-1, Battlefield.slotType[1]);
        assertEquals(0, Battlefield.slotFrameIndex[0]);
        // The second update moves the restarted leader one frame into its first segment: the
        // segment index stays 0 and the frame counter drops to one below pathDx.
        field.update(0, explosions);
        assertEquals(0, Battlefield.slotFrameIndex[0]);
        assertEquals(Battlefield.pathDx[0][0] - 1, Battlefield.slotFrame[0]);
    }

    @Test
    public void aGroupLeaderSpawnsWithItsFollowers() {
        field.loadEnemies("/enemymap4.nmy");
        GameState.spawned = 0;
        field.spawnUntil(Battlefield.spawnTime[0] - 1);
        // One tick before the first spawn time, no slot has been placed.
        assertEquals(0, liveSlots());
        // The convoy of mission five: a leader and two flak guns.
        int convoy = 0;
        while (Battlefield.spawnType[convoy] >= 0) convoy++;
        field.spawnUntil(Battlefield.spawnTime[convoy]);
        // Each earlier entry adds one to spawned, and the convoy entry adds three: the leader and
        // two followers.
        assertEquals(convoy + 1 + 2, GameState.spawned);
        int leader = 0;
        while (Battlefield.slotParent[leader] != -2) leader++;
        assertEquals(4, Battlefield.slotType[leader]);
        int followers = 0;
        for (int i = 0; i < Battlefield.slotCount; i++) if (Battlefield.slotParent[i] == leader) followers++;
        assertEquals(2, followers);
        // Shot down, the leader becomes a wreck that drifts off the bottom with its followers.
        Battlefield.slotPoints[leader] = 0;
        // Twenty updates, each passed 50, move the wreck and its followers far enough to free all
        // their slots.
        for (int i = 0; i < 20; i++) field.update(50, explosions);
        assertEquals(-1, Battlefield.slotType[leader]);
        for (int i = 0; i < Battlefield.slotCount; i++)
            if (Battlefield.slotParent[i] == leader) assertEquals(-1, Battlefield.slotType[i]);
    }

    @Test
    public void theMissionEndsOnceTheScriptIsDoneAndTheTargetsAreGone() {
        field.loadEnemies("/enemymap0.nmy");
        GameState.targetType = 12;
        GameState.targetsHit = GameState.destroyed = GameState.scriptDone = GameState.missionOver = 0;
        field.spawnUntil(Battlefield.spawnTime[Battlefield.spawnCount - 1]);
        field.spawnUntil(Battlefield.spawnTime[Battlefield.spawnCount - 1]);
        assertEquals(1, GameState.scriptDone);
        field.update(0, explosions);
        // Live slots remain, so finishing the script alone does not end the mission.
        assertEquals(0, GameState.missionOver);
        for (int i = 0; i < Battlefield.slotCount; i++) if (Battlefield.slotType[i] >= 0) Battlefield.slotPoints[i] = 0;
        field.update(0, explosions);
        // Zeroing every live slot's points lets the next update destroy them: 13 kills in all, 5
        // of them counted as targets of targetType 12.
        assertEquals(5, GameState.targetsHit);
        assertEquals(13, GameState.destroyed);
        field.update(0, explosions);
        // missionOver is set one update after the last kills, not in the same update.
        assertEquals(1, GameState.missionOver);
    }
}
