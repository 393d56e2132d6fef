/*
 * Loads a tile map from a binary resource and draws it each frame, moving the camera and running
 * the map's scripts. Script command -198 parses the map, using the static map table (set by
 * loadMapTable) for level and enemy data, and builds NPCs and touchable map objects. Command -199
 * then applies any restored positions and sets mapLoaded, which onDraw needs before it draws.
 * focusOn pans the camera toward targetPos while the script engine is suspended, and onDraw
 * resumes the engine once both axes arrive. canMoveTo checks walkability and selects an object for
 * activateObject, and saveState, loadState and handleState carry camera and player positions
 * across saves.
 */
package com.game.sprite;

import com.game.engine.sprite.Sprite;
import com.game.input.Hero;
import com.game.input.Npc;
import com.game.ui.BannerScreen;
import com.wm1.hsqj.GameScene;
import com.wm1.hsqj.GameUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;
import javax.microedition.graphics.Component;
import javax.microedition.midlet.MIDlet;
import javax.microedition.data.LogUtil;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Row;
import javax.microedition.data.Table;
import javax.microedition.graphics.GameComponent;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

public final class MapScene extends Component {
	/**
	 * Read by the -198 load command to find this map's row, so loadMapTable must run before any
	 * map loads.
	 */
	private static Table mapTable;
	private boolean restoring;// 是否优先恢复之前的数据
	private int mapId;// 地图id
	int tileWidth;// 地图贴图宽
	int tileHeight;// 地图贴图高
	private boolean cameraLocked;
	private boolean restoreOnResume;
	private int savedMode; // 主角状态
	private String mapName;
	private Vector mapObjects; // 地图对象
	private Row mapInfo;
	int anchorX; // 缓存X
	int anchorY; // 缓存Y
	int anchorStep;
	private String mapTitle;
	private String mapAuthor;
	private boolean hasExtras;
	Image[] tileSets; // 图片
	/**
	 * Two bytes per cell per layer, as a big-endian signed short; layer 2 starts at the halfway
	 * point of the array.
	 */
	private byte[] cellData; // 缓存二进制数据
	/**
	 * One byte per cell per layer: the tens digit selects the tile set and the units digit is the
	 * draw transform, so 23 means set 2, transform 3.
	 */
	private byte[] cellFlags; // 图片方向数据
	private byte layerCount; // 图层数 1/2
	private int visibleCols; // 显示列
	private int visibleRows; // 显示行
	int mapCols; // 地图列
	int mapRows; // 地图行
	/**
	 * Pixels the camera moves per frame toward targetPos; 0 makes onDraw jump straight to the
	 * target.
	 */
	private int moveStep; // 移动速度单位
	private int shakeTick;
	private int shakeLimit;// 移动上限
	private int shakeAmount;// 移动速度
	private int shakeDelay;// 移动等待
	private TileWindow tileWindow;
	/**
	 * Holds the negated top-left pixel of the view, so moving right makes x more negative; tiles
	 * are drawn at their map pixel plus this offset.
	 */
	private Point targetPos; // 目标坐标
	private Point savedCamera; // 缓存镜头坐标
	private Point savedPlayerPos; // 缓存主角坐标
	private int selectedIndex; // 选中的地图对象下标
	private boolean shaking;
	boolean mapLoaded; // 地图加载完成
	private boolean reachedX; // 是否达x目标点
	private boolean reachedY; // 是否达y目标点
	private boolean eventsEnabled; // 是否启用事件
	private byte mode;
	private String stateName;
	private String stateValue;
	private Point cameraPos; // 镜头坐标
	private Point savedOffset; // 缓存位置
	private boolean animating; // 动画状态
	private boolean showBlocked; // 是否显示设置不可行走地方
	private Rectangle mapBounds;
	private GameScene game;
	private int[] levelRange;
	private boolean hasObjectHit;
	private int shakeAxis; // 方向
	private int shakeCounter; // 方向计数
	
