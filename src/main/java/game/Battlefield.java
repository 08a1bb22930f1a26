/*
 * Runs the enemy side of a shooter level: binary resources supply path, sprite-type, group and
 * weapon tables, and a level script read by loadEnemies lists timed spawns. spawnUntil places due
 * entries into a fixed pool of 30 parallel slot arrays, and group members are tied to a leader
 * slot through slotParent. update then moves each slot along its path, with its leader, or with
 * the scroll, marks its box in GameState.grid, fires bullets through BulletPool, and frees or
 * wrecks slots, while draw renders slots, shadows, target markers and bullets. Positions are 8.8
 * fixed point, so >>8 gives pixels, and the constructor and loadEnemies must run before spawnUntil
 * and update.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Slot states: slotType -1 is free, -2 is a wreck whose slotPoints holds the type, and 0 or more
 * is live. slotParent -1 is a lone slot, -2 a group leader, and otherwise the leader's slot index.
 * slotPath -1 means the slot is not on a path.
 */
public class Battlefield {
            /**
             * Tile bounds of the box being stamped into GameState.grid during update; they are
             * scratch values only.
             */
            int maxTileX;
            int minTileY;
            int minTileX;
            int maxTileY;
            /**
             * pathLengths holds the segment count per path; typeWeaponIndex maps a type to a
             * weaponAnims row, and a negative value leaves the slot unarmed because update checks
             * slotWeapon>=0; weaponFrames holds the last frame of each weapon's firing cycle.
             */
            static byte[] pathLengths,typeWeaponIndex,weaponFrames;
            static byte weaponCount;
            static int pathCount;
            /**
             * tileX and tileY are shared loop counters that releaseChildren and loadEnemies also
             * use; spawnCursor is the first script entry not yet spawned.
             */
            static int tileX,tileY,spawnCount,spawnCursor=0,spawnGroupCount=0;
            /**
             * spawn* arrays hold one script entry each, where a negative spawnType selects a
             * group; slot* arrays hold one pool slot each.
             */
            static byte[] slotFrameIndex, spawnPath, spawnType, typeSpriteIndex,typeLayers,slotType,slotParent,slotWeapon;
            /**
             * offsetX and offsetY are a child's offset from its leader in 8.8; returnX and returnY
             * are the leader's spawn point, used when its path restarts.
             */
            static  int[] offsetX,offsetY,slotX,slotY,returnX,returnY;
            /**
             * slotFrame is reused. On a path it counts down the ticks left in the current segment.
             * Otherwise it holds a 0-255 heading. slotPoints starts at typePoints and holds the
             * type index once slotType is -2.
             */
            static  short[] typePoints,slotFrame, spawnFrame, spawnTime, spawnX, spawnY,typeHalfWidths,typeHalfHeights,slotPoints,slotPath,halfHeight,halfWidth,slotAnimFrame;
        /**
         * Each row holds its pair count at [0], then trigger frame at odd indices and effect id at
         * the following even index.
         */
        static byte[][] weaponAnims;
            /**
             * Each row holds its member count, leader included, at [0], then type, offsetX,
             * offsetY triples starting at index 1, where record 1 is the leader.
             */
            static byte[][] spawnGroups;
            /**
             * Each row holds its count at [0], then signed angle offsets that are added to the
             * firing heading.
             */
            static byte[][] effectAnims;
            
