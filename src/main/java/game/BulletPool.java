package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed pool of 50 bullets, where types[i]==-1 marks a free slot. Positions are 8-bit fixed point,
 * so pixels = pos>>8. For types 2 and 6, damage is a fuse that counts down once per update.
 */
public class BulletPool {
	static short typeCount=6;
	public static short maxBullets=50; 
	public int[] xPos;
	public int[] yPos;
	public short[] angles;
	public short[] speeds;
	public byte[] types;
	public byte[] damage;
	public byte[] lifetimes;
	AnimSprite[] sprites = new AnimSprite[typeCount];
	static Random random;
	
	/*Khoi tao*/
	public BulletPool() {
		xPos = new int[maxBullets];
		yPos = new int[maxBullets];
		angles = new short[maxBullets];
		speeds = new short[maxBullets];
		types = new byte[maxBullets];
		damage = new byte[maxBullets];
		lifetimes = new byte[maxBullets];
		for(index=0;index<typeCount;index++) sprites[index] = new AnimSprite();
		for(index=0;index<maxBullets;index++) types[index]=-1;
		sprites[0].load("/glont0.png" , 4, 4, 3, 5, 0);
		sprites[1].load("/glont1.png" , 4, 4, 3, 5, 0);
		sprites[2].load("/glont2.png", 8, 8, 0, 0, 0);
		sprites[3].load("/glont3.png", 8, 8, 0, 0, 0);
		sprites[4].load("/glont4.png", 3, 8, 2, 0, 0);
		sprites[5].load("/glont5.png", 4, 8, 2, 0, 0);
		random = new Random(System.currentTimeMillis());
	}
	/*Ve vien dan*/
	static int index;
	static int spare=0;
	public void render(Graphics gc, int scrollX) {
		for(index=0;index<maxBullets;index++){
			if (types[index]>=0){
			switch(types[index]) {
				case 0: {
					sprites[0].animate(gc,((xPos[index])>>8)-scrollX,(yPos[index])>>8); 
					break;
				}
				case 1: {
					sprites[1].animate(gc,((xPos[index])>>8)-scrollX,(yPos[index])>>8); 
					break;
				}
				// angle>>4 picks one of 16 rotation frames, one per 16 angle steps.
				case 2: {sprites[2].drawFrame(gc, ((xPos[index])>>8)-scrollX, (yPos[index])>>8,(angles[index])>>4); break;}
				case 3: {sprites[3].drawFrame(gc, ((xPos[index])>>8)-scrollX, (yPos[index])>>8,(angles[index])>>4); break;}
				case 4: {sprites[4].drawFrame(gc, ((xPos[index])>>8)-scrollX, (yPos[index])>>8,0); break;}
				case 5: {sprites[5].drawFrame(gc, ((xPos[index])>>8)-scrollX, (yPos[index])>>8,0); break;}
			}
			}				
		}		
	}
	/*Sat thuong*/
	
	public void applyDamage(Battlefield battlefield, ExplosionPool explo){
		//Cac vien dan
		for(index=0;index<maxBullets;index++){
			//Co ban
			if (types[index]>=0 && types[index]!=2 && types[index]!=6){
				//Lay  toa do
				int col=xPos[index]>>11;
				// >>11 equals pixels>>3, the 8-pixel cell used by GameState.grid.
				int row=yPos[index]>>11;
				//Kiem tra toa do, tinh tu trai qua phai, duoi len tren. Y tinh nguoc
				if (col>31 || row>25 || col<0 || row <0 ) return;
				//Xac dinh co quai o cho nay khong
				short s=GameState.grid[col][row];
				if (s!=-1){
					//Ban vao Enemy
					if (Battlefield.slotType[s] >=0)  Battlefield.slotPoints[s]-=damage[index];
					//Cong diem
					GameState.score+=damage[index];
					// lifetimes acts as the bullet's hit points. Each hit subtracts damage, and at
					// 0 or below the bullet sparks and is freed.
					lifetimes[index]-=damage[index];
					if (lifetimes[index]<=0){
						//Hieu ung tia lua
						explo.spawn((xPos[index])>>8, (yPos[index])>>8, 0,false);
						//Xoa vien dan
						types[index]=-1;
					}
				}
			}
		}
	}
	
