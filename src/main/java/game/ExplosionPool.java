package game;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed pool of 30 explosions, where types[i]==-1 marks a free slot. Only types 0..2 have sprites.
 */
public class ExplosionPool {
	private static byte typeCount=3;
	public static byte maxExplosions=30;
	private static short[] xs;//Toa do x
	private static short[] ys;
	public static byte[] types;//Kieu ong no, -1 la trong
	private static short frameCounts[]; //Tinh so thay doi
	private static byte[] frameDelays;  //Thay doi toc do
	private static short[] elapsed;     //Da thay doi
	private static AnimSprite [] sprites = new AnimSprite[typeCount];
	static {
		xs=new short[maxExplosions];
		ys=new short[maxExplosions];
		types=new byte[maxExplosions];
		frameCounts=new short[maxExplosions];
		frameDelays=new byte[maxExplosions];
		elapsed=new short[maxExplosions];
	}
	/*Khoi tao ban dau cac chi tieu*/
	public ExplosionPool() {
		//Tai anh cho ong no
		for(int i=0;i<typeCount;i++) sprites[i] = new AnimSprite();
		sprites[0].load("/explo0.png",11,11,3,2,0);
		sprites[1].load("/explo1.png",22,22,3,2,0);
		sprites[2].load("/explo2.png",11,11,3,3,0);
		//Khi khoi tao thi tat ca la la loai -1. 
		for(int i=0;i<maxExplosions;i++) types[i]=-1;
	}
	
	/*Hien ong no*/
	private static int r=0;
	/**
	 * Each render call advances an explosion one tick, so animation speed follows the render rate.
	 * A slot is freed after frameCount*delay ticks, e.g. 3 frames at delay 4 last 12 renders.
	 */
	public void render(Graphics gc,int scrollX) {
		r=0;
		while (r<maxExplosions) {
			if (types[r]>=0){
				//Chuyen sang di chuyen toa do
				sprites[types[r]].drawFrame(gc,xs[r]-scrollX,ys[r],elapsed[r]/frameDelays[r]);
				//Dem so frame ra
				elapsed[r]+=1;
				//Khong ve nua thi cho loai la bang -1
				if (elapsed[r]>=frameCounts[r]*frameDelays[r]) types[r]=-1;
			}
			r++;//Tang la
		}
		
	}
	/*Them ong no mang toa do va  loai*/
	public void spawn(int xPosition,int yPosition,int type,boolean call){
		// Takes the first free slot; when all 30 are busy the explosion is dropped. type must be
		// 0..2, because it indexes sprites before the switch.
		int r=0;
		while(r < maxExplosions){
			if (types[r]<0) {
				//CHo xuat hien
				xs[r]=(short) xPosition;
				ys[r]=(short) yPosition;
				//So frame cua sprite
				frameCounts[r]=(short) sprites[type].frameCount;
				// Every case sets a nonzero delay, which render divides by.
				switch(type){
					case 0:{frameDelays[r]=2; break;}
					case 2:{frameDelays[r]=2; break;}
					case 1:{
						frameDelays[r]=4;
						//Phat nhac
						if (GameState.soundOn && call) GameState.sound.playTone();
						break;
					}
					default:{frameDelays[r]=1; break;}
				}
				//Cho hien kieu gi
				types[r]=(byte) type;
				//Ve tu dau
				elapsed[r]=0;
				break;
			}
			r++;
		}
	}
	
}
