package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

public class MapRendererTest {
    @Test
    public void mapAndBigTilesParseAndALoopWidthOfZeroMeansFive() {
        // The map's offscreen buffer is an image, so the emulator's device has to be up.
        Headless.main(new String[]{"--appclassloader", "system", "Startup"});
        // Width 0, six block rows of four ids.
        MapRenderer map = new MapRenderer("/tileset1.png", "/loop0.map", "/bigtiles1.tls");
        assertEquals(6, MapRenderer.mapBlocks);
        assertEquals(5 * 40, MapRenderer.mapWidth);
        assertEquals(6 * 4, MapRenderer.cameraRow);
        assertEquals(1, MapRenderer.mapData[23]);
        assertEquals(2 * 16, MapRenderer.tileIndex.length);
        // Two chars a tile, high byte first: (0, 101) and (1, 44).
        assertEquals(101, MapRenderer.tileIndex[16 + 7]);
        assertEquals(300, MapRenderer.tileIndex[16 + 14]);
        map.drawTiles();
        map.moveCamera(0, 400, 0);
        map.drawRows(0);
    }
}