            static short typeCount;
            /**
             * Frame width and height for each sprite index, passed by loadSpriteTypes when it
             * loads /sprite<i>.png.
             */
            static int[][] spriteSizes = {
                {22,22},{24,24},{22,22},{22,22},{18,27},
                {22,22},{12,12},{11,11},{26,13},{50,24},
                {43,25},{33,32},{13,32},{21,20},{26,83},
                {15,36},{24,24},{35,28},{31,27},{27,30},
                {24,36},{39,43},{11,13},{8,8},{8,8},
                {15,20},{24,24},{19,81},{16,10},{29,51},
                {16,10},{4,4},{9,15},{6,22}};
       static BulletPool bullets;
         /**
          * The slot arrays are sized from this at class initialisation, so changing it later does
          * not resize them.
          */
         public static int slotCount=30;
         /**
          * Bit 0 makes a type move with the scroll, suppresses its shadow, keeps its heading at a
          * path end and frees it past 200 px even on a path; bit 1 makes a child aim at the plane.
          */
         public static byte[] typeFlags;
         static AnimSprite[] sprites;
         static AnimSprite roundShadow=new AnimSprite(),plane1Shadow=new AnimSprite(),plane2Shadow=new AnimSprite(),roShadow=new AnimSprite();
        static{
                // The arrays start zeroed, so every slot reads as live type 0 until loadEnemies
                // marks all slots -1.
                pathCount=0;
                spawnCount=0;
                spawnGroupCount=0;
                bullets=new BulletPool();
                offsetX=new int[slotCount];
                offsetY=new int[slotCount];
                slotFrameIndex=new byte[slotCount];
                slotFrame=new short[slotCount];
                slotX=new int[slotCount];
                slotY=new int[slotCount];
                slotPath=new short[slotCount];
                slotType=new byte[slotCount];
                halfWidth=new short[slotCount];
                halfHeight=new short[slotCount];
                slotPoints=new short[slotCount];
                slotWeapon=new byte[slotCount];
                slotAnimFrame=new short[slotCount];
                slotParent=new byte[slotCount];
                returnX=new int[slotCount];
                returnY=new int[slotCount];
                spawnCursor=0;
        }
        /**
         * loadEnemies still has to run before spawnUntil. While spawnCount is 0, the first
         * spawnUntil call sets GameState.scriptDone at once.
         */
        public Battlefield(){
                // Each loader catches its own failure, so a missing resource leaves that table as
                // it was instead of stopping construction.
                loadPaths("/allpaths.pth");
                loadSpriteTypes("/enemies.all");
                loadWeapons("/allweapons.wpn");
                roundShadow.load("/roundshadow.png",11,11,2,0,0);
                plane1Shadow.load("/plane1shad.png",11,11,1,0,0);
                plane2Shadow.load("/plane2shad.png",11,11,0,0,0);
                roShadow.load("/roshad.png",11,11,2,0,0);
	}
        
        /**
         * spawnTime is strictly increasing after loadEnemies, so the scan starts at spawnCursor
         * and stops at the first entry not yet due. Once every entry is used,
         * GameState.scriptDone is set to 1, which update turns into GameState.missionOver when no
         * slot is live.
         */
        public void spawnUntil(int ticks){
                //spawns enemies as needed
                //==using the level's action script
                if(spawnCursor<spawnCount){
                        // A due entry that finds no free slot is still passed over, because the
                        // cursor only moves forward. Example: times 100, 101, 150 at tick 120
                        // spawn the first two and leave spawnCursor at 2.
                        for(int i=spawnCursor;i<spawnCount;i++){
                                if(spawnTime[i]<=ticks){
                                        int ok=spawnEnemy(i);
                                        if(ok>=0){
                                                spawnGroup(ok);
                                        }
                                        // This is reached only when the last entry is due; it
                                        // moves the cursor past the end so the next call sets
                                        // scriptDone.
                                        if(i==spawnCount-1){
                                                spawnCursor=spawnCount;
                                        }
                                }else{
                                        spawnCursor=i;
                                        // Ends the loop, since every later entry has a later time.
                                        i=spawnCount;
                                }
                        }
                }
                else	GameState.scriptDone=1;
	}
        
