/*
 * Runs the game's menus, briefings, combat and highscores as one state machine keyed by the int
 * state. Negative values are combat (-1 playing, -2 failing, -3 succeeding) and positive values
 * pick a screen in paint. The constructor fills the text and menu tables, loads images and
 * highscores, then starts a thread whose run loop calls updateGame about every 50 ms; updateGame
 * advances combat and forces a synchronous repaint. keyPressed turns input into plane movement
 * flags during combat, or into handleSelect and handleBack calls elsewhere. paint draws each
 * screen and also makes some timed or loading state changes.
 */
import game.Battlefield;
import game.ExplosionPool;
import game.GameState;
import game.Plane;
import game.MapRenderer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so that this same object is the game loop thread started in the constructor.
 */
public class BattleCanvas extends Canvas implements Runnable{
    /**
     * Set when a mission ends in success (states 200 and 202) or in failure with lives left (the
     * state 201 paint); main menu RESUME then opens the briefing instead of going back into
     * combat. Cleared by startMission, by NEW GAME chosen from the resumable menu, and when no
     * lives remain.
     */
    public static boolean gameOver = false;
    static boolean needsClear = true;
    /**
     * Negative values are combat phases handled by updateGame. Zero and positive values select a
     * screen in paint and a branch in handleSelect and handleBack. States below 10 are
     * table-driven menus that need a row in menuTable.
     */
    public int state;
    /**
     * Screen that help (state 160) returns to on back or 5. The pause menu sets it to 300, and
     * every paint that falls to the default menu branch resets it to 0.
     */
    public int returnState;
    /**
     * Reset to false at the end of paint and in its catch, so an exception in one frame does not
     * block the frames after it.
     */
    static boolean painting; // guards against re-entrant paint
   
    // missions
    static boolean missionStarted = false;
    /**
     * Set when the plane is destroyed or runs dry in combat, and cleared when a mission loads;
     * QUICK ACTION (state 800) then goes to plane select rather than back into combat.
     */
    static boolean planeLost = false;
    /**
     * Map length in the units of level.scrollY, computed as mapBlocks shifted left by 6 (64 per
     * block); the in-game progress gauge divides by it.
     */
    static int mapLength;
    /**
     * Number of missions. It sizes missionParams and briefingTexts, and state 202 ends the
     * campaign once missionIndex reaches it.
     */
    static byte missionCount=8;
    static String[] missionTitles = {"TARGET PRACTICE", "SITTING DUCKS", "THE ANZIO LANDING", "V1", "THE BIG GUN", "THE NORTH SEA", "BATTLE OF BRITAIN", "D-DAY: NORMANDY"};
    
    /**
     * Three bytes per mission, read at missionIndex*3, +1 and +2 as the map number, tileset number
     * and big-tile set number passed to startMission.
     */
    static byte[] missionParams = new byte[missionCount*3];
    /**
     * Rows are menu states below 10. Column 0 holds the option count n, columns 1..n hold indices
     * into menuLabels, and the target state for option s sits at column n+s+1. Only rows 0 and 5
     * are filled; the other rows stay zero, which gives a menu with no options.
     */
    static short[][] menuTable = new short[10][20];
    /**
     * Shared by combat and the menus: plane select writes planeType, upgrade select writes
     * equipment, and startMission resets and pre-positions it.
     */
    static Plane plane = new Plane("/plane1.png");// the active plane
    static byte spare = 0;

    /**
     * Holds the last digits pressed among 1, 3, 7 and 9, with keyCount as the next slot. keyTimer
     * gives 40 ticks, about two seconds at 50 ms, before updateGame resets keyCount and the
     * sequence starts over.
     */
    static int[] keySequence = new int[5];
    static int keyCount = 0;
    /**
     * Highlighted option. keyPressed wraps it only for states below 100; screens from 100 up wrap
     * it in paint, for example to 0..2 in plane select and 0..3 in upgrade select.
     */
    public int selection;
    static int keyTimer = 40;

    /**
     * Indexed by the label columns of menuTable, and directly for the settings rows and the YES
     * and NO captions.
     */
    static String[] menuLabels = {"NEW GAME", "SETTINGS", "HIGHSCORES", "ABOUT", "EXIT", "CONTINUE", "QUICK ACTION", "RESUME GAME", "SOUND", "RESET HIGHSCORES", "NO", "YES", "HELP", "DIFFICULTY"};
    /**
     * Screen headings and soft-key captions, indexed directly by paint; for example 10 is Back and
     * 14 is Continue.
     */
    static String[] menuTexts  = {"HIGHSCORES", "ABOUT", "RESET HIGHSCORES", "SETTINGS", "BRIEFING", "SELECT PLANE", "SELECT MISSION", "QUIT GAME", "NEW GAME", "Select", "Back", "MISSION", "ACCOMPLISHED", "EQUIPMENT", "Continue", "Start", "HELP", "Enable sounds ?", "FORFEIT", "FAILED", "Try Again", "Forfeit", "RESULTS"};
    static String[] briefingTexts = new String[missionCount];
    /**
     * Four entries per plane type, read at the upgrade index plus planeType*4, so plane type 2
     * starts at entry 8.
     */
    static String[] planeWeapons  = {"1x500 lbs. bomb", "2x250 lbs. bombs", "Extra Fuel Tank", "Nothing", "1x500 lbs. bomb", "2x500 lbs. bombs", "Extra Fuel Tank", "Nothing", "5x500 lbs. bombs", "6x500 lbs. bombs", "7x500 lbs. bombs", "Nothing"};
    /**
     * Indexed by GameState.difficulty, 0 for EASY and 1 for HARD.
     */
    static String[] difficultyNames= {"EASY", "HARD"};
    

    /**
     * Enemy layout for the current map, reloaded by startMission and updated and drawn on each
     * combat tick.
     */
    static Battlefield  enemyMap = new Battlefield();
    /**
     * Fixed pool of explosions; startMission marks every slot free by setting its type to -1.
     */
    static ExplosionPool explosions = new ExplosionPool();
    
    /**
     * Ten entries of six bytes in a 100-byte record: the score as hundreds and remainder (score =
     * b0*100 + b1, so 1234 is stored as 12 and 34), three indices into letters for the name, and
     * the rank index. The insert in state 149 keeps entries in descending score order; bytes from
     * 60 on are saved but not read.
     */
    private static byte[] highscoreData;
    /**
     * Mission being briefed or flown; state 202 advances it after a success and a new game resets
     * it to 0.
     */
    static int missionIndex;

