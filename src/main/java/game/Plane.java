/*
 * Runs the player's plane: its fixed-point position, movement limits, fuel, ammo, bombs, burst
 * fire, health and HUD. All of its state is static, so every Plane instance shares it. The
 * constructor loads the shared images, and reset then sets the stats for each plane type from
 * planeType, equipment and GameState.difficulty, so it must run after those are chosen. Each call
 * to update uses fuel, fires bombs and bursts into the static BulletPool, moves the plane and
 * gives its screen position to GameState. checkCollisions applies hits in both directions with
 * Battlefield, and render draws the plane, its shadow and the gauges.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Plane {
    /**
     * Player shots and bombs. reset frees every entry by setting its type to -1; the enemy loop in
     * checkCollisions treats types >= 0 as live.
     */
    public static BulletPool bullets = new BulletPool();
    public static int scrollRange = 1536;
    public static int enemySpeed = 1024;
    public static int maxScrollX = 36352;
    public static int maxScrollY = 29696;
    public static int initialScroll = 2048;
    /**
     * scrollX and scrollY are the plane position in 8.8 fixed point. scrollX is clamped to
     * 1280..maxScrollX, which is 5 to 142 pixels before screen scaling. scrollY is clamped to
     * 7680..maxScrollY, which keeps the plane between screen rows 98 and 12.
     */
    public static int scrollX;
    public static int scrollY = 0;
    public static int scrollStepX = 256;
    public static int scrollStepY = 256;
    /**
     * update and updateScrollY only act on -1 or 1; any other value moves nothing.
     */
    public static int scrollDirX;
    public static int scrollDirY;
    public static int charge = 0;
    /**
     * Counts back up to 100 after a bomb drops; requestBomb needs it at 100.
     */
    public static int reloadTimer;
    public static int bombRequested;
    public static int ammo;
    public static int fuel;
    public static Image iconSheet;
    public static Image hudImage;
    public static int hitWidth;
    public static int hitHeight;
    public static byte burstCounter;
    public static byte burstLength;
    public static byte burstCount;
    public static AnimSprite planeSprite = new AnimSprite();
    public static AnimSprite shadowSprite = new AnimSprite();
    public static int bankFrame = 0;
    /**
     * Moves in steps of 2 between -20 and 20 while the plane moves sideways. bankFrame is this
     * value divided by 10, so -2..2, and render adds 2 to pick sheet frames 0 to 4.
     */
    public static int bankAngle = 0;
    public static byte health;
    public static int shieldStrength;
    public static int equipment;
    public static int bombs;
    public static byte planeType;
    public static int planeSpeed = 1024;
    public static int shotSpeed = 1024;
    public static int cloudSpeed = 1024;
    public static int ammoCost;
    public static int fuelBurn;
    static byte startHealth;


    /**
     * The images are static, so building another Plane reloads the shared ones. reset later
     * replaces planeSprite's sheet with the one for planeType. Load failures are swallowed.
     */
    public Plane(String spriteFile) {
        planeSprite.load(spriteFile, 24, 24, 1, 0, 0);
        shadowSprite.load("/plane1shad.png", 11, 11, 1, 0, 0);
        try {
            iconSheet = Image.createImage("/grade.png");
            hudImage = Image.createImage("/gui.png");
        } catch (Exception e) {
        }
    }


    /**
     * applyDamage handles the player's own shots first. The loops below then handle enemy bullets
     * and body contact with battlefield slots.
     */
    public void checkCollisions(Battlefield bf, ExplosionPool explosions) {
        bullets.applyDamage(bf, explosions);
        // Hits from the enemy bullet pool. Positions are 8.8 fixed point, so >> 8 gives pixels, and
        // plane y on screen is 128 minus scrollY in pixels. The loop stops at the first
        // overlapping entry, so at most one bullet hit counts per call.
        int i = 0;
        while (i < BulletPool.maxBullets) {
            if (bf.bullets.types[i] >= 0 && Math.abs((bf.bullets.xPos[i] >> 8) - (scrollX >> 8)) < hitWidth && Math.abs((bf.bullets.yPos[i] >> 8) - (128 - (scrollY >> 8))) < hitHeight) {
                // Damage is scaled by (1 + difficulty). Health only drops without noDamage, but
                // damageTaken grows either way.
                if (bf.bullets.damage[i] + (bf.bullets.damage[i] * GameState.difficulty) > 0) {
                    if (!GameState.noDamage)
                        health -= bf.bullets.damage[i] + (bf.bullets.damage[i] * GameState.difficulty);
                    GameState.damageTaken += bf.bullets.damage[i] + (bf.bullets.damage[i] * GameState.difficulty);
                }
                if (GameState.soundOn)
                    GameState.sound.playTone();
                bf.bullets.lifetimes[i] -= bf.bullets.damage[i];
                if (bf.bullets.lifetimes[i] <= 0) {
                    explosions.spawn(bf.bullets.xPos[i] >> 8, bf.bullets.yPos[i] >> 8, 0, false);
                    bf.bullets.types[i] = -1;
                    break;
                } else break;
            } else i++;
        }
        // Checks contact with slots whose type flag bit 0 is clear. They overlap when the centres
        // are closer than the slot's half size plus half the plane hit box on both axes. Only the
        // first overlapping slot is handled.
        int i2 = 0;
        while (i2 < bf.slotCount) {
            if (bf.slotType[i2] >= 0 && (bf.typeFlags[bf.slotType[i2]] & 1) == 0 && Math.abs((bf.slotX[i2] >> 8) - (scrollX >> 8)) < bf.halfWidth[i2] + (hitWidth >> 1) && Math.abs((bf.slotY[i2] >> 8) - (128 - (scrollY >> 8))) < bf.halfHeight[i2] + (hitHeight >> 1)) {
                // If the scaled points exceed the remaining health, the slot loses as many points
                // as the plane had health and the plane is destroyed. Example at difficulty 1:
                // health 3 and slotPoints 4 (scaled to 8) leave slotPoints 1 and health 0.
                // damageTaken does not grow on this path.
                if (health < bf.slotPoints[i2] + (bf.slotPoints[i2] * GameState.difficulty)) {
                    bf.slotPoints[i2] -= health;
                    if (!GameState.noDamage)
                        health = 0;
                } else {
                    // Otherwise the plane takes the whole scaled value and the slot is emptied.
                    // With health 10, slotPoints 2 and difficulty 1, health drops by 4 to 6.
                    if (bf.slotPoints[i2] + (bf.slotPoints[i2] * GameState.difficulty) > 0) {
                        if (!GameState.noDamage)
                            health -= bf.slotPoints[i2] + (bf.slotPoints[i2] * GameState.difficulty);
                        GameState.damageTaken += bf.slotPoints[i2] + (bf.slotPoints[i2] * GameState.difficulty);
                    }
                    bf.slotPoints[i2] = 0;
                }
                break;
            }
            i2++;
        }
    }

    public void render(Graphics g, int step) {
        bullets.render(g, step);
        // Screen x scales scrollX by 128/160. For scrollX 36352: 36352/160 = 227, times 128 is
        // 29056, and >> 8 gives 113 pixels. The shadow sits 10 pixels right of and 16 below the
        // plane and uses the same bank frame.
        shadowSprite.drawFrame(g, (scrollX / 160 * 128 >> 8) + 10, 128 - (scrollY >> 8) + 16, 2 + bankFrame);
        // Plane type 2 always shows frame 0, with no banking.
        if (planeType == 2)
            planeSprite.drawFrame(g, scrollX / 160 * 128 >> 8, 128 - (scrollY >> 8), 0);
        else planeSprite.drawFrame(g, scrollX / 160 * 128 >> 8, 128 - (scrollY >> 8), 2 + bankFrame);
        // Draws one icon per health point, right to left from x 44, 5 pixels apart. Health at or
        // below zero draws none.
        for (int i2 = 0; i2 < health; i2++) {
            g.drawRegion(iconSheet, 0, 0, 7, 6, 0, (36 + 8) - (i2 * 5), 128, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Bomb icons run along the top left, 5 pixels apart.
        for (int i2 = 0; i2 < bombs; i2++) {
            g.drawRegion(iconSheet, 21, 0, 7, 6, 0, i2 * 5, 2, 0);
        }
        g.drawImage(hudImage, 64, 128, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x00ff0000);
        // Ten gauge segments cover x 77 to 116.
        for (int i2 = 0; i2 < 10; i2++) {
            g.drawRegion(iconSheet, 8, 0, 4, 6, 0, 77 + (i2 * 4), 128, Graphics.BOTTOM | Graphics.LEFT);
        }
        // The fuel needle moves 32 pixels over the full 100000 fuel: x 75 when full, x 43 when
        // empty. Darker lines sit one pixel on each side.
        g.drawLine(43 + (fuel * 32 / 100000), 122, 43 + (fuel * 32 / 100000), 128);
        g.setColor(0x00aa0000);
        g.drawLine(44 + (fuel * 32 / 100000), 124, 44 + (fuel * 32 / 100000), 128);
        g.drawLine(42 + (fuel * 32 / 100000), 124, 42 + (fuel * 32 / 100000), 128);
        g.setColor(0x00ff0000);

        // Rows that shrink by one pixel per side draw a small downward-pointing red triangle at
        // the bottom right.
        g.drawLine(118, 122, 126, 122);
        g.drawLine(119, 123, 125, 123);
        g.drawLine(120, 124, 124, 124);
        g.drawLine(121, 125, 123, 125);
        g.drawLine(122, 126, 122, 126);
    }

    /**
     * Restores the movement limits, refills ammo and fuel, and clears the player bullet pool. It
     * then sets per-type health, sprite, fire pattern, step size, hit box, costs and bombs.
     * Equipment 0 and 1 add bombs. Equipment 2 lowers fuel burn for types 0 and 1 and adds bombs
     * for the last type.
     */
    public void reset() {
        initialScroll = 2048;
        planeSpeed = 256;
        shotSpeed = 256;
        maxScrollX = 36352;
        scrollRange = 1536;
        enemySpeed = 256;
        cloudSpeed = 256;
        maxScrollY = 29696;
        scrollY = 0;
        bankAngle = 0;
        // Starting at 100 makes a bomb available at once.
        reloadTimer = 100;
        bombRequested = 0;
        ammo = 10000;
        fuel = 100000;
        scrollX = 0;
        bankFrame = 0;
        charge = 0;
        scrollDirX = 0;
        scrollDirY = 0;
        burstCounter = 0;
        int i = 0;
        while (i < BulletPool.maxBullets) {
            bullets.types[i] = -1;
            i++;
        }
        switch (planeType) {
            case 0:
                // With difficulty 1, the starting health is 3 here, 4 for plane 1, and 15 for the
                // last plane type.
                health = startHealth = (byte) (6 - (GameState.difficulty * 3));

                planeSprite.load("/plane1.png", 24, 24, 1, 0, 0);
                burstLength = 9;
                burstCount = 6;
                scrollStepX = 1024;
                scrollStepY = 1024;
                shieldStrength = 5;
                hitWidth = 16;
                hitHeight = 10;
                ammoCost = 25;
                fuelBurn = 10;
                bombs = 0;
                if (equipment == 2)
                    fuelBurn = 7;
                if (equipment == 0)
                    bombs = 1;
                else if (equipment == 1)
                    bombs = 2;
                break;
            case 1:
                health = startHealth = (byte) (8 - (GameState.difficulty * 4));

                planeSprite.load("/plane2.png", 24, 24, 1, 0, 0);
                burstLength = 4;
                burstCount = 6;
                scrollStepX = 1280;
                scrollStepY = 768;
                shieldStrength = 10;
                hitWidth = 16;
                hitHeight = 10;
                ammoCost = 20;
                fuelBurn = 12;
                if (equipment == 2)
                    fuelBurn = 9;
                bombs = 0;
                if (equipment == 0)
                    bombs = 1;
                else if (equipment == 1)
                    bombs = 2;
                break;
            default:
                // Unlike the other types, health here grows with difficulty.
                health = startHealth = (byte) (10 + (GameState.difficulty * 5));

                planeSprite.load("/plane3.png", 38, 31, 2, 0, 0);
                burstLength = 8;
                burstCount = 6;
                scrollStepX = 768;
                scrollStepY = 768;
                shieldStrength = 100;
                hitWidth = 20;
                hitHeight = 17;
                ammoCost = 30;
                fuelBurn = 12;
                bombs = 0;
                if (equipment == 0)
                    bombs = 5;
                else if (equipment == 1)
                    bombs = 6;
                else if (equipment == 2)
                    bombs = 7;
                break;
        }
    }

    /**
     * Arms a burst of burstCount volleys by setting the counter to burstLength*burstCount plus its
     * current phase; update fires whenever the counter is a multiple of burstLength. Plane 0 from
     * rest starts at 54 and fires at 54, 45, 36, 27, 18 and 9. Retriggering at 50 gives 54+5 = 59,
     * so the next volley still comes five updates later.
     */
    public void resetBurst() {
        burstCounter = (byte) ((burstLength * burstCount) + (burstCounter % burstLength));
    }

    public void requestBomb() {
        // A bomb can be requested only after a full reload (100 updates) and while any bombs
        // remain.
        if (reloadTimer >= 100 && bombs > 0) {
            bombRequested = 1;
        }
    }

    /**
     * Plane 0 moving diagonally burns 10 three times, 30 per update, so full fuel lasts about 3333
     * updates.
     */
    public void update(int stepScale, ExplosionPool explosions, Battlefield bf) {
        // Fuel burns once per update and again for each axis being moved; nothing is consumed
        // with unlimitedSupplies.
        if (!GameState.unlimitedSupplies)
            fuel -= fuelBurn;
        if (bombRequested == 1) {
            reloadTimer = 0;
            bombRequested = 0;
            if (!GameState.unlimitedSupplies)
                bombs--;
            // The bomb starts at the plane position, with y converted to the same 128-minus
            // form used for the screen.
            bullets.spawn(scrollX, (128 * 256) - scrollY, 64, (byte) 2);
        } else {
            // Without a bomb, the timer counts back up and is capped at 100.
            if (reloadTimer < 100)
                reloadTimer++;
            if (reloadTimer > 100) reloadTimer = 100;
        }
        // Burst fire needs ammo above zero, and each volley costs ammoCost. Offsets are in 8.8
        // fixed point, so 2560 is 10 pixels right of the plane and 2048 is 8 pixels left.
        if (burstCounter > 0 && ammo > 0) {
            if (burstCounter % burstLength == 0) {
                if (!GameState.unlimitedSupplies)
                    ammo -= ammoCost;
                if (planeType == 0) {
                    bullets.spawn(scrollX + 2560, (128 * 256) - scrollY, 256 - 192, (byte) 4);
                    bullets.spawn(scrollX - 2048, (128 * 256) - scrollY, 256 - 192, (byte) 4);
                } else if (planeType == 1) {
                    bullets.spawn(scrollX + 3328, (128 * 256) - scrollY, 256 - 189, (byte) 5);
                    bullets.spawn(scrollX - 2304, (128 * 256) - scrollY, 256 - 195, (byte) 5);
                } else {
                    // For the last plane type, the third spawn argument shifts by 12 per unit of
                    // scrollDirX, so all three shots change with sideways movement.
                    bullets.spawn(scrollX, (128 * 256) - scrollY, 256 - 192 - (scrollDirX * 12), (byte) 4);
                    bullets.spawn(scrollX + 4608, (128 * 256) - scrollY, 256 - 192 - (scrollDirX * 12), (byte) 5);
                    bullets.spawn(scrollX - 3584, (128 * 256) - scrollY, 256 - 192 - (scrollDirX * 12), (byte) 5);
                }
            }
            burstCounter--;
        }
        // Bullets move before the plane, so shots spawned in this update start from the position
        // before the move.
        bullets.update(stepScale, explosions, bf);
        updateScrollY();
        bankFrame = 0;
        // Each sideways move costs one more fuelBurn.
        if (scrollDirX == 1) {
            scrollX += scrollStepX;
            if (!GameState.unlimitedSupplies)
                fuel -= fuelBurn;
            if (scrollX > maxScrollX)
                scrollX = maxScrollX;
            if (bankAngle < 20) bankAngle += 2;
        }
        if (scrollDirX == -1) {
            scrollX -= scrollStepX;
            if (!GameState.unlimitedSupplies)
                fuel -= fuelBurn;
            if (scrollX < 5 * 256) scrollX = 5 * 256;
            if (bankAngle > -20) bankAngle -= 2;
        }
        // When no side is held, the bank decays by integer halving: 20, 10, 5, 2, 1, 0 over five
        // updates.
        if (scrollDirX == 0 && bankAngle != 0) {
            bankAngle /= 2;
        }
        bankFrame = bankAngle / 10;
        // This uses the same screen mapping as render, so planeX and planeY match where the
        // plane is drawn.
        GameState.planeX = scrollX / 160 * 128 >> 8;
        GameState.planeY = 128 - (scrollY >> 8);
    }

    /**
     * scrollDirY 1 raises scrollY, which moves the plane up the screen because its row is 128
     * minus scrollY in pixels. Each vertical move costs another fuelBurn.
     */
    public void updateScrollY() {
        if (scrollDirY == 1) {
            scrollY += scrollStepY;
            if (!GameState.unlimitedSupplies)
                fuel -= fuelBurn;
            if (planeType == 0 && bombRequested == 1)
                scrollY += 2;
            if (scrollY > maxScrollY) scrollY = maxScrollY;
        }
        if (scrollDirY == -1) {
            scrollY -= scrollStepY;
            if (!GameState.unlimitedSupplies)
                fuel -= fuelBurn;
            if (planeType == 0 && bombRequested == 1)
                scrollY -= 2;
            if (scrollY < 30 * 256) scrollY = 30 * 256;
        }
    }
}