        /**
         * Slots are drawn in slot order, so later slots cover earlier ones.
         */
        public void draw(Graphics g,int scrollX){
                int fr;
                for(int i=0;i<slotCount;i++){
                        if(slotType[i]>=0){
                                if(slotPath[i]>=0){
                                        byte mod=(byte) sprites[typeSpriteIndex[slotType[i]]].mode;
                                        fr=0;
                                        // Mode 0 sprites have 16 heading frames: the angle plus 8,
                                        // wrapped, is shifted down 4, so each frame covers 16
                                        // angle steps centred on its heading. Example: angle 250
                                        // gives 258%256=2, which is frame 0.
                                        if(mod==0){fr=(pathAngles[slotPath[i]][slotFrameIndex[i]]+8)%256>>4;}
                                        else if(mod==1){ 
                                                // Mode 1 picks frames 5 to 9 from the horizontal
                                                // part of the rounded heading: headings strictly
                                                // between 64 and 192 use 9, 8 or 7 as |cos| falls
                                                // past 200 and 100, and the rest use 5, 6 or 7.
                                                int aux=(pathAngles[slotPath[i]][slotFrameIndex[i]]+8)%256;
                                                if(aux>64 && aux<192){
                                                        if((Math.abs(GameState.cosTable[aux]))>200){
                                                                fr=9;
                                                        }else if((Math.abs(GameState.cosTable[aux]))>100){
                                                                fr=8;
                                                        }else{
                                                                fr=7;
                                                        }
                                                }else{
                                                        if((Math.abs(GameState.cosTable[aux]))>200){
                                                                fr=5;
                                                        }else if((Math.abs(GameState.cosTable[aux]))>100){
                                                                fr=6;
                                                        }else{
                                                                fr=7;
                                                        }
                                                }
                                        }
                                        // Shadows are drawn only for types without flag bit 0 and
                                        // for slots without a leader, 12 px right and 20 px down.
                                        // Mode 0 uses plane2Shadow frames, mode 1 uses
                                        // plane1Shadow, and other modes use one fixed frame chosen
                                        // by whether the type is 34.
                                        if((typeFlags[slotType[i]]&1)==0 && slotParent[i]<0){
                                                if(mod==0)	plane2Shadow.drawFrame(g, (slotX[i]>>8)-scrollX +12,(slotY[i]>>8) +20,fr);
                                                else if(mod==1)	plane1Shadow.drawFrame(g, (slotX[i]>>8)-scrollX +12,(slotY[i]>>8) +20,fr);
                                                else{
                                                        if(slotType[i]==34)	roShadow.drawFrame(g, (slotX[i]>>8)-scrollX +12,(slotY[i]>>8) +20,0);
                                                        else roundShadow.drawFrame(g, (slotX[i]>>8)-scrollX +12,(slotY[i]>>8) +20,0);
                                                }
                                        }
                                        sprites[typeSpriteIndex[slotType[i]]].drawFrame(g,(slotX[i]>>8)-scrollX,slotY[i]>>8,fr);
                                }else{
                                        // Off a path, mode 0 shows the stored heading in 16 steps
                                        // without adding 8; a path end adds that rounding when it
                                        // stores the heading.
                                        if(sprites[typeSpriteIndex[slotType[i]]].mode==0){
                                                sprites[typeSpriteIndex[slotType[i]]].drawFrame(g,(slotX[i]>>8)-scrollX,slotY[i]>>8,slotFrame[i]>>4);
                                        }else{
                                                sprites[typeSpriteIndex[slotType[i]]].drawFrame(g,(slotX[i]>>8)-scrollX,slotY[i]>>8,0);
                                        }
                                }
                        }else if(slotType[i]==-2){
                                // For a -2 wreck, slotPoints holds the type index.
                                sprites[typeSpriteIndex[slotPoints[i]]].drawByMode(g,(slotX[i]>>8)-scrollX,slotY[i]>>8);
                        }
                        // The slot whose type equals GameState.targetType gets a marker shown 8 of
                        // every 10 frames. It is a banner while the slot is above the top edge and
                        // a "SHOOT" label beside it after that. Each text is drawn in black, then
                        // in red one pixel up. Anchor 20 is TOP|LEFT.
                        if(slotType[i]==GameState.targetType){
                                if(GameState.frameCount%10<8){
                                        if(GameState.targetType>=0){
                                                if((slotY[i]>>8)<0){
                                                        g.setColor(0);
                                                        g.drawString("TARGET APPROACHING", 5, 14, 20);
                                                        g.setColor(16711680);
                                                        g.drawString("TARGET APPROACHING", 5, 15, 20);		
                                                }else{
                                                        g.setColor(0);
                                                        g.drawString("SHOOT", (slotX[i]>>8)-20-scrollX+1, (slotY[i]>>8)-11, 20);
                                                        g.setColor(16711680);
                                                        g.drawString("SHOOT", (slotX[i]>>8)-20-scrollX, (slotY[i]>>8)-12, 20);
                                                }
                                        }
                                }
                        }
                }
                // Bullets are drawn last, over every slot.
                bullets.render(g,scrollX);
        }
        