	public MapScene(GameScene game) {
		targetPos = new Point();
		savedCamera = new Point();
		savedPlayerPos = new Point();
		selectedIndex = -1;
		shaking = false;
		mapLoaded = false;
		reachedX = false;
        reachedY = false;
        eventsEnabled = true;
		mode = 0;
        stateName = "";
        stateValue = "";
        cameraPos = new Point();
        savedOffset = new Point();
        animating = false;
        showBlocked = false;
        mapBounds = new Rectangle();
        levelRange = new int[2];
        hasObjectHit = false;
        shakeAxis = 0;
		shakeCounter = 0;
		this.game = game;
	}
	
	/**
	 * Sets targetPos so (x, y) sits at the screen centre, clamped to the map edges. Example with
	 * screenWidth 240 and map width 960: x=100 gives left -20, clamped to 0; x=900 meets the
	 * right-edge test and gives left 720, so target.x is -720.
	 */
	private void centerCamera(final int x, final int y, final boolean smooth) {
		int left = x - screenWidth / 2;
		int top = y - screenHeight / 2;
		if (left < 0) {left = 0;}
		if (top < 0) {top = 0;}
		if (x + screenWidth / 2 >= this.mapBounds.width - 1) {
			left = this.mapBounds.width - screenWidth;
		}
		if (y + screenHeight / 2 >= this.mapBounds.height) {
			top = this.mapBounds.height - screenHeight;
		}
		this.targetPos.set(- left, - top);
		// A map no taller than the screen always stays at the top.
		if (this.mapBounds.height <= screenHeight) {
			this.targetPos.y = 0;
		}
		if (!smooth) {
			this.cameraPos.setTo(this.targetPos);
		}
	}
	
	/**
	 * Field 0 is the NPC name, field 1 is "state[,step]", field 2 is "script[,dialog var]" and
	 * field 3 holds values. The level is random within the battle's current level range. A state
	 * that is not a number falls back to 0.
	 */
	public static Npc buildFromScript(final String script, final Point pos) {
		final DelimitedList list = new DelimitedList(script);
		final int[] range = GameScene.battle.getLevelRange();
		final int level = randomBetween(range[0], range[1]);
		final Npc npc = new Npc(list.getField(0), level);
		npc.setCamera(pos);
		final String name = list.getField(0);
		final String[] stateParts = list.getSubfields(1);
		try {
			npc.applyState(Integer.parseInt(stateParts[0]));
		}
		catch (NumberFormatException ex) {
			npc.applyState(0);
		}
		if (stateParts.length > 1) {
			npc.setStep(Integer.parseInt(stateParts[1]));
		}
		final String[] scriptParts = list.getSubfields(2);
		int scriptVar = -1;
		if (scriptParts.length > 1) {
			try {
				scriptVar = Integer.parseInt(scriptParts[1]);
			}
			catch (NumberFormatException ex) {
				System.out.println("脚本变量有问题");
			}
		}
		npc.values = DelimitedList.parseValues(list.getField(3));
		// An empty script name falls back to the NPC name, and the NPC name is tried again if the
		// first load leaves no interpreter.
		npc.loadArea(!scriptParts[0].equals("") ? scriptParts[0] : name);
		if (npc.interpreter == null) {
			npc.loadArea(name);
		}
		if (scriptVar >= 0) {
			npc.dialogState = scriptVar;
		}
		GameUtils.startAnimation(npc);
		return npc;
	}
	
	public static void loadMapTable(final ResourcePack pack) {
		mapTable = pack.getTable("/map.xls");
	}
	
	/**
	 * Skips any region that does not fit inside the image, then widens the clip again so later
	 * drawing is not cut.
	 */
	static void drawTile(final Graphics graphics, final Image image, final int srcX, final int srcY, final int width, final int height, final int transform, final int destX, final int destY) {
		if (image == null || srcX + width > image.getWidth() 
				|| srcY + height > image.getHeight() || srcX > image.getWidth() 
				|| srcY > image.getHeight() || srcX < 0 || srcY < 0) {
			return;
		}
		graphics.drawImageRegion(image, srcX, srcY, width, height, transform, destX, destY);
		graphics.setClip(0, 0, 2000, 2000);
	}
	
