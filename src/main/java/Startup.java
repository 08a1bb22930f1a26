import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the game: it shows the one BattleCanvas, whose loop ends the MIDlet on
 * exit.
 */
public class Startup extends MIDlet {
    BattleCanvas canvas;

    protected void startApp(){
        // The canvas constructor starts the game thread, so it is created only once; startApp
        // runs again after a pause.
        if(canvas==null){
            canvas = new BattleCanvas();
            canvas.midlet = this;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp(){
    }

    protected void destroyApp(boolean unconditional){
    }
}