    /**
     * Created anew by each startMission; combat drawing and updateGame read its scrollX and
     * scrollY.
     */
    static MapRenderer level;
    /**
     * Off-screen target used only when the platform does not double buffer; paint draws into it
     * and copies it to the display at the end.
     */
    Graphics bufferGraphics;
    Image backBuffer;
    static Font smallFont, bodyFont,  titleFont;      // 8  0  16
    /**
     * Heights are cached once so that layout code can place lines without asking the font on every
     * frame.
     */
    static int smallFontHeight,  bodyFontHeight,  titleFontHeight;

    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallFontHeight = smallFont.getHeight();
        bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        bodyFontHeight = bodyFont.getHeight();
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        titleFontHeight = titleFont.getHeight();
    }

    /**
     * Layout assumes a 128 by 128 screen. These values are fixed rather than read from getWidth
     * and getHeight, while the back buffer uses the real size.
     */
    static int screenWidth = 128,    screenHeight = 128;
    static int centerX = 64,    centerY = 64;
    /**
     * Clamped at 0 when UP or 2 is pressed in state 100.
     */
    static int scrollOffset = 0;
    /**
     * Index of the first visible line in drawScrollingText. The up and down keys keep it between 0
     * and scrollRange, and every select or back resets it to 0.
     */
    int textScroll;
    /**
     * splashImage and siglaImage are set to null once the player leaves the splash (state 167), so
     * the heap can reclaim them.
     */
    Image starImage, splashImage, siglaImage, medalImage, upgradesImage, medalMenuImage;
    Image[] briefingImages = new Image[3];
    Image[] planeImages = new Image[3];

    /**
     * True while a game can be continued from the main menu. Set when a mission loads and when a
     * failed mission leaves lives; cleared when the game ends or NEW GAME is chosen. While false,
     * RESUME GAME is drawn grey.
     */
    static boolean resumable = false;
    /**
     * Loop flag for run; clearing it from a quit or exit choice ends the thread and closes the
     * application.
     */
    boolean running;
    Startup midlet;
    /**
     * Number of scroll positions for the current text screen: its line count minus the six visible
     * lines, set in paint before drawScrollingText.
     */
    int scrollRange;
    int scrollStep;

    /**
     * Starts at 3 for a new game. Each failed mission takes one, and at 0 the game-over screen
     * ends the game.
     */
    static int livesLeft = 0;

    /**
     * Counts down once per tick in the -2 and -3 ending phases and once per paint in states 166,
     * 200 and 666; state 666 lets it run negative to scroll its closing text.
     */
    static int timerCountdown;  // used to time state transitions
    /**
     * 14 ranks. rank is capped at 26, so rank/2 stays within 0..13.
     */
    static String[] rankNames = {"AC2", "AC1", "Corporal", "Sergeant", "Warrant Officer", "Flying Officer", "Flight Leutenant", "Squadron Leader", "Wing Commander", "Group Captain", "Commodore", "Vice Marshal", "Marshal", "Air Marshal"};

    /**
     * Camera moves passed to level.moveCamera on each tick: X follows the plane and Y is the fixed
     * forward scroll.
     */
    static int cameraDeltaX;
    static int cameraDeltaY;

    /**
     * 36 symbols, so name indices wrap between 0 and 35.
     */
    static char[] letters = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','0','1','2','3','4','5','6','7','8','9'};
    /**
     * Which of the three name letters is being edited, wrapping between 0 and 2.
     */
    static int nameCursor = 0;
    /**
     * Letter indices of the name being entered, stored as they are in bytes 2 to 4 of a highscore
     * entry.
     */
    static int[] nameIndices = {0, 0, 0};
    
    /**
     * Sets up the static tables before loading resources and starting the game thread, so the loop
     * never sees empty tables; the static plane and the fonts already exist from the field and
     * static initialisers.
     */
    public BattleCanvas(){
        super();
        state = 165;  // start state
        returnState = 0;  // menu
        selection = 0;
        scrollStep = 1;
        
        this.setFullScreenMode(true);

        // Each briefing is a sequence of lines separated by '*'. getLine returns the text between
        // consecutive stars, so a text must start and end with a star, and a blank line is written
        // as two stars with a space between them.
        briefingTexts[0] = " * Welcome to Hawk Squadron * cadet! * Your mission: Be operative * in every battlefield * operation where you are * needed. * You will have access to * three top planes. *  * Mission Time 2:30 *  * Objectives: * Warm up and know your * weapons. Destroy at least * four tank decoys. *";
        briefingTexts[1] = " * French Resistance needs * us to create a diversion. * Raid German lines and our * allies will wreak havoc. *  * Mission Time 2:46 *  * Objectives: * Bomb the ammunition depot. *";
        briefingTexts[2] = " * The Allies are attempting * to establish a beachhead * near the town of Anzio, * on the Italian  coast. *  * Mission Time 4:46 *  * Objectives: * Force Axis troops to * retreat and liberate Anzio. *";
        briefingTexts[3] = " * Germans are harassing * England with V1 rockets. * We located their launch base * deep into the enemy territory. * Take care. It is heavily * guarded. *  * Mission Time 3:55 *  * Objectives: * Destroy at least ten V1 * launchers. *";
        briefingTexts[4] = " * Germans are hiding a * secret weapon in Austria. * Our spies have reported * a big thing on rail road. * Prevent it being used in * this war. *  * Mission Time 3:23 *  * Objectives: * Find out what Germans are * developing and take * measures accordingly. *";
        briefingTexts[5] = " * The German fleet is heading * towards Britain across * the North Sea. *  * Mission Time 3:24 *  * Objectives: * Destroy as much of the * German fleet as you can * before they reach Britain. *";
        briefingTexts[6] = " * Axis forces are going to * take control over London * harbour and win the war * in Europe. Take off and * hold them at bay until they * retreat. * * Mission Time 3:15 * * Objectives: * Force Axis troops to retreat * and save Great Britain. *";
        briefingTexts[7] = " * We are making history here, * officers. The win is one step * away. It is not about us. It is * not about heroism. It is * about the future. *  * Mission Time 3:10 *  * Objectives: * Help Allied forces to win * World War II. Destroy * Normandy coast command * center. *";

        // Main menu row: seven options labelled RESUME GAME, NEW GAME, HIGHSCORES, SETTINGS, HELP,
        // ABOUT and EXIT, followed by their target states 800, 117, 150, 120, 160, 140 and 270 in
        // the same order.
        menuTable[0][0] = 7;  // state number of options
        menuTable[0][1] = 7;
        menuTable[0][2] = 0;
        menuTable[0][3] = 2;
        menuTable[0][4] = 1;
        menuTable[0][5] = 12;
        menuTable[0][6] = 3;
        menuTable[0][7] = 4;
        menuTable[0][8] = 800;
        menuTable[0][9] = 117;
        menuTable[0][10] = 150;
        menuTable[0][11] = 120;
        menuTable[0][12] = 160;
        menuTable[0][13] = 140;
        menuTable[0][14] = 270;

        // Row 5 holds two options labelled NO and YES, with target columns 0 and 101.
        menuTable[5][0] = 2;  // state number of options
        menuTable[5][1] = 10;
        menuTable[5][2] = 11;
        menuTable[5][3] = 0;
        menuTable[5][4] = 101;

        // Mission i uses entries i*3 to i*3+2. For example, mission 2 (Anzio) loads map 2 with
        // tileset 1 and big-tile set 1.
        missionParams[0] = 0; // 0
        missionParams[1] = 0; // 0
        missionParams[2] = 0; // 0  target practice

        missionParams[3] = 1; // 1
        missionParams[4] = 0; // 0
        missionParams[5] = 0; // 0  sitting ducks

        missionParams[6] = 2; // 2
        missionParams[7] = 1; // 1
        missionParams[8] = 1; // 1  anzio

        missionParams[9]  = 3;  // 3 
        missionParams[10] = 0;  // 0
        missionParams[11] = 0;  // 0  V1

        missionParams[12] = 4; // 4
        missionParams[13] = 1; // 1
        missionParams[14] = 1; // 1  austria

        missionParams[15] = 5; // 5
        missionParams[16] = 1; // 1
        missionParams[17] = 1; // 1  north sea

        missionParams[18] = 6; // 6
        missionParams[19] = 1; // 1
        missionParams[20] = 1; // 1  battle of britain

        missionParams[21] = 7; // 7
        missionParams[22] = 1; // 1
        missionParams[23] = 1; // 1  Normandy D Day
        
        // Images load before the thread starts because paint draws them on the first frame.
        loadImages();
        loadHighscores();
        state = 165;
        livesLeft = 3;
        running = true;
        // Started last, once every field the loop reads is in place; the thread runs until running
        // is cleared.
        new Thread(this).start();
    }

    /**
     * Adds the current mission score into gameTotal on every call, then reports whether gameTotal
     * beats any of the ten stored scores.
     */
    boolean qualifiesForHighscore(){
        GameState.gameTotal += GameState.score;
        // The search stops at the first entry that gameTotal beats. Because entries are in
        // descending order, this is true exactly when gameTotal beats the last entry; with an
        // all-zero table any positive total qualifies.
        for(int i=0; i<10; i++){
            int previousScore = highscoreData[i*6]*100+highscoreData[i*6+1];
            if(GameState.gameTotal > previousScore){
                return true;
            }
        }

        // On the true path nothing is cleared here; state 149 discards the game data after storing
        // the name.
        resumable = false;
        nameCursor = 0;
        return false;
    }

    void handleSelect(){  // triggers an action based on the items in the current state
        switch(state){
            case 0: // main menu
                if(resumable){  // has an actual game in memory
                    if(this.selection!=0){
                        if(selection==1){  // new game
                            resumable = false;
                            gameOver = false;
                        }
                        // Target lookup: in state 0 with selection 2 this reads
                        // menuTable[0][7+2+1] = 150, the highscore list.
                        state = menuTable[state][menuTable[state][0]+selection+1];
                    }else{   // resume game
                        // After a completed or failed mission gameOver is set, so RESUME opens the
                        // briefing for the current missionIndex; otherwise it returns straight to
                        // combat.
                        if(gameOver) state = 118; else state = -1;
                    }
                }else if(this.selection!=0){
                    // Without a game in memory, option 0 (RESUME, drawn grey) does nothing.
                    state = menuTable[state][menuTable[state][0]+selection+1];
                }
                selection = 0;
                break;
            case 101:  // confirmed exit
                // Clearing running ends the loop in run, which then closes the application.
                running = false;
                break;
            case 110:
                // The chosen option is used directly as the mission number, and the briefing opens
                // next.
                missionIndex = selection;
                selection = 0;
                state = 118;
                break;
            case 118: // briefing -> plane select
                state = 119;
                // Lives are refilled only for a fresh game, so retrying after a failure keeps the
                // reduced count.
                if(!resumable) livesLeft = 3;
                break;
            case 119: // plane select -> equipment select
                // Selection has already been wrapped to 0..2 by paint in state 119.
                plane.planeType = (byte)selection;
                state = 210;
                selection = 0;
                break;
            case 120: // settings
                // Options 0 and 1 toggle in place and stay on the settings screen; any other
                // option asks to reset the highscores.
                if(selection==0){
                    GameState.soundOn=!GameState.soundOn;
                }else if(selection==1){
                    if(GameState.difficulty==0){
                        GameState.difficulty=1;
                    }else{
                        GameState.difficulty=0;
                    }
                }else{
                    state = 130;
                    selection = 0;
                }
                break;
            case 130: // reset highscores
                // All 100 bytes are zeroed, so every entry reads as score 0, a name of three
                // letters[0], and rank index 0.
                for(int i=0; i<100; i++){
                    highscoreData[i] = 0;
                }
                saveHighscores();
                state = 0;
                selection = 0;
                break;
            case 149: // enter name.
                // The insert position is the first entry whose score is below gameTotal. A value of
                // -1 leaves the table unchanged.
                int hindex = -1;
                for(int i=0; i<10; i++){ // find pos
                    int previousScore = highscoreData[i*6]*100+highscoreData[i*6+1];
                    if(GameState.gameTotal > previousScore){  // compare number to number
                        hindex = i;
                        break;
                    }
                }

                if(hindex>=0){
                    // Shifting from the bottom up copies each entry before it is overwritten, and
                    // the old last entry falls off. Inserting at index 2 moves entries 2..8 to
                    // 3..9.
                    for(int i=9; i>hindex; i--){
                        highscoreData[i*6+0] = highscoreData[(i-1)*6+0];
                        highscoreData[i*6+1] = highscoreData[(i-1)*6+1];

                        highscoreData[i*6+2] = highscoreData[(i-1)*6+2];
                        highscoreData[i*6+3] = highscoreData[(i-1)*6+3];
                        highscoreData[i*6+4] = highscoreData[(i-1)*6+4];

                        highscoreData[i*6+5] = highscoreData[(i-1)*6+5];
                    }
                    // enter data
                    highscoreData[hindex*6+0] = (byte)(GameState.gameTotal/100);
                    highscoreData[hindex*6+1] = (byte)(GameState.gameTotal%100);
                    highscoreData[hindex*6+2] = (byte)nameIndices[0];
                    highscoreData[hindex*6+3] = (byte)nameIndices[1];
                    highscoreData[hindex*6+4] = (byte)nameIndices[2];
                    // Byte 5 holds the rank index rank/2, which is at most 13.
                    highscoreData[hindex*6+5] = (byte)(GameState.rank/2);  // rank achieved
                }
                
                // Whether or not an entry was stored, the finished game is discarded and the
                // totals reset before the list is shown.
                resumable = false; // delete game data
                GameState.gameTotal = 0;
                GameState.rank = 0;
                
                state = 150;
                break;
            case 150:  // highscore list
                state = 0;
                selection = 0;
                break;
            case 165: // game logo splash
                // YES to the sound prompt: sound is turned on, then the logo screen runs for 250
                // paints.
                state = 166;
                timerCountdown = 250;
                GameState.soundOn = true;
                break;
            case 200: // game stats
                state = 202;
                break;
            case 202:  // accomplished
                // Score is zeroed here, so the add inside qualifiesForHighscore during state 666
                // contributes nothing. gameTotal already received this score when the mission
                // ended.
                GameState.score  = 0;
                // With gameOver set, main menu RESUME opens the next briefing.
                gameOver = true;
                missionIndex++;
                missionStarted = false;
                if(missionIndex<missionCount){
                    state = 118;  // briefing
                }else{   // all missions done
                    state = 666;
                    // State 666 scrolls its closing text, starting from this value and lowering it
                    // on each paint.
                    timerCountdown = 30;
                }
                break;
            case 210:  // select upgrade
                // Equipment index 0..3 comes from the upgrade screen; state 111 then shows the
                // loading screen and loads the mission.
                plane.equipment = selection;
                state = 111;
                break;
            case 270:  // quit game
                saveHighscores();
                running = false;
                break;
            case 300: // pause menu
                switch(selection){
                    case 0: // back to game
                        state = -1; // back to combat
                        break;
                    case 1:
                        // returnState 1 or 2 records which choice led to state 310; that state
                        // saves and stops either way.
                        returnState = 2;
                        state = 310;  // quit menu
                        selection = 0;
                        break;
                    case 2: // help
                        selection = 0;
                        returnState = 300;
                        state = 160;
                        break;
                    case 3: // toggle sound
                        GameState.soundOn=!GameState.soundOn;
                        break;
                    case 4: // exit
                        returnState = 1;
                        state = 310;
                        selection = 0;
                        break;
                }
                break;
            case 310: // confirm quit menu
                saveHighscores();
                running = false;
                break;
        }
        // Every select ends with selection 0, so a settings toggle moves the highlight back to the
        // first row.
        selection = 0;
    }

    /**
     * Back navigation for the LEFT key and 4. Each state listed returns to its parent screen;
     * states without a case ignore the key.
     */
    void handleBack(){
        switch(state){
            case 1:  // game mode menu
            case 5:  // exit confirm menu
            case 120:  // settings
            case 140:  // about
                state = 0;
                selection = 0;
                break;
            case 110:
                state = 0;  // menu
                selection = 0;  // first option
                break;
            case 118: // briefing -> main
                state = 0;  // menu
                selection = 0;
                break;
            case 119: // plane select -> briefing
                state = 118;
                selection = 0;
                break;
            case 130:  // confirm reset highscores
                state = 120;
                selection = 0;
                break;
            case 160: // help -> previous screen
                state = returnState;
                selection = 0;
                break;
            case 165: // turn sound off
                // NO to the sound prompt takes the same path as YES, but with sound off.
                state = 166;
                timerCountdown = 250;
                GameState.soundOn = false;
                break;
            case 201: // game over
                state = 0;  // menu
                selection = 0;
                // A failed mission with lives left retries the same missionIndex from plane
                // select.
                if(livesLeft>0){  // go to upgrade menu
                    state = 119;
                    selection = 0;
                }else if(qualifiesForHighscore()){
                    state = 149;  // highscore input page
                }else{
                    state = 0;  // menu
                    selection = 0;
                    resumable = false; // delete game data
                    GameState.rank = 0;
                }
                break;
            case 210: // upgrade select -> plane select
                state = 119;
                selection = 0;
                break;
            case 270: // confirm quit
                state = 0;
                selection = 0;
                break;
        }
        selection = 0;
    }

    /**
     * Loads all screen images into fields. The first failing image ends the loads, because the
     * exception is swallowed; fields loaded before it stay set and later ones stay null.
     */
    public void loadImages(){
        try{
            briefingImages[0]  = Image.createImage("/briefing00.png");
            briefingImages[1]  = Image.createImage("/briefing01.png");
            briefingImages[2]  = Image.createImage("/briefing02.png");

            starImage     = Image.createImage("/menu_star.png");
            splashImage   = Image.createImage("/splash.png");
            siglaImage    = Image.createImage("/sigla.png");
            medalMenuImage= Image.createImage("/menu_medal.png");
            upgradesImage = Image.createImage("/upgrades.png");
            medalImage    = Image.createImage("/medalii.png");

            planeImages[0]    = Image.createImage("/plane1.png");
            planeImages[1]    = Image.createImage("/plane2.png");
            planeImages[2]    = Image.createImage("/plane3.png");
            
            // A back buffer is made only when the platform does not double buffer, sized to the
            // real canvas.
            if(!isDoubleBuffered()){
                backBuffer = Image.createImage(getWidth(), getHeight());
                bufferGraphics = backBuffer.getGraphics();
            }
        }catch(Exception e){}
    }

    /**
     * Tiles the 128-pixel-wide screen with 8-pixel-wide strips: a top border at y 0, fourteen body
     * rows from y 12 to 123, and a bottom border at y 124.
     */
    public void drawBriefing(Graphics g){
        for(int x=0; x<16; x++){
            g.drawImage(briefingImages[0], x*8, 0, 0);
        }
        for(int y=0; y<14; y++){
            for(int x=0; x<16; x++){
                g.drawImage(briefingImages[1], x*8, 12+y*8, 0);
            }
        }
        for(int x=0; x<16; x++){
            g.drawImage(briefingImages[2], x*8, 124, 0);
        }
    }

    /**
     * Darkens the screen with a checkerboard of single black pixels where x+y is even, then draws
     * a bordered box with LOADING and please wait centred in it.
     */
    public static void drawLoading(int ln, Graphics g){
        g.setColor(0);
        for(int x=0; x<screenWidth; x++){
            for(int y=0; y<screenHeight; y++){
                if((x+y)%2==0){
                    g.drawLine(x, y, x, y);
                }
            }
        }
        // With centerY 64, the box top is 64 minus half the title and body heights minus 5, and
        // its height leaves room for both lines plus a margin.
        g.fillRect(0, centerY-titleFontHeight/2-bodyFontHeight/2-5, screenWidth-2, titleFontHeight+bodyFontHeight+8);
        g.setColor(0xffAA00);
        g.drawRect(0, centerY-titleFontHeight/2-bodyFontHeight/2-5, screenWidth-2, titleFontHeight+bodyFontHeight+8);
        drawText("LOADING", centerX, (centerY-titleFontHeight/2)-bodyFontHeight/2-1, g, 0xffffff, bodyFont,  Graphics.HCENTER | Graphics.TOP);
        drawText("please wait", centerX, (centerY+titleFontHeight/2)-bodyFontHeight/2, g, 0xffffff, bodyFont,  Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Draws the plane preview in a 38-pixel frame on the left and, to its right, the plane name
     * and three rows of icons whose counts grow from the first plane to the third.
     */
    public void drawPlaneSelect(Graphics g, int plane){
        // A full-screen clip at the start and end, so clipping left earlier in this paint neither
        // hides the preview nor carries over to later drawing.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);  // frame background
        g.fillRect(2, 46, 38, 38);
        g.setColor(0xffAA00);  // paint frame
        g.drawRect(2, 46, 38, 38);
        switch(plane){
            case 0:
                // Planes 0 and 1 show a 24 by 24 region starting 48 pixels into their image; plane
                // 2 draws its whole image instead.
                g.drawRegion(planeImages[plane], 48, 0, 24, 24, Sprite.TRANS_NONE, 9, 53, 0);
                drawText("Spitfire", 42, 48, g, 0, smallFont, Graphics.LEFT | Graphics.TOP);
                // Three icon rows per plane from Plane.iconSheet, spaced 6, 4 and 8 px. The
                // counts differ per plane.
                for(int i=0; i<3; i++) g.drawRegion(Plane.iconSheet, 0, 0, 7, 6, 0, 42+i*6+2, 48+smallFontHeight, 0);
                for(int i=0; i<10; i++) g.drawRegion(Plane.iconSheet, 7, 0, 7, 6, 0, 42+i*4+2, 56+smallFontHeight, 0);
                for(int i=0; i<5; i++) g.drawRegion(Plane.iconSheet, 14, 0, 6, 6, 0, 42+i*8+2, 64+smallFontHeight, 0);
                break;
            case 1:
                g.drawRegion(planeImages[plane], 48, 0, 24, 24, Sprite.TRANS_NONE, 9, 53, 0);
                drawText("Mustang P51", 42, 48, g, 0, smallFont, Graphics.LEFT | Graphics.TOP);
                for(int i=0; i<4; i++) g.drawRegion(Plane.iconSheet, 0, 0, 7, 6, 0, 42+i*6+2, 48+smallFontHeight, 0);
                for(int i=0; i<15; i++) g.drawRegion(Plane.iconSheet, 7, 0, 7, 6, 0, 42+i*4+2, 56+smallFontHeight, 0);
                for(int i=0; i<8; i++) g.drawRegion(Plane.iconSheet, 14, 0, 6, 6, 0, 42+i*8+2, 64+smallFontHeight, 0);
                break;
            case 2:
                g.drawImage(planeImages[plane], 2, 53, 0);
                drawText("The Fortress", 42, 48, g, 0, smallFont, Graphics.LEFT | Graphics.TOP);
                for(int i=0; i<5; i++) g.drawRegion(Plane.iconSheet, 0, 0, 7, 6, 0, 42+i*6+2, 48+smallFontHeight, 0);
                for(int i=0; i<20; i++) g.drawRegion(Plane.iconSheet, 7, 0, 7, 6, 0, 42+i*4+2, 56+smallFontHeight, 0);
                for(int i=0; i<10; i++) g.drawRegion(Plane.iconSheet, 14, 0, 6, 6, 0, 42+i*8+2, 64+smallFontHeight, 0);
                break;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Leaves the font and colour set on g, and later direct drawString calls in the same paint
     * reuse them.
     */
    public static void drawText(String text, int x, int y, Graphics g, int color, Font f,  int justif){
        g.setFont(f);
        g.setColor(color);
        g.drawString(text, x, y, justif);
    }

    /**
     * Draws six lines starting at the textScroll field, 14 pixels apart (84 pixels in all), and a
     * scrollbar on the right whose track spans the same 84 pixels. The scroll argument only places
     * the thumb.
     */
    public void drawScrollingText(String text, int x, int y, Graphics g, Font f, int color, int scroll){
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.setFont(f);

        int lineNr = 6;
        for(int i=0; i<lineNr; i++){
            g.drawString(getLine(text, textScroll+i), x, y+i*14,  0);
        }

        g.drawLine(125, y-1, 127, y-1);
        g.drawLine(126, y, 126, y+84);
        g.drawLine(125, y+85, 127, y+85);

        // Thumb height is 84/scrollRange, and its top moves over the remaining 84 minus height
        // pixels. scrollRange 4 gives a 21-pixel thumb that sits 31 pixels below the top at scroll
        // 2.
        int cursorHeight = 84/scrollRange; 
        g.drawRect(125, y+scroll*(84-cursorHeight)/scrollRange, 2, cursorHeight);
    }
    
    /**
     * Returns the text between star nr and star nr+1, counting from 0. For " * A * B *", nr 0
     * gives " A " and nr 1 gives " B ".
     */
    public String getLine(String text, int nr){ // * separates lines
        int counter = 0;
        int start   = text.indexOf('*');
        // Each pass moves start to the next star, so after nr passes it is the star that opens
        // line nr.
        while(counter<nr){
            counter++;
            start = text.indexOf("*", start+1);
        }
        int end     = text.indexOf("*", start+1);
        return text.substring(start+1, end);
    }

    /**
     * When the canvas is hidden during any combat phase, the game drops to the main menu, so
     * updateGame stops advancing combat; RESUME GAME later continues it.
     */
    protected void hideNotify(){
        if(state<0) state = 0;
    }

    /**
     * Digit keys and their game-action twins behave the same. In combat they set plane movement
     * and firing, and in name entry they edit the name. Elsewhere 2 and 8 move the selection and
     * text scroll, 4 goes back, and 6 or 5 selects. Digits 1, 3, 7 and 9 feed the sequence checked
     * at the end.
     */
    protected void keyPressed(int keyCode){
        switch(keyCode){
            case KEY_NUM4:
                if(state==149){
                    nameCursor--;
                    if(nameCursor<0) nameCursor=2;
                }else if(state<0){
                    // In combat the direction keys only set scrollDirX or scrollDirY; the plane
                    // reads them in its update, and keyReleased clears or changes them.
                    plane.scrollDirX=-1;
                }else{
                    textScroll=0;
                    handleBack();
                }
                break;
            case KEY_NUM2:
                if(state==100){
                    scrollOffset-=3;
                    if(scrollOffset<0) scrollOffset = 0;
                }else if(state==149){
                    // Wrapping at 35 and 0 keeps the index inside letters.
                    nameIndices[nameCursor]++;
                    if(nameIndices[nameCursor]>35) nameIndices[nameCursor]=0;
                }else if(state<0){
                    plane.scrollDirY=1;
                }else{
                    selection--;
                    // The same key moves both the highlight and the text scroll, so on text
                    // screens the scroll stays between 0 and scrollRange.
                    if(textScroll>0){ textScroll--; }else{ textScroll=0; }
                    // Menu states below 100 wrap using their menuTable option count, so any
                    // such state needs a row and must be below 10. States from 100 up are wrapped
                    // in paint.
                    if(state<100 && selection<0){ 
                        selection=menuTable[state][0]-1;
                    }
                }
                break;
            case KEY_NUM6:
                if(state==149){
                    nameCursor++;
                    if(nameCursor>2) nameCursor=0;
                }else if(state<0){
                    plane.scrollDirX = 1;
                }else{
                    textScroll=0;
                    handleSelect();
                }
                break;
            case KEY_NUM8:
                if(state<0){
                    plane.scrollDirY=-1;
                }else if(state==149){
                    nameIndices[nameCursor]--;
                    if(nameIndices[nameCursor]<0) nameIndices[nameCursor]=35;
                }else{
                    selection++;
                    if(textScroll<scrollRange){ textScroll++; }else{ textScroll=scrollRange; }
                    if(state<100 && selection>=menuTable[state][0]){ 
                        selection=0;
                    }
                }
                break;
            case KEY_NUM5:
                // Leaving the splash frees the two logo images; the early return skips the
                // sequence check below.
                if(state==167){
                    state = 0;
                    siglaImage = null; splashImage = null;
                    System.gc();
                    return;
                }else if(state==160){  // exit help
                    state = returnState;
                    selection = 0;
                }else if(state==201){  // exit gameover
                    state = 0;  // menu
                    selection = 0;
                    if(livesLeft>0){  // go to upgrade menu
                        state = 119;
                        selection = 0;
                    }else if(qualifiesForHighscore()){
                        state = 149;  // highscore input page
                    }else{
                        state = 0;  // menu
                        selection = 0;
                        resumable = false; // delete game data
                        GameState.rank = 0;
                    }
                }else if(state==140){  // exit about
                    state = 0;
                    selection = 0;
                }else if(state<0){
                    // In combat, fire calls plane.resetBurst.
                    plane.resetBurst();
                }else{
                    textScroll=0;
                    handleSelect();
                }
                break;
            // Each press stores a digit and restarts the 40-tick window.
            case KEY_NUM1: keySequence[keyCount]=1; keyCount++; keyTimer=40; break;
            case KEY_NUM3: keySequence[keyCount]=3; keyCount++; keyTimer=40; break;
            case KEY_NUM7: keySequence[keyCount]=7; keyCount++; keyTimer=40; break;
            case KEY_NUM9: keySequence[keyCount]=9; keyCount++; keyTimer=40; break;
            case KEY_NUM0:
                // Bomb requests go to the plane in every state, including the menus.
                plane.requestBomb();
                break;
            case KEY_POUND:
                // Pause works only in combat; selection 6 is used up by the paint for state 299.
                if(state<0) { state=299;  selection=6; }
                break;
            default:
                switch(getGameAction(keyCode)){
                    case Canvas.UP:
                        if(state==100){
                            scrollOffset-=3;
                            if(scrollOffset<0) scrollOffset = 0;
                        }else if(state==149){
                            nameIndices[nameCursor]++;
                            if(nameIndices[nameCursor]>35) nameIndices[nameCursor]=0;
                        }else if(state<0){
                            plane.scrollDirY=1;
                        }else{
                            selection--;
                            if(textScroll>0){ textScroll--; }else{ textScroll=0; }
                            if(state<100 && selection<0){ 
                                selection=menuTable[state][0]-1;
                            }
                        }
                        break;
                    case Canvas.LEFT:
                        if(state==149){
                            nameCursor--;
                            if(nameCursor<0) nameCursor=2;
                        }else if(state<0){
                            plane.scrollDirX=-1;
                        }else{
                            textScroll=0;
                            handleBack();
                        }
                        break;
                    case Canvas.RIGHT:
                        if(state==149){
                            nameCursor++;
                            if(nameCursor>2) nameCursor=0;
                        }else if(state<0){
                            plane.scrollDirX=1;
                        }else{
                            textScroll=0;
                            handleSelect();
                        }
                        break;
                    case Canvas.DOWN:
                        if(state<0){
                            plane.scrollDirY=-1;
                        }else if(state==149){
                            nameIndices[nameCursor]--;
                            if(nameIndices[nameCursor]<0) nameIndices[nameCursor]=35;
                        }else{
                            selection++;
                            if(textScroll<scrollRange){ textScroll++; }else{ textScroll=scrollRange; }
                            if(state<100 && selection>=menuTable[state][0]){ 
                                selection=0;
                            }
                        }
                        break;
                    case Canvas.FIRE:
                        if(state==167){
                            state = 0;
                            siglaImage = null; splashImage = null;
                            System.gc();
                            return;
                        }else if(state==160){  // exit help
                            state = returnState;
                            selection = 0;
                        }else if(state==201){  // exit gameover
                            state = 0;  // menu                       
                            selection = 0;
                            if(livesLeft>0){  // go to upgrade menu
                                state = 119;
                                selection = 0;
                            }else if(qualifiesForHighscore()){
                                state = 149;  // highscore input page
                            }else{
                                state = 0;  // menu
                                selection = 0;
                                resumable = false; // delete game data
                                GameState.rank = 0;
                            }
                        }else if(state==140){  // exit about
                            state = 0;
                            selection = 0;
                        }else if(state<0){
                            plane.resetBurst();
                        }else{
                            textScroll=0;
                            handleSelect();
                        }
                        break;
                }
                break;
        }

        // Five digits collected. 3-9-7-1-3 toggles GameState.noDamage, 1-7-9-3-1 jumps to the
        // mission accomplished state with a 30 tick timer, and 1-3-1-3-1 toggles
        // GameState.unlimitedSupplies. Either toggle shows CHEATER! in combat.
        if(keyCount==5){  // cheat codes
            if(keySequence[0]==3 && keySequence[1]==9 && keySequence[2]==7 && keySequence[3]==1 && keySequence[4]==3){
                GameState.noDamage = !GameState.noDamage;
            }
            if(keySequence[0]==1 && keySequence[1]==7 && keySequence[2]==9 && keySequence[3]==3 && keySequence[4]==1){
                timerCountdown = 30;
                state = 200;
            }
            if(keySequence[0]==1 && keySequence[1]==3 && keySequence[2]==1 && keySequence[3]==3 && keySequence[4]==1){
                GameState.unlimitedSupplies = !GameState.unlimitedSupplies;
            }
            // keyTimer 0 makes the next updateGame tick reset keyCount, so a new five-digit
            // sequence starts whether or not a code matched.
            keyTimer = 0;
        }
    }
    
    /**
     * Releasing left or right stops horizontal movement. Releasing up or down sets scrollDirY to
     * -2 or 2 rather than 0, values that the plane's update interprets.
     */
    protected void keyReleased(int keyCode){
        switch(keyCode){
            case KEY_NUM2:
                plane.scrollDirY=-2;
                break;
            case KEY_NUM4:
                plane.scrollDirX=0;
                break;
            case KEY_NUM6:
                plane.scrollDirX=0;
                break;
            case KEY_NUM8:
                plane.scrollDirY=2;
                break;
            default:
                switch(getGameAction(keyCode)){
                    case Canvas.UP:
                        plane.scrollDirY=-2;
                        break;
                    case Canvas.LEFT:
                        plane.scrollDirX=0;
                        break;
                    case Canvas.RIGHT:
                        plane.scrollDirX=0;
                        break;
                    case Canvas.DOWN:
                        plane.scrollDirY=2;
                        break;
                }
                break;
        }
    }

    /**
     * Opens or creates the store. A new store gets one zeroed 100-byte record, which the record
     * store numbers 1 as its first record, and that record is then read into highscoreData.
     */
    public void loadHighscores(){
            RecordStore r = null;
        try{
           r = RecordStore.openRecordStore("1944:Battle for Europe", true);

	   if (r.getNumRecords() <= 0) {
		//no record, create
		byte[] recordData = new byte[100];
                for(int i=0; i<100; i++){
                    recordData[i] = 0;
                }
		r.addRecord(recordData, 0, recordData.length);
	   }
           highscoreData = r.getRecord(1);
           r.closeRecordStore();
        }catch(Exception e){}
    }

    /**
     * Prepares combat for one mission. It clears explosions and counters, builds the map and
     * enemies from resource names made from the three numbers, and sets the objective. It then
     * runs a short scripted series of plane and camera updates so the plane starts on screen.
     * Exceptions are printed and leave the mission partly set up.
     */
    static void startMission(int maplevel, int tls, int tiles){
        try{
            gameOver = false;
            for(int i=0; i<ExplosionPool.maxExplosions; i++){
                explosions.types[i] = -1;
            }
            GameState.missionOver  = 0;
            GameState.scriptDone = 0;
            plane.reset();
            // Resource names are built from the numbers: maplevel 2, tls 1 and tiles 1 give
            // /tileset1.png, /map2.map and /bigtiles1.tls.
            level = new MapRenderer("/tileset"+tls+".png", "/map"+maplevel+".map", "/bigtiles"+tiles+".tls");
            enemyMap.loadEnemies("/enemymap"+maplevel+".nmy");
            // Sets the objective count (targetsNeeded) and targetType for each map. Other maps get
            // targetType -1 and targetsNeeded 0, so targetsHit >= targetsNeeded holds from the
            // start and the bonus is always granted.
            switch(maplevel){
                case 0: GameState.targetType = 12; GameState.targetsNeeded = 4; break;
                case 1: GameState.targetType = 18; GameState.targetsNeeded = 1; break;
                case 7: GameState.targetType = 18; GameState.targetsNeeded = 1; break;
                case 3: GameState.targetType = 33; GameState.targetsNeeded =10; break;
                default:GameState.targetType =-1;  GameState.targetsNeeded = 0; break;
            }
            GameState.destroyed = 0;
            GameState.damageTaken = 0;
            GameState.targetsHit = 0;
            GameState.spawned  = 0;
            
            level.drawTiles();
            mapLength = level.mapBlocks<<6;

            plane.scrollDirX = 1; // activate at the beginning
            // Plane type 0 keeps the scrollY set by plane.reset and runs 20 steps; types 1 and 2
            // start at fixed scrollY values and run 16 and 27 steps.
            int scrollLoops = 20;
            if(plane.planeType==1){
                scrollLoops = 16;
                plane.scrollY = 2816;
            }else if(plane.planeType==2){
                scrollLoops = 27;
                plane.scrollY = 3328;
            }

            for(int i=0; i<scrollLoops; i++){
                // The first six steps push the plane with scrollDirY 1; the rest let it coast.
                if(i<6){
                    plane.scrollDirY = 1; // activate at the beginning
                }else{
                    plane.scrollDirY = 0;
                }
                // Same mapping as in updateGame, but with cameraDeltaY 0.
                cameraDeltaX = ((plane.scrollX>>8)*60>>8) - level.scrollX;
                cameraDeltaY = 0;
                level.moveCamera(cameraDeltaX, cameraDeltaY, 0);
                plane.update(cameraDeltaY, explosions, enemyMap);
                level.update();
            }
            // Horizontal drive is switched off, so combat starts with no sideways movement until a
            // key is pressed.
            plane.scrollDirX = 0; // turn off at the end
        }catch(Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Draws the current state and, for several states, changes it: timed screens count down, 111
     * and 112 load a mission, 117 starts a new game, and 201 sets gameOver and resumable. Because
     * run forces a synchronous repaint on each tick, these changes happen once per tick.
     */
    protected void paint(Graphics g){
        try{
        if(painting) return;
        painting = true;
        Graphics gDisplay = g;
        // Without platform double buffering, all drawing goes to the back buffer, and gDisplay
        // keeps the real target for the final copy.
        if(!isDoubleBuffered()){ g = bufferGraphics; }
        
        if(state<0){  // in-game
            level.render(g);
            enemyMap.draw(g, level.scrollX);
            explosions.render(g, level.scrollX);
            // The plane is drawn only while it has health and fuel, so after a loss only its
            // explosion shows.
            if(plane.health>0 && plane.fuel>0) plane.render(g, level.scrollX);
            // Shows gameTotal plus the running mission score, since score is folded into gameTotal
            // only when a mission succeeds.
            drawText((GameState.gameTotal+GameState.score)+" ", screenWidth-2, 2, g, 0xff0000, smallFont, Graphics.TOP | Graphics.RIGHT);
            
            g.setColor(0xffffff); // map progress gauge
            g.drawLine(125, 15, 125, 45);
            g.drawLine(124, 15, 126, 15);
            g.drawLine(124, 45, 126, 45);
            g.setColor(0xff0000);
            // Progress marker at y = 36 - 30*scrollY/mapLength, drawn no higher than 15.
            // scrollY at half of mapLength gives 21.
            int fuelPosition = 36-30*(level.scrollY)/mapLength;
            if(fuelPosition > 15){
                g.fillRect(124, fuelPosition, 3, 3);
            }else{
                g.fillRect(124,15,3,3);
            }

            // Below 10000 fuel the warning blinks, visible in 6 of every 10 frames.
            if(plane.fuel<10000 && GameState.frameCount%10<6){
                g.setColor(0xffffff);
                if(plane.fuel<=0){
                    g.drawString("FUEL DEPLETED !", centerX, 4, Graphics.HCENTER|Graphics.TOP);
                }else{
                    g.drawString("LOW FUEL !", centerX, 4, Graphics.HCENTER|Graphics.TOP);
                }
            }
            
            if(GameState.noDamage||GameState.unlimitedSupplies){
                g.setColor(0xffffff);
                g.drawString("CHEATER!", centerX, 12, Graphics.HCENTER|Graphics.TOP);
            }
            
            // One 8 by 8 icon from upgradesImage per life, 7 pixels apart from x 50.
            for(int i=0; i<livesLeft; i++){
                g.drawRegion(upgradesImage, 64, 0, 8, 8, Sprite.TRANS_NONE, 50+i*7, 0, 0);
            }
            
        }else{
            switch(state){
                // Failure screen. The branch also sets gameOver and resumable: with lives left the
                // game stays resumable, otherwise it is discarded.
                case 201:  // game over menu
                    g.setColor(0);
                    // Same checkerboard shading as drawLoading, limited to rows 35 to 79.
                    for(int x=0; x<screenWidth; x++){
                        for(int y=35; y<80; y++){
                            if((x+y)%2==0){
                                g.drawLine(x, y, x, y);
                            }
                        }
                    }
                    g.setColor(0);
                    g.fillRect(0, 108, screenWidth, 20);

                    if(livesLeft<=0){
                        drawText("GAME", centerX, 40, g, 0xffffff, smallFont, Graphics.HCENTER|Graphics.TOP);
                        drawText("OVER", centerX, 60, g, 0xffffff, smallFont, Graphics.HCENTER|Graphics.TOP);
                        gameOver = false;
                        resumable = false;
                    }else{
                        drawText(menuTexts[11], centerX, 40, g, 0xffffff, smallFont, Graphics.HCENTER|Graphics.TOP);
                        drawText(menuTexts[19], centerX, 60, g, 0xffffff, smallFont, Graphics.HCENTER|Graphics.TOP);
                        gameOver = true;
                        resumable = true;
                    }

                    // Shown when the plane still had health, which means the mission ended by
                    // running out of fuel or with too few targets hit.
                    if(livesLeft>0 && plane.health>0) drawText("Objectives not met", centerX, 80, g, 0xffffff, smallFont, Graphics.HCENTER | Graphics.TOP);
                    if(livesLeft>0){  // go to upgrade menu
                        drawText("<"+menuTexts[20], 1, screenHeight-6, g, 0xffffff, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    }else{
                       drawText("<Continue", 1, screenHeight-6, g, 0xffffff, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    }
                    break; 
                case 202:  // mission accomplished screen
                    // Results screen. Every line reads values that updateGame set on success, so
                    // it must follow state 200.
                    drawBriefing(g);
                    drawText(rankNames[GameState.rank/2], centerX, 15, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);

                    g.setColor(0);
                    g.drawLine(1, 26, screenWidth, 26);

                    drawText("Objectives", 1, 30, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    if(GameState.targetsHit>=GameState.targetsNeeded){
                        // The shown bonus matches updateGame: 50 or 100 by difficulty, plus 3 per
                        // GameState.destroyed. HARD with 4 destroyed shows 112.
                        drawText(""+(50+GameState.difficulty*50+GameState.destroyed*3), screenWidth-2, 30, g, 0xff0000, smallFont, Graphics.TOP|Graphics.RIGHT);
                    }else{
                        drawText("N.A.", screenWidth-2, 30, g, 0, smallFont, Graphics.TOP|Graphics.RIGHT);
                    }

                    drawText("Damage", 1, 44, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    drawText("-"+(GameState.damageTaken*2), screenWidth-2-2, 44, g, 0xff0000, smallFont, Graphics.TOP|Graphics.RIGHT);

                    drawText("Mission", 1, 58, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    drawText(""+GameState.rawScore, screenWidth-2, 58, g, 0xff0000, smallFont, Graphics.TOP|Graphics.RIGHT);

                    drawText("Total", 1, 72, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    drawText(""+GameState.score, screenWidth-2, 72, g, 0xff0000, smallFont, Graphics.TOP|Graphics.RIGHT);

                    g.setColor(0);
                    g.drawLine(1, 86, screenWidth, 86);
                    drawText("Game total", 1, 90, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    drawText(GameState.gameTotal+"", screenWidth-2, 90, g, 0xff0000, smallFont, Graphics.TOP|Graphics.RIGHT);

                    drawText("Continue>", screenWidth-2, screenHeight-6, g, 0x000000, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    break;
                case 200:  // mission accomplished
                    gameOver = true;
                    // Decrements once per paint. With one paint per tick, 30 gives about 1.5
                    // seconds before the results screen; select skips the wait.
                    timerCountdown--;
                    if(timerCountdown<=0){
                        state=202;  // game stats
                    }
                    g.setColor(0);
                    for(int x=0; x<screenWidth; x++){
                        for(int y=35; y<80; y++){
                            if((x+y)%2==0){
                                g.drawLine(x, y, x, y);
                            }
                        }
                    }
                    g.setColor(0);
                    g.fillRect(0, 108, screenWidth, 20);
                    drawText(menuTexts[11], centerX, 40, g, 0xffffff, smallFont, Graphics.HCENTER|Graphics.TOP);
                    drawText(menuTexts[12], centerX, 60, g, 0xffffff, smallFont, Graphics.HCENTER|Graphics.TOP);
                    drawText("Continue>", screenWidth-2, screenHeight-6, g, 0xffffff, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    break;
                case 110:
                    break;
                case 111:  // play loading -> start mission -> enter combat
                    // Loading is split over two frames: this one draws the loading screen, and the
                    // next one, in state 112, runs the blocking startMission.
                    drawLoading(50, g);
                    needsClear = false;
                    state = 112;
                    resumable = true;
                    // Rank restarts only when the campaign starts from the first mission.
                    if(missionIndex==0) GameState.rank = 0;
                    break;
                case 112:  // load mission -> enter combat
                    // map number, tileset number, background image num
                    startMission(missionParams[missionIndex*3], missionParams[missionIndex*3+1], missionParams[missionIndex*3+2]);
                    // missionStarted lets QUICK ACTION return to this mission; planeLost starts
                    // clear for the new attempt.
                    missionStarted = true;
                    planeLost = false;
                    state = -1;
                    break;
                case 117:  // new game -> briefing
                    // New game: resets the campaign without drawing in this frame and moves to the
                    // first briefing.
                    missionIndex = 0;
                    GameState.score  = 0;
                    GameState.gameTotal  = 0;
                    livesLeft = 3;
                    needsClear = true;
                    state = 118;
                    break;
                case 118:  // briefing
                    drawBriefing(g);
                    g.setColor(0xffffff);
                    // The title is drawn in white and then in blue one pixel lower, giving a
                    // shadowed look.
                    g.drawString(missionTitles[missionIndex], centerX, 12, Graphics.HCENTER|Graphics.TOP);
                    g.setColor(0x0000ff);
                    g.drawString(missionTitles[missionIndex], centerX, 13, Graphics.HCENTER|Graphics.TOP);
                    g.setColor(0xffffff);

                    // Recomputed on each frame so the scroll limit matches the mission shown.
                    scrollRange = getLineCount(briefingTexts[missionIndex])-6;
                    drawScrollingText(briefingTexts[missionIndex], 0, 27, g, smallFont, 0, textScroll); 
                    drawText("<"+menuTexts[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM); 
                    drawText(menuTexts[14]+">", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM); 
                    break;
                case 119: // select plane                    
                    // Wrapping here keeps selection a valid plane type for drawPlaneSelect and for
                    // handleSelect.
                    if(selection>2) selection=0; if(selection<0) selection=2;
                    drawBriefing(g);
                    drawPlaneSelect(g, selection);
                    g.drawRegion(medalImage, 119, 0, 17, 17, Sprite.TRANS_NONE, centerX, screenHeight-2, Graphics.HCENTER | Graphics.BOTTOM);
                    drawText(menuTexts[5], centerX, 15, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);
                    drawText("<"+menuTexts[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    drawText(menuTexts[14]+">", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    break;
                case 120: // settings
                    // Rows are SOUND, DIFFICULTY and RESET HIGHSCORES; the first two get their
                    // current value appended.
                    String[] lines = {menuLabels[8], menuLabels[13], menuLabels[9]};
                    drawBriefing(g);
                    if(selection>2) selection=0; if(selection<0) selection=2;
                    drawText(menuTexts[3], centerX, 15, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);
                    for(int i=0; i<3; i++){
                        String s = lines[i];
                        if(i==0){
                            if(GameState.soundOn){
                                s+=" ON";
                            }else{
                                s+=" OFF";
                            }
                        }else if(i==1){
                            if(GameState.difficulty==0){
                               s+=" "+difficultyNames[0];
                            }else{
                               s+=" "+difficultyNames[1];
                            }
                            
                        }
                        // The selected row is drawn in red and one pixel to the right.
                        if(i==selection){
                            drawText(s, centerX+1, 43+i*16, g, 0xff0000, smallFont,  Graphics.HCENTER | Graphics.TOP);
                        }else{
                            drawText(s, centerX, 43+i*16, g, 0xffffff, smallFont,  Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                    drawText(menuTexts[9]+">", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    drawText("<"+menuTexts[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
                case 130:  // confirm reset highscores
                    drawBriefing(g);
                    drawText(menuTexts[2], centerX, 15, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);

                    drawText("Are you sure", centerX, 38, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);
                    drawText("you want to", centerX, 53, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);
                    drawText("RESET ", centerX, 68, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);
                    drawText("HIGHSCORES ? ", centerX, 83, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);

                    drawText(menuLabels[11]+">", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM); // yes --> menu
                    drawText("<"+menuLabels[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM); // no --> settings
                    break;
                case 140:  // about
                    drawBriefing(g);
                    drawText(menuTexts[1], centerX, 15, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    String about = " * WW2 - Battle for Europe * ver 1.2.1 * Northwind Games 2005 * E-mail: * support@northwind.example *  *  * ";
                    scrollRange = getLineCount(about)-6;
                    drawScrollingText(about, 1, 15+smallFontHeight, g, smallFont, 0, textScroll); 
                    drawText("<"+menuTexts[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
                case 149:
                    drawBriefing(g);
                    drawText("NEW HIGHSCORE", centerX, 15, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("Your score: "+GameState.gameTotal+"", centerX, 32, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText(rankNames[GameState.rank/2], centerX, 30+smallFontHeight, g, 0xff0000, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("Enter your name", centerX, 24+2*smallFontHeight, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    // The letter under nameCursor is red; the others are black.
                    for(int i=0; i<3; i++){
                        if(i==nameCursor){
                            drawText(" "+letters[nameIndices[i]], 40+i*16, 23+3*smallFontHeight, g, 0xff0000, smallFont, Graphics.LEFT|Graphics.TOP);
                        }else{
                            drawText(" "+letters[nameIndices[i]], 40+i*16, 23+3*smallFontHeight, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                        }
                    }
                    drawText("UP,DOWN to change ", centerX, 21+4*smallFontHeight, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("Ok", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    break;
                case 150:  // highscores
                    drawBriefing(g);
                    drawText(menuTexts[0], centerX, 15, g, 0, smallFont, Graphics.HCENTER|Graphics.TOP);

                    g.setColor(0);
                    g.drawLine(0, 41, 127, 41);
                    drawText("Score", 44, 27, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    drawText("Name", 0, 27, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                    drawText("Rank", screenWidth-2, 27, g, 0, smallFont, Graphics.TOP|Graphics.RIGHT);
                    // Only the first five of the ten stored entries are listed.
                    for(int i=0; i<5; i++){
                        drawText(" "+letters[highscoreData[i*6+2]]+letters[highscoreData[i*6+3]]+letters[highscoreData[i*6+4]], 0, 43+i*14, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);  // name
                        // The score is rebuilt from its two bytes as hundreds plus remainder.
                        drawText(((highscoreData[i*6+0])*100+highscoreData[i*6+1])+" ", 47, 43+i*14, g, 0, smallFont, Graphics.LEFT|Graphics.TOP);
                        // Byte 5 indexes rankNames directly.
                        drawText(rankNames[highscoreData[i*6+5]], screenWidth-2, 43+i*14, g, 0, smallFont, Graphics.TOP|Graphics.RIGHT);
                    }
                    drawText("Ok>", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    break;
                
                case 160: // help
                    String help = " * MOVEMENT * 2, 8 - up,down * 4, 6 - left,right *  * COMBAT * 5, joystick - fire *  * SPECIAL * 0 - drop a bomb *   * Use the RIGHT (6) key to * submit the selection made *  * Use the LEFT (4) key to go * to the previous screen *  * Use the # key during the * game to bring up the menu * ";
                    drawBriefing(g);
                    drawText(menuTexts[16], centerX, 15, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    scrollRange = getLineCount(help)-6;
                    drawScrollingText(help, 2, 31, g, smallFont, 0, textScroll); 
                    drawText("<"+menuTexts[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
               // Sound prompt at start-up: select answers YES and back answers NO, and both
               // continue to the logo screen.
               case 165:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawText(menuTexts[17], centerX, centerY-bodyFontHeight, g, 0xffffff, smallFont, Graphics.HCENTER | Graphics.TOP);
                    drawText(menuLabels[11]+">", screenWidth-2, screenHeight-6, g, 0xffffff, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    drawText("<"+menuLabels[10], 1, screenHeight-6, g, 0xffffff, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
                case 166:
                    // Counts 250 paints, about 12.5 seconds at one paint per tick, then switches
                    // to the splash.
                    timerCountdown--;
                    if(timerCountdown<=0){
                        state=167;  // in-game splash
                        selection = 0;
                    }
                    g.setColor(0xffffff);
                    g.fillRect(0,0,screenWidth,screenHeight);
                    g.drawImage(siglaImage, centerX-siglaImage.getWidth()/2, centerY-siglaImage.getHeight()/2-10, 0);
                    g.setColor(0xffffff);
                    g.fillRect(22, centerY+siglaImage.getHeight()/2+9, 82, 8);
                    g.setColor(0);
                    g.drawRect(22, centerY+siglaImage.getHeight()/2+9, 82, 8);
                    g.setColor(0xA6050B);
                    // Bar width grows from 0 to 80 as timerCountdown falls from 250 to 0; with 125
                    // left it is 40.
                    g.fillRect(23, centerY+siglaImage.getHeight()/2+11, (250-timerCountdown)*80/250, 5);
                    break;
                case 167:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(splashImage, 2, 2, 0);
                    // The prompt blinks, visible in 8 of every 10 frames.
                    if(GameState.frameCount%10<8){
                      drawText("press key 5", centerX, screenHeight-6, g, 0xffffff, smallFont, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    break;
                case 210:  // upgrade select
                    // Four equipment rows; the wrap keeps selection within 0..3 before
                    // handleSelect stores it.
                    if(selection>3) selection=0; if(selection<0) selection=3;
                    drawBriefing(g);
                    drawText(menuTexts[13], centerX, 15, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("Use 5 to select.", 2, 28, g, 0, smallFont,  Graphics.LEFT | Graphics.TOP);
                    for(int i=0; i<4; i++){
                        // Icon i comes from the 8-pixel column at i*8 in upgradesImage.
                        g.drawRegion(upgradesImage, i*8, 0, 8, 8, 0, 1, 44+i*15, 0);
                        if(i==selection){
                           drawText(planeWeapons[i+plane.planeType*4], 11, 43+i*15, g, 0xff0000, smallFont,  Graphics.LEFT | Graphics.TOP);
                        }else{
                            drawText(planeWeapons[i+plane.planeType*4], 10, 43+i*15, g, 0xffffff, smallFont,  Graphics.LEFT | Graphics.TOP);
                        }  
                    }
                    drawText(menuTexts[15]+">", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    drawText("<"+menuTexts[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
                case 270: // quit
                    drawBriefing(g);
                    drawText("Are you sure", centerX, 50, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("you want to EXIT ?", centerX, 66, g, 0, smallFont,  Graphics.HCENTER | Graphics.TOP);

                    drawText(menuLabels[11]+">", screenWidth-2, screenHeight-6, g, 0, smallFont,  Graphics.RIGHT|Graphics.BOTTOM);
                    drawText("<"+menuLabels[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
                case 299: // in game pause menu
                    // Draws a PAUSE overlay and uses up selection. The first frame after # lowers
                    // it from 6 to 5 and then sets it to 0; the next frame finds 0 and switches to
                    // the main menu, where RESUME GAME returns to combat.
                    g.setColor(0x000000);
                    for(int x=0; x<screenWidth; x++){
                        for(int y=40; y<85; y++){
                            if((x+y)%2==0){
                                g.drawLine(x, y, x, y);
                            }
                        }
                    }
                    drawText("PAUSE", centerX, 55, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    if(selection>0){
                        selection--;
                    }else{
                        state = 0;
                    }
                    selection = 0;
                    break;
                case 310:  // quit
                    drawBriefing(g);
                    drawText("Are you sure", centerX, 50, g, 0, smallFont,  Graphics.LEFT | Graphics.TOP);
                    drawText("you want to EXIT ?", centerX, 66, g, 0, smallFont,  Graphics.LEFT | Graphics.TOP);

                    drawText(menuLabels[11]+">", screenWidth-2, screenHeight-6, g, 0, smallFont,  Graphics.RIGHT|Graphics.BOTTOM);
                    drawText("<"+menuLabels[10], 1, screenHeight-6, g, 0, smallFont, Graphics.LEFT|Graphics.BOTTOM);
                    break;
                case 666: // game completed, congratulate player, enter name, show highscore
                    // Closing text: each paint lowers timerCountdown by one, moving every line up
                    // one pixel inside a clip below the star. Starting from 30, the first line
                    // enters at y 129, and the check below fires after about 220 paints.
                    timerCountdown--;
                    g.setColor(0x000000);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(starImage, centerX-starImage.getWidth()/2, 2, 0);

                    g.setClip(0, 40, screenWidth, screenHeight-2);
                    drawText("Well done soldier !", centerX, timerCountdown+100, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("Heroes are made with", centerX, timerCountdown+132, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("trust", centerX, timerCountdown+148, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("courage", centerX, timerCountdown+164, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("and honour.", centerX, timerCountdown+180, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    drawText("Europe salutes you !", centerX, timerCountdown+216, g, 0xffffff,  smallFont,  Graphics.HCENTER | Graphics.TOP);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // Once the text has scrolled off, the game either opens name entry or is
                    // discarded with a return to the menu.
                    if(timerCountdown<-190){
                        if(qualifiesForHighscore()){
                            state = 149;  // highscore input page
                        }else{
                            state=0;  // menu
                            selection = 0;
                            resumable = false; // delete game data
                            GameState.gameTotal = 0;
                            GameState.rank = 0;
                        }
                    }
                    break;
                case 800:  // quick action -> start action at the next state
                    // Quick action continues the current game: the briefing before any mission has
                    // started, plane select after the plane was lost (planeLost), otherwise combat.
                    if(!missionStarted){
                        state = 118;
                    }else if(planeLost){
                        state = 119;
                    }else{
                         state = -1;  // resume
                    }
                    break;
                // Table-driven menus for states below 10. Only the highlighted label is drawn, at
                // y 64, with an arrow beneath it. Other states that reach here fail on the
                // menuTable index, and the local catch leaves only the background.
                default:  // 0 menu
                    try{
                        returnState = 0;
                        drawBriefing(g);
                        g.drawImage(medalMenuImage, 2, 74, 0);
                        
                        if(state==0){
                            g.drawImage(starImage, centerX-starImage.getWidth()/2, 14, 0);
                        }else if(state==1){
                            drawText(menuTexts[8], centerX, 15, g, 0xff0000, smallFont, Graphics.HCENTER | Graphics.TOP);
                        }

                        for(int i=1; i<=menuTable[state][0]; i++){
                            // In the main menu the first option is RESUME GAME; without a game to
                            // resume it is drawn grey.
                            if(i==1&&!resumable){
                                if(this.selection+1==i)drawText(menuLabels[menuTable[state][i]], centerX, 64, g, 0x777777, smallFont, Graphics.HCENTER | Graphics.TOP);
                            }else{
                                if(this.selection+1==i)drawText(menuLabels[menuTable[state][i]], centerX, 64, g, 0xff0000, smallFont, Graphics.HCENTER | Graphics.TOP);
                                g.setColor(0);
                                g.setFont(bodyFont);
                                g.drawString("V", centerX , 84, Graphics.HCENTER | Graphics.TOP);
                            }
                        }
                        drawText(menuTexts[9]+">", screenWidth-2, screenHeight-6, g, 0, smallFont, Graphics.RIGHT|Graphics.BOTTOM);
                    }catch(Exception e){

                    }
            }
        }
        // Copies the finished back buffer to the display in one step.
        if(!isDoubleBuffered()) gDisplay.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
        painting = false;
        }catch(Exception er){
            // painting must be cleared here too, or every later paint would return at once.
            er.printStackTrace();
            painting = false;
        }
    }

    /**
     * Game loop: one tick per pass. Once running is cleared, the loop ends and the application is
     * destroyed.
     */
    public void run(){  // thread
        while(running){
            GameState.frameCount++;
            // Wrapping at 10000 keeps the counter small; 10000 is a multiple of 10, so the
            // frameCount%10 blink patterns carry on without a jump.
            if (GameState.frameCount >= 10000) GameState.frameCount = 0;
            // A tick lasts at least 50 ms (20 a second): the loop sleeps the rest of it after
            // updateGame and the synchronous repaint.
            int delay = 50;  // ms between frames
            long then = System.currentTimeMillis();
            updateGame();
            int duration = (int)(System.currentTimeMillis()-then);
            // A tick that takes longer than 50 ms starts the next one at once, with no catch-up.
            if(duration<delay){
                try{
                   Thread.sleep(delay-duration);
                }catch(Exception e){}
            }
        }
        try{
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }catch(Exception e){}
    }

    /**
     * Writes the whole 100-byte table to record 1. If the store is new, a zeroed record is created
     * first so that setRecord has a record to replace. Failures are swallowed.
     */
    public void saveHighscores(){
        RecordStore r = null;
        try{
           r = RecordStore.openRecordStore("1944:Battle for Europe", true);
	   if (r.getNumRecords() <= 0) {
                byte[] recordData = new byte[100];
                for(int i=0; i<100; i++){
                    recordData[i] = 0;
                }
		r.addRecord(recordData, 0, recordData.length);
	   }
           r.setRecord(1, highscoreData, 0, highscoreData.length);
           r.closeRecordStore();
        }catch(Exception e){}
    }
    
    /**
     * Counts the stars and returns one less, the number of lines between them: " * A * B *" has
     * three stars and gives 2.
     */
    public int getLineCount(String text){ // * separates lines
        int counter = 0;
        int start   = text.indexOf('*');
        
        // The loop ends when no further star is found and indexOf returns -1.
        while(start>0){
            counter++;
            start = text.indexOf("*", start+1);
        }
        
        return counter-1;
    }

    /**
     * One tick: expire the code-entry window, then in combat check collisions, move the camera,
     * update the plane and enemies, and detect a loss or the end of the mission. The -2 and -3
     * phases count down to the game-over or results screen. Every tick ends with a repaint that is
     * serviced before returning.
     */
    public void updateGame(){
        if(keyTimer>0) keyTimer--; /* cheat input window expired */ else keyCount = 0;
        if(this.state<0){  // in-game
            // Collisions are checked only while the plane is alive.
            if(plane.health>0&&plane.fuel>0) plane.checkCollisions(enemyMap, explosions);
            GameState.clearGrid();

            cameraDeltaX = ((plane.scrollX>>8)*60>>8) - level.scrollX;
            // cameraDeltaY is 1 in combat, the steady forward scroll; the setup loop in
            // startMission passes 0 instead.
            cameraDeltaY = 1;
            level.moveCamera(cameraDeltaX, cameraDeltaY, 0);
            
            try{                
                if(plane.health>0&&plane.fuel>0&&state<0) plane.update(cameraDeltaY, explosions, enemyMap);
            }catch(Exception e){}

            try{
                // New enemies spawn only during normal play, up to the current scroll position;
                // during the ending phases the existing ones still update.
                if(state==-1) enemyMap.spawnUntil(level.scrollY);
                enemyMap.update(cameraDeltaY, explosions);
            }catch(Exception e){}

            // Only the first tick with no health or fuel acts, because the state then leaves -1.
            // The explosion spawns once at the plane's position, and planeLost makes quick action
            // return to plane select.
            if(plane.health<=0 || plane.fuel<=0){
                if(this.state==-1){
                    this.state = -2;
                    planeLost = true;
                    // The explosion x maps the plane's fixed-point x to screen pixels (drop 8
                    // bits, scale by 128/256) and adds the camera x; y counts down from 128.
                    explosions.spawn(((plane.scrollX>>8)*128>>8)+level.scrollX, 128-(plane.scrollY>>8), 1, true);
                    // 50 ticks, about 2.5 seconds at 50 ms, before the game-over screen.
                    timerCountdown = 50;
                }
            }

            // missionOver reaching 1 marks the end of the mission. Fewer targets hit than needed
            // counts as failure.
            if(GameState.missionOver==1&&state==-1){ // mission over
                if(GameState.targetsHit<GameState.targetsNeeded){
                   state = -2;
                }else{
                   state = -3;
                }
                timerCountdown = 50;
            }
        }

        if(state==-2 || state==-3){ // mission ending
            timerCountdown--;
            if(timerCountdown<=0){
                if(state==-2){
                    state = 201;
                    // Failure costs one life and one rank step, and rank never goes below 0.
                    livesLeft--;
                    GameState.rank--;
                    if(GameState.rank<0){
                        GameState.rank=0;
                    }
                }else{
                    this.state = 200;
                    // 30 paints on the mission-accomplished banner before the results.
                    timerCountdown = 30;
                    // Raw points move to rawScore so that score can hold the mission result.
                    GameState.rawScore  = GameState.score;
                    // Mission score is raw points, plus 3 per GameState.destroyed, minus 2 per
                    // GameState.damageTaken.
                    GameState.score  = -GameState.damageTaken*2+GameState.destroyed*3+GameState.rawScore;
                    // Bonus of 50 on EASY or 100 on HARD (difficulty 0 or 1) when the objectives
                    // are met or the map has none (targetType -1). Example: 120 raw, 10 destroyed,
                    // damageTaken 5, EASY gives 120 + 30 - 10 + 50 = 190.
                    // EASY gives 120 + 30 - 10 + 50 = 190.
                    if(GameState.targetsHit>=GameState.targetsNeeded||GameState.targetType==-1) GameState.score+=50+GameState.difficulty*50;
                    // The mission score is added to gameTotal here, so later qualifiesForHighscore
                    // calls see it once state 202 has zeroed score.
                    GameState.gameTotal += GameState.score;
                    // GameState.destroyed as a percentage of GameState.spawned, which must be
                    // nonzero here. 7 of 10 gives 70, which earns 4 rank steps.
                    int percentage = GameState.destroyed*100/GameState.spawned;
                    // Thresholds: up to 40 percent gives 2 steps, 41 to 60 gives 3, 61 to 80 gives
                    // 4, and above 80 gives 5.
                    if(percentage<41){
                        GameState.rank+=2;
                    }else if(percentage<61){
                        GameState.rank+=3;
                    }else if(percentage<81){
                        GameState.rank+=4;
                    }else{
                        GameState.rank+=5;
                    }
                    // The cap of 26 keeps rank/2 at most 13, the last index of rankNames, which
                    // paint and the highscore table rely on.
                    if(GameState.rank>26) GameState.rank=26;
                }
            }
        }

        // serviceRepaints blocks until paint has run, so paint's own state changes land within
        // this tick and drawing time counts toward the 50 ms budget.
        this.repaint();
        this.serviceRepaints();
    }
}
