/*
 * Plays the game's sounds through the MIDP media API. The constructor builds and prefetches an AMR
 * clip into the static player, playTone sounds a short fixed tone, and every media error is
 * swallowed, so a failure only means silence.
 */
package game;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {
	public static SoundPlayer instance;
	public static Player player;
	/*Ham khoi tao am thanh*/
	public SoundPlayer() {
			try{
			player=createPlayer("/explo.amr","audio/amr");
		}
		catch( Exception ex){
			System.err.println("nu poate 1 "+ex.getMessage());
		}
	}
	/*Ham doc file am thanh*/
	private Player createPlayer(String fileName,String type) {
		Player player=null;
		try{
			player=Manager.createPlayer(this.getClass().getResourceAsStream(fileName),type);
			// Prefetching gets the clip ready ahead of time. If it fails, the catch blocks leave
			// the method returning null or an unprefetched player.
			player.prefetch();
		}
		catch(IOException ex){}
		catch(MediaException ex){}
		return player;
	}
	private static SoundPlayer getInstance(){
		if (instance==null) instance = new SoundPlayer();
		return instance;
	}
	public void playTone() {
		try {
			// Plays MIDI note 60 (middle C) for 100 ms at full volume.
			Manager.playTone(0x3C,100,100);
		}
		catch(Exception ex){}
	}//Loop thi noi lai
	private void playLoop(Player thePlayer,int nrLoops) {
		if(thePlayer != null)
		{
			try{
				// The clip is stopped and rewound first, because the loop count can only be set on
				// a player that is not started.
				thePlayer.stop();
				thePlayer.setMediaTime(0);
				thePlayer.setLoopCount(nrLoops);
				thePlayer.start();
			}
			catch (MediaException ex){}
		}
	}
}