	/**
	 * A positive step pans smoothly at that speed. Otherwise the target is snapped to tile units
	 * and applied at once. The target is rounded down to a multiple of the unit: with unit 16,
	 * (70, 35) becomes (64, 32). The script stays suspended until onDraw finds both axes reached.
	 */
	private void focusOn(final Point target, final byte step, final int mode) {
		int smooth = 0;
		int unit;
		if (step > 0) {
			this.moveStep = step;
			smooth = 1;
			unit = step;
		}
		else {
			unit = this.tileWidth;
		}
		// Mode 1 records the current screen centre in map pixels so that command -103 can pan back
		// to it.
		if (mode == 1) {
			this.anchorX = screenWidth / 2 - this.cameraPos.x;
			this.anchorY = screenHeight / 2 - this.cameraPos.y;
			this.anchorStep = step;
		}
		this.cameraLocked = true;
		this.reachedX = false;
        this.reachedY = false;
        this.animating = true;
        GameScene.scriptEngine.suspend();
        this.centerCamera(unit * (target.x / unit), unit * (target.y / unit), smooth != 0);
	}
	
	/**
	 * Index = (y*mapCols + x)*2 plus half the array per extra layer, and an out-of-range index
	 * falls back to cell 0. With sub set, the result keeps its sign (stored -3 gives -4), which
	 * canMoveTo and the blocked overlay use. Otherwise it returns the absolute value minus 1, so
	 * stored 5 and -5 both give tile 4. Stored 0 gives -1, and so does a layer above layerCount.
	 */
	private int readCell(int x, int y, int layer, boolean sub) {
		int value = -1;
		if (layer <= layerCount && cellData != null) {
			int index = (y * mapCols + x) * 2 + cellData.length / 2 * (layer - 1);
			if (index > cellData.length - 1) {
				index = 0;
			}
			value = (short)((cellData[index] << 8) | (cellData[index + 1] & 0xFF));
			if (sub) {
				return --value;
			}
			value = Math.abs(value) - 1;
		}
		return value;
	}
	
	final int getCellValue(final int x, final int y, final int layer) {
		return this.readCell(x, y, layer, false);
	}
	
	final byte getCellFlag(final int row, final int col, final int layer) {
		byte flag = 0;
		try {
			// Any index outside the array is caught and read as flag 0.
			flag = this.cellFlags[row * this.mapCols + col + (layer - 1) * this.cellFlags.length / 2];
		}
		catch (Exception ex) {
		}
		return flag;
	}
	
	/**
	 * Ignored while a shake is already running. Negative amount and limit become 0. An odd limit
	 * is raised to the next even number (3 becomes 4), so the plus and minus moves pair up.
	 */
	private void startShake(final int amount, final int limit, final int wait) {
		if (this.shaking) {
			return;
		}
		this.shakeDelay = wait;
		int newAmount = amount;
		if (amount < 0) {
			newAmount = 0;
		}
		int newLimit = limit;
		if (limit < 0) {
			newLimit = 0;
		}
		this.shakeAmount = newAmount;
		this.shaking = true;
		this.shakeTick = 0;
		if (newLimit % 2 == 0) {
			this.shakeLimit = newLimit;
		}
		else {
			this.shakeLimit = newLimit + 1;
		}
		MIDlet.getPlatform().vibrate(new int[] { 10, 20 });
	}
	
	/**
	 * Waits out shakeDelay first. After that, each call nudges one axis by shakeAmount, adding on
	 * even ticks and subtracting on odd ones. The axis flips on each call, and on every second
	 * call a random roll above 50 may pick the axis again. shakeTick itself advances in onDraw.
	 */
	private void updateShake() {
		if (this.shakeDelay == 0) {
			if (this.shaking) {
				int roll = GameComponent.randomBetween(0, 101);
				this.shakeCounter++;
				if (roll > 50 && this.shakeCounter == 2) {
					this.shakeAxis = randomBetween(0, 2);
					this.shakeCounter = 0;
				}
	            if (this.shakeAxis == 1) {
	            	// Y
					if (this.shakeTick % 2 == 0) {
						this.cameraPos.y += this.shakeAmount;
					}
					else {
						this.cameraPos.y -= this.shakeAmount;
					}
					this.shakeAxis = 0;
				}
				else {
					// X
					this.shakeAxis = 1;
					if (this.shakeTick % 2 == 0) {
						this.cameraPos.x += this.shakeAmount;
					}
					else {
						this.cameraPos.x -= this.shakeAmount;
					}
				}
			}
		}
		else {
			--this.shakeDelay;
			if (this.shakeDelay < 0) {
				this.shakeDelay = 0;
			}
		}
	}
	