        /**
         * Returns one of eight headings: 64 when the target has smaller y, 192 when it has larger
         * y, 0 to the right and 128 to the left, with diagonals between. aux is |dx/dy| scaled by
         * 1000: under 400 counts as vertical, over 1600 as horizontal, and anything between as
         * diagonal. Example: a target 50 right and 50 above gives aux 1000, so 32.
         */
        public static int aimAngle(int xWas, int yWas){
                //a rough algorithm to
                //calculate the angle (0-255) from an object at (x,y)
                //==towards (GameState.planeX, GameState.planeY)
                int a=0;
                int xDist= GameState.planeX - xWas;
                int yDist= GameState.planeY - yWas;
                int aux;
                if(yDist<0){
                        aux=Math.abs((xDist*1000)/yDist);
                        if(xDist>0){
                                if(aux < 400)
                                        a= 64;
                                else if(aux >1600)
                                        a= 0;
                                else	a= 32;
                        }else{
                                if(aux < 400)
                                        a= 64;
                                else if(aux >1600)
                                        a= 128;
                                else	a= 96;
                        }
                }else if(yDist>0){
                        aux=Math.abs((xDist*1000)/yDist);
                        if(xDist>0){
                                if(aux < 400)
                                        a= 192;
                                else if(aux >1600)
                                        a= 0;
                                else	a= 224;
                        }else{
                                if(aux < 400)
                                        a= 192;
                                else if(aux >1600)
                                        a= 128;
                                else 	a= 160;
                        }
                }else{
                        // On the same row: 0 when the target is to the right or at the same point,
                        // 128 when it is to the left.
                        if(xDist>=0)	a= 0;
                        else a= 128;
                }
                return(a);
        }
        /**
         * caWhat packs the leader slot into the low 8 bits and the group index above them, as
         * spawnEnemy returns it.
         */
        public void spawnGroup(int caWhat){
                byte parent;
                parent=(byte) (caWhat&255);
                int ofSet=caWhat>>8;
                // Starts at record 2 because spawnEnemy has already placed record 1, the leader.
                // Each member takes the lowest free slot, and a member that finds none is dropped.
                for(int i=2;i<=spawnGroups[ofSet][0];i++){
                        for(int g=0;g<slotCount;g++){
                                if(slotType[g]==-1){
                                        // Offsets are pixels in the table and become 8.8 here;
                                        // slotX and slotY are left for update to derive from the
                                        // leader.
                                        offsetX[g]=spawnGroups[ofSet][(i*3)-1]<<8;
                                        offsetY[g]=spawnGroups[ofSet][(i*3)]<<8;
                                        slotPath[g]=-1;
                                        slotType[g]=spawnGroups[ofSet][(i*3)-2];
                                        slotPoints[g]=typePoints[slotType[g]];
                                        slotWeapon[g]=typeWeaponIndex[slotType[g]];
                                        slotAnimFrame[g]=0;
                                        slotParent[g]=parent;
                                        halfHeight[g]=typeHalfHeights[slotType[g]];
                                        halfWidth[g]=typeHalfWidths[slotType[g]];
                                        slotFrame[g]=0;
                                        GameState.spawned++;
                                        // Stops the slot search after one placement.
                                        g=slotCount;
                                }
                        }
                }
        }
         /**
          * Moves every live slot, stamps its box into GameState.grid, fires weapons, advances
          * paths and removes finished slots. When spawning has ended and no slot is live, it sets
          * GameState.missionOver.
          */
         public void update(int posY,ExplosionPool explosions){
                // Bullets are updated first, against slot positions from the previous tick.
                bullets.update(posY,explosions,this);
                // Set when any slot is live this tick; wrecks do not count, so a level can end
                // while wrecks remain.
                boolean props=false;
                for(int i=0;i<slotCount;i++){
                        if(slotType[i]>=0){
                                props=true;
                                // While slotPoints is exactly 1, smoke is emitted every 6th frame,
                                // except for types 23 and 24.
                                if(slotPoints[i]==1){
                                        if(GameState.frameCount%6==0 && slotType[i]!=23 && slotType[i]!=24)
                                                explosions.spawn((slotX[i]>>8), (slotY[i]>>8)-5, 2, true);
                                }
                                // aux becomes the firing heading; 192 is the default, used by
                                // unaimed children and by mode 1 sprites on a path.
                                int aux=192;
                                if(slotParent[i]>=0){
                                        // A child whose slot index is lower than its leader's
                                        // reads the leader's position from before the leader moved
                                        // this tick.
                                        slotX[i]=slotX[slotParent[i]]+(offsetX[i]);
                                        slotY[i]=slotY[slotParent[i]]+(offsetY[i]);
                                        if((typeFlags[slotType[i]]&2)>0){
                                                // Aiming children refresh their heading once every
                                                // 10 frames, staggered by slot index so they do not
                                                // all aim on the same frame; between refreshes
                                                // slotFrame keeps the last heading.
                                                if((GameState.frameCount+i)%10==0)
                                                        aux=aimAngle(slotX[i]>>8,slotY[i]>>8);
                                                else	aux=slotFrame[i];
                                                slotFrame[i]=(short) aux;
                                        }else{
                                                aux=192;
                                                slotFrame[i]=0;
                                        }
                                }else if(slotPath[i]>=0){
                                        // Speed times the table value is shifted down 8 and added
                                        // to the 8.8 position; y subtracts the sine term, the
                                        // opposite sign to x.
                                        slotX[i]+=(pathSpeeds[slotPath[i]][slotFrameIndex[i]]*GameState.cosTable[pathAngles[slotPath[i]][slotFrameIndex[i]]])>>8;
                                        slotY[i]-=(pathSpeeds[slotPath[i]][slotFrameIndex[i]]*GameState.sinTable[pathAngles[slotPath[i]][slotFrameIndex[i]]])>>8;
                                        slotFrame[i]--;
                                        // Flag bit 0 also carries the slot along by the scroll
                                        // amount posY.
                                        if((typeFlags[slotType[i]]&1)==1) slotY[i]+=(posY<<8);
                                        if(sprites[typeSpriteIndex[slotType[i]]].mode==1) aux=192;
                                        else aux=pathAngles[slotPath[i]][slotFrameIndex[i]];
                                        
                                }else{
                                        // Off-path lone slots keep their x, always move with the
                                        // scroll, and fire along their stored heading.
                                        aux=slotFrame[i];
                                        slotY[i]+=(posY<<8);
                                }
                                // Pixel box corners become 8 px tiles clamped to 0..31. A box
                                // wholly off the left or top has a negative maximum and stamps
                                // nothing; a box past 31 has a minimum above the clamped maximum
                                // and also stamps nothing. Example: x 100 with halfWidth 10 covers
                                // tiles 11 to 13.
                                minTileX=((slotX[i]>>8)-halfWidth[i])>>3;
                                if(minTileX<0) 	minTileX=0;
                                maxTileX =((slotX[i]>>8)+halfWidth[i])>>3;
                                if(maxTileX>31)	maxTileX=31;
                                minTileY=((slotY[i]>>8)-halfHeight[i])>>3;
                                if(minTileY<0) 	minTileY=0;
                                maxTileY=((slotY[i]>>8)+halfHeight[i])>>3;
                                if(maxTileY>31)	maxTileY=31;
                                // Where boxes share a tile, later slots overwrite earlier ones.
                                for(tileX=minTileX;tileX<=maxTileX;tileX++){
                                        for(tileY=minTileY;tileY<=maxTileY;tileY++)
                                                GameState.grid[tileX][tileY]=(short)i;
                                }
                                if(slotWeapon[i]>=0){
                                        // Scans the trigger pairs for one matching the current
                                        // weapon frame; only the first match fires, because di is
                                        // then pushed to the end.
                                        for(int di=1;di<=weaponAnims[slotWeapon[i]][0];di++){
                                                if(weaponAnims[slotWeapon[i]][(di*2)-1]==slotAnimFrame[i]){
                                                        byte animID=weaponAnims[slotWeapon[i]][(di*2)];
                                                        for(int g=1;g<=effectAnims[animID][0];g++){
                                                                // Each effect offset is added to the heading and
                                                                // wrapped into 0..255, so one trigger can fire a
                                                                // spread. Example: heading 250 with offset 10 gives
                                                                // 4.
                                                                int aux2=aux+effectAnims[animID][g];
                                                                if(aux2<0) aux2+=256;
                                                                if(aux2>255) aux2-=256;
                                                                // Bullets start at the box edge along that heading,
                                                                // scaled by half width for x and half height for y,
                                                                // and take the type's layer.
                                                                bullets.spawn(slotX[i]+(GameState.cosTable[aux2]* halfWidth[i]),slotY[i]-(GameState.sinTable[aux2]* halfHeight[i]),aux2,typeLayers[slotType[i]]);
                                                        }
                                                        di=weaponAnims[slotWeapon[i]][0];
                                                }
                                        }
                                        // The frame counter runs 0..weaponFrames inclusive, so
                                        // weaponFrames 20 gives a 21-tick cycle.
                                        slotAnimFrame[i]++;
                                        if(slotAnimFrame[i]>weaponFrames[slotWeapon[i]]){ 
                                                slotAnimFrame[i]=0;
                                        }
                                }
                                if(slotPath[i]>=0){
                                        // When the segment's ticks run out, the next segment's
                                        // tick count is loaded from pathDx.
                                        if(slotFrame[i]<=0){
                                                slotFrameIndex[i]++;
                                                if(slotFrameIndex[i]<pathLengths[slotPath[i]])
                                                        slotFrame[i]=pathDx[slotPath[i]][slotFrameIndex[i]];
                                        }
                                        // Past the last segment, flag bit 0 types leave the path
                                        // and keep the last heading rounded by +8 for draw;
                                        // leaders restart the path from their spawn point; all
                                        // other slots are freed.
                                        if(slotFrameIndex[i]>=pathLengths[slotPath[i]]){
                                                if((typeFlags[slotType[i]]&1)==1){
                                                        slotFrame[i]=(short) ((pathAngles[slotPath[i]][slotFrameIndex[i]-1]+8)%256);
                                                        slotPath[i]=-1;
                                                }else{
                                                        if(slotParent[i]==-2){
                                                                slotX[i]=returnX[i];
                                                                slotY[i]=returnY[i];
                                                                slotFrameIndex[i]=0;
                                                                slotFrame[i]=pathDx[slotPath[i]][0];
                                                        }else{
                                                                slotType[i]=-1;
                                                        }
                                                }
                                        }
                                }
                                if(slotType[i]>=0){
                                        // Below 200 px a slot is freed only if it scrolls (flag
                                        // bit 0) or is off a path, so path followers below that
                                        // line keep moving. A freed leader takes its children with
                                        // it.
                                        if(slotY[i]>>8> 200){
                                                if((typeFlags[slotType[i]]&1)==1 || slotPath[i]<0){
                                                        slotType[i]=-1;
                                                        if(slotParent[i]==-2) releaseChildren(i);
                                                }
                                        }
                                }
                                // A live slot is destroyed once slotPoints reaches 0. pingPong
                                // types stay as a -2 wreck that keeps its children. Others are freed
                                // and release their children. GameState.destroyed counts each
                                // destruction.
                                if(slotType[i]>=0 && slotPoints[i]<=0){
                                        // Destroying the GameState.targetType type raises
                                        // GameState.targetsHit.
                                        if(slotType[i]==GameState.targetType) GameState.targetsHit++;
                                        if(sprites[typeSpriteIndex[slotType[i]]].pingPong==1){
                                                slotPoints[i]=slotType[i];
                                                slotType[i]=-2;
                                        }else{
                                                slotType[i]=-1;
                                                if(slotParent[i]==-2) releaseChildren(i);
                                        }
                                        // The explosion uses the slot's last position, which the
                                        // arrays keep after the slot is freed.
                                        explosions.spawn(slotX[i]>>8, slotY[i]>>8, 1, true);
                                        GameState.destroyed++;
                                }
                        }else if(slotType[i]==-2){
                                // A wreck drifts with the scroll if its type has flag bit 0. A lone
                                // or leader wreck is removed past 200 px, a leader with its
                                // children; child wrecks keep following their leader.
                                if((typeFlags[slotPoints[i]]&1)==1)
                                        slotY[i]+=(posY<<8);
                                if(slotY[i]>>8> 200 && slotParent[i]<0){
                                        slotType[i]=-1;
                                        if(slotParent[i]==-2) releaseChildren(i);
                                }
                                if(slotParent[i]>=0){
                                        slotX[i]=slotX[slotParent[i]]+(offsetX[i]);
                                        slotY[i]=slotY[slotParent[i]]+(offsetY[i]);
                                }
                        }
                }
                // scriptDone is set by spawnUntil; the mission ends on the first tick after that
                // with no live slot.
                if(GameState.scriptDone==1 && props==false)
                        GameState.missionOver=1;
        }
        //returns (group<<8)+slot when the spawned enemy leads a group, else -1
        public int spawnEnemy(int b){
                // Takes the lowest free slot; with none free, nothing is spawned, -1 is returned,
                // and the entry is not retried.
                int caWhat=-1;
                for(int i=0;i<slotCount;i++){
                        if(slotType[i]==-1){
                                // Off-path entries store their initial heading in slotFrame; path
                                // entries store the first segment's tick count.
                                if(spawnPath[b]<0)
                                        slotFrame[i]=spawnFrame[b];
                                else
                                        slotFrame[i]=pathDx[spawnPath[b]][0];
                                slotFrameIndex[i]=0;
                                slotX[i]=spawnX[b]<<8;
                                // The start height is 120 px minus how far spawnY leads spawnTime;
                                // spawnY 300 with spawnTime 250 starts at 70 px.
                                slotY[i]=(120-(spawnY[b]-spawnTime[b]))<<8;
                                slotPath[i]=spawnPath[b];
                                if(spawnType[b]<0){
                                        // Negative types select a group: -1 is group 0 and -3 is
                                        // group 2. The leader's type is the group's record 1, and
                                        // its spawn point is kept for path restarts.
                                        int who=((spawnType[b]*-1)-1);
                                        slotType[i]=spawnGroups[who][1];
                                        // Example: group 2 led from slot 5 returns 517.
                                        caWhat=(who<<8);
                                        caWhat+=i;
                                        slotParent[i]=-2;
                                        returnX[i]=spawnX[b]<<8;
                                        returnY[i]=(120-(spawnY[b]-spawnTime[b]))<<8;
                                }else{
                                        slotType[i]=spawnType[b];
                                        slotParent[i]=-1;
                                }
                                slotPoints[i]=typePoints[slotType[i]];
                                slotWeapon[i]=typeWeaponIndex[slotType[i]];
                                slotAnimFrame[i]=0;
                                halfHeight[i]=typeHalfHeights[slotType[i]];
                                halfWidth[i]=typeHalfWidths[slotType[i]];
                                GameState.spawned++;
                                i=slotCount;
                        }
                }
                return caWhat;
        }
        /**
         * Frees every slot, live or wreck, whose slotParent equals the given index; children of
         * those children are not followed. It reuses the shared tileX counter, so it must not run
         * inside update's grid loop.
         */
        public void releaseChildren(int parent){
                for(tileX=0;tileX<slotCount;tileX++){
                        if(slotParent[tileX]==parent){
                                slotType[tileX]=-1;
                        }
                }
        }
        /**
         * Reads sprite images, type records and group tables in that order from one file. Any
         * exception, including a missing resource, is caught and ignored, so tables not yet
         * reached keep their previous values.
         */
        public void loadSpriteTypes(String file){
                try{
                        InputStream inp = getClass().getResourceAsStream(file);
                        if (inp==null)
                                throw new Exception("fisierul de tipuri nu exista");
                        DataInputStream in= new DataInputStream(inp);
                        byte aux=in.readByte();
                        sprites=new AnimSprite[aux];
                        for(byte i=0;i<aux;i++){
                                // Two bytes per sprite are skipped; the third gives the mode in
                                // bits 1-2 and pingPong in bit 0.
                                in.readByte();
                                in.readByte();
                                byte aux2=in.readByte();
                                byte mod=(byte) ((aux2&6)>>1);
                                byte pp=(byte) (aux2&1);
                                sprites[i]=new AnimSprite();
                                // Images are named by index, so spriteSizes needs a row for every
                                // sprite that is read.
                                sprites[i].load("/sprite"+i+".png", spriteSizes[i][0],spriteSizes[i][1],mod,4,pp);
                                sprites[i].pingPong=(byte) (aux2&1);
                        }
                        typeCount=(short)in.readUnsignedByte();
                        typeSpriteIndex=new byte[typeCount];
                        typeWeaponIndex=new byte[typeCount];
                        typeLayers=new byte[typeCount];
                        typeHalfWidths=new short[typeCount];
                        typeHalfHeights=new short[typeCount];
                        typePoints=new short[typeCount];
                        typeFlags=new byte[typeCount];
                        for(int i=0;i<typeCount;i++){
                                typeSpriteIndex[i]=in.readByte();
                                typeWeaponIndex[i]=in.readByte();
                                typeLayers[i]=in.readByte();
                                // Sizes are scaled by 10/16 with integer division, so a byte of 32
                                // gives 20.
                                typeHalfWidths[i]=(short) ((in.readUnsignedByte()*10)/16);
                                typeHalfHeights[i]=(short) ((in.readUnsignedByte()*10)/16);
                                typePoints[i]=(short)in.readUnsignedByte();
                                typeFlags[i]=in.readByte();
                        }
                        spawnGroupCount=in.readByte();
                        // Each group row has 50 bytes, enough for 16 members, since member 16 ends
                        // at index 48.
                        spawnGroups=new byte[spawnGroupCount][50];
                        for(int i=0;i<spawnGroupCount;i++){
                                spawnGroups[i][0]=in.readByte();
                                for(int g=1;g<=spawnGroups[i][0];g++){
                                        spawnGroups[i][(g*3)-2]=in.readByte();
                                        // Offsets are signed and scaled like sizes; division
                                        // truncates toward zero, so -5 becomes -3.
                                        spawnGroups[i][(g*3)-1]=(byte) ((in.readByte()*10)/16);
                                        spawnGroups[i][(g*3)  ]=(byte) ((in.readByte()*10)/16);
                                }
                        }
                        if(in!=null) in.close();
                }catch(Exception e){
                }
        }
        /**
         * Frees every slot and bullet and rewinds the cursor before reading, so it can also
         * restart a level.
         */
        public void loadEnemies(String file){
                for(tileX=0;tileX<slotCount;tileX++){
                        slotType[tileX]=-1;
                        slotParent[tileX]=-1;
                }
                for(tileX=0;tileX<BulletPool.maxBullets;tileX++){
                        bullets.types[tileX]=-1;
                }
                spawnCursor=0;
                try {
                        InputStream inp = getClass().getResourceAsStream(file);
                        if (inp==null)
                                throw new Exception("File Does Not Exist enemy-u");
                        DataInputStream in= new DataInputStream(inp);
                        // Each entry is 9 bytes: type, initial heading, path, then time, x and y
                        // as 16-bit values scaled by 10/16.
                        spawnCount=in.readShort();
			spawnType = new byte[spawnCount];
			spawnFrame = new short[spawnCount];
			spawnPath = new byte[spawnCount];
			spawnTime = new short[spawnCount];
			spawnX = new short[spawnCount];
			spawnY = new short[spawnCount];
                        for(int i=0;i<spawnCount;i++){    
                                spawnType[i]= in.readByte();
                                spawnFrame[i]= (short)in.readUnsignedByte();
                                spawnPath[i]= in.readByte();
                                spawnTime[i]= (short)((in.readShort()*10)/16);
                                // Times are forced strictly increasing, which the early stop in
                                // spawnUntil depends on: raw 160, 160 scale to 100, 100, and the
                                // second becomes 101.
                                if(i>0)
                                        if(spawnTime[i]<=spawnTime[i-1])
                                                spawnTime[i]=(short)(spawnTime[i-1]+1);
                                spawnX[i]= (short)(( in.readShort()*10)/16);
                                spawnY[i]=(short)((in.readShort()*10)/16);
                                // spawnY is forced increasing in the same way, on its own
                                // sequence.
                                if(i>0)
                                        if(spawnY[i]<=spawnY[i-1])
                                                spawnY[i]=(short)(spawnY[i-1]+1);
                        }
                        for(int i=0;i<spawnCount;i++){
                                // Both values shift by 10 together, so spawnY minus spawnTime, and
                                // with it the start height in spawnEnemy, is unchanged; each pair
                                // is printed to standard error.
                                spawnY[i]+=10;
                                spawnTime[i]+=10;
                                System.err.println("y="+spawnY[i]+" spawn="+spawnTime[i]);
                        }
                        if(in!=null)	in.close();
                        }catch(Exception e){
                }
        }
		
