package game;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MapRenderer {
	/*Dung anh*/
	static Image mapImage;		//anh de hoa ban do,man hinh ao
	static Image tileSheet;
	/*Xoay anh*/
	static Image tileSheetFlipX;
	static Image tileSheetFlipY;
	static Image tileSheetRotated;
	/*Dung buffer dung toa do Image*/
	static Graphics buffer;
	/*Kich thuoc*/
	static int tileSize=10; 	//10*10 pixel.
	static int tilePixels=10;
	static int blockWidth=40;	//Kich thuoc cuat 1 block
	/*Thong tin map data*/
	static int blockHeight=40;	//Kich thuoc cuat 1 block
	static int mapLayers=4;	//So lop trong 1 block
	static public int mapBlocks=30;	//So Block trong bi do
	static int mapWidth=0;
	static int worldHeight=0;
	//Bien can thiet
	static byte mapData[]; 	//mang luu o toa do cho may do
	static int tileIndex[]; //mang luu tu dien
	static public int offset=0;
	/*Di chuyen man hinh ha bi do*/
	static int scrollDir=0;
	static int cameraCol=0;
	static int prevCameraCol=0;
	static int cameraRow=120;
	static int prevCameraRow=120;
	static boolean dirty=false;
	static int tick=0;
	static public  int scrollX=0;
	static public  int scrollY=0;
	static int screenX; //bien cho ban do quet
	static int screenY;
	/*Tao man hinh ao va buffer ve*/
	static {
		// The buffer is 16x17 tiles, 160x170 pixels. render wraps it vertically through
		// scrollY%170.
		mapImage=Image.createImage(tileSize*16,tilePixels*17);
		buffer=mapImage.getGraphics();
	}
	/*Ham khoi tao: tai anh +doc bi do vao mang*/
	public MapRenderer(String sheetPath,String MapPath,String BigTilePath) {
		// Camera fields are static and shared, so each new map resets them before loading.
		scrollDir=0;
		cameraCol=0;
		prevCameraCol=0;
		cameraRow=120;
		prevCameraRow=120;
		dirty=false;
		tick=0;
		scrollX=0;
		offset=0;
		scrollY=0;
		// Map and big-tile data load before the images. An exception in the try below is swallowed
		// and leaves the sheet images as they were.
		loadData(MapPath,"MAP");
		loadData(BigTilePath,"BIGTILES");
		try{
			tileSheet=Image.createImage(sheetPath);
			//Anh xoay
			tileSheetFlipX	= Image.createImage(tileSheet.getWidth(), tileSheet.getHeight());
			tileSheetFlipY	= Image.createImage(tileSheet.getWidth(), tileSheet.getHeight());
			tileSheetRotated= Image.createImage(tileSheet.getWidth(), tileSheet.getHeight());
			//Anh o tren dung trong buffer
			tileSheetFlipY.getGraphics().drawRegion(tileSheet,0,0,tileSheet.getWidth(),tileSheet.getHeight(),Sprite.TRANS_MIRROR_ROT180,0,0,0);
			// Horizontal mirror and 180° rotation go tile by tile, because on the whole one-row
			// sheet they would also reverse the tile order. The vertical flip above keeps tile
			// order, so it is done in one pass.
			Graphics flipXPainter=tileSheetFlipX.getGraphics();
			for(int x=0;x<tileSheet.getWidth()/tilePixels;x++) {
				flipXPainter.drawRegion(tileSheet,x*tilePixels,0,tilePixels,tilePixels,Sprite.TRANS_MIRROR,x*tilePixels,0,0);
			}
			Graphics rotatedPainter=tileSheetRotated.getGraphics();
			for(int x=0;x<tileSheet.getWidth()/tilePixels;x++) {
				rotatedPainter.drawRegion(tileSheet,x*tilePixels,0,tilePixels,tilePixels,Sprite.TRANS_ROT180,x*tilePixels,0,0);
			}
		}
		catch(Exception ex){}
	}
	/* Ve ra buffer, lay painter de ve tiep */
	public void render(Graphics painter) {
		//Neu dong camera thay doi thi ve lai dong
		if (cameraRow-prevCameraRow!=0 && scrollY!=0) {
			// Repaints the buffer row at the previous screenY, rounded down to a tile edge, before
			// screenY is recomputed below.
			drawRows(screenY-screenY%tilePixels);
		}
		//Lay hinh ve giua man hinh
		screenX=scrollX%160 ;
		// With scrollY=0, screenY is 169, giving one 128-high copy from buffer y=10. With
		// scrollY=20, screenY is 149 and the copy splits: buffer y 160..168 goes to screen y 0,
		// then buffer y 0..149 goes to screen y 9.
		screenY=169-scrollY%170;
		//Tim hinh hinh chu nhat giua man hinh
		if(screenY-159>=0) {
			//Lon hon 0 trong vung`
			painter.drawRegion(mapImage,screenX,screenY-159,128,128,Sprite.TRANS_NONE,0,0,0);
		}
		else{
			//Am thi cho hinh di xuong
			painter.drawRegion(mapImage,screenX,screenY+1+tilePixels,128,159-screenY-1,Sprite.TRANS_NONE,0,0,0);
			//Luoi vong ve tiep
			painter.drawRegion(mapImage,screenX,0,128,screenY+1,Sprite.TRANS_NONE,0,159-(screenY+1),0);
		}
	}
	/*Xac dinh o tren banf do o toa do x,y*/
	private int tileAt(int x,int y) {
		// Blocks are 40 pixels of 4x4 ten-pixel tiles, with four blocks per mapData row. E.g.
		// x=55, y=93 becomes y=92, block (1,2), tile (1,1), so tileIndex[mapData[9]*16+5]. A y at
		// or below 0 wraps by mapWidth.
		y-=1;//Do 0,0 map la mot o
		if (y<=0) y=mapWidth+y%mapWidth;
		//Tim x,y tile trong block
		int tileX=x % blockWidth;
		int tileY=y % blockHeight;
		int blockX=(x-tileX)/ blockWidth;
		int blockY=(y-tileY)/ blockHeight;
		//Tim so o trong 1 block, layer0
		int dx= (tileX-tileX % tileSize)/tileSize;
		int dy= (tileY-tileY% tilePixels)/ tilePixels;
		byte block=mapData[blockY*4+blockX];
		int index=block*16;
		return tileIndex[index+dy*4+dx];
	}
	/*Ve block*/
	public void drawTiles() {
		//Ve len buffer
		for(int i=0;i<16;i++) {
			for(int j=0;j<17;j++) {
				// Buffer row 16-j shows world y = mapBlocks*40 - j*10.
				int tile= tileAt(i*tileSize, mapBlocks*blockHeight-j*tilePixels);
				// The hundreds digit picks the sheet: 0 normal, 1 flipX, 2 flipY, 3 and up
				// rotated. tile%100 is the column, so 215 draws column 15 of the flipped-Y sheet,
				// at x=150.
				if (tile<100) buffer.drawRegion(tileSheet, (tile%100)*tileSize, 0, tileSize, tilePixels, Sprite.TRANS_NONE, i*tileSize, (16-j)*tilePixels, 0);
				else if(tile>=100 && tile<200) {
					buffer.drawRegion(tileSheetFlipX, (tile %100)*tileSize, 0, tileSize, tilePixels, Sprite.TRANS_NONE, i* tileSize, (16-j)* tilePixels, 0);
				}
				else if(tile >= 200 && tile < 300) buffer.drawRegion(tileSheetFlipY, (tile % 100)*tileSize, 0, tileSize, tilePixels, Sprite.TRANS_NONE, i* tileSize, (16-j)* tilePixels, 0);
				else buffer.drawRegion(tileSheetRotated, (tile % 100)*tileSize,0, tileSize, tilePixels, Sprite.TRANS_NONE, i* tileSize, (16-j)* tilePixels, 0);
			}
		}
	}
	/*Cap nhat vi tri ve ma khong ve ra man hinh*/
	public void update() {
		//Neu dong camera thay doi thi ve lai dong
		if ( (cameraRow-prevCameraRow)!=0 && scrollY!=0) {
			drawRows(screenY-screenY%tilePixels);
		}
		//Lay hinh ve giua man hinh
		screenX=scrollX%160 ;
		// Same camera bookkeeping as render but without drawing, so the buffer stays in step on
		// frames that are not painted.
		screenY=169-scrollY%170;
	}
	
	/*Doc vao cac block va tile map*/
	public void loadData(String filePath,String type){
		/*Doc ra chuoi va tach trong bi do*/
		StringBuffer data=null;
		InputStream is=null;
		InputStreamReader in=null;
		try {
			is=this.getClass().getResourceAsStream(filePath);
			if (is==null) {
				System.err.println("fisier="+filePath);
				throw new Exception("File Does Not Exist");
			}
			in=new InputStreamReader(is);
			data=new StringBuffer();
			int ch;
			while ((ch= in.read())>-1) data.append((char) ch);
			if (in!=null) in.close();
		}
		catch(Exception ex){}
		// type is compared by reference, so it must be the literal "MAP" or "BIGTILES". MAP
		// layout: char 0 is the width in blocks (0 means 5), char 1 the block count, then 4 block
		// ids per block row.
		if (type=="MAP"){
			mapLayers=4;
			mapBlocks=data.charAt(1);
			worldHeight=blockHeight*mapBlocks;
			mapWidth=data.charAt(0);
			if (mapWidth==0) mapWidth=5;
			mapWidth*=blockHeight;
			// Four tile rows per block, so this is the map height in tile rows.
			cameraRow=mapBlocks<<2;
			prevCameraRow=mapBlocks<<2;
			mapData=new byte[mapLayers*mapBlocks+4];
			for(int i=2;i<mapLayers*mapBlocks+2;i++) mapData[i-2]=(byte) data.charAt(i);
		}
		if (type=="BIGTILES") {
			// BIGTILES layout: char 0 is the count and char 1 is skipped. Then come 16 entries per
			// big tile, two chars each, high byte first; chars 1 and 44 give 300.
			int nrTiles=data.charAt(0);
			tileIndex=new int[nrTiles<<4];
			for(int i=2;i<2+(nrTiles<<4)*2;i+=2) {
				tileIndex[(i>>1)-1]=(data.charAt(i)<<8)+data.charAt(i+1);
			}
		}
	}
	
	/*Ham di chuyen camera, mode 0 la cong them, mode 1 la dat x*/
	public void moveCamera(int deltaX,int deltaY,int mode)	{
		// Mode 1 sets scrollX absolutely and ignores deltaY. Mode 0 adds both deltas. scrollDir
		// keeps its old value when x does not change.
		if (mode==1){
			if (deltaX-scrollX>0)	scrollDir=1;//Sang phai
			if (deltaX-scrollX<0) 	scrollDir=-1;//Sang trai
		}
		if (mode==0) {
			if (deltaX>0)	scrollDir=1;
			if (deltaX<0)	scrollDir=-1;
		}
		prevCameraCol=cameraCol;
		prevCameraRow=cameraRow;
		if (mode==0){
			scrollX+=deltaX;
			scrollY+=deltaY;
		}
		if (mode==1) scrollX=deltaX;
		cameraCol=scrollX/tilePixels;
		cameraRow=(mapBlocks<<2)-scrollY/tilePixels;
		// Clamped to 1..30 after cameraCol is taken, keeping the 128-wide view inside the 160-wide
		// buffer.
		if (scrollX<1) scrollX=1;
		if (scrollX>30) scrollX=30;
	}
	/*Ve dong*/
	public void drawRows(int startRow){
		for(int i=0;i<16;i++){//Di qua cac o
			// Fills the buffer row at startRow with the world row at cameraRow*10-118.
			int tile= tileAt(i*tilePixels, cameraRow*tilePixels-118);
			if (tile <100) 		buffer.drawRegion(tileSheet, (tile % 100)*tileSize, 0, tileSize, tilePixels, Sprite.TRANS_NONE, i*tileSize, startRow, 0);
			else if (tile<200) 	buffer.drawRegion(tileSheetFlipX, (tile % 100)*tileSize, 0, tileSize, tilePixels, Sprite.TRANS_NONE, i*tileSize, startRow, 0);
			else if (tile<300) 	buffer.drawRegion(tileSheetFlipY, (tile % 100)*tileSize, 0, tileSize, tilePixels, Sprite.TRANS_NONE, i*tileSize, startRow, 0);
			else 				buffer.drawRegion(tileSheetRotated, (tile % 100)*tileSize, 0,tileSize, tilePixels, Sprite.TRANS_NONE, i*tileSize, startRow, 0);
		}
	}
}
