/*
 * Runs the whole MIDlet from one loop. run repeats until running is cleared. Each pass either
 * calls updateState and repaints for scene mode (logo, sound prompt, menus, loading bar, story,
 * result screens), or in game mode consumes one key, steps the level script and camera pan,
 * updates the world at a fixed 50 ms step and keeps the slow-motion, countdown and bonus timers.
 * keyPressed and keyReleased set and clear bits of keyFlags, and each handler clears the bits it
 * acts on, so a held key acts once. changeScene switches to scene mode and seeds the chosen
 * scene's index, while gameOver, saveGame and the pause menu tear the world down before handing
 * over to a result screen, a menu or a reload. drawScreen also moves state: it ends loading when
 * progress reaches 100, expires messages and ends fades; saved progress is record 1 of one record
 * store, written by saveGame and read back by loadRecord in the same field order.
 */
package RenveNex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import lib.sprite.core.AnuArchive;
import engine.math.fixed.point.FixedPoint;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Set to the new canvas in the constructor and passed as the owner to GameWorld, Soldier and
    * SkillController when loadResources builds them.
    */
   public static GameCanvas instance;
   private RenveNexMidlet midlet;
   public GameWorld world;
   public Soldier player;
   /**
    * Loop condition of run; cleared just before midlet.exit, so the thread stops after the current
    * pass.
    */
   private boolean running;
   private Image backImage;
   private Graphics backGraphics;
   private Image overlayImage;
   /**
    * Set by hideNotify; while it is true, every game-mode paint calls bgm.play or bgm.stop to
    * match soundOn.
    */
   private static boolean hidden = false;
   public MidiPlayer bgm;
   private MidiPlayer bgmMidi;
   /**
    * Counter the static block uses to number scenes and screens from one sequence, so no scene id
    * equals a screen id.
    */
   private static int sceneCounter;
   /**
    * Either modeScene or modeGame; run and drawScreen branch on it, and changeScene always sets
    * modeScene.
    */
   private int gameMode;
   private static int modeScene;
   private static int modeGame;
   /**
    * Current scene id, read only while gameMode is modeScene.
    */
   private int sceneState;
   private static int sceneLogo;
   private static int sceneSplash;
   private static int sceneSplashWhite;
   private static int sceneSoundPrompt;
   private static int sceneIntro;
   private static int sceneLoading;
   private static int sceneWaitFade;
   private static int sceneLogoMenu;
   private static int sceneMainMenu;
   private static int sceneResetConfirm;
   private static int sceneStory;
   private static int sceneDemo;
   public static final int sceneQuestSelect;
   private static int sceneOptions;
   private static int sceneInfo;
   private static int sceneHelp;
   private static int sceneCredits;
   private static int sceneMoreGames;
   private static int sceneExitPage;
   private static int scenePauseMenu;
   private static int sceneQuitConfirm;
   private static int scenePressKey;
   private static int sceneSpare;
   private static int sceneOptionOne;
   private static int sceneOptionTwo;
   private static int sceneOptionThree;
   private static int sceneResult;
   static int sceneFailed;
   private static int sceneEnding;
   /**
    * Highlighted main-menu row, kept between 0 and menuCount - 1 by wrapping at both ends.
    */
   private int menuIndex;
   private int menuCount = 6;
   public int questIdx;
   private int optionIndex;
   private int optionCount = 4;
   private int pauseIndex;
   private int pauseCount = 4;
   private int helpIndex;
   /**
    * Story archive and animation, loaded by changeScene when the story starts and dropped when it
    * hands over to quest select.
    */
   public AnuArchive sceneArchive;
   public SpriteAnimation sceneAnim;
   /**
    * Full-screen archive for the logo, sound prompt and intro; it is replaced by g2.anu at the
    * sound prompt and dropped once the intro has looped.
    */
   private AnuArchive bigArchive;
   private SpriteAnimation bigAnim;
   public AnuArchive logoArchive;
   public SpriteAnimation logoAnim;
   public SpriteAnimation soundOnAnim;
   public SpriteAnimation soundOffAnim;
   private AnuArchive menuArchive;
   public SpriteAnimation menuAnim;
   private SpriteAnimation optionAnim;
   private SpriteAnimation pauseAnim;
   public AnuArchive questArchive;
   public SpriteAnimation questAnim;
   public AnuArchive mainArchive;
   private SpriteAnimation mainAnim;
   public AnuArchive addArchive;
   public AnuArchive pickArchive;
   private AnuArchive halfArchive;
   private SpriteAnimation halfAnim;
   /**
    * Start time of the 2000 ms waits on the logo, splash and intro scenes.
    */
   private long sceneStartTime;
   /**
    * 1 when music is on and 0 when off; chosen at the sound prompt and toggled from the main and
    * pause menus.
    */
   public int soundOn;
   /**
    * Loading bar value from 0 to 100; loadResources assigns it, and the loading scene raises
    * progress by one per frame until it meets progressTarget.
    */
   public int progress;
   public int progressTarget;
   /**
    * Where the loading screen leads: sceneWaitFade, sceneMainMenu or sceneLogoMenu make that the
    * next scene, and any other value, such as modeGame, starts play on the field screen.
    */
   private int nextScene;
   private int[] menuIcons;
   private int[] optionIcons;
   private int[] pauseIcons;
   /**
    * One of screenScene, screenField, screenPaused or screenLevel; in game mode it decides what
    * run updates and whether the frame repaints.
    */
   public int screen;
   public static final int screenScene;
   public static final int screenField;
   private static int screenPaused;
   public static final int screenLevel;
   /**
    * Sub-step of a scripted scene: 1 pans the camera toward targetX and targetY, 2 shows dialogue,
    * and 0 does neither.
    */
   public int phase;
   /**
    * Screen that resumeGame returns to when it leaves screenPaused.
    */
   private int savedScreen;
   private String leftLabel;
   private String rightLabel;
   private String siteUrl;
   public int[] counts;
   public int storedCount;
   public int breadCount;
   public int storedTotal;
   public int storedBest;
   public int storedExtra;
   public int savedTimerSec;
   public int savedBonusSec;
   /**
    * Bit mask of held keys: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 to 16384 the digits 0 to 9
    * doubling per digit, 32768 star, 65536 pound, 131072 left soft key and 262144 right soft key,
    * as keyToAction maps them.
    */
   public int keyFlags;
   /**
    * Divisor for movement, knockback steps and animation speed: 1 normally, 3 while slowNow lasts.
    */
   public int timeScale = 1;
   public boolean markerFlag;
   public boolean noticeFlag;
   public boolean switchFlag;
   public String[] itemNames;
   /**
    * Ten-slot ring with messageTimes holding each entry's time; drawScreen shows entries from
    * msgHead up to, but not including, msgTail, and equal indices mean the ring is empty.
    */
   public String[] messages;
   public long[] messageTimes;
   public int msgHead;
   public int msgTail;
   private int msgX;
   private int msgY;
   private int msgLineH;
   private int msgLines;
   private long msgShowMs;
   /**
    * slowOn times a pause of slowDurationMs from slowStart; if slowPending is set when that pause
    * expires, slowNow runs everything at a third of its speed for slowLimitMs from slowNowStart.
    */
   public boolean slowOn;
   public long slowStart;
   public int slowDurationMs;
   public boolean slowFlag;
   public boolean slowPending;
   public boolean slowNow;
   public long slowNowStart;
   public int slowLimitMs;
   public boolean speedReset;
   /**
    * Countdown in ms shown as minutes and seconds on the HUD; it falls only during field frames,
    * and timerOn turns off once it goes below 0.
    */
   public boolean timerOn;
   public int timerMs;
   /**
    * Shows hintText centred over the screen; while it is on, the countdown does not run, and in
    * scene mode only '5' or fire closes it.
    */
   public boolean overlayOn;
   public boolean guideOn;
   public String hintText;
   /**
    * Star count per quest, used as an offset into sprite actions on the quest select and result
    * screens.
    */
   public int[] rewardSteps;
   public int[] levelStars;
   /**
    * One entry per quest: 0 when unlocked and -1 when locked; saveGame sets the next entry to 0
    * when a quest is won.
    */
   private int[] questSave;
   /**
    * Highest finished quest, or -1 when none is finished; quest select lets the player enter
    * quests up to lastQuestIdx + 1.
    */
   private int lastQuestIdx;
   /**
    * Quest whose stars the result screen shows, set by saveGame before questIdx moves on.
    */
   private int finishedQuestIdx;
   /**
    * Bonus time in ms. bonusLeft counts down during field frames, and once less than a whole
    * second remains both values drop to 0 and the player's glow ends; saves keep both as whole
    * seconds.
    */
   public long bonusCap;
   public long bonusLeft;
   /**
    * Energy restored per bread, capped at the player template's maxEnergy.
    */
   private int healAmount;
   public boolean recordFlag;
   /**
    * Starts at -1 because each loading entry increments it before use, so the first loading screen
    * shows tip 0; it wraps to 0 after the last tip.
    */
   private int tipIndex;
   private String[] tipTexts;
   private String[] hintTexts;
   /**
    * Set when loadRecord meets a RecordStoreException, such as a store with no record 1; cleared
    * by saveGame.
    */
   public boolean recordDirty;
   public AnuArchive dialogArchive;
   public SpriteAnimation dialogAnim;
   public static int[][] defaultKeyTable;
   public static int[][] keyTable;
   public long lastInputMs;
   public long inputWindowMs;
   public int startStep;
   private AnuArchive numArchive;
   private AnuArchive levArchive;
   private SpriteAnimation levelAnim;
   private AnuArchive expArchive;
   private SpriteAnimation expAnim;
   private SkillController skills;
   /**
    * Position of the running script in world.scriptIds; run uses it to index world.scripts.
    */
   private int levelSlot;
   /**
    * Index of the next command to run in that script.
    */
   private int scriptPos;
   /**
    * The next command runs only while levelActive, phaseDone and timeoutReady are all true. A
    * finished camera pan and the end of a fade set phaseDone, the end of waitDelay sets
    * timeoutReady, and the end of dialogue sets levelActive.
    */
   public boolean levelActive;
   public boolean phaseDone;
   public boolean timeoutReady;
   public int targetX;
   public int targetY;
   /**
    * Pixels the camera moves per frame on each axis during a pan.
    */
   private int moveStep;
   public int slotIdx;
   /**
    * Wrapped line count of the current dialogue, refreshed from drawWrapped on every paint and
    * used by run for paging.
    */
   private int textLines;
   /**
    * First dialogue line on screen; pages advance by skipStep lines.
    */
   public int scroll;
   private int skipStep;
   /**
    * Number of ms counted from waitStart before timeoutReady is set again.
    */
   public int waitDelay;
   public long waitStart;
   public static int[][][] cellMasks;
   public static int gridLeft;
   public static int gridTop;
   /**
    * Seven edges 40 px apart for each of two axes, splitting 240 px into six 40 px cells.
    */
   public static int[][] gridEdges;
   public static int overlayCount;
   public static int[][][] scatterPositions;
   public int[] levelThresholds;
   public int[][] upgradeCosts;
   /**
    * Total field time in ms, summed from each field frame's length.
    */
   public long timerElapsed;
   /**
    * Set at the start of each field frame without an overlay, otherwise 0; after the frame, run
    * subtracts it from the clock to get that frame's length.
    */
   private long timerStart;
   public int spareValue;
   public int spareCount;
   public int spareIndex;
   public int spareLimit;
   public int spareStep;
   /**
    * Stage 0 to 3 of the story scene.
    */
   private int sceneAnimStep;
   /**
    * animStartTime and animDelay pace the story ticks; animStep is how much fadeOffset or
    * storyLift changes per tick.
    */
   private long animStartTime;
   private long animDelay;
   private int animStep;
   /**
    * textVisible toggles story text at textY. fadeOffset is the width of each black side band in
    * stage 0, and storyOffsetY and storyLift move the two layers in stage 3.
    */
   private boolean textVisible;
   private int textY;
   private int fadeOffset;
   private int storyOffsetY;
   private int storyLift;
   private String[] sceneTexts;
   private AnuArchive guideArchive;
   private SpriteAnimation guideAnim;
   public boolean guideOpen;
   public int guidePage;
   /**
    * Guide pages, indexed by guidePage - 1 because guidePage counts from 1.
    */
   public String[] helpTexts;
   /**
    * revealed counts dialogue characters shown on the current page, lastCharTime spaces them by
    * textDelayMs, and revealDone marks the page as complete.
    */
   public boolean revealDone;
   public int revealed;
   public long lastCharTime;
   private long textDelayMs;
   /**
    * Folder prefixed to every image, archive and MIDI path.
    */
   public String resPath;
   /**
    * Fixed 240 x 320 layout set by the constructor, so these statics hold only once a canvas
    * exists; centerX is 120 and centerY is 160.
    */
   private static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   /**
    * Text wraps at 10 characters of 18 px each, so a wrapped block is 180 px wide.
    */
   private static int charsPerLine;
   private static int fontHeight;
   public static int lineHeight;
   private int worldW;
   private int worldH;
   /**
    * Filled by setDialog; dialogH is rows * lineHeight + 8, and dialogInnerH is 4 px less.
    */
   private int dialogY;
   private int dialogLines;
   private int dialogH;
   private int dialogTextLines;
   private int dialogInnerH;
   private long dialogTimeMs;
   private int promptX;
   private int promptY;
   private int promptRows;
   private int creditX;
   private int creditY;
   private int creditRows;
   private int dialogTimeShort;
   private int infoX;
   private int infoY;
   private int infoRows;
   /**
    * Story scroll box, set up once in stage 1 when textInit turns true.
    */
   private boolean textInit;
   private int lineCount;
   private int boxW;
   private int boxH;
   private int textX;
   private int boxTop;
   private int textStop;
   private int textCurY;
   private int scrollStep;
   private long scrollDelay;
   private long lastScrollMs;
   /**
    * Fixed HUD positions for the level digits, money, quest goal and time.
    */
   private int lvTensX;
   private int lvY;
   private int lvOnesX;
   private int lvSingleX;
   private int expIconX;
   private int expX;
   private int expY;
   private int goldX;
   private int timeMinX;
   private int timeY;
   private int timeSecX;
   private int timeSecIconX;
   private int timeIconX;
   private int timeIconY;
   private int bottomTextY;
   /**
    * Route whose first message may spawn enemies when a script ends, or -1 for none.
    */
   public int pendingSpawner;
   private String[] helpLines;
   private String[] companyLines;
   /**
    * While fadeOn is set, paint fills the screen with fadeColor for fadeDuration ms from
    * fadeStart, and while fadeTextOn is also set it draws fadeTexts[fadeTextIdx] in fadeTextColor.
    */
   public boolean fadeOn;
   public int fadeColor;
   public long fadeStart;
   public long fadeDuration;
   public boolean fadeTextOn;
   public int fadeTextColor;
   public int fadeTextIdx;
   private String[] fadeTexts;
   /**
    * While this is set, the left soft key runs script 90513 and the right soft key runs script
    * 90514.
    */
   public boolean promptOpen;
   private int screenColor;
   private int textColor;
   /**
    * Which prompt key was chosen, 0 or 1; it indexes endingTexts and picks the ending colours.
    */
   private int promptChoice;
   private String[] endingTexts;
   /**
    * Soft-key captions; drawScreen compares leftLabel and rightLabel with these using equals to
    * pick the sprite frame drawn under each key.
    */
   private static String yesText;
   private static String noText;
   private static String okText;
   private static String backText;
   private static String skipText;
   private static String systemText;
   private static String menuText;
   private static String nextText;
   private static String restartText;
   private static String selectLevelText;
   private static String exitText;
   private static String confirmText;
   /**
    * Row height and gap shared by the options and pause lists.
    */
   private int rowH;
   private int rowGap;
   public int playerLv;
   public int playerExp;
   public int poolCap;
   public int poolStep;
   public int rageCap;
   public int rageStep;
   public int slotCount;
   public int playerUpgrade;
   private int playerClashLv;
   public int clashBase;
   public int clashStep;
   public int clashBonus;
   private int clashCost;
   private int clashCostStep;
   private int playerShockLv;
   public int shockBase;
   public int shockStep;
   public int shockBonus;
   private int shockCost;
   private int shockCostStep;
   private int playerSkillLv;
   public int skillBase;
   public int skillStep;
   public int skillBonus;
   private int skillCost;
   private int skillCostStep;
   private int playerMusouLv;
   public int musouBase;
   public int musouStep;
   public int musouBonus;
   private int musouCost;
   private int musouCostStep;
   public int upgradeBase;
   public int upgradeStep;
   public int upgradeCap;
   public int upgradeBonus;
   /**
    * Both the fixed world step and the shortest frame: 50 ms, which is at most 20 frames per
    * second; idle screens sleep sleepMillis instead.
    */
   private static int minFrameTime;
   private static int sleepMillis;
   /**
    * frameStart and frameWork time the current frame's work; lastFrameMs and frameElapsed measure
    * the gap between frames.
    */
   private long frameStart;
   private long frameWork;
   private long lastFrameMs;
   private long frameElapsed;
   /**
    * fpsCount counts frames in the window that began at fpsWindowStart; lastTickMs spaces calls to
    * world.purge about 100 ms apart.
    */
   private long fpsWindowStart;
   private int fpsCount;
   private long lastTickMs;
   public AnuArchive alertArchive;
   public AnuArchive comboArchive;
   public AnuArchive sunArchive;
   public AnuArchive screenArchive;
   public static SpriteAnimation overlayAnim;
   public int[] difficultyScale = new int[]{1};
   public int totalDamage;
   public int killCount;
   public boolean normalHit;
   public boolean eliteHit;
   public boolean bossHit;
   public boolean battleOver;
   public boolean hasRevive;
   public boolean slowCancelable;
   public long bonusTime;
   public int hitBase11 = 50;
   public int hitStep11 = 5;
   public int hitDiv11 = 5;

   static {
      // Ids come from one counter in declaration order: sceneLogo is 0, sceneQuestSelect 12,
      // sceneEnding 28, and screenScene to screenLevel are 29 to 32. Inserting or moving a line
      // renumbers every id after it. modeScene and modeGame are numbered separately, so modeGame
      // shares the value 2 with sceneSplashWhite.
      sceneCounter = 0;
      modeScene = 1;
      modeGame = 2;
      sceneLogo = sceneCounter++;
      sceneSplash = sceneCounter++;
      sceneSplashWhite = sceneCounter++;
      sceneSoundPrompt = sceneCounter++;
      sceneIntro = sceneCounter++;
      sceneLoading = sceneCounter++;
      sceneWaitFade = sceneCounter++;
      sceneLogoMenu = sceneCounter++;
      sceneMainMenu = sceneCounter++;
      sceneResetConfirm = sceneCounter++;
      sceneStory = sceneCounter++;
      sceneDemo = sceneCounter++;
      sceneQuestSelect = sceneCounter++;
      sceneOptions = sceneCounter++;
      sceneInfo = sceneCounter++;
      sceneHelp = sceneCounter++;
      sceneCredits = sceneCounter++;
      sceneMoreGames = sceneCounter++;
      sceneExitPage = sceneCounter++;
      scenePauseMenu = sceneCounter++;
      sceneQuitConfirm = sceneCounter++;
      scenePressKey = sceneCounter++;
      sceneSpare = sceneCounter++;
      sceneOptionOne = sceneCounter++;
      sceneOptionTwo = sceneCounter++;
      sceneOptionThree = sceneCounter++;
      sceneResult = sceneCounter++;
      sceneFailed = sceneCounter++;
      sceneEnding = sceneCounter++;
      screenScene = sceneCounter++;
      screenField = sceneCounter++;
      screenPaused = sceneCounter++;
      screenLevel = sceneCounter++;
      defaultKeyTable = new int[][]{{60, 61, 62, 63, 64, 65, 66, 67}, {68, 69, 70, 71, 72, 73, 74, 75}};
      keyTable = new int[][]{{76, 77, 78, 79, 80, 81, 82, 83}, {84, 85, 86, 87, 88, 89, 90, 91}};
      cellMasks = new int[][][]{{{17}, {14, 28}, {10, 19, 30}, {22}, {1, 6, 31, 36}},
            {{8, 23}, {10, 26}, {3, 16, 19, 30}, {12, 33}, {1, 6, 9, 17, 20, 28, 31, 36}}};
      gridLeft = 0;
      gridTop = 80;
      // Seven edges per axis give six 40 px cells across 240 px.
      gridEdges = new int[][]{{0, 40, 80, 120, 160, 200, 240}, {0, 40, 80, 120, 160, 200, 240}};
      overlayCount = 10;
      // Allocated as overlayCount sets of 36 points of two ints, all starting at zero.
      scatterPositions = new int[overlayCount][36][2];
      minFrameTime = 50;
      sleepMillis = 50;
   }

   /**
    * Fills tables and layout values, builds the first archives and reads saved progress.
    * initQuestIndex runs on the fresh questSave before loadRecord replaces it, and the count at
    * the end then works from what loadRecord read. Archive load failures are swallowed, leaving
    * those fields null.
    */
   public GameCanvas(RenveNexMidlet midlet) {
      int[] iconsLow = new int[]{1, 2, 3, 4, 5, 6};
      int[] iconsHigh = new int[]{7, 8, 9, 10, 11, 12};
      int[] tierSteps = new int[]{2, 3, 4};
      String[] upgradeTips = new String[]{"\u5347\u7ea7\u7a81\u8fdb,\u56de\u65cb\u7a81\u8fdb\u4f24\u5bb3\u503c\u63d0\u9ad8!",
            "\u5347\u7ea7\u5251\u98ce,\u5251\u98ce\u51b2\u51fb\u4f24\u5bb3\u503c\u63d0\u9ad8!",
            "\u5347\u7ea7\u9f99\u5377,\u5229\u5203\u9f99\u5377\u4f24\u5bb3\u503c\u63d0\u9ad8!\u51fb\u98de\u8303\u56f4\u589e\u52a0!",
            "\u5347\u7ea7\u98ce\u66b4,\u795e\u5723\u98ce\u66b4\u4f24\u5bb3\u503c\u63d0\u9ad8!\u51fb\u98de\u8303\u56f4\u589e\u52a0!"};
      String[] upgradeNotices = new String[]{"\u60a8\u7684\u7a81\u8fdb\u63d0\u5347\u4e86\u4e00\u4e2a\u7b49\u7ea7,\u56de\u65cb\u7a81\u8fdb\u4f24\u5bb3\u503c\u63d0\u9ad8!",
            "\u60a8\u7684\u5251\u98ce\u63d0\u5347\u4e86\u4e00\u4e2a\u7b49\u7ea7,\u5251\u98ce\u51b2\u51fb\u4f24\u5bb3\u503c\u63d0\u9ad8!",
            "\u60a8\u7684\u9f99\u5377\u63d0\u5347\u4e86\u4e00\u4e2a\u7b49\u7ea7,\u5229\u5203\u9f99\u5377\u4f24\u5bb3\u503c\u63d0\u9ad8!\u51fb\u98de\u8303\u56f4\u589e\u52a0!",
            "\u60a8\u7684\u98ce\u66b4\u63d0\u5347\u4e86\u4e00\u4e2a\u7b49\u7ea7,\u795e\u5723\u98ce\u66b4\u4f24\u5bb3\u503c\u63d0\u9ad8!\u51fb\u98de\u8303\u56f4\u589e\u52a0!"};
      String[] itemTips = new String[]{"\u9762\u5305\u53ef\u968f\u8eab\u643a\u5e26,\u6bcf\u4e2a\u6062\u590d\u4f53\u529b100\u70b9.",
            "\u9ea6\u9152\u53ef\u968f\u8eab\u643a\u5e26,\u6bcf\u676f\u6062\u590d\u6012\u6c14100\u70b9.",
            "\u864e\u773c\u77f3\u5171\u6709100\u9897,\u6bcf\u6536\u96c61\u9897\u53ef\u4f7f\u4f53\u529b\u6700\u5927\u503c\u63d0\u5347100\u70b9!",
            "\u7eff\u677e\u77f3\u5171\u6709100\u9897,\u6bcf\u6536\u96c61\u9897\u53ef\u4f7f\u91cd\u51fb\u7387\u63d0\u5347\u767e\u5206\u4e4b\u4e00!"};
      String[] gemNotices = new String[]{"\u60a8\u6536\u96c6\u7684\u864e\u773c\u77f3\u589e\u52a0\u4e861\u9897,\u4f53\u529b\u6700\u5927\u503c\u63d0\u5347\u4e86100\u70b9!",
            "\u60a8\u6536\u96c6\u7684\u7eff\u677e\u77f3\u589e\u52a0\u4e861\u9897,\u91cd\u51fb\u7387\u63d0\u5347\u4e86\u767e\u5206\u4e4b\u4e00!"};
      this.itemNames = new String[]{"\u83b7\u5f97\u9762\u53051\u4e2a", "\u4f53\u529b\u6062\u590d\u4e00\u534a",
            "\u4f53\u529b\u5168\u90e8\u6062\u590d", "\u83b7\u5f97\u9ea6\u91521\u676f",
            "\u6012\u6c14\u6062\u590d\u4e00\u534a", "\u6012\u6c14\u5168\u90e8\u6062\u590d",
            "\u83b7\u5f97\u66b4\u70c8\u72b6\u600130\u79d2", "\u83b7\u5f97\u864e\u773c\u77f31\u9897", "",
            "\u83b7\u5f97\u7eff\u677e\u77f31\u9897", "\u83b7\u5f97\u7ecf\u9a8c\u503c",
            "\u4f53\u529b\u6062\u590d100\u70b9", "\u6012\u6c14\u6062\u590d100\u70b9",
            "\u606d\u559c\u5347\u81f3\u7b49\u7ea7"};
      // Ten slots; drawScreen wraps ring indices at messages.length.
      this.messages = new String[10];
      this.messageTimes = new long[10];
      int[][] anchorOffsets = new int[][]{{-38, -108}, {-45, -82}, {-46, -28}, {-46, 0}, {-98, 2}, {-112, -6}, {-112, -20}, {-84, -30},
            {-84, -110}};
      int[][] slotPositions = new int[][]{{34, 15}, {84, 15}, {134, 15}};
      this.rewardSteps = new int[]{1, 2, 4};
      // One star count and one save entry for each of 16 quests, with only the first quest
      // unlocked.
      this.levelStars = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      this.questSave = new int[]{0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
      this.lastQuestIdx = -1;
      this.healAmount = 100;
      this.tipIndex = -1;
      this.tipTexts = new String[]{"\u987e\u5ba2\u6240\u8d2d\u5546\u54c1\u53d1\u751f\u9000\u6362\u60c5\u51b5\uff0c\u7406\u8d27\u5458\u5e94\u4e3b\u52a8\u79ef\u6781\u914d\u5408\uff0c\u5e76\u529e\u7406\u597d\u9000\u8d27\u6216\u6362\u8d27\u6709\u6548\u624b\u7eed\uff0c\u603b\u53f0\u53d1\u653e\u8d60\u54c1\u6216\u4fc3\u9500\u5546\u54c1\u65f6\uff0c\u5982\u77ed\u7f3a\u6216\u5176\u4ed6\u95ee\u9898\u65f6\u7406\u8d27\u5458\u5e94\u79ef\u6781\u914d\u5408\u3002",
            "\u5982\u987e\u5ba2\u5e26\u996e\u6599\u3001\u98df\u54c1\u4ee5\u53ca\u5176\u4ed6\u8d85\u5e02\u5185\u51fa\u552e\u7684\u540c\u7c7b\u5546\u54c1\u8fdb\u5165\u8d85\u5e02\u65f6\uff0c\u9700\u8981\u5236\u6b62\u3002\u5bf9\u4e8e\u643a\u5e26\u5927\u5305\uff08\u888b\uff09\u548c\u516c\u53f8\u8d2d\u7269\u888b\u7684\u987e\u5ba2\uff0c\u5efa\u8bae\u5176\u5b58\u5305\u7684\u804c\u8d23\u3002",
            "\u5458\u5de5\u4e0d\u5f97\u5728\u5de5\u4f5c\u65f6\u95f4\u5185\u8d2d\u7269\uff0c\u5305\u62ec\u5de5\u4f5c\u4e2d\u95f4\u7684\u4f11\u606f\u65f6\u95f4\uff0c\u5fc5\u987b\u5728\u5168\u5929\u5de5\u4f5c\u7ed3\u675f\u4e14\u6362\u4e0b\u5236\u670d\u540e\u624d\u53ef\u4ee5\u5728\u5546\u573a\u8d2d\u7269\u3002",
            "\u5546\u54c1\u7684\u9648\u5217\uff0c\u5fc5\u987b\u6839\u636e\u5b63\u8282\u6027\u5546\u54c1\u3001\u4fc3\u9500\u5546\u54c1\u3001\u7545\u9500\u5546\u54c1\u3001\u6bdb\u5229\u7387\u9ad8\u4f4e\u7279\u6027\uff0c\u91c7\u7528\u6709\u6548\u5408\u7406\u7684\u9648\u5217\u65b9\u6cd5\u548c\u6839\u636e\u591a\u79cd\u5546\u54c1\u9648\u5217\u7684\u539f\u5219\u8fdb\u884c\u9648\u5217\u3002",
            "\u6536\u94f6\u5458\u4e0d\u4ec5\u8981\u719f\u7ec3\u638c\u63e1\u6536\u94f6\u5de5\u4f5c\u6280\u80fd\uff0c\u8fd8\u8981\u5168\u9762\u4e86\u89e3\u6574\u4e2a\u5546\u573a\u5546\u54c1\u7684\u5e03\u5c40\u3002\u5728\u987e\u5ba2\u8be2\u95ee\u65f6\uff0c\u8981\u80fd\u591f\u51c6\u786e\u56de\u7b54\u987e\u5ba2\u7684\u95ee\u9898\uff0c\u70ed\u60c5\u793c\u8c8c\u5f85\u5ba2\uff0c\u505a\u597d\u5bfc\u5411\u670d\u52a1\u3002",
            "\u5f53\u6536\u94f6\u5458\u5728\u7ed9\u987e\u5ba2\u7ed3\u7b97\u65f6\u53d1\u73b0\u5546\u54c1\u6807\u4ef7\u9519\u8bef\uff0c\u7406\u8d27\u5458\u5e94\u79ef\u6781\u534f\u52a9\u67e5\u627e\u539f\u56e0\uff0c\u5728\u6bcf\u5929\u4e0b\u73ed\u65f6\uff0c\u5e94\u5230\u6536\u94f6\u5904\u6536\u8d77\u5f53\u5929\u987e\u5ba2\u672a\u7ed3\u7b97\u7684\u5546\u54c1\u5e76\u529e\u597d\u6709\u6548\u624b\u7eed\u3002",
            "\u5546\u54c1\u53d8\u4ef7\u65f6\uff0c\u5982\u4ef7\u683c\u8c03\u9ad8\uff0c\u5219\u8981\u5c06\u539f\u4ef7\u683c\u6807\u7b7e\u7eb8\u53bb\u6389\uff0c\u91cd\u65b0\u6253\u4ef7\uff0c\u5982\u4ef7\u683c\u8c03\u4f4e\uff0c\u53ef\u5c06\u65b0\u6807\u7b7e\u6253\u538b\u5728\u539f\u6807\u7b7e\u4e4b\u4e0a\uff0c\u6bcf\u9879\u5546\u54c1\u4e0d\u53ef\u540c\u65f6\u6709\u4e24\u4e2a\u4e0d\u540c\u7684\u4ef7\u683c\u6807\u7b7e\u3002",
            "\u987e\u5ba2\u5728\u7ed3\u8d26\u65f6\uff0c\u4f1a\u56e0\u67d0\u79cd\u539f\u56e0\u5c06\u4e00\u4e9b\u5546\u54c1\u7559\u5728\u6536\u94f6\u53f0\u4e0a\uff0c\u8fd9\u65f6\uff0c\u6536\u94f6\u5458\u5e94\u53ca\u65f6\u5c06\u987e\u5ba2\u4e0d\u9700\u8981\u7684\u5546\u54c1\u767b\u8bb0\u7136\u540e\u5f52\u4f4d\u5230\u8d27\u67b6\u4e0a\uff0c\u907f\u514d\u4e0d\u5fc5\u8981\u7684\u635f\u8017\u3002",
            "\u8865\u8d27\u65f6\u5148\u5c06\u539f\u6709\u5546\u54c1\u53d6\u4e0b\uff0c\u6e05\u6d01\u8d27\u67b6\u53ca\u539f\u6709\u5546\u54c1\uff0c\u5c06\u8865\u5145\u7684\u65b0\u8d27\u653e\u5728\u91cc\u9762\uff0c\u518d\u5c06\u539f\u6709\u7684\u5546\u54c1\u653e\u5728\u524d\u9762\uff0c\u505a\u5230\u5546\u54c1\u9648\u5217\u5148\u8fdb\u5148\u51fa\u3002",
            "\u670d\u52a1\u53f0\u4eba\u5458\u63a5\u5230\u987e\u5ba2\u5b58\u5305\u724c\uff0c\u5fc5\u987b\u8fdb\u884c\u53f7\u724c\u6838\u5bf9\uff0c\u5e76\u8981\u6c42\u987e\u5ba2\u63cf\u8ff0\u5b58\u5305\u7684\u989c\u8272\uff0c\u786e\u4fdd\u4ece\u6b63\u786e\u7684\u5bc4\u5b58\u67dc\u4e2d\u62ff\u51fa\u76f8\u5e94\u7684\u7269\u54c1\u3002",
            "\u8d85\u5e02\u7ecf\u5e38\u6709\u5404\u79cd\u5404\u6837\u7684\u4fc3\u9500\u6d3b\u52a8\uff0c\u6536\u94f6\u5458\u5728\u63a8\u5e7f\u4fc3\u9500\u6d3b\u52a8\u4e2d\uff0c\u9664\u6b63\u5e38\u6536\u94f6\u4f5c\u4e1a\u4ee5\u5916\uff0c\u5e94\u7279\u522b\u6ce8\u610f\u505a\u597d\u5ba3\u4f20\u548c\u544a\u77e5\u5de5\u4f5c\u3002"};
      this.hintTexts = new String[]{"\u8981\u627e\u51fa\u4ea7\u54c1\u7684\u5356\u70b9\u53ca\u5176\u72ec\u7279\u5356\u70b9;\u627e\u51fa\u4ea7\u54c1\u7684\u4f18\u70b9\u4e0e\u7f3a\u70b9;\u4fe1\u8d56\u4ea7\u54c1.",
            "\u5e94\u4fdd\u969c\u5e93\u5b58\u5546\u54c1\u9500\u552e\u4f9b\u5e94\uff0c\u53ca\u65f6\u6e05\u7406\u7aef\u67b6\u3001\u5806\u5934\u548c\u8d27\u67b6\u5e76\u8865\u5145\u8d27\u6e90.",
            "\u8981\u53ca\u65f6\u68c0\u67e5\uff0c\u4fdd\u8bc1\u9500\u552e\u533a\u57df\u7684\u6bcf\u4e00\u79cd\u5546\u54c1\u90fd\u6709\u6b63\u786e\u7684\u6761\u5f62\u7801\u548c\u6b63\u786e\u7684\u4ef7\u683c\u5361.",
            "\u6536\u94f6\u5458\u8d1f\u8d23\u5bf9\u5546\u54c1\u8fdb\u884c\u6700\u7ec8\u68c0\u67e5\uff0c\u9632\u6b62\u5c06\u4e0d\u5408\u683c\u5546\u54c1\u4ea4\u7ed9\u987e\u5ba2\uff0c\u4e3a\u987e\u5ba2\u7ed3\u8d26\u5165\u888b.",
            "\u5bf9\u5546\u54c1\u548c\u8d27\u67b6\u6bcf\u95f4\u96945-7\u5929\u5fc5\u987b\u8fdb\u884c\u4e00\u6b21\u6e05\u6d01\uff0c\u5730\u9762\u7528\u5177\u5fc5\u987b\u5b9e\u884c\u6bcf\u5929\u6e05\u6d01\u4e00\u6b21.",
            "\u6807\u4ef7\u4f4d\u7f6e\u8981\u4e00\u81f4\uff0c\u8ba9\u987e\u5ba2\u5bb9\u6613\u770b\u5230\uff0c\u4e14\u65b9\u4fbf\u6536\u94f6\u5458\u8ba1\u4ef7\uff0c\u4e00\u822c\u5546\u54c1\u7684\u6807\u7b7e\u5747\u6253\u5728\u5546\u54c1\u7684\u6b63\u9762\u53f3\u4e0a\u89d2."};
      this.recordDirty = false;
      int[] waveSizes = new int[]{4, 5, 2, 4, 5, 3, 4, 3, 7};
      this.inputWindowMs = 5000L;
      this.startStep = 1;
      this.moveStep = 5;
      this.skipStep = 2;
      this.levelThresholds = new int[]{181, 282, 381, 483, 582, 684};
      // Six rows of three ints; loadRecord and saveGame walk this shape, so changing it changes
      // the record layout.
      this.upgradeCosts = new int[][]{{10, 10, 10}, {10, 10, 10}, {15, 15, 15}, {15, 15, 15}, {25, 25, 25}, {25, 25, 25}};
      int[] resultStarFrames = new int[]{35, 36, 37, 38, 39};
      int[] rankFrames = new int[]{40, 41, 42, 43, 44};
      int[] gradeFrames = new int[]{45, 46, 47, 48, 49};
      int[] digitFrames = new int[]{23, 24, 25, 26, 27, 28, 29, 30, 31};
      int[] titleFrames = new int[]{32, 33, 34};
      this.sceneTexts = new String[]{"", "", "", ""};
      // Guide lines, one per page as guidePage advances.
      this.helpTexts = new String[]{"\u6309\u4f4f2\u952e\u5411\u4e0a\u79fb\u52a8", "\u6309\u4f4f8\u952e\u5411\u4e0b\u79fb\u52a8",
            "\u6309\u4f4f4\u952e\u5411\u5de6\u79fb\u52a8", "\u6309\u4f4f6\u952e\u5411\u53f3\u79fb\u52a8",
            "\u6309\u4f4f\u6216\u8fde\u63095\u952e\u8fdb\u884c\u653b\u51fb",
            "\u9b54\u6cd5\u9635\u8fde\u63a5\u4e0d\u540c\u7684\u533a\u57df",
            "\u63099\u952e\u53d1\u52a8\u795e\u5723\u98ce\u66b4\u8fdb\u884c\u653b\u51fb",
            "\u795e\u5723\u98ce\u66b4\u6d88\u8017\u6012\u6c14500\u70b9",
            "\u5c4f\u5e55\u53f3\u4e0a\u89d2\u662f\u672c\u5173\u5730\u56fe",
            "\u6bcf\u6b21\u5730\u56fe\u90fd\u662f\u968f\u673a\u751f\u6210",
            "\u7ea2\u8272\u5c0f\u4eba\u4ee3\u8868\u5362\u5361\u6240\u5728\u4f4d\u7f6e",
            "\u95ee\u53f7\u4ee3\u8868\u672a\u63a2\u7d22\u7684\u533a\u57df",
            "\u9ab7\u9ac5\u5934\u4ee3\u8868\u5173\u5e95\u6240\u5728\u7684\u533a\u57df",
            "\u9700\u901a\u8fc7\u63a2\u7d22\u624d\u80fd\u627e\u5230",
            "\u63091\u952e\u53ef\u53d1\u52a8\u56de\u65cb\u7a81\u8fdb",
            "\u5362\u5361\u53ef\u53d1\u52a8\u5229\u5203\u9f99\u5377\u8fdb\u884c\u653b\u51fb",
            "\u5229\u5203\u9f99\u5377\u53ef\u5c06\u654c\u4eba\u9707\u81f3\u6d6e\u7a7a",
            "\u5e76\u8fdb\u5165\u6162\u901f\u65f6\u95f4",
            "\u53ef\u7528\u6765\u8854\u63a5\u653b\u51fb\u81f3\u4e0a\u5343\u8fde\u51fb",
            "\u5229\u5203\u9f99\u5377\u6d88\u8017\u6012\u6c14250\u70b9",
            "\u63097\u952e\u53ef\u53d1\u52a8\u5229\u5203\u9f99\u5377",
            "\u5362\u5361\u53ef\u53d1\u52a8\u56de\u65cb\u7a81\u8fdb\u8fdb\u884c\u653b\u51fb",
            "\u5411\u524d\u53d1\u52a8\u56de\u65cb\u7a81\u8fdb\u626b\u6e05\u5927\u91cf\u654c\u4eba",
            "\u97005\u79d2\u51b7\u5374\u65f6\u95f4\u624d\u53ef\u518d\u6b21\u53d1\u52a8",
            "\u56de\u65cb\u7a81\u8fdb\u6d88\u8017\u6012\u6c14200\u70b9",
            "\u63093\u952e\u53ef\u53d1\u52a8\u5251\u98ce\u51b2\u51fb",
            "\u84c4\u529b\u540e\u53d1\u51fa\u5251\u98ce\u5411\u524d\u51b2\u51fb",
            "\u5251\u98ce\u51b2\u51fb\u6d88\u8017\u6012\u6c14200\u70b9",
            "\u5251\u98ce\u51b2\u51fb\u6d88\u8017\u6012\u6c14200\u70b9",
            "\u5982\u84c4\u529b\u65f6\u88ab\u6253\u65ad\u5219\u6062\u590d\u6012\u6c14200\u70b9",
            "\u63093\u952e\u53ef\u53d1\u52a8\u5251\u98ce\u51b2\u51fb",
            "\u6309*\u952e\u98df\u7528\u9762\u5305\u6062\u590d\u4f53\u529b",
            "\u6309#\u952e\u996e\u7528\u9ea6\u9152\u6062\u590d\u6012\u6c14",
            "\u6309\u53f3\u8f6f\u952e\u53ef\u8fdb\u884c\u89d2\u8272\u5347\u7ea7",
            "\u8fd8\u53ef\u67e5\u770b\u7269\u54c1\u6536\u96c6",
            "\u4f7f\u7528\u6280\u80fd\u70b9\u6570\u5347\u7ea7\u5404\u9879\u6280\u80fd",
            "\u4e3a\u6311\u6218\u5f3a\u5927\u654c\u4eba\u4f5c\u597d\u51c6\u5907",
            "\u8c22\u8c22\u8010\u5fc3\u5b8c\u6210\u672c\u6559\u5b66"};
      // A dialogue character appears only once more than this many ms have passed since the
      // previous one.
      this.textDelayMs = 50L;
      String[] resultHeaders = new String[]{"\u5173\u5361", "\u8bc4\u4ef7"};
      String[] questTitles = new String[]{"\u9b54\u8e2a\u521d\u73b0", "\u9f99\u5bab\u79d8\u5b9d", "\u6697\u6797\u5f02\u5883",
            "\u9b54\u7a9f\u70c8\u7130", "\u6d1e\u5929\u8c1c\u56e2", "\u9b54\u9f99\u771f\u8eab"};
      String[] gradeNames = new String[]{"\u672a\u5b8c\u6210", "D", "C", "B", "A", "S"};
      this.helpLines = new String[]{"\u5de6\u8f6f\u952e:", "\u786e\u8ba4\u548c\u83dc\u5355\u952e", "\u6570\u5b57\u952e5\u952e:",
            "\u8df3\u8fc7\u5267\u60c5\u5bf9\u8bdd", "\u6570\u5b57\u952e1~8\u952e\uff1a",
            "\u79fb\u52a8\u5bf9\u5e94\u7684\u8d27\u67b6\u65c1", "0\u952e:\u7ed3\u8d26\u6536\u94f6",
            "9\u952e\uff1a\u8865\u5145\u8d27\u7269"};
      this.companyLines = new String[]{"运营商：示例互动（样本城）",
            "数字娱乐集团", "简称：示例互动",
            "客服邮箱：support@publisher.example", "客服电话：000-00000000"};
      String[] questIntros = new String[]{"\u5e73\u9759\u7684\u4eba\u7c7b\u6751\u5e84\u9762\u5bf9\u602a\u7269\u519b\u961f\u7684\u88ad\u51fb!\u5c11\u5e74\u5362\u5361\u6ca1\u6709\u968f\u6751\u4eba\u64a4\u9000,\u800c\u662f\u52c7\u6562\u5730\u72ec\u81ea\u8fce\u6218\u654c\u4eba.",
            "\u5362\u5361\u6765\u5230\u6c34\u5e95\u5bfb\u627e\u521b\u4e16\u4e4b\u5251,\u8fd9\u628a\u5b9d\u5251\u7684\u5b88\u62a4\u8005\u662f\u6c34\u65cf\u602a\u7269\u7684\u9996\u9886\u78a7\u6d77\u4e9a\u9f99.\u9762\u5bf9\u5e9e\u5927\u7684\u6c34\u65cf\u4e4b\u957f,\u5362\u5361\u80fd\u5426\u593a\u5f97\u5b9d\u5251,\u7ee7\u7eed\u8425\u6551\u54e5\u54e5,\u62ef\u6551\u4e16\u754c\u7684\u5192\u9669?",
            "\u5362\u5361\u5f97\u5230\u4e86\u521b\u4e16\u4e4b\u5251,\u4f46\u4ece\u6d77\u5e95\u51fa\u6765\u5c31\u53d1\u73b0\u66f4\u591a\u517d\u4eba\u519b\u961f\u6b63\u5411\u6751\u5e84\u8fdb\u53d1.\u4e3a\u4e86\u62ef\u6551\u6751\u6c11,\u5362\u5361\u56de\u5230\u6751\u5b50\u4e0e\u5377\u571f\u91cd\u6765\u7684\u98df\u4eba\u82b1\u738b\u51b3\u6218!",
            "\u5362\u5361\u6765\u5230\u7194\u5ca9\u9b54\u7a9f,\u8981\u628a\u521b\u4e16\u4e4b\u5251\u4ea4\u7ed9\u795e\u79d8\u672f\u58eb,\u5374\u906d\u5230\u4e86\u4f17\u591a\u602a\u7269\u7684\u653b\u51fb.\u5362\u5361\u80fd\u6253\u8d25\u6050\u6016\u7684\u5730\u72f1\u708e\u9b54\u5417?\u8fd9\u628a\u521b\u4e16\u4e4b\u5251\u5230\u5e95\u4f1a\u4e3a\u5362\u5361\u5e26\u6765\u4ec0\u4e48\u6837\u7684\u547d\u8fd0?",
            "\u5362\u5361\u518d\u6b21\u6765\u5230\u4e86\u6d77\u5e95,\u4ed6\u9700\u8981\u62ff\u5230\u53e6\u4e00\u4ef6\u5b9d\u7269:\u592a\u521d\u5723\u676f.\u6c34\u65cf\u7684\u602a\u7269\u75af\u72c2\u5730\u53d1\u8d77\u4e86\u653b\u51fb,\u800c\u66f4\u591a\u7684\u8c1c\u5e95\u90fd\u8981\u5728\u5f97\u5230\u5723\u676f\u540e\u624d\u80fd\u63ed\u5f00!",
            "\u5362\u5361\u5e26\u7740\u5723\u676f\u56de\u5230\u4e86\u7194\u5ca9\u9b54\u7a9f,\u54e5\u54e5\u5230\u5e95\u6709\u6ca1\u6709\u5815\u5165\u9ed1\u6697?\u5362\u5361\u80fd\u5426\u6253\u8d25\u6700\u5f3a\u7684\u90aa\u6076\u602a\u7269\u6697\u9ed1\u5de8\u9f99?\u4e16\u754c\u662f\u5426\u4f1a\u8d70\u5411\u6bc1\u706d?\u6240\u6709\u8c1c\u56e2\u90fd\u5c06\u5728\u8fd9\u91cc\u5f97\u5230\u89e3\u7b54."};
      this.fadeTexts = new String[]{"\u8425\u4e1a\u4e2d"};
      this.endingTexts = new String[]{"\u5362\u5361\u6253\u8d25\u4e86\u75af\u72c2\u7684\u54e5\u54e5,\u7528\u5723\u676f\u7684\u529b\u91cf\u91cd\u65b0\u5c01\u5370\u4f4f\u90aa\u6076\u7684\u5de8\u9f99.\u4e16\u754c\u6682\u65f6\u6062\u590d\u4e86\u548c\u5e73,\u4f46\u662f\u5362\u5361\u4e0d\u4f1a\u5c31\u6b64\u7f62\u4f11,\u4ed6\u8981\u7ee7\u7eed\u5bfb\u627e\u8ba9\u54e5\u54e5\u6062\u590d\u6b63\u5e38\u7684\u65b9\u6cd5,\u63a2\u7d22\u8fd9\u4e16\u754c\u7684\u79d8\u5bc6!\u656c\u8bf7\u671f\u5f85\u7eed\u96c6!",
            ""};
      this.poolCap = 100;
      this.poolStep = 10;
      this.rageCap = 100;
      this.rageStep = 10;
      this.slotCount = 5;
      this.clashBase = 50;
      this.clashStep = 5;
      this.clashBonus = 5;
      this.clashCost = 200;
      this.clashCostStep = 0;
      this.shockBase = 50;
      this.shockStep = 5;
      this.shockBonus = 5;
      this.shockCost = 200;
      this.shockCostStep = 0;
      this.skillBase = 50;
      this.skillStep = 5;
      this.skillBonus = 5;
      this.skillCost = 250;
      this.skillCostStep = 10;
      this.musouBase = 120;
      this.musouStep = 12;
      this.musouBonus = 5;
      this.musouCost = 500;
      this.musouCostStep = 20;
      this.upgradeBase = 1000;
      this.upgradeStep = 100;
      this.upgradeCap = 1000;
      this.upgradeBonus = 100;
      String[] hudLabels = new String[]{"LV:", "\u73b0\u91d1:", "\u65f6\u95f4:"};
      // Every resource path starts with this folder.
      this.resPath = "/201_240x320_N73/";
      screenWidth = 240;
      screenHeight = 320;
      centerX = screenWidth / 2;
      centerY = screenHeight / 2;
      charsPerLine = 10;
      fontHeight = 18;
      lineHeight = 20;
      this.worldW = 240;
      this.worldH = 320;
      this.promptX = 20;
      this.promptY = 80;
      this.promptRows = 10;
      this.creditX = 20;
      this.creditY = 80;
      this.creditRows = 10;
      this.infoX = 20;
      this.infoY = 80;
      this.infoRows = 10;
      this.dialogTimeShort = 200;
      this.rowH = 30;
      this.rowGap = 10;
      this.lvTensX = 17;
      this.lvY = 5;
      this.lvOnesX = 22;
      this.lvSingleX = 20;
      this.expIconX = 106;
      this.expX = 113;
      this.expY = 5;
      this.goldX = 78;
      this.timeMinX = 207;
      this.timeY = 5;
      this.timeSecX = 221;
      this.timeSecIconX = 215;
      this.timeIconX = 212;
      this.timeIconY = 273;
      // Dialogue text top: 320 - 3 * 20 = 260.
      this.bottomTextY = screenHeight - lineHeight * 3;
      this.msgX = 2;
      this.msgY = 80;
      this.msgLineH = lineHeight;
      this.msgLines = 3;
      // A message stays at the head of the ring for 2000 ms before it expires.
      this.msgShowMs = 2000L;
      this.midlet = midlet;
      instance = this;
      // Layout uses the fixed 240 x 320 values above, not getWidth or getHeight.
      this.setFullScreenMode(true);
      this.gameMode = modeScene;
      // Start in scene mode on the logo scene.
      this.sceneState = sceneLogo;
      this.setState(screenScene);

      try {
         // First logo archive; if loading fails, bigArchive and bigAnim stay null.
         this.bigArchive = AnuArchive.load(this.resPath + "g1.anu", false, SpriteImageLoader.getInstance());
         this.bigAnim = new SpriteAnimation(this.bigArchive, 0, 0);
      } catch (Exception e) {
      }

      // Set before startGame so the loop in run starts at once.
      this.running = true;
      this.lastFrameMs = System.currentTimeMillis();
      this.sceneStartTime = System.currentTimeMillis();
      // menuIcons[menuIndex] is the logo action drawn for the highlighted main-menu row.
      this.menuIcons = new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
      this.optionIcons = new int[]{11, 12, 13, 14};
      // The first four entries are the pause rows; entries 4 and 5 replace row 1 to show sound on
      // or off.
      this.pauseIcons = new int[]{16, 17, 18, 19, 20, 21};
      int[] hudFrames = new int[]{23, 24, 25};
      int[][] expTable = new int[][]{{200, 250, 400, 500, 600, 750, 1000, 1250, 4000, 4000},
            {100, 150, 200, 250, 300, 400, 450, 500, 2000, 2000},
            {100, 150, 200, 250, 300, 400, 450, 500, 2000, 2000}};
      int[] startValues = new int[]{0, 0, 0};
      this.counts = new int[]{1, 1, 1};
      // questSave still holds its defaults here, so this always leaves lastQuestIdx at -1 and
      // questIdx at 0.
      this.initQuestIndex();
      this.siteUrl = "http://portal.games.example/cms/go/page";
      // Reads record 1 into the saved fields; without a record the defaults stay.
      this.loadRecord(0);
      // slowDurationMs is the length of the pause phase; slowLimitMs stays 5000 until slow motion
      // starts and sets it to 2000.
      this.slowDurationMs = 5000;
      this.slowLimitMs = 5000;
      this.timerMs = 10000;
      this.pendingSpawner = -1;
      // Caption strings are static but set here, on construction.
      yesText = "\u662f";
      noText = "\u5426";
      okText = "\u786e\u5b9a";
      backText = "\u8fd4\u56de";
      skipText = "\u8df3\u8fc7";
      systemText = "\u7cfb\u7edf";
      menuText = "\u83dc\u5355";
      nextText = "\u4e0b\u4e00\u5173";
      restartText = "\u91cd\u65b0\u5f00\u59cb";
      selectLevelText = "\u9009\u62e9\u5173\u5361";
      exitText = "\u9000\u51fa";
      confirmText = "\u786e\u8ba4";
      String[] promoLines = new String[]{"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u5c3d\u5728\u6e38\u620f\u9891\u9053", "wap.games.example"};

      try {
         // The menu archive feeds the menu, options cursor (action 5) and pause cursor (action 61)
         // animations; the half archive draws the loading screen.
         this.menuArchive = AnuArchive.load(this.resPath + "menu.anu", false, SpriteImageLoader.getInstance());
         this.menuAnim = new SpriteAnimation(this.menuArchive, 0, 0);
         this.optionAnim = new SpriteAnimation(this.menuArchive, 5, 0);
         new SpriteAnimation(this.menuArchive, 0, 0);
         this.pauseAnim = new SpriteAnimation(this.menuArchive, 61, 0);
         this.halfArchive = AnuArchive.load(this.resPath + "half_03.anu", false, SpriteImageLoader.getInstance());
         this.halfAnim = new SpriteAnimation(this.halfArchive, 0, 0);
      } catch (Exception e) {
      }

      // lastQuestIdx is -1 here, so it ends as the number of entries at 0 or above, minus 2. With
      // questSave 0, 0, 0 followed by -1s, that is -1 + 3 - 1 = 1: the second quest is the last
      // one finished and the third is open. questIdx stays 0.
      for (int i = 0; i < this.questSave.length; ++i) {
         if (this.questSave[i] >= 0) {
            ++this.lastQuestIdx;
         }
      }

      --this.lastQuestIdx;
   }

   /**
    * Starts run on a new thread; call it once, after construction.
    */
   public final void startGame() {
      Thread thread = new Thread(this);
      thread.start();
   }

   /**
    * Each step first moves progress to the old target and then raises the target, so the bar
    * trails the work by one step; meanwhile the loading scene adds one to progress per frame
    * toward the target. At the end progress is 90 and progressTarget is 100, so the last ten
    * points fill over ten frames before drawScreen ends loading. A failed archive is printed and
    * skips the rest of its try block, leaving those fields null.
    */
   public final void loadResources() {
      this.progress = this.progressTarget;
      this.progressTarget = 10;

      try {
         this.logoArchive = AnuArchive.load(this.resPath + "logoG+.anu", false, SpriteImageLoader.getInstance());
         this.logoAnim = new SpriteAnimation(this.logoArchive, 0, 0);
         new SpriteAnimation(this.logoArchive, 1, 0);
         this.soundOnAnim = new SpriteAnimation(this.logoArchive, 2, 0);
         this.soundOffAnim = new SpriteAnimation(this.logoArchive, 3, 0);
         new SpriteAnimation(this.logoArchive, 15, 0);
         this.questArchive = AnuArchive.load(this.resPath + "quest.anu", false, SpriteImageLoader.getInstance());
         this.questAnim = new SpriteAnimation(this.questArchive, 0, 0);
         this.mainArchive = AnuArchive.load(this.resPath + "main.anu", false, SpriteImageLoader.getInstance());
         this.mainAnim = new SpriteAnimation(this.mainArchive, 0, 0);
         this.numArchive = AnuArchive.load(this.resPath + "num.anu", false, SpriteImageLoader.getInstance());
         new SpriteAnimation(this.numArchive, 0, 0);
         this.levArchive = AnuArchive.load(this.resPath + "lev.anu", false, SpriteImageLoader.getInstance());
         this.levelAnim = new SpriteAnimation(this.levArchive, 0, 0);
         this.expArchive = AnuArchive.load(this.resPath + "exp.anu", false, SpriteImageLoader.getInstance());
         this.expAnim = new SpriteAnimation(this.expArchive, 0, 0);
         this.pickArchive = AnuArchive.load(this.resPath + "pick.anu", false, SpriteImageLoader.getInstance());
         this.addArchive = AnuArchive.load(this.resPath + "add.anu", false, SpriteImageLoader.getInstance());
         this.alertArchive = AnuArchive.load(this.resPath + "alert.anu", false, SpriteImageLoader.getInstance());
         this.comboArchive = AnuArchive.load(this.resPath + "combo.anu", false, SpriteImageLoader.getInstance());
         this.sunArchive = AnuArchive.load(this.resPath + "sun.anu", false, SpriteImageLoader.getInstance());
         this.screenArchive = AnuArchive.load(this.resPath + "screen.anu", false, SpriteImageLoader.getInstance());
         // overlayAnim is static and built straight from share.anu; that archive is reached only
         // through the animation.
         overlayAnim = new SpriteAnimation(AnuArchive.load(this.resPath + "share.anu", false, SpriteImageLoader.getInstance()), 0, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.progress = this.progressTarget;
      this.progressTarget = 20;
      this.progress = this.progressTarget;
      this.progressTarget = 30;
      this.progress = this.progressTarget;
      this.progressTarget = 40;
      this.progress = this.progressTarget;
      this.progressTarget = 50;
      this.progress = this.progressTarget;
      this.progressTarget = 60;
      this.progress = this.progressTarget;
      this.progressTarget = 68;
      this.progress = this.progressTarget;
      this.progressTarget = 80;
      // The world, player and skill controller are built here; world.player must be the same
      // Soldier that run and drawScreen reach through player.
      this.world = new GameWorld(instance, this.worldW, this.worldH);
      this.player = new Soldier(instance, this.world);
      this.world.player = this.player;
      this.skills = new SkillController(instance, this.world);
      this.progress = this.progressTarget;
      this.progressTarget = 90;

      try {
         // The back buffer exists only without platform double buffering; paint draws into it and
         // then copies it.
         if (!this.isDoubleBuffered()) {
            this.backImage = Image.createImage(screenWidth, screenHeight);
            this.backGraphics = this.backImage.getGraphics();
            this.backGraphics.setFont(TextRenderer.font);
         }
      } catch (Exception e) {
         System.out.println("Exception: " + e);
         e.printStackTrace();
      }

      this.progress = this.progressTarget;
      this.progressTarget = 100;
   }

   /**
    * Loop body for the thread that startGame starts. In game mode each pass runs, in order: guide
    * and prompt keys, scripted dialogue, one gameplay key, script commands and camera pan, world
    * update, repaint and sleep, slow-motion changes, then countdown and bonus time. Scene mode
    * calls updateState and repaints. Both modes wait on this canvas for the rest of minFrameTime.
    */
   public final void run() {
      try {
         while (this.running) {
            if (this.gameMode == modeGame) {
               this.frameStart = System.currentTimeMillis();
               this.frameElapsed = System.currentTimeMillis() - this.lastFrameMs;
               // While guideOn is set, only the soft keys count. Left opens guide page 1 with its
               // overlay and loads guide.anu, right dismisses the guide, and any other key is
               // discarded.
               if (this.guideOn) {
                  if ((this.keyFlags & 131072) != 0) {
                     // Only the confirm bit is cleared, so the press acts once.
                     this.keyFlags &= ~131072;
                     this.guideOn = false;
                     this.guideOpen = true;
                     this.guidePage = 1;
                     this.hintText = this.helpTexts[this.guidePage - 1];
                     this.overlayOn = true;

                     try {
                        this.guideArchive = AnuArchive.load(this.resPath + "guide.anu", false, SpriteImageLoader.getInstance());
                        this.guideAnim = new SpriteAnimation(this.guideArchive, 0, 0);
                     } catch (Exception e) {
                     }
                  } else if ((this.keyFlags & 262144) != 0) {
                     this.keyFlags &= ~262144;
                     this.guideOn = false;
                     this.guideOpen = false;
                  } else {
                     this.keyFlags = 0;
                  }
               }

               // While promptOpen is set, the left soft key picks choice 0 and the right soft key
               // picks choice 1, each starting its own script; other keys are discarded.
               if (this.promptOpen) {
                  if ((this.keyFlags & 131072) != 0) {
                     this.keyFlags &= ~131072;
                     this.promptOpen = false;
                     this.promptChoice = 0;
                     this.startLevel(90513);
                  } else if ((this.keyFlags & 262144) != 0) {
                     this.keyFlags &= ~262144;
                     this.promptOpen = false;
                     this.promptChoice = 1;
                     this.startLevel(90514);
                  } else {
                     this.keyFlags = 0;
                  }
               }

               // While the player is in action 9, all input is discarded.
               if (this.player.action == 9) {
                  this.keyFlags = 0;
               }

               // In a scripted scene, keys drive only the dialogue, and all bits are cleared
               // afterwards, so the gameplay dispatch below sees none.
               if (this.screen == screenLevel) {
                  if (this.phase == 2) {
                     // the last page holds one line, the others two
                     int lines;
                     if (this.scroll == this.textLines - 1) {
                        lines = 1;
                     } else {
                        lines = 2;
                     }

                     // revealed counts characters toward a budget of 12 per line; once the budget
                     // is reached, the page is complete.
                     if (!this.revealDone) {
                        if (this.revealed < lines * 12) {
                           if (System.currentTimeMillis() - this.lastCharTime > this.textDelayMs) {
                              this.lastCharTime = System.currentTimeMillis();
                              ++this.revealed;
                           }
                        } else {
                           this.revealDone = true;
                        }
                     }

                     // '5' or fire first completes the page, then moves on skipStep lines. With
                     // textLines 5, scroll goes 0, 2, 4; at 4, the next step would be 6, which is
                     // not below 5, so the dialogue ends, phase returns to 0, levelActive lets the
                     // script go on and the dialogue sprite is dropped.
                     if ((this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
                        this.keyFlags &= ~1024;
                        this.keyFlags &= ~16;
                        if (!this.revealDone) {
                           this.revealDone = true;
                           this.revealed = lines * 12;
                        } else if (this.scroll + this.skipStep < this.textLines) {
                           this.scroll += this.skipStep;
                           this.revealDone = false;
                           this.revealed = 0;
                           this.lastCharTime = System.currentTimeMillis();
                        } else {
                           this.scroll = 0;
                           this.phase = 0;
                           this.levelActive = true;
                           this.dialogArchive = null;
                           this.dialogAnim = null;
                           System.gc();
                        }
                     }
                  }

                  this.keyFlags = 0;
               }

               // Only one key is handled per frame, in this priority: confirm pauses, back is
               // swallowed, then '5', '2', '8', '4', '6', '1', '3', '7' route the player (digit n
               // goes to route n - 1). After those, '9' queues a refill, '0' the checkout and '#'
               // eats bread; '*' is swallowed. The bit is cleared before the moveReady check, so a
               // press during a walk is dropped rather than queued.
               if ((this.keyFlags & 131072) != 0) {
                  this.keyFlags &= ~131072;
                  this.pauseGame();
                  this.changeScene(scenePauseMenu, 0);
               } else if ((this.keyFlags & 262144) != 0) {
                  this.keyFlags &= ~262144;
               } else if ((this.keyFlags & 1024) != 0) {
                  this.keyFlags &= ~1024;
                  if (!this.player.moveReady) {
                     this.player.routeTo(4);
                  }
               } else if ((this.keyFlags & 128) != 0) {
                  this.keyFlags &= ~128;
                  if (!this.player.moveReady) {
                     this.player.routeTo(1);
                  }
               } else if ((this.keyFlags & 8192) != 0) {
                  this.keyFlags &= ~8192;
                  if (!this.player.moveReady) {
                     this.player.routeTo(7);
                  }
               } else if ((this.keyFlags & 512) != 0) {
                  this.keyFlags &= ~512;
                  if (!this.player.moveReady) {
                     this.player.routeTo(3);
                  }
               } else if ((this.keyFlags & 2048) != 0) {
                  this.keyFlags &= ~2048;
                  if (!this.player.moveReady) {
                     this.player.routeTo(5);
                  }
               } else if ((this.keyFlags & 64) != 0) {
                  this.keyFlags &= ~64;
                  if (!this.player.moveReady) {
                     this.player.routeTo(0);
                  }
               } else if ((this.keyFlags & 256) != 0) {
                  this.keyFlags &= ~256;
                  if (!this.player.moveReady) {
                     this.player.routeTo(2);
                  }
               } else if ((this.keyFlags & 4096) != 0) {
                  this.keyFlags &= ~4096;
                  if (!this.player.moveReady) {
                     this.player.routeTo(6);
                  }
               } else if ((this.keyFlags & 16384) != 0) {
                  this.keyFlags &= ~16384;
                  System.out.println("\u6309\u952e\u6d4b\u8bd5\u70b9[1]~");
                  if (!this.player.moveReady && !this.player.queueing) {
                     System.out.println("\u6309\u952e\u6d4b\u8bd5\u70b9[2]~");
                     this.player.refillQueued = true;
                     this.player.routeTo(8);
                  }
               } else if ((this.keyFlags & 32) != 0) {
                  this.keyFlags &= ~32;
                  if (!this.player.moveReady && !this.player.inRoom && !this.player.queueing) {
                     this.player.checkoutQueued = true;
                     this.player.routeTo(8);
                  }
               } else if ((this.keyFlags & 32768) != 0) {
                  this.keyFlags &= ~32768;
               } else if ((this.keyFlags & 65536) != 0) {
                  this.keyFlags &= ~65536;
                  if (this.breadCount > 0 && this.player.energy < this.player.template.maxEnergy) {
                     this.player.energy += this.healAmount;
                     if (this.player.energy > this.player.template.maxEnergy) {
                        this.player.energy = this.player.template.maxEnergy;
                     }

                     --this.breadCount;
                     this.player.hasEffect = true;
                     this.player.recoveryAnim.setAction(2, true, true);
                  }
               }

               // timerStart is taken before the frame's work and sleep, and the timer code after
               // the sleep subtracts it, so each field frame adds its full length to the
               // countdown; paused, overlay and scripted frames add nothing.
               if (this.screen == screenField && !this.overlayOn) {
                  this.timerStart = System.currentTimeMillis();
               } else {
                  this.timerStart = 0L;
               }

               if (this.screen == screenLevel) {
                  // Commands run one per frame, and only while all three gates are open.
                  if (this.levelActive && this.phaseDone && this.timeoutReady) {
                     // Past the last command the field screen returns. If the first message of
                     // route pendingSpawner has type 0 at its index, it spawns repeats[index]
                     // sprites at once and the index advances. pendingSpawner returns to -1 only
                     // when it named a route with messages.
                     if (this.scriptPos > this.world.scripts[this.levelSlot].commands.length - 1) {
                        this.screen = screenField;
                        this.world.inScript = false;
                        // Every walk that startLevel stopped goes on from where it stands.
                        this.player.resumeWalk();
                        for (Sprite node = this.world.sprites.first(); node != null; node = node.next()) {
                           ((Soldier) node).resumeWalk();
                        }
                        if (this.pendingSpawner >= 0 && this.world.routes[this.pendingSpawner].messages.length > 0) {
                           Message wave = this.world.routes[this.pendingSpawner].messages[0];
                           if (wave.types[wave.index] == 0) {
                              if (wave.repeats[wave.index] > 0) {
                                 for (int i = 0; i < wave.repeats[wave.index]; ++i) {
                                    this.world.spawnRouteEnemy(this.world.routes[this.pendingSpawner]);
                                 }
                              }

                              ++wave.index;
                           }

                           this.pendingSpawner = -1;
                        }
                     } else {
                        // scriptPos advances after each command, so the script ends on the first
                        // frame after it passes the last index.
                        this.skills.execute(this.world.scripts[this.levelSlot].commands[this.scriptPos]);
                        ++this.scriptPos;
                     }
                  }

                  // A pan moves each axis moveStep px per frame and snaps once within moveStep.
                  // cameraX 0 heading for 12 goes 5, 10, then snaps to 12. When both axes snap on
                  // the same frame, phase returns to 0 and phaseDone reopens its gate.
                  switch (this.phase) {
                  case 1:
                     // scroll the camera toward the target
                     int arrived = 0;
                     if (this.world.cameraX < this.targetX - this.moveStep) {
                        this.world.cameraX += this.moveStep;
                     } else if (this.world.cameraX > this.targetX + this.moveStep) {
                        this.world.cameraX -= this.moveStep;
                     } else {
                        this.world.cameraX = this.targetX;
                        ++arrived;
                     }

                     if (this.world.cameraY < this.targetY - this.moveStep) {
                        this.world.cameraY += this.moveStep;
                     } else if (this.world.cameraY > this.targetY + this.moveStep) {
                        this.world.cameraY -= this.moveStep;
                     } else {
                        this.world.cameraY = this.targetY;
                        ++arrived;
                     }

                     if (arrived == 2) {
                        this.phase = 0;
                        this.phaseDone = true;
                     }
                     break;
                  default:
                     break;
                  }

                  // timeoutReady turns true once more than waitDelay ms have passed since
                  // waitStart.
                  if (!this.timeoutReady && System.currentTimeMillis() - this.waitStart > this.waitDelay) {
                     this.timeoutReady = true;
                  }
               }

               if (this.screen == screenField || this.screen == screenLevel) {
                  // The world always advances by minFrameTime rather than by real time, so a slow
                  // device plays slower instead of skipping ahead.
                  this.world.update(minFrameTime);
               }

               // During a pause with slowFlag set, only the player moves, by the real time since
               // the last frame.
               if (this.screen == screenPaused && this.slowFlag) {
                  this.player.update(this.frameElapsed);
               }

               // Screens other than field, level and paused sleep sleepMillis and do not repaint.
               if (this.screen != screenField && this.screen != screenLevel && this.screen != screenPaused) {
                  synchronized (this) {
                     this.wait(sleepMillis);
                  }

                  // keep animation clocks frozen while nothing runs
                  if (this.player != null && this.player.anim != null) {
                     this.player.anim.timestamp += sleepMillis;
                  }

                  if (this.world.sprites != null) {
                     for (Sprite node = this.world.sprites.first(); node != null; node = node.next()) {
                        Soldier enemy = (Soldier) node;
                        enemy.anim.timestamp += sleepMillis;
                     }
                  }

                  this.lastFrameMs = System.currentTimeMillis();
                  this.frameWork = this.lastFrameMs - this.frameStart;
               } else {
                  // Active screens repaint, then wait for what is left of minFrameTime; 20 ms of
                  // work gives a 30 ms wait.
                  this.repaint();
                  this.lastFrameMs = System.currentTimeMillis();
                  this.frameWork = System.currentTimeMillis() - this.frameStart;
                  if (this.frameWork < minFrameTime) {
                     synchronized (this) {
                        this.wait(minFrameTime - this.frameWork);
                     }
                  }
               }

               // When the pause passes slowDurationMs, slowOn ends and play resumes. If
               // slowPending is set, slow motion starts for 2000 ms: timeScale 3 divides the
               // speeds and knockback steps of the player and every enemy, so a base speed of 9
               // becomes 3, and by integer division 10 also becomes 3.
               if (this.slowOn && System.currentTimeMillis() - this.slowStart > this.slowDurationMs) {
                  this.slowOn = false;
                  this.slowFlag = false;
                  this.resumeGame();
                  if (this.slowPending) {
                     this.slowPending = false;
                     System.out.println("Slow Now");
                     this.slowNow = true;
                     this.slowNowStart = System.currentTimeMillis();
                     this.slowLimitMs = 2000;
                     this.timeScale = 3;
                     this.world.player.moveSpeedX = this.world.playerSpeedX / this.timeScale;
                     this.world.player.moveSpeedY = this.world.playerSpeedY / this.timeScale;
                     this.world.player.stepX = this.world.knockbackX / this.timeScale;
                     this.world.player.stepY = this.world.knockbackY / this.timeScale;
                     this.world.player.stepYLong = this.world.knockbackYLong / this.timeScale;
                     this.world.player.anim.sprite.timeScale = this.timeScale;
                     this.speedReset = false;

                     for (Sprite node = this.world.sprites.first(); node != null; node = node.next()) {
                        Soldier enemy = (Soldier) node;
                        enemy.moveSpeedX = this.world.enemySpeedX / this.timeScale;
                        enemy.moveSpeedY = this.world.enemySpeedY / this.timeScale;
                        enemy.stepX = this.world.knockbackX / this.timeScale;
                        enemy.stepY = this.world.knockbackY / this.timeScale;
                        enemy.stepYLong = this.world.knockbackYLong / this.timeScale;
                        enemy.anim.sprite.timeScale = this.timeScale;
                     }
                  }
               }

               // After slowLimitMs, base speeds, knockback steps and animation scale return for
               // the player and every enemy.
               if (this.slowNow && System.currentTimeMillis() - this.slowNowStart > this.slowLimitMs) {
                  this.slowNow = false;
                  this.speedReset = false;
                  this.timeScale = 1;
                  this.world.player.moveSpeedX = this.world.playerSpeedX;
                  this.world.player.moveSpeedY = this.world.playerSpeedY;
                  this.world.player.stepX = this.world.knockbackX;
                  this.world.player.stepY = this.world.knockbackY;
                  this.world.player.stepYLong = this.world.knockbackYLong;
                  this.world.player.anim.sprite.timeScale = this.timeScale;

                  for (Sprite node = this.world.sprites.first(); node != null; node = node.next()) {
                     Soldier enemy = (Soldier) node;
                     enemy.moveSpeedX = this.world.enemySpeedX;
                     enemy.moveSpeedY = this.world.enemySpeedY;
                     enemy.stepX = this.world.knockbackX / this.timeScale;
                     enemy.stepY = this.world.knockbackY / this.timeScale;
                     enemy.stepYLong = this.world.knockbackYLong / this.timeScale;
                     enemy.anim.sprite.timeScale = this.timeScale;
                  }
               }

               // The countdown and bonus time fall by this frame's full length.
               if (this.screen == screenField && this.timerStart > 0L) {
                  long delta = System.currentTimeMillis() - this.timerStart;
                  this.timerElapsed += delta;
                  if (this.timerOn && this.timerMs >= 0) {
                     this.timerMs = (int) (this.timerMs - delta);
                     if (this.timerMs < 0) {
                        this.timerOn = false;
                     }
                  }

                  // Bonus time counts down only while at least one whole second remains. With
                  // bonusLeft 1500 and a 600 ms frame it becomes 900, which is under a second, so
                  // both bonus values drop to 0 and the glow ends.
                  if (this.bonusLeft / 1000L > 0L) {
                     this.bonusLeft -= delta;
                     if (this.bonusLeft / 1000L < 1L) {
                        this.bonusLeft = 0L;
                        this.bonusCap = 0L;
                        this.player.glow = false;
                     }
                  }
               }
            } else if (this.gameMode == modeScene) {
               // Scene frames run updateState, repaint and wait out minFrameTime, as game frames
               // do.
               this.frameStart = System.currentTimeMillis();
               this.frameElapsed = System.currentTimeMillis() - this.lastFrameMs;
               this.updateState(this.frameElapsed);
               this.repaint();
               this.lastFrameMs = System.currentTimeMillis();
               this.frameWork = System.currentTimeMillis() - this.frameStart;
               if (this.frameWork < minFrameTime) {
                  synchronized (this) {
                     this.wait(minFrameTime - this.frameWork);
                  }
               }
            }

            // Frames are counted in one-second windows.
            if (System.currentTimeMillis() - this.fpsWindowStart > 1000L) {
               this.fpsWindowStart = System.currentTimeMillis();
               this.fpsCount = 0;
            } else {
               ++this.fpsCount;
            }

            // About every 100 ms, game mode calls world.purge.
            if (System.currentTimeMillis() - this.lastTickMs > 100L) {
               this.lastTickMs = System.currentTimeMillis();
               if (this.gameMode == modeGame && this.world != null) {
                  this.world.purge();
               }
            }
         }

         return;
      } catch (Exception e) {
         // Any exception reaching here, including InterruptedException from a wait, ends the loop
         // and the thread.
         System.out.println("Exception: " + e);
         e.printStackTrace();
      }
   }

   /**
    * Handles timers and keys for the current scene. Each branch clears the key bits it acts on,
    * and most return right after changing scene. In list scenes, '2' or UP moves up and '8' or
    * DOWN moves down; confirm is the left soft key, '5' or fire, and back is the right soft key.
    */
   private void updateState(long elapsed) {
      if (this.gameMode == modeScene) {
         // An overlay swallows every key until '5' or fire closes it; the scene branch below still
         // runs on the same frame.
         if (this.overlayOn) {
            if ((this.keyFlags & 1024) == 0 && (this.keyFlags & 16) == 0) {
               this.keyFlags = 0;
            } else {
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               this.overlayOn = false;
            }
         }

         // The logo waits 2000 ms, then asks about sound.
         if (this.sceneState == sceneLogo) {
            if (System.currentTimeMillis() - this.sceneStartTime > 2000L) {
               this.sceneState = sceneSoundPrompt;
               this.sceneStartTime = System.currentTimeMillis();
            }
         } else if (this.sceneState == sceneSplash) {
            // After 2000 ms, sp.png replaces any earlier overlay image and the intro follows; a
            // failed load is skipped.
            if (System.currentTimeMillis() - this.sceneStartTime > 2000L) {
               try {
                  this.overlayImage = null;
                  System.gc();
                  this.overlayImage = Image.createImage(this.resPath + "sp.png");
               } catch (IOException e) {
               }

               this.sceneState = sceneIntro;
               this.sceneStartTime = System.currentTimeMillis();
            }
         } else if (this.sceneState == sceneSplashWhite) {
            if (System.currentTimeMillis() - this.sceneStartTime > 2000L) {
               this.sceneState = sceneIntro;
               this.sceneStartTime = System.currentTimeMillis();
            }
         } else if (this.sceneState == sceneSoundPrompt) {
            // The left soft key turns sound on and the right soft key turns it off. Both then drop
            // the first archive, create bgmMidi from g.mid and bgm from back.mid, and load g2.anu
            // for the intro. If g2.anu or back.mid fails, the scene stays on the prompt.
            if ((this.keyFlags & 131072) != 0) {
               this.keyFlags &= ~131072;
               this.soundOn = 1;
               this.bigArchive = null;
               this.bigAnim = null;
               System.gc();

               try {
                  this.bgmMidi = null;
                  this.bgmMidi = new MidiPlayer(this.resPath + "g.mid", "audio/midi", 1, 50);
               } catch (Exception e) {
               }

               try {
                  this.bigArchive = AnuArchive.load(this.resPath + "g2.anu", false, SpriteImageLoader.getInstance());
                  this.bigAnim = new SpriteAnimation(this.bigArchive, 0, 0);
                  this.bgm = null;
                  this.bgm = new MidiPlayer(this.resPath + "back.mid", "audio/midi", 100, 50);
                  this.sceneState = sceneIntro;
                  return;
               } catch (Exception e) {
                  return;
               }
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.soundOn = 0;
               this.bigArchive = null;
               this.bigAnim = null;
               System.gc();

               try {
                  this.bgmMidi = null;
                  this.bgmMidi = new MidiPlayer(this.resPath + "g.mid", "audio/midi", 1, 50);
               } catch (Exception e) {
               }

               try {
                  this.bigArchive = AnuArchive.load(this.resPath + "g2.anu", false, SpriteImageLoader.getInstance());
                  this.bigAnim = new SpriteAnimation(this.bigArchive, 0, 0);
                  this.bgm = null;
                  this.bgm = new MidiPlayer(this.resPath + "back.mid", "audio/midi", 100, 50);
                  this.sceneState = sceneIntro;
                  return;
               } catch (Exception e) {
                  return;
               }
            }
         } else if (this.sceneState == sceneIntro) {
            // After 2000 ms the intro animation runs, and the jingle plays when sound is on. Once
            // the animation has looped, its archive is dropped, the jingle's player is stopped and
            // closed, BackgroundTask 1 starts, and the loading scene leads to sceneLogoMenu.
            if (System.currentTimeMillis() - this.sceneStartTime > 2000L) {
               if (this.soundOn == 1) {
                  this.bgmMidi.play();
               }

               this.bigAnim.load();
               if (this.bigAnim.sprite.loopCount > 0) {
                  this.bigAnim.reset();
                  this.bigArchive = null;
                  this.bigAnim = null;
                  System.gc();
                  this.progress = 0;
                  this.progressTarget = 0;
                  this.nextScene = sceneLogoMenu;
                  if (this.soundOn == 1) {
                     this.bgmMidi.stop();
                     MidiPlayer jingle = this.bgmMidi;
                     if (jingle.player != null) {
                        try {
                           jingle.player.close();
                           jingle.player = null;
                           System.gc();
                        } catch (Exception e) {
                           System.out.println("Exception: " + e);
                           e.printStackTrace();
                        }
                     }
                  }

                  BackgroundTask task = new BackgroundTask(this.midlet, 1);
                  task.startThread();
                  this.sceneState = sceneLoading;
                  return;
               }
            }
         } else if (this.sceneState == sceneLoading) {
            // Progress climbs by one per frame until it meets progressTarget; drawScreen makes the
            // switch at 100.
            if (this.progress < this.progressTarget) {
               ++this.progress;
               return;
            }
         } else if (this.sceneState == sceneWaitFade) {
            // Waits for bigAnim to finish one loop, then frees it and opens the logo menu.
            this.bigAnim.load();
            if (this.bigAnim.sprite.loopCount > 0) {
               this.bigAnim.reset();
               this.bigArchive = null;
               this.bigAnim = null;
               System.gc();
               this.sceneState = sceneLogoMenu;
               this.sceneStartTime = System.currentTimeMillis();
               return;
            }
         } else if (this.sceneState == sceneLogoMenu) {
            // The logo menu passes straight to the main menu with row 0 highlighted.
            this.changeScene(sceneMainMenu, 0);
         } else if (this.sceneState == sceneMainMenu) {
            // Music follows soundOn on every frame.
            if (this.soundOn == 1) {
               this.bgm.play();
            } else {
               this.bgm.stop();
            }

            // Up is checked before down, so with both held only up acts; from row 0, up wraps to
            // row 5.
            if ((this.keyFlags & 128) == 0 && (this.keyFlags & 1) == 0) {
               if ((this.keyFlags & 8192) != 0 || (this.keyFlags & 2) != 0) {
                  this.keyFlags &= ~8192;
                  this.keyFlags &= ~2;
                  ++this.menuIndex;
                  if (this.menuIndex > this.menuCount - 1) {
                     this.menuIndex = 0;
                  }
               }
            } else {
               this.keyFlags &= ~128;
               this.keyFlags &= ~1;
               --this.menuIndex;
               if (this.menuIndex < 0) {
                  this.menuIndex = this.menuCount - 1;
               }
            }

            // Row 0 opens quest select, row 1 opens siteUrl and exits, row 2 toggles sound, and
            // rows 3 to 5 open help, credits and the more-games page.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               switch (this.menuIndex) {
               case 0:
                  this.changeScene(sceneQuestSelect, 0);
                  return;
               case 1:
                  this.midlet.openUrl(this.siteUrl);
                  this.running = false;
                  this.midlet.exit();
                  return;
               case 2:
                  if (this.soundOn == 1) {
                     this.soundOn = 0;
                     this.bgm.stop();
                     return;
                  }

                  this.soundOn = 1;
                  this.bgm.play();
                  return;
               case 3:
                  this.changeScene(sceneHelp, 0);
                  return;
               case 4:
                  this.changeScene(sceneCredits, 0);
                  return;
               case 5:
                  this.changeScene(sceneMoreGames, 0);
                  break;
               default:
                  break;
               }

               return;
            }
         } else if (this.sceneState == sceneResetConfirm) {
            // Confirm wipes progress. Every saved field returns to its default and the store is
            // deleted; loadRecord then opens a new empty store, finds no record 1, sets
            // recordDirty and leaves the defaults. Back returns to the main menu.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               this.upgradeCosts = new int[][]{{10, 10, 10}, {10, 10, 10}, {15, 15, 15}, {15, 15, 15}, {25, 25, 25},
                     {25, 25, 25}};
               int[] resetValues = new int[]{0, 0, 0};
               this.counts = new int[]{1, 1, 1};
               this.storedCount = 0;
               this.breadCount = 0;
               this.storedTotal = 0;
               this.storedBest = 0;
               this.storedExtra = 0;
               this.savedTimerSec = 0;
               this.savedBonusSec = 0;
               this.playerLv = 0;
               this.playerExp = 0;
               this.playerUpgrade = 0;
               this.playerSkillLv = 0;
               this.playerMusouLv = 0;
               this.playerClashLv = 0;
               this.playerShockLv = 0;
               this.levelStars = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
               this.questSave = new int[]{0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
               this.questIdx = 0;
               this.lastQuestIdx = -1;
               String storeName = "MHCS_inf";

               try {
                  RecordStore.deleteRecordStore(storeName);
               } catch (RecordStoreException e) {
               }

               this.loadRecord(0);
               this.changeScene(sceneQuestSelect, 0);
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.changeScene(sceneMainMenu, 0);
               return;
            }
         } else if (this.sceneState == sceneStory) {
            // Story stages: 0 opens black bands from the sides, 1 scrolls text once action 1 has
            // looped, 2 waits for action 2 to loop, and 3 lifts the layers before quest select.
            switch (this.sceneAnimStep) {
            case 0:
               // curtains open from both sides
               if (System.currentTimeMillis() - this.animStartTime > this.animDelay) {
                  this.animStartTime = System.currentTimeMillis();
                  // fadeOffset starts at centerX (120) and falls by 1 per tick of just over 50 ms.
                  // The text appears at 100, after 20 ticks, and at 0 the delay grows to 2000 ms
                  // before action 1 starts.
                  if (this.fadeOffset > 0) {
                     this.fadeOffset -= this.animStep;
                     if (this.fadeOffset == 100) {
                        this.textVisible = true;
                     }

                     if (this.fadeOffset == 0) {
                        this.animDelay = 2000L;
                     }
                     break;
                  }

                  this.sceneAnim.setAction(1, false, true);
                  this.sceneAnimStep = 1;
               }
               break;
            case 1:
               // text scrolls upward inside the clip box
               this.sceneAnim.load();
               if (this.sceneAnim.sprite.loopCount > 0 && !this.textInit) {
                  this.textInit = true;
                  String text = this.sceneTexts[this.sceneAnimStep];
                  this.textX = centerX;
                  this.boxTop = 100;
                  this.lineCount = 12;
                  this.boxW = fontHeight * this.lineCount;
                  this.boxH = 120;
                  // textStop places the last line above the box. For 5 lines, 100 - 5 * 20 = 0;
                  // the text starts at 100 + 120 = 220 and moves 2 px per tick, so it passes 0
                  // after 111 ticks and stage 2 begins.
                  this.textStop = this.boxTop - lineHeight * TextRenderer.countLines(text, fontHeight, this.lineCount);
                  this.textCurY = this.boxTop + this.boxH;
                  this.scrollDelay = 50L;
                  this.scrollStep = 2;
                  this.lastScrollMs = 0L;
               }

               if (this.textInit && System.currentTimeMillis() - this.lastScrollMs > this.scrollDelay) {
                  this.lastScrollMs = System.currentTimeMillis();
                  this.textCurY -= this.scrollStep;
                  if (this.textCurY < this.textStop) {
                     this.animStartTime = System.currentTimeMillis();
                     this.animDelay = 2000L;
                     this.textVisible = false;
                     this.textY = 220;
                     this.sceneAnim.setAction(2, false, true);
                     this.sceneAnimStep = 2;
                  }
               }
               break;
            case 2:
               // The text shows again once 2000 ms of stage 2 have passed.
               if (System.currentTimeMillis() - this.animStartTime > this.animDelay) {
                  this.animStartTime = System.currentTimeMillis();
                  this.textVisible = true;
               }

               this.sceneAnim.load();
               if (this.sceneAnim.sprite.loopCount > 0) {
                  this.sceneAnim.reset();
                  this.animStartTime = System.currentTimeMillis();
                  this.animDelay = 50L;
                  this.textVisible = false;
                  this.textY = 220;
                  this.sceneAnimStep = 3;
               }
               break;
            case 3:
               if (System.currentTimeMillis() - this.animStartTime > this.animDelay) {
                  this.animStartTime = System.currentTimeMillis();
                  // storyLift rises from 0 to 40 in steps of 1, and storyOffsetY rises only on
                  // even values, ending at 20; at 40 the text shows and the scene holds 10000 ms
                  // before quest select.
                  if (this.storyLift < 40) {
                     this.storyLift += this.animStep;
                     if (this.storyLift % 2 == 0) {
                        this.storyOffsetY += this.animStep;
                     }

                     if (this.storyLift == 40) {
                        this.textVisible = true;
                        this.animDelay = 10000L;
                     }
                     break;
                  }

                  this.changeScene(sceneQuestSelect, this.questIdx);
                  this.sceneArchive = null;
                  this.sceneAnim = null;
                  System.gc();
               }
               break;
            default:
               break;
            }

            // Confirm keys are swallowed; only the right soft key skips the story.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.changeScene(sceneQuestSelect, this.questIdx);
               this.sceneArchive = null;
               this.sceneAnim = null;
               System.gc();
               return;
            }
         } else if (this.sceneState == sceneQuestSelect) {
            if (this.soundOn == 1) {
               this.bgm.play();
            } else {
               this.bgm.stop();
            }

            // '2', '4', UP or LEFT select the previous quest; '6', '8', RIGHT or DOWN select the
            // next; confirm enters the quest and the right soft key returns to the main menu.
            if ((this.keyFlags & 128) == 0 && (this.keyFlags & 1) == 0 && (this.keyFlags & 512) == 0 && (this.keyFlags & 4) == 0) {
               if ((this.keyFlags & 2048) == 0 && (this.keyFlags & 8) == 0 && (this.keyFlags & 8192) == 0 && (this.keyFlags & 2) == 0) {
                  if ((this.keyFlags & 131072) == 0 && (this.keyFlags & 1024) == 0 && (this.keyFlags & 16) == 0) {
                     if ((this.keyFlags & 262144) != 0) {
                        this.keyFlags &= ~262144;
                        this.changeScene(sceneMainMenu, 0);
                        return;
                     }
                  } else {
                     this.keyFlags &= ~131072;
                     this.keyFlags &= ~1024;
                     this.keyFlags &= ~16;
                     // A quest can be entered only up to one past the last finished: with
                     // lastQuestIdx 1, quests 0 to 2. Entering picks the next tip and starts
                     // BackgroundTask 2, and the loading scene then leads to the field screen
                     // because nextScene is modeGame.
                     if (this.questIdx <= this.lastQuestIdx + 1) {
                        System.out.println("menuQuestIdx = " + this.questIdx);
                        System.out.println("gameQuestIdx = " + this.lastQuestIdx);
                        ++this.tipIndex;
                        if (this.tipIndex > this.tipTexts.length - 1) {
                           this.tipIndex = 0;
                        }

                        this.progress = 0;
                        this.progressTarget = 0;
                        this.nextScene = modeGame;
                        BackgroundTask task = new BackgroundTask(this.midlet, 2);
                        task.startThread();
                        this.sceneState = sceneLoading;
                        return;
                     }
                  }
               } else {
                  this.keyFlags &= ~2048;
                  this.keyFlags &= ~8;
                  this.keyFlags &= ~8192;
                  this.keyFlags &= ~2;
                  System.out.println("menuQuestIdx = " + this.questIdx);
                  System.out.println("gameQuestIdx = " + this.lastQuestIdx);
                  // Next stops at lastQuestIdx + 1; with every quest finished, stepping past the
                  // last index wraps to 0.
                  if (this.questIdx < this.lastQuestIdx + 1) {
                     ++this.questIdx;
                     if (this.questIdx == this.questSave.length) {
                        this.questIdx = 0;
                        return;
                     }
                  }
               }
            } else {
               this.keyFlags &= ~128;
               this.keyFlags &= ~1;
               this.keyFlags &= ~512;
               this.keyFlags &= ~4;
               // Previous stops at 0, except that with every quest finished it wraps to the last
               // quest.
               if (this.questIdx > 0) {
                  --this.questIdx;
                  return;
               }

               if (this.lastQuestIdx == this.questSave.length - 1) {
                  this.questIdx = this.lastQuestIdx;
                  return;
               }
            }
         } else if (this.sceneState == sceneOptions) {
            // Rows 0 to 2 open their own scenes; row 3 goes to the loading screen into the game,
            // as quest select does.
            this.optionAnim.load();
            if ((this.keyFlags & 128) == 0 && (this.keyFlags & 1) == 0) {
               if ((this.keyFlags & 8192) == 0 && (this.keyFlags & 2) == 0) {
                  if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
                     this.keyFlags &= ~131072;
                     this.keyFlags &= ~1024;
                     this.keyFlags &= ~16;
                     switch (this.optionIndex) {
                     case 0:
                        this.changeScene(sceneOptionOne, 0);
                        return;
                     case 1:
                        this.changeScene(sceneOptionTwo, 0);
                        return;
                     case 2:
                        this.changeScene(sceneOptionThree, 0);
                        return;
                     case 3:
                        ++this.tipIndex;
                        if (this.tipIndex > this.tipTexts.length - 1) {
                           this.tipIndex = 0;
                        }

                        this.progress = 0;
                        this.progressTarget = 0;
                        this.nextScene = modeGame;
                        BackgroundTask task = new BackgroundTask(this.midlet, 2);
                        task.startThread();
                        this.setDialog("", this.promptX, this.promptY, this.promptRows, this.dialogTimeShort);
                        this.sceneState = sceneLoading;
                        break;
                     default:
                        break;
                     }

                     return;
                  }

                  if ((this.keyFlags & 262144) != 0) {
                     this.keyFlags &= ~262144;
                     this.changeScene(sceneQuestSelect, this.questIdx);
                     return;
                  }
               } else {
                  this.keyFlags &= ~8192;
                  this.keyFlags &= ~2;
                  ++this.optionIndex;
                  if (this.optionIndex > this.optionCount - 1) {
                     this.optionIndex = 0;
                     return;
                  }
               }
            } else {
               this.keyFlags &= ~128;
               this.keyFlags &= ~1;
               --this.optionIndex;
               if (this.optionIndex < 0) {
                  this.optionIndex = this.optionCount - 1;
                  return;
               }
            }
         } else if (this.sceneState == sceneHelp) {
            // Help returns to the pause menu on row 2 when opened while paused; otherwise it
            // returns to the main menu on row 3, the help row.
            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               if (this.screen == screenPaused) {
                  this.changeScene(scenePauseMenu, 2);
                  return;
               }

               this.changeScene(sceneMainMenu, 3);
               return;
            }
         } else if (this.sceneState == sceneCredits) {
            // Back lands on row 4, the credits row.
            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.changeScene(sceneMainMenu, 4);
               return;
            }
         } else if (this.sceneState == sceneMoreGames) {
            // Confirm loads g_last.png for the exit page; back lands on row 5.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;

               try {
                  this.overlayImage = null;
                  System.gc();
                  this.overlayImage = Image.createImage(this.resPath + "g_last.png");
               } catch (IOException e) {
               }

               this.changeScene(sceneExitPage, 0);
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.changeScene(sceneMainMenu, 5);
               return;
            }
         } else if (this.sceneState == sceneExitPage) {
            // Both keys exit the MIDlet; confirm first opens siteUrl.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               this.midlet.openUrl(this.siteUrl);
               this.running = false;
               this.midlet.exit();
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.running = false;
               this.midlet.exit();
               return;
            }
         } else if (this.sceneState == scenePauseMenu) {
            // Pause rows: 0 resumes, 1 toggles sound, 2 reloads the current quest and 3 asks to
            // quit; back also resumes.
            if (this.soundOn == 1) {
               this.bgm.play();
            } else {
               this.bgm.stop();
            }

            this.pauseAnim.load();
            if ((this.keyFlags & 128) == 0 && (this.keyFlags & 1) == 0) {
               if ((this.keyFlags & 8192) == 0 && (this.keyFlags & 2) == 0) {
                  if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
                     this.keyFlags &= ~131072;
                     this.keyFlags &= ~1024;
                     this.keyFlags &= ~16;
                     switch (this.pauseIndex) {
                     case 0:
                        // resumeGame restores the saved screen before game mode returns.
                        this.resumeGame();
                        this.gameMode = modeGame;
                        return;
                     case 1:
                        if (this.soundOn == 1) {
                           this.soundOn = 0;
                           this.bgm.stop();
                           return;
                        }

                        this.soundOn = 1;
                        this.bgm.play();
                        return;
                     case 2:
                        // Restart tears the world down in the same order as gameOver and keeps
                        // questIdx, then starts BackgroundTask 2; the loading screen sets the
                        // field screen when it finishes.
                        this.world.release();
                        this.world.layers[0] = null;
                        this.world.purge();
                        this.player.anim = null;
                        this.player.deactivate();
                        this.savedTimerSec = (int) (this.bonusLeft / 1000L);
                        this.savedBonusSec = (int) (this.bonusCap / 1000L);
                        ++this.tipIndex;
                        if (this.tipIndex > this.tipTexts.length - 1) {
                           this.tipIndex = 0;
                        }

                        this.world.reset();
                        this.progress = 0;
                        this.progressTarget = 0;
                        this.nextScene = modeGame;
                        BackgroundTask task = new BackgroundTask(this.midlet, 2);
                        task.startThread();
                        this.sceneState = sceneLoading;
                        return;
                     case 3:
                        this.changeScene(sceneQuitConfirm, 0);
                        break;
                     default:
                        break;
                     }

                     return;
                  }

                  if ((this.keyFlags & 262144) != 0) {
                     this.keyFlags &= ~262144;
                     this.resumeGame();
                     this.gameMode = modeGame;
                     return;
                  }
               } else {
                  this.keyFlags &= ~8192;
                  this.keyFlags &= ~2;
                  ++this.pauseIndex;
                  if (this.pauseIndex > this.pauseCount - 1) {
                     this.pauseIndex = 0;
                     return;
                  }
               }
            } else {
               this.keyFlags &= ~128;
               this.keyFlags &= ~1;
               --this.pauseIndex;
               if (this.pauseIndex < 0) {
                  this.pauseIndex = this.pauseCount - 1;
                  return;
               }
            }
         } else if (this.sceneState == sceneQuitConfirm) {
            // Confirm tears the world down as gameOver does and goes to the main menu without
            // saving; back returns to the pause menu on row 3.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               this.screen = screenScene;
               this.world.release();
               this.world.layers[0] = null;
               this.world.purge();
               this.player.anim = null;
               this.player.deactivate();
               this.savedTimerSec = (int) (this.bonusLeft / 1000L);
               this.savedBonusSec = (int) (this.bonusCap / 1000L);
               this.world.reset();
               this.changeScene(sceneMainMenu, 0);
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               this.changeScene(scenePauseMenu, 3);
               return;
            }
         } else if (this.sceneState == scenePressKey) {
            // Any mapped key resumes play; keyToAction maps other keys to 0, which sets no bit.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 262144) != 0 || (this.keyFlags & 128) != 0 || (this.keyFlags & 1) != 0
                  || (this.keyFlags & 8192) != 0 || (this.keyFlags & 2) != 0 || (this.keyFlags & 512) != 0 || (this.keyFlags & 4) != 0
                  || (this.keyFlags & 2048) != 0 || (this.keyFlags & 8) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0
                  || (this.keyFlags & 64) != 0 || (this.keyFlags & 256) != 0 || (this.keyFlags & 4096) != 0 || (this.keyFlags & 16384) != 0
                  || (this.keyFlags & 32768) != 0 || (this.keyFlags & 65536) != 0) {
               this.keyFlags = 0;
               this.resumeGame();
               this.gameMode = modeGame;
               return;
            }
         } else if (this.sceneState == sceneResult) {
            // saveGame has already moved questIdx to the next quest. The left soft key returns to
            // quest select at quest 0; the right soft key loads questIdx, unless questIdx is the
            // last index, where it returns to quest select.
            if ((this.keyFlags & 131072) != 0) {
               this.keyFlags &= ~131072;
               this.changeScene(sceneQuestSelect, 0);
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               if (this.questIdx >= this.questSave.length - 1) {
                  this.changeScene(sceneQuestSelect, 0);
                  return;
               }

               ++this.tipIndex;
               if (this.tipIndex > this.tipTexts.length - 1) {
                  this.tipIndex = 0;
               }

               this.progress = 0;
               this.progressTarget = 0;
               this.nextScene = modeGame;
               BackgroundTask task = new BackgroundTask(this.midlet, 2);
               task.startThread();
               this.sceneState = sceneLoading;
               return;
            }
         } else if (this.sceneState == sceneEnding) {
            // Confirm returns to quest select at questIdx.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               this.changeScene(sceneQuestSelect, this.questIdx);
               return;
            }
         } else if (this.sceneState == sceneFailed) {
            // Confirm returns to quest select at quest 0; the right soft key reloads the same
            // quest, since gameOver leaves questIdx alone.
            if ((this.keyFlags & 131072) != 0 || (this.keyFlags & 1024) != 0 || (this.keyFlags & 16) != 0) {
               this.keyFlags &= ~131072;
               this.keyFlags &= ~1024;
               this.keyFlags &= ~16;
               this.changeScene(sceneQuestSelect, 0);
               return;
            }

            if ((this.keyFlags & 262144) != 0) {
               this.keyFlags &= ~262144;
               ++this.tipIndex;
               if (this.tipIndex > this.tipTexts.length - 1) {
                  this.tipIndex = 0;
               }

               this.progress = 0;
               this.progressTarget = 0;
               this.nextScene = modeGame;
               BackgroundTask task = new BackgroundTask(this.midlet, 2);
               task.startThread();
               this.sceneState = sceneLoading;
            }
         }
      }
   }

   /**
    * Without platform double buffering, drawing goes to the back image, which is copied at 0,0.
    * Otherwise drawing goes straight to the given Graphics.
    */
   protected final void paint(Graphics graphics) {
      if (!this.isDoubleBuffered()) {
         this.drawScreen(this.backGraphics);
         graphics.drawImage(this.backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
         return;
      }

      this.drawScreen(graphics);
   }

   /**
    * Draws one frame after clearing it to black. Scene branches also set leftLabel and rightLabel,
    * which the soft-key code at the end turns into frames under each key. Drawing also moves
    * state: the loading screen leaves loading at progress 100, the message ring drops expired
    * entries and a finished fade sets phaseDone, so these advance only as often as frames are
    * painted.
    */
   private void drawScreen(Graphics graphics) {
      graphics.setFont(TextRenderer.font);
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      if (this.gameMode == modeScene) {
         this.leftLabel = null;
         this.rightLabel = null;
         if (this.sceneState == sceneLogo) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            this.bigAnim.setAction(0, false, true);
            this.bigAnim.paint(graphics, centerX, centerY);
         } else if (this.sceneState == sceneSplash) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (this.overlayImage != null) {
               graphics.drawImage(this.overlayImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
            }
         } else if (this.sceneState == sceneSplashWhite) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (this.overlayImage != null) {
               graphics.drawImage(this.overlayImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
            }
         } else if (this.sceneState == sceneSoundPrompt) {
            this.bigAnim.setAction(1, false, true);
            this.bigAnim.paint(graphics, centerX, centerY);
         } else if (this.sceneState == sceneIntro) {
            this.bigAnim.paint(graphics, centerX, centerY);
         } else if (this.sceneState == sceneLoading) {
            this.halfAnim.setAction(0, false, true);
            this.halfAnim.paint(graphics, centerX, centerY);
            int barY;
            if (this.nextScene != sceneWaitFade && this.nextScene != sceneMainMenu && this.nextScene != sceneLogoMenu) {
               // loading into the game shows a shop tip
               barY = screenHeight - 8;
               graphics.setColor(16777215);
               // The tip is centred on x and raised by half its wrapped height from 20 px above
               // the middle; the bar sits 8 px from the bottom whether a tip shows or not.
               TextRenderer.drawText(graphics, this.tipTexts[this.tipIndex], centerX,
                     centerY - 20 - lineHeight * TextRenderer.countLines(this.tipTexts[this.tipIndex], fontHeight, charsPerLine) / 2,
                     Graphics.TOP | Graphics.HCENTER, fontHeight, charsPerLine);
            } else {
               barY = screenHeight - 8;
            }

            // A grey track under a centred bar, with a lighter top 2 px and a darker bottom 2 px.
            graphics.setColor(3355443);
            graphics.fillRect(0, barY, screenWidth, 8);
            int barW = FixedPoint.div(this.progress, FixedPoint.div(100, screenWidth));
            graphics.setColor(16759552);
            graphics.fillRect(centerX - barW / 2, barY, barW, 8);
            graphics.setColor(16768341);
            graphics.fillRect(centerX - barW / 2, barY, barW, 2);
            graphics.setColor(12290048);
            graphics.fillRect(centerX - barW / 2, barY + 6, barW, 2);
            // At 100, loading into the game switches to game mode on the field screen; otherwise
            // nextScene becomes the scene and its clock restarts.
            if (this.progress == 100) {
               if (this.nextScene != sceneWaitFade && this.nextScene != sceneMainMenu && this.nextScene != sceneLogoMenu) {
                  this.gameMode = modeGame;
                  this.screen = screenField;
               } else {
                  this.sceneState = this.nextScene;
                  this.sceneStartTime = System.currentTimeMillis();
               }
            }
         } else if (this.sceneState == sceneWaitFade) {
            this.bigAnim.paint(graphics, centerX, centerY);
         } else if (this.sceneState == sceneLogoMenu) {
            this.logoAnim.setAction(0, false, true);
            this.logoAnim.paint(graphics, centerX, centerY);
         } else if (this.sceneState == sceneMainMenu) {
            this.logoAnim.setAction(0, false, true);
            this.logoAnim.paint(graphics, centerX, centerY);
            // Background first, then the sound-state sprite, then the highlighted row's action
            // from menuIcons on top.
            int icon = this.menuIcons[this.menuIndex];
            if (this.soundOn == 1) {
               this.soundOnAnim.paint(graphics, centerX, centerY);
            } else if (this.soundOn == 0) {
               this.soundOffAnim.paint(graphics, centerX, centerY);
            }

            this.logoAnim.setAction(icon, false, true);
            this.logoAnim.paint(graphics, centerX, centerY);
         } else if (this.sceneState == sceneResetConfirm) {
            this.menuAnim.setAction(7, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.leftLabel = okText;
            this.rightLabel = backText;
         } else if (this.sceneState == sceneStory) {
            switch (this.sceneAnimStep) {
            case 0:
               this.sceneAnim.setAction(0, false, true);
               this.sceneAnim.paint(graphics, centerX, centerY);
               // Bands of width fadeOffset cover both edges; as it falls to 0, the picture opens
               // from the middle.
               graphics.setColor(0);
               graphics.fillRect(0, 0, this.fadeOffset, screenHeight);
               graphics.fillRect(screenWidth - this.fadeOffset, 0, this.fadeOffset, screenHeight);
               if (this.textVisible) {
                  graphics.setColor(16777215);
                  // x centres a line of charsPerLine (10) characters of fontHeight (18) px: 120 -
                  // 90 = 30.
                  TextRenderer.drawText(graphics, this.sceneTexts[this.sceneAnimStep], centerX - fontHeight * charsPerLine / 2, this.textY, Graphics.TOP | Graphics.LEFT, fontHeight, charsPerLine);
               }
               break;
            case 1:
               this.sceneAnim.paint(graphics, centerX, centerY);
               if (this.textInit) {
                  // The text is clipped to the boxW by boxH box at textX, boxTop, and the
                  // full-screen clip is restored right after.
                  graphics.setClip(this.textX, this.boxTop, this.boxW, this.boxH);
                  graphics.setColor(16777215);
                  TextRenderer.drawText(graphics, this.sceneTexts[this.sceneAnimStep], this.textX, this.textCurY, Graphics.TOP | Graphics.LEFT, fontHeight, this.lineCount);
                  graphics.setClip(0, 0, screenWidth, screenHeight);
               }
               break;
            case 2:
               this.sceneAnim.paint(graphics, centerX, centerY);
               if (this.textVisible) {
                  graphics.setColor(16777215);
                  TextRenderer.drawText(graphics, this.sceneTexts[this.sceneAnimStep], centerX - fontHeight * charsPerLine / 2, this.textY, Graphics.TOP | Graphics.LEFT, fontHeight, charsPerLine);
               }
               break;
            case 3:
               // Action 3 moves down by storyOffsetY and action 4 up by storyLift; black covers
               // everything below y 200, where the text is drawn.
               this.sceneAnim.setAction(3, false, true);
               this.sceneAnim.paint(graphics, centerX, centerY + this.storyOffsetY);
               this.sceneAnim.setAction(4, false, true);
               this.sceneAnim.paint(graphics, centerX, centerY - this.storyLift);
               graphics.setColor(0);
               graphics.fillRect(0, 200, screenWidth, screenHeight - 200);
               if (this.textVisible) {
                  graphics.setColor(16777215);
                  TextRenderer.drawText(graphics, this.sceneTexts[this.sceneAnimStep], centerX - fontHeight * charsPerLine / 2, this.textY, Graphics.TOP | Graphics.LEFT, fontHeight, charsPerLine);
               }
               break;
            default:
               break;
            }

            this.rightLabel = skipText;
         } else if (this.sceneState == sceneQuestSelect) {
            // Layers background action 0, quest card questIdx + 1 and star frame levelStars + 17;
            // quest 2 with 3 stars uses actions 3 and 20.
            this.questAnim.setAction(0, false, true);
            this.questAnim.paint(graphics, centerX, centerY);
            this.questAnim.setAction(this.questIdx + 1, false, true);
            this.questAnim.paint(graphics, centerX, centerY + 8);
            this.questAnim.setAction(this.levelStars[this.questIdx] + 17, false, true);
            this.questAnim.paint(graphics, centerX, centerY - 5);
            this.leftLabel = okText;
            this.rightLabel = backText;
         } else if (this.sceneState == sceneOptions) {
            this.menuAnim.setAction(10, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            // Rows are centred: 4 rows of 30 px with 10 px gaps make 150 px, so rows start at y
            // 85, 125, 165 and 205.
            int listH = this.optionCount * this.rowH + (this.optionCount - 1) * this.rowGap;

            for (int i = 0; i < this.optionCount; ++i) {
               this.menuAnim.setAction(this.optionIcons[i], false, true);
               this.menuAnim.paint(graphics, centerX, centerY - listH / 2 + (this.rowH + this.rowGap) * i);
               if (i == this.optionIndex) {
                  this.optionAnim.setAction(5, false, true);
                  this.optionAnim.paint(graphics, centerX, centerY - listH / 2 + (this.rowH + this.rowGap) * i);
               }
            }

            this.leftLabel = okText;
            this.rightLabel = backText;
         } else if (this.sceneState == sceneHelp) {
            this.menuAnim.setAction(69, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            graphics.setColor(16777215);

            for (int i = 0; i < this.helpLines.length; ++i) {
               TextRenderer.drawOutlined(graphics, this.helpLines[i], 10, 45 + lineHeight * i, Graphics.TOP | Graphics.LEFT, 1, 16777215, 3368550);
            }

            this.rightLabel = backText;
         } else if (this.sceneState == sceneCredits) {
            this.menuAnim.setAction(72, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            graphics.setColor(16777215);

            for (int i = 0; i < this.companyLines.length; ++i) {
               TextRenderer.drawOutlined(graphics, this.companyLines[i], 10, 45 + lineHeight * i, Graphics.TOP | Graphics.LEFT, 1, 16777215, 3368550);
            }

            this.rightLabel = backText;
         } else if (this.sceneState == sceneMoreGames) {
            this.menuAnim.setAction(8, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.leftLabel = okText;
            this.rightLabel = backText;
         } else if (this.sceneState == sceneExitPage) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (this.overlayImage != null) {
               graphics.drawImage(this.overlayImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
            }

            this.leftLabel = confirmText;
            this.rightLabel = exitText;
         } else if (this.sceneState == scenePauseMenu) {
            this.menuAnim.setAction(0, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.menuAnim.setAction(15, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            // Same layout as the options list, moved down 5 px.
            int listH = this.pauseCount * this.rowH + (this.pauseCount - 1) * this.rowGap;

            for (int i = 0; i < this.pauseCount; ++i) {
               int icon = this.pauseIcons[i];
               // the second row shows the current sound state
               if (i == 1) {
                  if (this.soundOn == 1) {
                     // Row 1 shows frame 20 when sound is on and 21 when it is off.
                     icon = this.pauseIcons[this.pauseCount];
                  } else if (this.soundOn == 0) {
                     icon = this.pauseIcons[this.pauseCount + 1];
                  }
               }

               this.menuAnim.setAction(icon, false, true);
               this.menuAnim.paint(graphics, centerX, centerY - listH / 2 + (this.rowH + this.rowGap) * i + 5);
               if (i == this.pauseIndex) {
                  this.pauseAnim.setAction(5, false, true);
                  this.pauseAnim.paint(graphics, centerX, centerY - listH / 2 + (this.rowH + this.rowGap) * i + 5);
               }
            }

            this.leftLabel = okText;
            this.rightLabel = backText;
         } else if (this.sceneState == sceneQuitConfirm) {
            this.menuAnim.setAction(9, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.leftLabel = okText;
            this.rightLabel = backText;
         } else if (this.sceneState == scenePressKey) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", centerX, centerY, Graphics.TOP | Graphics.HCENTER);
         } else if (this.sceneState == sceneResult) {
            this.menuAnim.setAction(0, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.menuAnim.setAction(31, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.menuAnim.setAction(32, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            // saveGame records the quest just finished before it advances questIdx, so the last
            // quest shows its own stars too.
            this.menuAnim.setAction(this.levelStars[this.finishedQuestIdx] + 35, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            // Money is drawn right-aligned at 160, 193.
            TextRenderer.drawNumber(graphics, this.expAnim, 2, 1, this.world.money, 160, 193, Graphics.TOP | Graphics.RIGHT);
            this.menuAnim.setAction(55, false, true);
            this.menuAnim.paint(graphics, 0, screenHeight);
            this.menuAnim.setAction(56, false, true);
            this.menuAnim.paint(graphics, screenWidth, screenHeight);
         } else if (this.sceneState == sceneFailed) {
            this.menuAnim.setAction(0, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.menuAnim.setAction(31, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.menuAnim.setAction(33, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            this.menuAnim.setAction(55, false, true);
            this.menuAnim.paint(graphics, 0, screenHeight);
            this.menuAnim.setAction(58, false, true);
            this.menuAnim.paint(graphics, screenWidth, screenHeight);
            // hintTexts[1] wraps at 7 characters per line and is centred about 30 px below the
            // middle.
            TextRenderer.drawText(graphics, this.hintTexts[1], centerX,
                  centerY + 30 - lineHeight * TextRenderer.countLines(this.hintTexts[1], fontHeight, charsPerLine) / 2, Graphics.TOP | Graphics.HCENTER, fontHeight, 7);
         } else if (this.sceneState == sceneEnding) {
            // promptChoice 0 gives white on black and 1 gives white on a coloured screen; any
            // other value keeps the last colours.
            switch (this.promptChoice) {
            case 0:
               this.screenColor = 0;
               this.textColor = 16777215;
               break;
            case 1:
               this.screenColor = 12255232;
               this.textColor = 16777215;
               break;
            default:
               break;
            }

            graphics.setColor(this.screenColor);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(this.textColor);
            TextRenderer.drawText(graphics, this.endingTexts[this.promptChoice], centerX,
                  centerY - lineHeight * TextRenderer.countLines(this.endingTexts[this.promptChoice], fontHeight, charsPerLine) / 2,
                  Graphics.TOP | Graphics.HCENTER, fontHeight, charsPerLine);
         }

         // An overlay hides both soft-key captions.
         if (this.overlayOn) {
            this.menuAnim.setAction(57, false, true);
            this.menuAnim.paint(graphics, 0, screenHeight);
            this.leftLabel = null;
            this.rightLabel = null;
         }

         // Known left captions map to menu frames drawn at the bottom-left corner; confirmText is
         // drawn as red text instead.
         if (this.leftLabel != null) {
            if (this.leftLabel.equals(yesText)) {
               this.menuAnim.setAction(1, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            } else if (this.leftLabel.equals(okText)) {
               this.menuAnim.setAction(3, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            } else if (this.leftLabel.equals(selectLevelText)) {
               this.menuAnim.setAction(58, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            } else if (this.rightLabel.equals(nextText)) {
               this.menuAnim.setAction(56, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            } else if (this.rightLabel.equals(restartText)) {
               this.menuAnim.setAction(57, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            } else if (this.leftLabel.equals(confirmText)) {
               graphics.setColor(16711680);
               graphics.drawString(this.leftLabel, 1, screenHeight - lineHeight - 1, Graphics.TOP | Graphics.LEFT);
            }
         }

         // Right captions draw at the bottom-right corner, except exitText, which is drawn as
         // white text.
         if (this.rightLabel != null) {
            if (this.rightLabel.equals(noText)) {
               this.menuAnim.setAction(2, false, true);
               this.menuAnim.paint(graphics, screenWidth, screenHeight);
            } else if (this.rightLabel.equals(backText)) {
               this.menuAnim.setAction(4, false, true);
               this.menuAnim.paint(graphics, screenWidth, screenHeight);
            } else if (this.rightLabel.equals(skipText)) {
               this.menuAnim.setAction(55, false, true);
               this.menuAnim.paint(graphics, screenWidth, screenHeight);
            } else if (this.rightLabel.equals(exitText)) {
               graphics.setColor(16777215);
               graphics.drawString(this.rightLabel, screenWidth - 1, screenHeight - lineHeight - 1, Graphics.TOP | Graphics.RIGHT);
            } else if (this.rightLabel.equals(nextText)) {
               this.menuAnim.setAction(56, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            } else if (this.rightLabel.equals(restartText)) {
               this.menuAnim.setAction(57, false, true);
               this.menuAnim.paint(graphics, 0, screenHeight);
            }
         }
      } else if (this.gameMode == modeGame) {
         // Game mode draws the world, then the HUD frames and gauge, the level number, money, goal
         // and time, then messages, dialogue and the overlay.
         this.leftLabel = systemText;
         this.rightLabel = menuText;
         if (hidden) {
            if (this.soundOn == 1) {
               this.bgm.play();
            } else {
               this.bgm.stop();
            }
         }

         this.world.paint(graphics);
         this.mainAnim.setAction(0, false, true);
         this.mainAnim.paint(graphics, centerX, centerY);
         this.mainAnim.setAction(1, false, true);
         this.mainAnim.paint(graphics, centerX, centerY);
         // The gauge frame counts down from 3 + maxQuantity as quantity rises.
         this.mainAnim.setAction(3 + (this.player.maxQuantity - this.player.quantity), false, true);
         this.mainAnim.paint(graphics, centerX, centerY + 6);
         // Integer division truncates toward zero: 75000 ms gives 1 minute and 15 seconds.
         int minutes = this.timerMs / 1000 / 60;
         int seconds = this.timerMs / 1000 - minutes * 60;
         if (seconds < 0) {
            seconds = this.timerMs / 1000 - minutes * 60;
            --minutes;
         }

         // Quest numbers from 10 upward draw a 1 and the ones digit separately: questIdx 11 shows
         // 1 and then 2.
         if (this.questIdx + 1 >= 10) {
            int ones = this.questIdx + 1 - 10;
            TextRenderer.drawNumber(graphics, this.levelAnim, 2, 1, 1, this.lvTensX, this.lvY, Graphics.TOP | Graphics.LEFT);
            TextRenderer.drawNumber(graphics, this.levelAnim, 2, 1, ones, this.lvOnesX, this.lvY, Graphics.TOP | Graphics.LEFT);
         } else {
            TextRenderer.drawNumber(graphics, this.levelAnim, 2, 1, this.questIdx + 1, this.lvSingleX, this.lvY, Graphics.TOP | Graphics.LEFT);
         }

         this.levelAnim.setAction(10, false, true);
         this.levelAnim.paint(graphics, this.expIconX, 5);
         // Money at goldX, then the first goal value of the current quest at expX.
         TextRenderer.drawNumber(graphics, this.levelAnim, 0, 3, this.world.money, this.goldX, this.expY, Graphics.TOP | Graphics.LEFT);
         TextRenderer.drawNumber(graphics, this.levelAnim, 0, 3, this.world.questGoals[this.questIdx][0], this.expX, this.expY, Graphics.TOP | Graphics.LEFT);
         TextRenderer.drawNumber(graphics, this.levelAnim, 1, 1, minutes, this.timeMinX, this.timeY, Graphics.TOP | Graphics.LEFT);
         this.levelAnim.setAction(11, false, true);
         this.levelAnim.paint(graphics, this.timeSecIconX, 5);
         TextRenderer.drawNumber(graphics, this.levelAnim, 1, 2, seconds, this.timeSecX, this.timeY, Graphics.TOP | Graphics.LEFT);
         if (!this.overlayOn) {
            if (this.leftLabel != null) {
               if (this.leftLabel.equals(yesText)) {
                  this.menuAnim.setAction(1, false, true);
                  this.menuAnim.paint(graphics, 0, screenHeight);
               } else {
                  this.leftLabel.equals(systemText);
               }
            }

            if (this.rightLabel != null) {
               if (this.rightLabel.equals(noText)) {
                  this.menuAnim.setAction(2, false, true);
                  this.menuAnim.paint(graphics, screenWidth, screenHeight);
               } else {
                  this.rightLabel.equals(menuText);
               }
            }
         }

         if (this.msgHead != this.msgTail) {
            // messages form a ring buffer
            graphics.setColor(16777215);

            // Draws up to msgLines entries from msgHead, wrapping at the end: with head 9 and tail
            // 1, slots 9 and 0 are drawn and slot 1 stops the loop.
            for (int i = 0; i < this.msgLines; ++i) {
               int wrap = 0;
               if (this.msgHead + i > this.messages.length - 1) {
                  wrap = -this.messages.length;
               }

               if (this.msgHead + i + wrap == this.msgTail) {
                  break;
               }

               graphics.drawString(this.messages[this.msgHead + i + wrap], this.msgX, this.msgY + this.msgLineH * i, Graphics.TOP | Graphics.LEFT);
            }

            // Only the head can expire, at most one entry per paint, once msgShowMs has passed
            // since its time.
            if (System.currentTimeMillis() - this.messageTimes[this.msgHead] > this.msgShowMs) {
               ++this.msgHead;
               if (this.msgHead == this.messages.length) {
                  this.msgHead = 0;
               }
            }
         }

         if (this.screen == screenLevel && this.phase == 2) {
            this.menuAnim.setAction(53, false, true);
            this.menuAnim.paint(graphics, centerX, centerY);
            int textTop = this.bottomTextY;
            if (this.world.dialogs[this.slotIdx].portrait > 0 && this.dialogAnim != null) {
               this.dialogAnim.paint(graphics, centerX, centerY);
            }

            graphics.setColor(16777215);
            // The reveal works by clipping. Line one's clip is fontHeight * revealed px wide, and
            // line two opens once revealed passes 10: with revealed 13, all ten characters of line
            // one show and 3 of line two (54 px). The text is drawn scroll lines higher, so the
            // two clip rows show the current page.
            graphics.setClip(centerX - fontHeight * 10 / 2, textTop, fontHeight * this.revealed, lineHeight);
            this.textLines = TextRenderer.drawWrapped(graphics, this.world.dialogs[this.slotIdx].text, centerX - fontHeight * 10 / 2,
                  textTop - this.scroll * lineHeight, Graphics.TOP | Graphics.LEFT, fontHeight, 10, 0, 16777215);
            if (this.revealed > 10) {
               graphics.setClip(centerX - fontHeight * 10 / 2, textTop + lineHeight, fontHeight * (this.revealed - 10), lineHeight);
               this.textLines = TextRenderer.drawWrapped(graphics, this.world.dialogs[this.slotIdx].text, centerX - fontHeight * 10 / 2,
                     textTop - this.scroll * lineHeight, Graphics.TOP | Graphics.LEFT, fontHeight, 10, 0, 16777215);
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
         }

         // The overlay hint is centred by half its wrapped height and hides the soft-key captions.
         if (this.overlayOn) {
            graphics.setColor(16777215);
            TextRenderer.drawText(graphics, this.hintText, centerX,
                  centerY - lineHeight * TextRenderer.countLines(this.hintText, fontHeight, charsPerLine) / 2, Graphics.TOP | Graphics.HCENTER, fontHeight, charsPerLine);
            this.leftLabel = null;
            this.rightLabel = null;
         }
      }

      // A fade covers everything drawn before it; once fadeDuration has passed, the same paint
      // ends it and sets phaseDone for the level script.
      if (this.fadeOn) {
         if (System.currentTimeMillis() - this.fadeStart > this.fadeDuration) {
            this.fadeOn = false;
            this.fadeTextOn = false;
            this.phaseDone = true;
         }

         graphics.setColor(this.fadeColor);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         if (this.fadeTextOn) {
            graphics.setColor(this.fadeTextColor);
            TextRenderer.drawText(graphics, this.fadeTexts[this.fadeTextIdx], centerX,
                  centerY - lineHeight * TextRenderer.countLines(this.fadeTexts[this.fadeTextIdx], fontHeight, charsPerLine) / 2,
                  Graphics.TOP | Graphics.HCENTER, fontHeight, charsPerLine);
         }
      }

      graphics.setColor(16777215);
   }

   /**
    * Sets the key's bit; it stays set until the key is released or a handler clears it.
    */
   protected final void keyPressed(int keyCode) {
      int action = this.keyToAction(keyCode);
      this.keyFlags |= action;
   }

   /**
    * Clears the same bit, so after a release the key no longer reads as held.
    */
   protected final void keyReleased(int keyCode) {
      int action = this.keyToAction(keyCode);
      this.keyFlags &= ~action;
   }

   /**
    * Touch input is ignored.
    */
   protected final void pointerPressed(int x, int y) {
   }

   protected final void pointerReleased(int x, int y) {
   }

   private void setState(int screen) {
      this.screen = screen;
   }

   public final void resetPosition() {
      this.world.cameraX = 0;
      this.world.cameraY = 0;
   }

   /**
    * Returns early when already paused, so savedScreen keeps the screen from before the first
    * pause.
    */
   public final void pauseGame() {
      if (this.screen == screenPaused) {
         return;
      }

      this.savedScreen = this.screen;
      this.setState(screenPaused);
   }

   /**
    * Does nothing unless the screen is paused.
    */
   private void resumeGame() {
      if (this.screen != screenPaused) {
         return;
      }

      this.setState(this.savedScreen);
   }

   /**
    * Acts only on the field screen in game mode: pauses, shows the press-any-key scene, marks
    * hidden and stops music that is playing.
    */
   public final void hideNotify() {
      if (this.gameMode == modeGame && this.screen == screenField) {
         this.pauseGame();
         this.changeScene(scenePressKey, 0);
         hidden = true;
         if (this.soundOn == 1 && this.bgm.player.getState() == Player.STARTED) {
            this.bgm.stop();
         }
      }
   }

   /**
    * Clears every key bit, so keys held before the canvas was hidden do not act on return.
    */
   public final void showNotify() {
      this.keyFlags = 0;
   }

   /**
    * Soft keys are matched first by raw code: -6 or -21 for left and -7 or -22 for right. Digits,
    * star and pound map by key code, so '5' gives 1024 and never FIRE; other codes fall back to
    * getGameAction, and unmapped keys give 0.
    */
   private int keyToAction(int keyCode) {
      switch (keyCode) {
      case -22:
      case -7:
         return 262144;
      case -21:
      case -6:
         return 131072;
      case KEY_POUND:
         return 65536;
      case KEY_STAR:
         return 32768;
      case KEY_NUM0:
         return 32;
      case KEY_NUM1:
         return 64;
      case KEY_NUM2:
         return 128;
      case KEY_NUM3:
         return 256;
      case KEY_NUM4:
         return 512;
      case KEY_NUM5:
         return 1024;
      case KEY_NUM6:
         return 2048;
      case KEY_NUM7:
         return 4096;
      case KEY_NUM8:
         return 8192;
      case KEY_NUM9:
         return 16384;
      default:
         switch (this.getGameAction(keyCode)) {
         case UP:
            return 1;
         case LEFT:
            return 4;
         case RIGHT:
            return 8;
         case DOWN:
            return 2;
         case FIRE:
            return 16;
         default:
            return 0;
         }
      }
   }

   /**
    * Always enters scene mode. index is the highlighted row for the main, pause and options menus,
    * the starting stage for the story, the quest for quest select and the help line for help. The
    * story also resets its animation state and loads scena.anu; if that load fails, the earlier
    * sceneArchive and sceneAnim stay.
    */
   public final void changeScene(int scene, int index) {
      this.gameMode = modeScene;
      this.sceneState = scene;
      if (this.sceneState == sceneMainMenu) {
         this.menuIndex = index;
         return;
      }

      if (this.sceneState == scenePauseMenu) {
         this.pauseIndex = index;
         return;
      }

      // The press-key scene, sceneSpare and the result and failed screens need no setup here.
      if (this.sceneState != scenePressKey && this.sceneState != sceneSpare) {
         if (this.sceneState == sceneStory) {
            this.sceneAnimStep = index;
            this.animStartTime = System.currentTimeMillis();
            this.animDelay = 50L;
            this.animStep = 1;
            this.textVisible = false;
            this.textY = 200;
            this.fadeOffset = centerX;
            this.storyOffsetY = 0;
            this.storyLift = 0;
            this.textInit = false;

            try {
               this.sceneArchive = AnuArchive.load(this.resPath + "scena.anu", false, SpriteImageLoader.getInstance());
               this.sceneAnim = new SpriteAnimation(this.sceneArchive, 0, 0);
               return;
            } catch (Exception e) {
               return;
            }
         }

         if (this.sceneState == sceneQuestSelect) {
            this.questIdx = index;
            return;
         }

         if (this.sceneState == sceneOptions) {
            this.optionIndex = index;
            return;
         }

         if (this.sceneState != sceneResult && this.sceneState != sceneFailed) {
            if (this.sceneState == sceneInfo) {
               this.setDialog("", this.infoX, this.infoY, this.infoRows, this.dialogTimeShort);
               return;
            }

            if (this.sceneState == sceneHelp) {
               this.helpIndex = index;
               this.setDialog(this.helpLines[this.helpIndex], this.promptX, this.promptY, this.promptRows, this.dialogTimeShort);
               return;
            }

            if (this.sceneState == sceneCredits) {
               this.setDialog("", this.creditX, this.creditY, this.creditRows, this.dialogTimeShort);
            }
         }
      }
   }

   /**
    * Record 1 holds, in order: 18 upgrade-cost ints, 14 counters and levels, 16 star counts, 16
    * quest entries and a boolean, so 4 * 64 + 1 = 257 bytes. An IOException, such as a shorter
    * record, keeps what was read before it; a RecordStoreException, such as a missing record, sets
    * recordDirty. The store is closed either way.
    */
   private void loadRecord(int slot) {
      RecordStore store = null;
      String storeName = "MHCS_inf";

      try {
         store = RecordStore.openRecordStore(storeName, true);
         ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
         DataInputStream input = new DataInputStream(stream);

         for (int i = 0; i < this.upgradeCosts.length; ++i) {
            for (int j = 0; j < this.upgradeCosts[i].length; ++j) {
               this.upgradeCosts[i][j] = input.readInt();
            }
         }

         this.storedCount = input.readInt();
         this.breadCount = input.readInt();
         this.storedTotal = input.readInt();
         this.storedBest = input.readInt();
         this.storedExtra = input.readInt();
         this.savedTimerSec = input.readInt();
         this.savedBonusSec = input.readInt();
         this.playerLv = input.readInt();
         this.playerExp = input.readInt();
         this.playerUpgrade = input.readInt();
         this.playerSkillLv = input.readInt();
         this.playerMusouLv = input.readInt();
         this.playerClashLv = input.readInt();
         this.playerShockLv = input.readInt();

         for (int i = 0; i < this.levelStars.length; ++i) {
            this.levelStars[i] = input.readInt();
            System.out.println("levelStar[" + i + "] = " + this.levelStars[i]);
         }

         System.out.println("playerUpgrade = " + this.playerUpgrade);
         System.out.println("playerSkillLv = " + this.playerSkillLv);
         System.out.println("playerMusouLv = " + this.playerMusouLv);
         System.out.println("playerClashLv = " + this.playerClashLv);
         System.out.println("playerShockLv = " + this.playerShockLv);
         System.out.println("playerExp = " + this.playerExp);
         System.out.println("playerLv = " + this.playerLv);

         for (int i = 0; i < this.questSave.length; ++i) {
            this.questSave[i] = input.readInt();
            System.out.println("gameQuestSave[" + i + "] = " + this.questSave[i]);
         }

         this.recordFlag = input.readBoolean();
         input.close();
         stream.close();
      } catch (IOException e) {
      } catch (RecordStoreException e) {
         this.recordDirty = true;
      } finally {
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreException e) {
         }
      }

      System.out.println("\u8bfb\u53d6\u5b58\u6863\u5b8c\u6210~");
   }

   /**
    * With 10 rows, dialogH is 10 * 20 + 8 = 208 and dialogInnerH is 204; dialogTextLines is the
    * text's wrapped line count at 10 characters per line.
    */
   private void setDialog(String text, int x, int y, int lines, int timeMs) {
      this.dialogY = y;
      this.dialogLines = lines;
      this.dialogH = this.dialogLines * lineHeight + 8;
      this.dialogTextLines = TextRenderer.countLines(text, fontHeight, charsPerLine);
      this.dialogInnerH = this.dialogH - 4;
      this.dialogTimeMs = timeMs;
   }

   /**
    * Tears the world down in the same order as saveGame and the quit path and keeps the bonus
    * times as whole seconds in memory, then shows the failed screen. It writes nothing to the
    * store and leaves questIdx alone, so the failed screen can retry the quest.
    */
   public final void gameOver() {
      this.screen = screenScene;
      this.world.release();
      this.world.layers[0] = null;
      this.world.purge();
      this.player.anim = null;
      this.player.deactivate();
      this.savedTimerSec = (int) (this.bonusLeft / 1000L);
      this.savedBonusSec = (int) (this.bonusCap / 1000L);
      this.world.reset();
      this.changeScene(sceneFailed, 0);
   }

   /**
    * Ends a won quest: tears the world down, moves the quest state on, rewrites the whole store
    * and shows the result screen.
    */
   public final void saveGame() {
      this.screen = screenScene;
      this.world.release();
      this.world.layers[0] = null;
      this.world.purge();
      this.player.anim = null;
      this.player.deactivate();
      this.savedTimerSec = (int) (this.bonusLeft / 1000L);
      this.savedBonusSec = (int) (this.bonusCap / 1000L);
      // lastQuestIdx rises to questIdx. While quests remain, questIdx steps by one and the new
      // questIdx entry becomes 0, which unlocks it in quest select. After the first quest,
      // lastQuestIdx goes from -1 to 0, questIdx from 0 to 1, and questSave[1] becomes 0. At
      // questIdx 15 only lastQuestIdx changes.
      this.lastQuestIdx = Math.max(this.lastQuestIdx, this.questIdx);
      this.finishedQuestIdx = this.questIdx;
      if (this.questIdx < this.questSave.length - 1) {
         System.out.println("menuQuestIdx++;");
         ++this.questIdx;
         this.questSave[this.questIdx] = 0;
      }

      RecordStore store = null;
      String storeName = "MHCS_inf";

      try {
         // Deleting first leaves a new empty store, where setRecord(1) fails and addRecord creates
         // record 1, the first id a new record store hands out. The writes must stay in the order
         // loadRecord reads them.
         RecordStore.deleteRecordStore(storeName);
         store = RecordStore.openRecordStore(storeName, true);
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(stream);

         for (int i = 0; i < this.upgradeCosts.length; ++i) {
            for (int j = 0; j < this.upgradeCosts[i].length; ++j) {
               output.writeInt(this.upgradeCosts[i][j]);
            }
         }

         output.writeInt(this.storedCount);
         output.writeInt(this.breadCount);
         output.writeInt(this.storedTotal);
         output.writeInt(this.storedBest);
         output.writeInt(this.storedExtra);
         output.writeInt(this.savedTimerSec);
         output.writeInt(this.savedBonusSec);
         output.writeInt(this.playerLv);
         output.writeInt(this.playerExp);
         output.writeInt(this.playerUpgrade);
         output.writeInt(this.playerSkillLv);
         output.writeInt(this.playerMusouLv);
         output.writeInt(this.playerClashLv);
         output.writeInt(this.playerShockLv);

         for (int i = 0; i < this.levelStars.length; ++i) {
            output.writeInt(this.levelStars[i]);
            System.out.println("levelStar[" + i + "] = " + this.levelStars[i]);
         }

         System.out.println("playerUpgrade = " + this.playerUpgrade);
         System.out.println("playerSkillLv = " + this.playerSkillLv);
         System.out.println("playerMusouLv = " + this.playerMusouLv);
         System.out.println("playerClashLv = " + this.playerClashLv);
         System.out.println("playerShockLv = " + this.playerShockLv);
         System.out.println("playerExp = " + this.playerExp);
         System.out.println("playerLv = " + this.playerLv);

         for (int i = 0; i < this.questSave.length; ++i) {
            output.writeInt(this.questSave[i]);
            System.out.println("gameQuestSave[" + i + "] = " + this.questSave[i]);
         }

         output.writeBoolean(this.recordFlag);
         // recordDirty clears as soon as the data is built, before it is stored.
         this.recordDirty = false;
         output.flush();
         byte[] data = stream.toByteArray();

         try {
            store.setRecord(1, data, 0, data.length);
         } catch (InvalidRecordIDException e) {
            store.addRecord(data, 0, data.length);
         }

         output.close();
         stream.close();
      } catch (IOException e) {
      } catch (RecordStoreException e) {
      } finally {
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreException e) {
         }
      }

      System.out.println("\u5b58\u6863\u5b8c\u6210");
      this.world.reset();
      this.changeScene(sceneResult, 0);
   }

   /**
    * Each script id runs at most once; ids already in finishedScriptIds are ignored. The three
    * flags are set so the first command runs on the next frame. The player, and every enemy not in
    * action 33, 10, 8, 4, 5 or 6, gets action 1 and setSpeed(0, 0); one stopped mid-walk is marked
    * walkHeld, and resumeWalk lets it walk on when the script ends.
    */
   public final void startLevel(int scriptId) {
      if (indexOf(scriptId, this.world.finishedScriptIds) >= 0) {
         return;
      }

      this.screen = screenLevel;
      this.phase = 0;
      // The script's position in scriptIds is also its index in world.scripts, which run reads.
      this.levelSlot = indexOf(scriptId, this.world.scriptIds);
      this.scriptPos = 0;
      this.levelActive = true;
      this.phaseDone = true;
      this.timeoutReady = true;
      this.player.walkHeld = this.player.action == 2;
      this.player.action = 1;
      this.player.busy = false;
      this.player.setSpeed(0, 0);

      for (Sprite node = this.world.sprites.first(); node != null; node = node.next()) {
         Soldier enemy = (Soldier) node;
         if (enemy.action != 33 && enemy.action != 10 && enemy.action != 8 && enemy.action != 4 && enemy.action != 5 && enemy.action != 6) {
            enemy.walkHeld = enemy.action == 2;
            enemy.action = 1;
            enemy.busy = false;
            enemy.setSpeed(0, 0);
         }
      }
   }

   /**
    * Returns the first index holding value, or -1 when none does.
    */
   public static final int indexOf(int value, int[] values) {
      for (int i = 0; i < values.length; ++i) {
         if (value == values[i]) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Takes one less than the first entry equal to 0 as the last finished quest, and sets questIdx
    * to the quest after it, clamped to the last index. With no entry equal to 0, the loop stops at
    * 16, lastQuestIdx becomes 15 and questIdx 16 is clamped to 15.
    */
   private void initQuestIndex() {
      this.lastQuestIdx = 0;

      while (this.lastQuestIdx < this.questSave.length) {
         if (this.questSave[this.lastQuestIdx] == 0) {
            System.out.println("gameQuestIdx = " + this.lastQuestIdx);
            break;
         }

         ++this.lastQuestIdx;
      }

      --this.lastQuestIdx;
      this.questIdx = this.lastQuestIdx + 1;
      if (this.lastQuestIdx == this.questSave.length - 1) {
         this.questIdx = this.lastQuestIdx;
      }
   }
}