	/**
	 * Centres at once on the sprite's anchor, except while a focusOn pan holds the camera locked.
	 */
	public final void followActor(final Sprite sprite) {
		if (!this.cameraLocked && sprite != null) {
			final Point bounds = sprite.getAnchor();
			this.centerCamera(bounds.x, bounds.y, false);
		}
	}
	
	public final void handleCommand(final ScriptEvaluator scriptEvaluator, final int command) {
		switch (command) {
		// Finishes a load after the map scripts run. It publishes the map id as the script stat
		// "m", applies the positions saved by loadState, and applies the restoreState snapshot
		// through handleState(1). A player still at the origin is placed at the screen centre.
		case -199: {
			GameScene.player.initStats();
			GameScene.scriptEngine.setStat("m", this.mapId);
			if (this.restoring) {
				this.cameraPos = this.savedCamera;
				GameScene.player.setCamera(this.savedPlayerPos);
				if (this.tileWindow != null) {
					this.tileWindow.reset();
				}
				this.restoring = false;
			}
			if (this.restoreOnResume) {
				this.handleState(1);
				this.restoreOnResume = false;
			}
			if (GameScene.player.cameraTrack.isOrigin()) {
				GameScene.player.moveCamera(screenWidth / 2, screenHeight / 2);
			}
			this.mapLoaded = true;
			break;
		}
		// 读取地图
		case -198: {
			// The file name is expected as a leading character, digits, then a dot; "/12.map"
			// gives map id 12.
			final String fileName = scriptEvaluator.getString(0);
			final ResourcePack currentFile = GameScene.scriptEngine.getCurrentFile();
			if (currentFile.exists(fileName)) {
				this.tileWidth = 0;
				game.resetGame();
				this.eventsEnabled = false;
				this.mapLoaded = false;
				this.mapName = fileName;
				this.cameraPos = new Point();
				this.targetPos = new Point();
				this.animating = false;
				this.cellData = null;
				final ResourcePack pack = GameScene.scriptEngine.getCurrentFile();
				final Hero player = GameScene.player;
				final byte[] bytes = pack.getBytes(fileName);
				this.mapId = Integer.parseInt(fileName.substring(1, fileName.indexOf(".")));
				final int mapId = this.mapId;
				final short rowCount = MapScene.mapTable.rowCount;
				Row mapInfo;
				int rowIndex = 0;
				// Linear search of column 1 for the map id. Without a match, mapInfo is null and
				// the level range keeps its previous values.
				while (true) {
					if (rowIndex < rowCount) {
						mapInfo = MapScene.mapTable.getRow(rowIndex);
						if (mapInfo.getInt(1) == mapId) {
							break;
						}
						++rowIndex;
					} else {
						mapInfo = null;
						break;
					}
				}
				this.mapInfo = mapInfo;
				//地图开始和结束等级
				if (this.mapInfo != null) {
					this.levelRange[0] = this.mapInfo.getInt(4);
					this.levelRange[1] = this.mapInfo.getInt(5);
					String[] strArray = this.mapInfo.getString(6).split(",");
					this.game.setEnemyNames(strArray);
				}
				// Fields are read strictly in file order: a skipped short, title, author, an
				// extras flag, two skipped shorts, tile set names, grid size, tile size, layer
				// count, cell data and flags, start script, NPC records, map objects, and end
				// script. Any exception is printed and loading stops where it failed.
				try {
					final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
					final DataInputStream dataInputStream = new DataInputStream(inputStream);
					dataInputStream.readShort();
					this.mapTitle = dataInputStream.readUTF();
					this.mapAuthor = dataInputStream.readUTF();
					game.onStart();
					this.hasExtras = dataInputStream.readBoolean();
					dataInputStream.readShort();
					dataInputStream.readShort();
					final byte tileSetCount = dataInputStream.readByte();
					this.tileSets = new Image[tileSetCount];
					for (int i = 0; i < tileSetCount; ++i) {
						final String imageName = dataInputStream.readUTF();
						this.tileSets[i] = pack.getBitmap("/" + imageName);
					}
					this.mapCols = dataInputStream.readInt();
					this.mapRows = dataInputStream.readInt();
					this.tileWidth = dataInputStream.readInt();
					this.tileHeight = dataInputStream.readInt();
					this.mapBounds.setSize(this.mapCols * this.tileWidth, this.mapRows * this.tileHeight);
					this.layerCount = dataInputStream.readByte();
					this.cellData = new byte[this.mapCols * this.mapRows * this.layerCount * 2];
					this.cellFlags = new byte[this.mapCols * this.mapRows * this.layerCount];
					dataInputStream.read(this.cellData);
					dataInputStream.read(this.cellFlags);
					final String startScript = dataInputStream.readUTF();
					// A start script of two characters or fewer is skipped, and a longer one runs
					// before the NPCs are read.
					if (startScript.length() > 2) {
						GameScene.scriptEngine.pushLines(startScript, 1);
						GameScene.scriptEngine.run();
					}
					final int npcCount = dataInputStream.readShort();
					GameScene.scriptEngine.lineCount += npcCount + 20;
					final Point point = new Point();
					for (int j = 0; j < npcCount; ++j) {
						GameScene.scriptEngine.lineIndex++;
						point.x = dataInputStream.readShort();
						point.y = dataInputStream.readShort();
						buildFromScript(dataInputStream.readUTF(), point);
					}
					final int objectCount = dataInputStream.readShort();
					this.mapObjects = new Vector<Object>();
					for (int k = 0; k < objectCount; ++k) {
						final SceneInfo sceneInfo = new SceneInfo();
						sceneInfo.readFrom(dataInputStream);
						this.mapObjects.addElement(sceneInfo);
					}
					// Tiles needed to cover the screen plus two for partial tiles at the edges:
					// 240/16 + 2 = 17 columns.
					this.visibleCols = (byte)(screenWidth / this.tileWidth + 2);
					this.visibleRows = (byte)(screenHeight / this.tileHeight + 2);
					if (this.tileWindow != null) {
						this.tileWindow.initialize();
						this.tileWindow.redraw();
					}
					// The end script is queued but not run here.
					final String endScript = dataInputStream.readUTF();
					GameScene.scriptEngine.pushLines(endScript, 1);
					this.selectedIndex = -1;
					dataInputStream.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				LogUtil.error("地图", currentFile.getBasePath() + " 无" + fileName);
			}
			LogUtil.info("地图", mapName + " 地图开始等级:" + levelRange[0] + " 地图结束等级:" + levelRange[1]);
			System.gc();
			break;
		}
		case -106: {
			// Creates a TileWindow only when the argument is true and none exists. Every other
			// case, including true while a window exists, drops the window.
			if (scriptEvaluator.isTrue(0) && this.tileWindow == null) {
				this.tileWindow = new TileWindow(this);
				break;
			}
			this.tileWindow = null;
			break;
		}
		case -105: {
			this.levelRange[0] = scriptEvaluator.getIntOr(0, 0);
			this.levelRange[1] = scriptEvaluator.getIntOr(1, 0);
			break;
		}
		case -104: {
			this.startShake(scriptEvaluator.getIntOr(0, 0), scriptEvaluator.getIntOr(1, 0), scriptEvaluator.getIntOr(2, 0));
			break;
		}
		// Mode 1 makes onDraw unlock the camera when the pan ends. A true argument unlocks it now
		// instead of panning back to the stored anchor.
		case -103: {
			this.mode = 1;
			if (scriptEvaluator.isTrue(0)) {
				this.cameraLocked = false;
				break;
			}
			this.focusOn(new Point(this.anchorX, this.anchorY), (byte)this.anchorStep, 0);
			break;
		}
		// Argument 0 is the target, 1 is the step, and 2 is the focusOn mode, where 1 records the
		// anchor first.
		case -102: {
			this.mode = 0;
			this.focusOn(scriptEvaluator.getPoint(0), (byte)scriptEvaluator.getIntOr(1, 0), (byte)scriptEvaluator.getIntOr(2, 0));
			break;
		}
		case -101: {
			this.show(new BannerScreen(scriptEvaluator.getSource(), scriptEvaluator.getString(0), scriptEvaluator.isTrue(1)), true);
			break;
		}
		// Places the player at the given point with the given facing, resets the camera, then
		// centres on the player without a pan.
		case -100: {
			final int[] values = scriptEvaluator.getValues(0, 2);
			final byte facing = (byte)scriptEvaluator.getIntOr(1, 0);
			if (this.tileWindow != null) {
				this.tileWindow.reset();
			}
			this.cameraPos.set(0, 0);
			GameScene.player.moveCamera(values[0], values[1]);
			GameScene.player.applyState(facing);
			this.followActor(GameScene.player);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
    public final void onDraw(final Graphics g) {
		// Nothing is drawn until a map has a tile size and command -199 has marked it loaded.
		if (tileWidth > 0 && tileHeight > 0 && mapLoaded) {
			if (shaking) {
				if (shakeDelay == 0) {
					shakeTick++;
					// A shake ends only on an even tick past the limit, after which shakeLimit 0
					// lets the pan code below run again.
					if (shakeTick > shakeLimit && shakeTick % 2 == 0) {
						shakeAmount = 0;
						shaking = false;
						shakeTick = 0;
						shakeLimit = 0;
					}
				}
			}
			else if (shakeLimit == 0) {
				// Comparison is in moveStep units, so the camera stops in the same step bucket as
				// the target. Example with step 4, camera 0 and target -10: 0 > -2 moves to -4,
				// then -8, where -8/4 equals -10/4 and movement stops.
				if (cameraPos.x != targetPos.x) {
					if (cameraPos.x / moveStep < targetPos.x / moveStep) {
						cameraPos.x += moveStep;
					}
					else if (cameraPos.x / moveStep > targetPos.x / moveStep) {
						cameraPos.x -= moveStep;
					}
				}
				if (cameraPos.y != targetPos.y) {
					if (cameraPos.y / moveStep < targetPos.y / moveStep) {
						cameraPos.y += moveStep;
					}
					else if (cameraPos.y / moveStep > targetPos.y / moveStep) {
						cameraPos.y -= moveStep;
					}
				}
			}
			if (moveStep > 0) {
				if (targetPos.x / moveStep == cameraPos.x / moveStep) {
					reachedX = true;
				}
				if (targetPos.y / moveStep == cameraPos.y / moveStep) {
					reachedY = true;
				}
			}
			if (moveStep == 0) {
				this.cameraPos.setTo(this.targetPos);
				this.reachedX = true;
				this.reachedY = true;
			}
			if (this.tileWindow != null) {
				this.updateShake();
				this.tileWindow.scrollTo(-this.cameraPos.x, -this.cameraPos.y);
				this.tileWindow.drawVisible(g);
			}
			else {
				// The direct path keeps the offset at or below 0 so the start column and row are
				// never negative.
				if (this.cameraPos.x > 0) {
					this.cameraPos.x = 0;
				}
				if (this.cameraPos.y > 0) {
					this.cameraPos.y = 0;
				}
				this.updateShake();
				final int startCol = Math.abs(this.cameraPos.x) / this.tileWidth;
				final int startRow = Math.abs(this.cameraPos.y) / this.tileHeight;
				for (int row = startRow; row < this.visibleRows + startRow; ++row) {
					for (int col = startCol; col < this.visibleCols + startCol; ++col) {
						if (row < this.mapRows && row >= 0 && col >= 0 && col < this.mapCols) {
							final int cellValue = this.getCellValue(col, row, 1);
							final byte cellFlag = this.getCellFlag(row, col, 1);
							final int setIndex = cellFlag / 10;
							final int transform = cellFlag % 10;
							final int imageWidth = this.tileSets[setIndex].getWidth();
							if (this.tileWidth != 0) {
								// Tiles are numbered row by row across the tile set image. With
								// width 128 and tile 16 there are 8 per row, so tile 19 is at srcX
								// 48 and srcY 32.
								final int srcX = cellValue % (imageWidth / this.tileWidth) * this.tileWidth;
								final int srcY = cellValue / (imageWidth / this.tileWidth) * this.tileHeight;
								final int destX = this.tileWidth * col + this.cameraPos.x;
								final int destY = this.tileHeight * row + this.cameraPos.y;
								drawTile(g, this.tileSets[setIndex], srcX, srcY, this.tileWidth, this.tileHeight, transform, destX, destY);
								// Layer 2 is drawn only where its value is above 0, on top of
								// layer 1 at the same position.
								if (this.layerCount == 2 && this.getCellValue(col, row, 2) > 0) {
									final byte overlayFlag = this.getCellFlag(row, col, 2);
									final int overlaySetIndex = overlayFlag / 10;
									final int overlayTransform = overlayFlag % 10;
									this.tileSets[overlaySetIndex].getWidth();
									drawTile(g, this.tileSets[overlaySetIndex], tileSourceX(this, row, col, 2), tileSourceY(this, row, col, 2), this.tileWidth, this.tileHeight, overlayTransform, destX, destY);
								}
								if (this.showBlocked) {
									// With showBlocked on, cells whose signed layer-1 value is
									// negative get an outline and their value, which are the cells
									// canMoveTo refuses.
									final int signedValue = this.readCell(col, row, 1, true);
									if (signedValue < 0) {
										g.setColor(16711680);
										g.strokeRect(destX, destY, this.tileWidth, this.tileHeight);
										g.setColor(0);
	        							g.drawStringAligned("" + signedValue, destX, destY, 0);
									}
								}
							}
						}
					}
				}
			}
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(16711680);
			// Once an active pan reaches both axes, the script waits one tick if the camera was
			// locked, mode 1 unlocks the camera, and the script engine resumes.
			if (!isIdle() && this.reachedX && this.reachedY) {
				if (this.cameraLocked) {
					GameScene.scriptEngine.setWaitTicks(1);
				}
				if (this.mode == 1) {
					this.cameraLocked = false;
				}
				GameScene.scriptEngine.resume();
				this.animating = false;
			}
        }
	}
	
	/**
	 * Reads fields in the same order saveState writes them, and the restoring flag makes command
	 * -199 apply them. savedCamera shares the cameraPos object. On an IOException, the values read
	 * so far are kept.
	 */
	public final void loadState(final SaveReader reader) {
		try {
			this.cameraPos.x = reader.readInt();
			this.cameraPos.y = reader.readInt();
			this.savedOffset.x = reader.readInt();
			this.savedOffset.y = reader.readInt();
			this.savedMode = reader.readByte();
			this.stateName = reader.readString();
			this.stateValue = reader.readString();
			this.savedPlayerPos = GameScene.player.getCamera();
			this.savedCamera = this.cameraPos;
		}
		catch (IOException ex) {}
		this.restoring = true;
		GameScene.scriptEngine.restoreState(reader);
	}
	
	/**
	 * The write order must match loadState, and the script engine's state follows the map's own
	 * fields.
	 */
	public final void saveState(final SaveWriter writer) {
		try {
			writer.writeInt(this.cameraPos.x);
			writer.writeInt(this.cameraPos.y);
			writer.writeInt(this.savedOffset.x);
			writer.writeInt(this.savedOffset.y);
			writer.writeByte(this.savedMode);
			writer.writeString(this.stateName);
			writer.writeString(this.stateValue);
			GameScene.scriptEngine.saveState(writer);
		}
		catch (Exception ex) {
		}
	}
	
	public final void setEventsEnabled(final boolean eventsEnabled) {
		this.eventsEnabled = eventsEnabled;
	}
	
	public final void startShake(final int[] array) {
		if (array.length == 2) {
			this.startShake(array[0], array[1], 0);
		}
	}
	
	/**
	 * A point is walkable inside the map bounds, with y at least 200, on a cell whose signed
	 * layer-1 value is 0 or more (a stored value of 1 or more). For the player, with events on and
	 * the script idle, the first object containing the point is selected, which reports a hit for
	 * activateObject.
	 */
	public final boolean canMoveTo(final Point point, final Sprite sprite) {
		boolean b = false;
		if (point != null && this.tileWidth > 0 && point.x >= 0 && point.y >= 200 && point.x < this.mapBounds.width
				&& point.y <= this.mapBounds.height - 1
				&& this.readCell(point.x / this.tileWidth, point.y / this.tileHeight, 1, true) >= 0) {
			if (this.eventsEnabled && sprite == GameScene.player && GameScene.scriptEngine.isDone()) {
				for (int i = 0; i < this.mapObjects.size(); ++i) {
					if (((SceneInfo)this.mapObjects.elementAt(i)).containsPoint(point)) {
						this.selectedIndex = i;
						this.hasObjectHit = true;
						return true;
					}
				}
			}
			this.hasObjectHit = false;
			b = true;
		}
		return b;
	}
	
	public final int getMapId() {
		return this.mapId;
	}
	
	/**
	 * State 0 records the player's position, facing, the map name and the script base path. State
	 * 1 puts the position and facing back.
	 */
	public final void handleState(final int state) {
		switch (state) {
		case 0: {
			this.savedOffset = GameScene.player.getCamera();
			this.savedMode = GameScene.player.getFacing();
			this.stateName = this.mapName;
			this.stateValue = GameScene.scriptEngine.getCurrentFile().getBasePath();
			break;
		}
		case 1: {
			GameScene.player.setCamera(this.savedOffset);
			GameScene.player.applyState(this.savedMode);
			break;
		}
		default:
			break;
		}
	}
	
	public final boolean hasObjectHit() {
		return this.hasObjectHit;
	}

	public final void setObjectHit(final boolean hit) {
		this.hasObjectHit = hit;
	}
	
	/**
	 * Needs selectedIndex from a prior canMoveTo hit. Type 0 loads the named script file, and type
	 * 1 runs the name itself as script text. Any other type only clears the queue and the hit.
	 */
	public final void activateObject() {
		GameScene.scriptEngine.clearLines();
		final SceneInfo sceneInfo = (SceneInfo)this.mapObjects.elementAt(this.selectedIndex);
		if (sceneInfo.getType() == 0) {
			GameScene.scriptEngine.loadFromCurrent("/" + sceneInfo.getName());
		}
		else if (sceneInfo.getType() == 1) {
			GameScene.scriptEngine.pushLines(sceneInfo.getName(), 1);
		}
		this.hasObjectHit = false;
		GameScene.player.controls.resetKeys();
	}
	
	public final boolean isIdle() {
		return !this.animating;
	}
	
	public final Rectangle getMapSize() {
		return this.mapBounds;
	}
	
	public final int getMapWidth() {
		return this.mapBounds.width;
	}
	
	public final int getMapHeight() {
		return this.mapBounds.height;
	}
	
	public final String getMapName() {
		return this.mapName;
	}
	
	/**
	 * Reloads the map recorded by handleState(0); restoreOnResume makes command -199 put the
	 * player back afterwards.
	 */
	public final void restoreState() {
		this.restoreOnResume = true;
		GameScene.scriptEngine.clearLines();
		GameScene.scriptEngine.loadScript(this.stateName, this.stateValue);
	}
	
	public final int[] getLevelRange() {
		return this.levelRange;
	}
	
	/**
	 * Column 3 of the map row, with values outside 1 to 100, or no row at all, treated as 100.
	 */
	public final int getLevelLimit() {
		int limit;
		if (this.mapInfo != null) {
			limit = this.mapInfo.getInt(3);
			if (limit > 100 || limit <= 0) { limit = 100;}
		}
		else {
			limit = 100;
		}
		return limit;
	}
	
	public final boolean isEventsEnabled() {
		return this.eventsEnabled;
	}
	
	public final boolean isLoaded() {
		return this.mapLoaded;
	}
	
	/**
	 * Returns the live point, so changes to it move the camera directly.
	 */
	public final Point getCamera() {
		return this.cameraPos;
	}
	
	static int overlayCell(final MapScene scene, final int x, final int y) {
		return scene.getCellValue(x, y, 2);
	}
	
	/**
	 * Same source math as onDraw, for any layer; the tile set comes from the tens digit of the
	 * cell flag.
	 */
	static int tileSourceX(final MapScene scene, final int row, final int col, final int layer) {
		final int cellValue = scene.getCellValue(col, row, layer);
		final int setIndex = scene.getCellFlag(row, col, layer) / 10;
		return cellValue % (scene.tileSets[setIndex].getWidth() / scene.tileWidth) * scene.tileWidth;
	}
	
	static int tileSourceY(final MapScene scene, final int row, final int col, final int layer) {
		final int cellValue = scene.getCellValue(col, row, layer);
		final int setIndex = scene.getCellFlag(row, col, layer) / 10;
		return cellValue / (scene.tileSets[setIndex].getWidth() / scene.tileWidth) * scene.tileHeight;
	}
}
