package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet drawn frame by frame, with an optional looping animation.
 *
 * mode: 0 = fixed frame 16, 1 = fixed frame 10,
 *       2 = fixed frame 1, 3 = looping animation (frame count taken from the sheet width)
 */
public class AnimSprite {
    private Image sheet;
    public int frameWidth;
    public int frameHeight;
    public int mode;
    public int frameCount;
    private int frameTicks;
    private int frameCounter;
    public byte pingPong;

    /** Load a sprite sheet and configure animation. */
    public void load(String fileName, int w, int h, int mode, int ticks, int pingPong) {
        // Frame size in pixels; frames sit side by side in the top row of the sheet, so frame n
        // starts at x = n * frameWidth.
        frameWidth = w;
        frameHeight = h;
        this.mode = mode;
        frameTicks = ticks;
        // A nonzero pingPong makes mode 3 use one frame less than the sheet holds.
        this.pingPong = (byte) pingPong;
        frameCounter = 0;
        // If the image fails to load, the exception is swallowed and sheet keeps its previous
        // value.
        try {
            switch (this.mode) {
                case 0: // frame 16
                    sheet = Image.createImage(fileName);
                    break;
                case 1: // frame 10
                    sheet = Image.createImage(fileName);
                    break;
                case 2: // frame 1
                    sheet = Image.createImage(fileName);
                    break;
                case 3: // looping animation
                    sheet = Image.createImage(fileName);
                    // Integer division drops any partial frame at the right edge, e.g. a 100 px
                    // sheet with 24 px frames gives 4 frames.
                    frameCount = sheet.getWidth() / frameWidth;
                    if (this.pingPong != 0) frameCount--;
                    break;
            }
        } catch (Exception e) {
        }
    }

    /** Draw a specific frame by index. */
    public void drawFrame(Graphics g, int x, int y, int frame) {
        // The frame is centred on (x, y): a 24x24 frame at (50, 60) is drawn with its top-left
        // corner at (38, 48).
        g.drawRegion(sheet, frame * frameWidth, 0, frameWidth, frameHeight, 0,
                x - (frameWidth >> 1), y - (frameHeight >> 1), 0);
    }

    /** Advance and draw the looping animation. */
    public void animate(Graphics g, int x, int y) {
        // The counter wraps at frameCount * frameTicks, and each frame shows for frameTicks calls;
        // e.g. 4 frames at 3 ticks wrap at 12 and show indices 0..3. frameTicks must be positive,
        // or the division below throws ArithmeticException.
        frameCounter++;
        if (frameCounter >= frameCount * frameTicks) {
            frameCounter = 0;
        }
        g.drawRegion(sheet, frameCounter / frameTicks * frameWidth, 0,
                frameWidth, frameHeight, 0,
                x - (frameWidth >> 1), y - (frameHeight >> 1), 0);
    }

    /** Draw according to the configured mode without advancing animation. */
    public void drawByMode(Graphics g, int x, int y) {
        switch (mode) {
            case 0: // frame 16
                g.drawRegion(sheet, 16 * frameWidth, 0, frameWidth, frameHeight, 0,
                        x - (frameWidth >> 1), y - (frameHeight >> 1), 0);
                break;
            case 1: // frame 10
                g.drawRegion(sheet, 10 * frameWidth, 0, frameWidth, frameHeight, 0,
                        x - (frameWidth >> 1), y - (frameHeight >> 1), 0);
                break;
            case 2: // frame 1
                g.drawRegion(sheet, 1 * frameWidth, 0, frameWidth, frameHeight, 0,
                        x - (frameWidth >> 1), y - (frameHeight >> 1), 0);
                break;
            case 3: // frame at index frameCount
                g.drawRegion(sheet, frameCount * frameWidth, 0, frameWidth, frameHeight, 0,
                        x - (frameWidth >> 1), y - (frameHeight >> 1), 0);
                break;
        }
    }
}