        static short pathAngles[][],pathSpeeds[][];
        static byte pathDx[][];
        /**
         * Reads a path count, skips one 16-bit value per path, then reads each path's segment
         * count and its 4-byte segments of heading, speed and tick count. pathLengths is a signed
         * byte, so at most 127 segments are read into each 255-entry row.
         */
        public void loadPaths(String file){
                try{
                        InputStream inp = getClass().getResourceAsStream(file);
                        if (inp==null) throw new Exception("File Does Not Exist pathu");
                        DataInputStream in= new DataInputStream(inp);
                        pathCount=in.readByte();
                        pathLengths=new byte[pathCount];
                        for(int i=0;i<pathCount;i++)
                                in.readShort();
                        pathAngles=new short[pathCount][255];
                        pathSpeeds=new short[pathCount][255];
                        pathDx=new byte[pathCount][255];
                        for(int i=0;i<pathCount;i++){
                                pathLengths[i]=in.readByte();
                                for(int g=0;g<pathLengths[i];g++){
                                        pathAngles[i][g]=(short)(in.readUnsignedByte());
                                        // An unsigned low byte plus a signed high byte form a
                                        // little-endian 16-bit speed, which is then scaled by
                                        // 128/208; raw 416 gives 256.
                                        pathSpeeds[i][g]=(short)(((short)(in.readUnsignedByte()+(in.readByte()<<8))*128)/208); 
                                        // pathDx holds how many ticks the slot stays on this
                                        // segment.
                                        pathDx[i][g]=in.readByte();
                                }
                        }
                        if(in!=null) in.close();
                }catch(Exception e){}	
        } 
        /**
         * Reads the weapon count and the largest pair count, then each weapon's pair count, cycle
         * length and pairs; the effect tables follow in the same layout.
         */
        public void loadWeapons(String file){
                try {
                        InputStream inp = getClass().getResourceAsStream(file);
                        if (inp==null)
                                throw new Exception("Weapons File Does Not Exist");
                        DataInputStream in= new DataInputStream(inp);
                        weaponCount=in.readByte();
                        byte aux=in.readByte();
                        weaponAnims = new byte[weaponCount][(aux*2)+1];
                        weaponFrames = new byte[weaponCount];
                        for(int i=0;i<weaponCount;i++){
                                weaponAnims[i][0]=in.readByte();
                                weaponFrames[i]=in.readByte();
                                for(int g=0;g<weaponAnims[i][0];g++){
                                        // In the file each pair lists the effect id first, which
                                        // goes to the even index, then the trigger frame, which
                                        // goes to the odd index, matching what update reads.
                                        weaponAnims[i][1+(g*2)+1]=in.readByte();
                                        weaponAnims[i][1+(g*2)  ]=in.readByte();
                                }
                        }	
                        effectCount=in.readByte();
                        aux=in.readByte();
                        effectAnims = new byte[effectCount][aux+1];
                        for(int i=0;i<effectCount;i++){
                                aux=in.readByte();
                                effectAnims[i][0]=aux;
                                for(int g=1;g<=aux;g++)
                                        effectAnims[i][g]=in.readByte();
                        }
                        if(in!=null)	in.close();
                }catch(Exception e){
                }
        }
	/**
	 * Number of effectAnims rows read by loadWeapons.
	 */
	static byte effectCount;
}