	public void update( int scrollX,ExplosionPool explo,Battlefield battlefield) {
		//Toi vien dan
		for(index=0;index<maxBullets;index++){
			//Cap nhat vien dan
			if (types[index] >=0){
				// cos*speed fits a short, at most 255*6=1530. y is subtracted, so angle 64 moves
				// up the screen.
				xPos[index]+=(short)(GameState.cosTable[angles[index]]*speeds[index]);
				yPos[index]-=(short)(GameState.sinTable[angles[index]]*speeds[index]);
				if ((xPos[index])>>8 >GameState.maxX || (xPos[index])>>8<=0 ||
					(yPos[index])>>8 >GameState.maxY+48 || (yPos[index])>>8<=0  ) types[index]=-1;
				/* Mảnh đạn */
				if(types[index] == 6){
					// When the fragment fuse runs out it makes a type-1 explosion. A fuse of 0
					// goes off on the first update.
					damage[index]--;/* Giảm dần lifetime cho đến khi <=0 */
					if(damage[index]<=0){
						explo.spawn(xPos[index]>>8, (yPos[index]>>8)+5, 1,false);
						types[index]=-1;
					}
				}
				/* Dan no ra manh */
				if (types[index]==2){
					if(GameState.frameCount%4==0){
						explo.spawn(xPos[index]>>8, (yPos[index]>>8)+5, 2,false);
					}
					damage[index]--;
					/* Giảm dần lifetime cho đến khi <=0 */
					if ( damage[index] <= 0 ) {
						/* Xoá dần tia */
						lifetimes[index]=0;	
						types[index]=-1;	
						/* Bắn đám đạn ra */
						for (int angle=0;angle < 256;angle+=16) {
							spawn(xPos[index],yPos[index],angle,(byte) 6);
						}
						/* Kêu tí đã chơi */
						if(GameState.soundOn) GameState.sound.playTone();
						// Targets whose type has flag bit 1 and lie within 60 pixels on both axes
						// (a square, not a circle) score their slotPoints value times
						// (1+difficulty) and lose 127.
						for(int slot=0;slot<Battlefield.slotCount;slot++){
							/* Neu slot dang dung va co bit 1 trong typeFlags */
							if (Battlefield.slotType[slot]>=0 && (Battlefield.typeFlags[Battlefield.slotType[slot]] &1)>0){
								if ( Math.abs( (( (Battlefield.slotX[slot])>>8 )-((xPos[index])>>8)) )< 60 &&
									Math.abs( (( (Battlefield.slotY[slot])>>8 )-((yPos[index])>>8)) )< 60){
									GameState.score+=Battlefield.slotPoints[slot]+ Battlefield.slotPoints[slot]*GameState.difficulty ;
									Battlefield.slotPoints[slot]-=127;
								}
							}
						}
					}
				}
			}
		}
	}
	/*Tao ra vien dan*/
	public void spawn( int x ,int y,int angle,byte type){
		short ang=(short) angle;
		// Angles run 0..255, so 256 becomes 0 and -16 becomes 240.
		if (ang > 255) ang%=256;/* 360 do */
		else if (ang < 0) ang+=256;
		/*Them vien dan -1*/
		// A local index, so a spawn from inside update's loop leaves that loop's slot alone.
		for(int index=0;index<maxBullets;index++){
			// Uses the first free slot; with none free, the bullet is dropped.
			if (types[index]<0) {
				//Kieu
				types[index]=type;
				switch(type){
					/* TIA thuong*/
					case 1:
					case 3:
					case 4:
					case 5:{
						damage[index]=1;
						lifetimes[index]=1;
						speeds[index]=6;
						break;
					}
					/* Dan no ra manh */
					case 2:{
						damage[index]=20;
						lifetimes[index]=10;
						speeds[index]=4;
						break;
					}
					/* Mảnh đạn */
					case 6:{
						// Fragment fuse length, counted down in update.
						damage[index]=(byte) (Math.abs(random.nextInt()) % 15);
						lifetimes[index]=10;
						speeds[index]=4;
						break;
					}
					default:{
						damage[index]=1;
						lifetimes[index]=1;
						speeds[index]=4;
						break;
					}
				}
				//Toa do sprite kia`
				xPos[index]=x;
				yPos[index]=y;
				//Xoay
				angles[index]=ang;
				break;
			}
		}
	}
}
