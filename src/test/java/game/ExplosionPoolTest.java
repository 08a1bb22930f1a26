/*
 * Checks that a spawn into a full ExplosionPool is dropped and that an explosion frees its slot
 * once its last frame has rendered. The emulator is started headless first, because render draws
 * onto a Graphics taken from a 128 by 128 image.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;

public class ExplosionPoolTest {
    int count(int type) {
        int n = 0;
        for (int i = 0; i < ExplosionPool.maxExplosions; i++) if (ExplosionPool.types[i] == type) n++;
        return n;
    }

    @Test
    public void aFullPoolDropsAndAFinishedExplosionFreesItsSlot() {
        Headless.main(new String[]{"--appclassloader", "system", "Startup"});
        ExplosionPool pool = new ExplosionPool();
        Graphics g = Image.createImage(128, 128).getGraphics();
        for (int i = 0; i < ExplosionPool.maxExplosions; i++) pool.spawn(10, 10, 0, false);
        pool.spawn(10, 10, 1, false);
        assertEquals(0, count(1));
        // explo0.png holds four frames, each shown for two renders.
        for (int i = 0; i < 7; i++) pool.render(g, 0);
        assertEquals(ExplosionPool.maxExplosions, count(0));
        pool.render(g, 0);
        assertEquals(0, count(0));
        pool.spawn(10, 10, 1, false);
        // The freed first slot is the one reused.
        assertEquals(1, ExplosionPool.types[0]);
    }
}
