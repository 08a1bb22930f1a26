/*
 * Holds the game's shared static state: the trig tables, screen limits, counters, score, option
 * flags and a 32x32 grid of slot numbers. BulletPool reads the tables to move bullets, reads maxX
 * and maxY to drop bullets that leave the screen, looks up grid to find what a bullet hits and
 * adds to score. clearGrid has to run before the grid is read, because Java starts every cell at
 * 0, which applyDamage would take as slot 0 instead of the empty marker -1.
 */
package game;

public class GameState {
	/* Các class dùng chung */
	public static SoundPlayer sound=new SoundPlayer();///CLass phát âm thanh
	/* Các hằng số */
	static short[] sinTable = { 0, 6, 12, 18, 24, 31, 37, 43, 49, 55, 61, 68, 74, 79, 85, 91, 97, 103, 109, 114, 120, 125, 131,
            136, 141, 146, 151, 156, 161, 166, 171, 175, 180, 184, 188, 193, 197, 201, 204, 208, 212, 215, 218, 221,
            224, 227, 230, 233, 235, 237, 240, 242, 244, 245, 247, 248, 250, 251, 252, 253, 253, 254, 254, 254, 255,
            254, 254, 254, 253, 253, 252, 251, 250, 248, 247, 245, 244, 242, 240, 237, 235, 233, 230, 227, 224, 221,
            218, 215, 212, 208, 204, 201, 197, 193, 188, 184, 180, 175, 171, 166, 161, 156, 151, 146, 141, 136, 131,
            125, 120, 114, 109, 103, 97, 91, 85, 79, 74, 68, 61, 55, 49, 43, 37, 31, 24, 18, 12, 6, 0, -6, -12, -18,
            -24, -31, -37, -43, -49, -55, -61, -68, -74, -79, -85, -91, -97, -103, -109, -114, -120, -125, -131, -136,
            -141, -146, -151, -156, -161, -166, -171, -175, -180, -184, -188, -193, -197, -201, -204, -208, -212, -215,
            -218, -221, -224, -227, -230, -233, -235, -237, -240, -242, -244, -245, -247, -248, -250, -251, -252, -253,
            -253, -254, -254, -254, -255, -254, -254, -254, -253, -253, -252, -251, -250, -248, -247, -245, -244, -242,
            -240, -237, -235, -233, -230, -227, -224, -221, -218, -215, -212, -208, -204, -201, -197, -193, -188, -184,
            -180, -175, -171, -166, -161, -156, -151, -146, -141, -136, -131, -125, -120, -114, -109, -103, -97, -91,
            -85, -79, -74, -68, -61, -55, -49, -43, -37, -31, -24, -18, -12, -6 };
	/**
	 * Both tables are indexed by the 0 to 255 angle that BulletPool.spawn wraps into range, so 256
	 * steps make a full turn, and 255 stands for 1. BulletPool.update multiplies an entry by the
	 * speed and adds it to positions that keep 8 fractional bits. For example, angle 0 at speed 6
	 * gives cosTable[0]*6 = 1530, which is just under 6 pixels to the right per update.
	 */
	static short[] cosTable = { 255, 254, 254, 254, 253, 253, 252, 251, 250, 248, 247, 245, 244, 242, 240, 237, 235, 233,
                230, 227, 224, 221, 218, 215, 212, 208, 204, 201, 197, 193, 188, 184, 180, 175, 171, 166, 161, 156, 151,
                146, 141, 136, 131, 125, 120, 114, 109, 103, 97, 91, 85, 79, 74, 68, 61, 55, 49, 43, 37, 31, 24, 18, 12,
                6, 0, -6, -12, -18, -24, -31, -37, -43, -49, -55, -61, -68, -74, -79, -85, -91, -97, -103, -109, -114,
                -120, -125, -131, -136, -141, -146, -151, -156, -161, -166, -171, -175, -180, -184, -188, -193, -197,
                -201, -204, -208, -212, -215, -218, -221, -224, -227, -230, -233, -235, -237, -240, -242, -244, -245,
                -247, -248, -250, -251, -252, -253, -253, -254, -254, -254, -255, -254, -254, -254, -253, -253, -252,
                -251, -250, -248, -247, -245, -244, -242, -240, -237, -235, -233, -230, -227, -224, -221, -218, -215,
                -212, -208, -204, -201, -197, -193, -188, -184, -180, -175, -171, -166, -161, -156, -151, -146, -141,
                -136, -131, -125, -120, -114, -109, -103, -97, -91, -85, -79, -74, -68, -61, -55, -49, -43, -37, -31,
                -24, -18, -12, -6, 0, 6, 12, 18, 24, 31, 37, 43, 49, 55, 61, 68, 74, 79, 85, 91, 97, 103, 109, 114, 120,
                125, 131, 136, 141, 146, 151, 156, 161, 166, 171, 175, 180, 184, 188, 193, 197, 201, 204, 208, 212, 215,
                218, 221, 224, 227, 230, 233, 235, 237, 240, 242, 244, 245, 247, 248, 250, 251, 252, 253, 253, 254, 254,
                254 };
	static byte[] gridOffsets = {0,3,2,1, 0,1,2,3, 0,3,2,1, 0,1,2,3};
	static byte[] stepTable = {2,1,0,1,2, 2,1,0,1,2};
	static byte[] stepLengths = {2,2,0,0,0, 1,1,3,3,3};
	static byte[] animFrames = {5,2,2,2, 0,0,0,0, 6,1,1,1, 1,3,3,3};
	/**
	 * row and col are the loop counters for clearGrid. It writes -1 to every cell, so the order of
	 * the indices there does not matter.
	 */
	static int row;///Dung de luu mot dong
	static int col;
	/**
	 * BulletPool leaves a smoke puff behind a burst bullet only when this counter is a multiple of
	 * 4.
	 */
	static public int frameCount=0;
	static short startY=128;
	/**
	 * A bullet is dropped once its pixel y goes past maxY+48 or falls to 0 or below.
	 */
	static short maxY=128;
	/**
	 * A bullet is dropped once its pixel x goes past this value or falls to 0 or below.
	 */
	static short maxX=160;
	static short groundY=208;
	static public int scriptDone;
	static public int spawned;
	static public int destroyed;
	static public int range;
	static public int rank;
	static public int targetsHit;
	static public int damageTaken;
	/**
	 * Burst damage scores each target's slotPoints value times (1+difficulty).
	 */
	static public byte difficulty=0;
	static int planeY;
	static public int planeX;
	static public int missionOver;
	static public int targetType;
	/* Bien diem */
	static public int score;
	static public int gameTotal;
	static public int rawScore;
	static public int targetsNeeded;
    static public boolean noDamage;
    static public boolean unlimitedSupplies;
    /**
     * BulletPool and ExplosionPool check this flag before each call to sound.playTone.
     */
    static public boolean soundOn;
    /* Luoi 32x32 */
    static short[][] grid=new short[32][32];
	/** Xoa du lieu tren luoi */
	public static void clearGrid() {
		/*xoa du lieu o cac o quai*/
		for (row=0;row<32;row++)
			for (col=0;col<32;col++) grid[row][col]=-1;
	}
	
}
