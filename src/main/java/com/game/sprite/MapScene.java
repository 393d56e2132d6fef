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

import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;
import javax.microedition.graphics.r;
import javax.microedition.graphics.s;
import javax.microedition.midlet.MIDlet;

public final class MapScene extends s {
	private static javax.microedition.a.c mapTable;
	private boolean restoring;// 是否优先恢复之前的数据
	private int mapId;// 地图id
	int tileWidth;// 地图贴图宽
	int tileHeight;// 地图贴图高
	private boolean cameraLocked;
	private boolean restoreOnResume;
	private int savedMode; // 主角状态
	private String mapName;
	private Vector mapObjects; // 地图对象
	private javax.microedition.a.a mapInfo;
	int anchorX; // 缓存X
	int anchorY; // 缓存Y
	int anchorIndex;
	private String mapTitle;
	private String mapAuthor;
	private boolean hasExtras;
	p[] tileSets; // 图片
	private byte[] cellData; // 缓存二进制数据
	private byte[] cellFlags; // 图片方向数据
	private byte layerCount; // 图层数 1/2
	private int visibleCols; // 显示列
	private int visibleRows; // 显示行
	int mapCols; // 地图列
	int mapRows; // 地图行
	private int moveStep; // 移动速度单位
	private int moveTick;
	private int moveLimit;// 移动上限
	private int moveSpeed;// 移动速度
	private int delay;// 移动等待
	private TileWindow overlayHolder;
	private q targetPos; // 目标坐标
	private q savedCamera; // 缓存镜头坐标
	private q savedPlayerPos; // 缓存主角坐标
	private int selectedIndex; // 选中的地图对象下标
	private boolean moving;
	boolean mapLoaded; // 地图加载完成
	private boolean reachedX; // 是否达x目标点
	private boolean reachedY; // 是否达y目标点
	private boolean eventsEnabled; // 是否启用事件
	private byte mode;
	private String stateName;
	private String stateValue;
	private q cameraPos; // 镜头坐标
	private q savedOffset; // 缓存位置
	private boolean animating; // 动画状态
	private boolean showBlocked; // 是否显示设置不可行走地方
	private r mapBounds;
	private GameScene game;
	private int[] levelRange;
	private boolean hasObjectHit;
	private int moveDir; // 方向
	private int moveCounter; // 方向计数
	
	public MapScene(GameScene seil) {
		targetPos = new q();
		savedCamera = new q();
		savedPlayerPos = new q();
		selectedIndex = -1;
		moving = false;
		mapLoaded = false;
		reachedX = false;
        reachedY = false;
        eventsEnabled = true;
		mode = 0;
        stateName = "";
        stateValue = "";
        cameraPos = new q();
        savedOffset = new q();
        animating = false;
        showBlocked = false;
        mapBounds = new r();
        levelRange = new int[2];
        hasObjectHit = false;
        moveDir = 0;
		moveCounter = 0;
		game = seil;
	}
	
	private void centerCamera(final int x, final int y, final boolean smooth) {
		int left = x - bs / 2;
		int top = y - bt / 2;
		if (left < 0) {left = 0;}
		if (top < 0) {top = 0;}
		if (x + bs / 2 >= this.mapBounds.c - 1) {
			left = this.mapBounds.c - bs;
		}
		if (y + bt / 2 >= this.mapBounds.d) {
			top = this.mapBounds.d - bt;
		}
		this.targetPos.c(- left, - top);
		if (this.mapBounds.d <= bt) {
			this.targetPos.b = 0;
		}
		if (!smooth) {
			this.cameraPos.e(this.targetPos);
		}
	}
	
	public static Npc buildFromScript(final String script, final q pos) {
		final DelimitedList list = new DelimitedList(script);
		final int[] range = GameScene.mapScene.levelRange;
		final int level = h(range[0], range[1]);
		final Npc npc = new Npc(list.get(0), level);
		npc.setPosition(pos);
		final String name = list.get(0);
		final String[] stateParts = list.split(1);
		try {
			npc.applyState(Integer.parseInt(stateParts[0]));
		}
		catch (NumberFormatException ex) {
			npc.applyState(0);
		}
		if (stateParts.length > 1) {
			npc.setSpeed(Integer.parseInt(stateParts[1]));
		}
		final String[] scriptParts = list.split(2);
		if (scriptParts.length > 1) {
			try {
				npc.scriptVar.set(Integer.parseInt(scriptParts[1]));
			}
			catch (NumberFormatException ex) {
				System.out.println("脚本变量有问题");
			}
		}
		npc.values = DelimitedList.parseValues(list.get(3));
		npc.setScript(!scriptParts[0].equals("") ? scriptParts[0] : name);
		if (npc.script == null) {
			npc.loadDefaultScript();
		}
		if (npc.scriptVar.isSet()) {
			npc.initialState = npc.state;
		}
		GameUtils.addNpc(npc);
		return npc;
	}
	
	public static void loadMapTable(final javax.microedition.a.d pack) {
		mapTable = pack.g("/map.xls");
	}
	
	private static void drawTile(final o graphics, final p image, final int srcX, final int srcY, final int width, final int height, final int transform, final int destX, final int destY) {
		if (image == null || srcX + width > image.d() 
				|| srcY + height > image.e() || srcX > image.d() 
				|| srcY > image.e() || srcX < 0 || srcY < 0) {
			return;
		}
		graphics.a(image, srcX, srcY, width, height, transform, destX, destY);
		graphics.e(0, 0, 2000, 2000);
	}
	
	private void focusOn(final q target, final byte step, final int mode) {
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
		if (mode == 1) {
			this.anchorX = bs / 2 - this.cameraPos.a;
			this.anchorY = bt / 2 - this.cameraPos.b;
			this.anchorIndex = step;
		}
		this.cameraLocked = true;
		this.reachedX = false;
        this.reachedY = false;
        this.animating = true;
        GameScene.screenManager.e();
        this.centerCamera(unit * (target.a / unit), unit * (target.b / unit), smooth != 0);
	}
	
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
			flag = this.cellFlags[row * this.mapCols + col + (layer - 1) * this.cellFlags.length / 2];
		}
		catch (Exception ex) {
		}
		return flag;
	}
	
	private void startMove(final int speed, final int limit, final int wait) {
		if (this.moving) {
			return;
		}
		this.delay = wait;
		int newSpeed = speed;
		if (speed < 0) {
			newSpeed = 0;
		}
		int newLimit = limit;
		if (limit < 0) {
			newLimit = 0;
		}
		this.moveSpeed = newSpeed;
		this.moving = true;
		this.moveTick = 0;
		if (this.moveLimit % 2 == 0) {
			this.moveLimit = newLimit;
		}
		else {
			this.moveLimit = newLimit + 1;
		}
		MIDlet.b().a(new int[] { 10, 20 });
	}
	
	private void updateMove() {
		if (this.delay == 0) {
			if (this.moving) {
				int roll = javax.microedition.b.k.h(0, 101);
				this.moveCounter++;
				if (roll > 50 && this.moveCounter == 2) {
					this.moveDir = h(0, 2);
					this.moveCounter = 0;
				}
	            if (this.moveDir == 1) {
	            	// Y
					if (this.moveTick % 2 == 0) {
						final q cameraPos = this.cameraPos;
						cameraPos.b += this.moveSpeed;
					}
					else {
						final q cameraPos2 = this.cameraPos;
						cameraPos2.b -= this.moveSpeed;
					}
					this.moveDir = 0;
				}
				else {
					// X
					this.moveDir = 1;
					if (this.moveTick % 2 == 0) {
						final q cameraPos3 = this.cameraPos;
						cameraPos3.a += this.moveSpeed;
					}
					else {
						final q cameraPos4 = this.cameraPos;
						cameraPos4.a -= this.moveSpeed;
					}
				}
			}
		}
		else {
			--this.delay;
			if (this.delay < 0) {
				this.delay = 0;
			}
		}
	}
	
	public final void followActor(final Sprite sprite) {
		if (!this.cameraLocked && sprite != null) {
			final q bounds = sprite.getBounds();
			this.centerCamera(bounds.a, bounds.b, false);
		}
	}
	
	public final void handleCommand(final javax.microedition.b.a.a.f scriptEvaluator, final int command) {
		switch (command) {
		case -199: {
			GameScene.player.initStats();
			GameScene.screenManager.a("m", this.mapId);
			if (this.restoring) {
				this.cameraPos = this.savedCamera;
				GameScene.player.setPosition(this.savedPlayerPos);
				if (this.overlayHolder != null) {
					TileWindow.access$000(this.overlayHolder);
				}
				this.restoring = false;
			}
			if (this.restoreOnResume) {
				this.handleState(1);
				this.restoreOnResume = false;
			}
			if (GameScene.player.pos.isOrigin()) {
				GameScene.player.setPosition(bs / 2, bt / 2);
			}
			this.mapLoaded = true;
			break;
		}
		// 读取地图
		case -198: {
			final String fileName = scriptEvaluator.c(0);
			final javax.microedition.a.d currentFile = GameScene.screenManager.j();
			if (currentFile.e(fileName)) {
				this.tileWidth = 0;
				game.resetGame();
				this.eventsEnabled = false;
				this.mapLoaded = false;
				this.mapName = fileName;
				this.cameraPos = new q();
				this.targetPos = new q();
				this.animating = false;
				this.cellData = null;
				final javax.microedition.a.d pack = GameScene.screenManager.j();
				final Hero player = GameScene.player;
				final byte[] bytes = pack.d(fileName);
				this.mapId = Integer.parseInt(fileName.substring(1, fileName.indexOf(".")));
				final int mapId = this.mapId;
				final short rowCount = MapScene.mapTable.a;
				javax.microedition.a.a mapInfo;
				int rowIndex = 0;
				while (true) {
					if (rowIndex < rowCount) {
						mapInfo = MapScene.mapTable.a(rowIndex);
						if (mapInfo.d(1) == mapId) {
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
					this.levelRange[0] = this.mapInfo.d(4);
					this.levelRange[1] = this.mapInfo.d(5);
					String[] strArray = this.mapInfo.b(6).split(",");
					this.game.setHints(strArray);
				}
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
					this.tileSets = new p[tileSetCount];
					for (int i = 0; i < tileSetCount; ++i) {
						final String imageName = dataInputStream.readUTF();
						this.tileSets[i] = pack.b("/" + imageName);
					}
					this.mapCols = dataInputStream.readInt();
					this.mapRows = dataInputStream.readInt();
					this.tileWidth = dataInputStream.readInt();
					this.tileHeight = dataInputStream.readInt();
					this.mapBounds.c(this.mapCols * this.tileWidth, this.mapRows * this.tileHeight);
					this.layerCount = dataInputStream.readByte();
					this.cellData = new byte[this.mapCols * this.mapRows * this.layerCount * 2];
					this.cellFlags = new byte[this.mapCols * this.mapRows * this.layerCount];
					dataInputStream.read(this.cellData);
					dataInputStream.read(this.cellFlags);
					final String startScript = dataInputStream.readUTF();
					if (startScript.length() > 2) {
						GameScene.screenManager.b(startScript, 1);
						GameScene.screenManager.a();
					}
					final int npcCount = dataInputStream.readShort();
					GameScene.screenManager.a += npcCount + 20;
					final q point = new q();
					for (int j = 0; j < npcCount; ++j) {
						GameScene.screenManager.b++;
						point.a = dataInputStream.readShort();
						point.b = dataInputStream.readShort();
						buildFromScript(dataInputStream.readUTF(), point);
					}
					final int objectCount = dataInputStream.readShort();
					this.mapObjects = new Vector<Object>();
					for (int k = 0; k < objectCount; ++k) {
						final SceneInfo sceneInfo = new SceneInfo();
						sceneInfo.readFrom(dataInputStream);
						this.mapObjects.addElement(sceneInfo);
					}
					this.visibleCols = (byte)(bs / this.tileWidth + 2);
					this.visibleRows = (byte)(bt / this.tileHeight + 2);
					if (this.overlayHolder != null) {
						this.overlayHolder.initialize();
						this.overlayHolder.redraw();
					}
					final String endScript = dataInputStream.readUTF();
					GameScene.screenManager.b(endScript, 1);
					this.selectedIndex = -1;
					dataInputStream.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				javax.microedition.a.e.b("地图", currentFile.a() + " 无" + fileName);
			}
			javax.microedition.a.e.a("地图", new StringBuilder(String.valueOf(mapName)).append(" 地图开始等级:").append(levelRange[0]).append(" 地图结束等级:").append(levelRange[1]).toString());
			System.gc();
			break;
		}
		case -106: {
			if (scriptEvaluator.g(0) && this.overlayHolder == null) {
				this.overlayHolder = new TileWindow(this);
				break;
			}
			this.overlayHolder = null;
			break;
		}
		case -105: {
			this.levelRange[0] = scriptEvaluator.b(0, 0);
			this.levelRange[1] = scriptEvaluator.b(1, 0);
			break;
		}
		case -104: {
			this.startMove(scriptEvaluator.b(0, 0), scriptEvaluator.b(1, 0), scriptEvaluator.b(2, 0));
			break;
		}
		case -103: {
			this.mode = 1;
			if (scriptEvaluator.g(0)) {
				this.cameraLocked = false;
				break;
			}
			this.focusOn(new q(this.anchorX, this.anchorY), (byte)this.anchorIndex, 0);
			break;
		}
		case -102: {
			this.mode = 0;
			this.focusOn(scriptEvaluator.a(0), (byte)scriptEvaluator.b(1, 0), (byte)scriptEvaluator.b(2, 0));
			break;
		}
		case -101: {
			this.a(new BannerScreen(scriptEvaluator.f(), scriptEvaluator.c(0), scriptEvaluator.g(1)), true);
			break;
		}
		case -100: {
			final int[] values = scriptEvaluator.a(0, 2);
			final byte facing = (byte)scriptEvaluator.b(1, 0);
			if (this.overlayHolder != null) {
				TileWindow.access$000(this.overlayHolder);
			}
			this.cameraPos.c(0, 0);
			GameScene.player.setPosition(values[0], values[1]);
			GameScene.player.applyState(facing);
			this.followActor(GameScene.player);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
    public final void a(final o g) {
		if (tileWidth > 0 && tileHeight > 0 && mapLoaded) {
			if (moving) {
				if (delay == 0) {
					moveTick++;
					if (moveTick > moveLimit && moveTick % 2 == 0) {
						moveSpeed = 0;
						moving = false;
						moveTick = 0;
						moveLimit = 0;
					}
				}
			}
			else if (moveLimit == 0) {
				if (cameraPos.a != targetPos.a) {
					if (cameraPos.a / moveStep < targetPos.a / moveStep) {
						cameraPos.a += moveStep;
					}
					else if (cameraPos.a / moveStep > targetPos.a / moveStep) {
						cameraPos.a -= moveStep;
					}
				}
				if (cameraPos.b != targetPos.b) {
					if (cameraPos.b / moveStep < targetPos.b / moveStep) {
						cameraPos.b += moveStep;
					}
					else if (cameraPos.b / moveStep > targetPos.b / moveStep) {
						cameraPos.b -= moveStep;
					}
				}
			}
			if (moveStep > 0) {
				if (targetPos.a / moveStep == cameraPos.a / moveStep) {
					reachedX = true;
				}
				if (targetPos.b / moveStep == cameraPos.b / moveStep) {
					reachedY = true;
				}
			}
			if (moveStep == 0) {
				this.cameraPos.e(this.targetPos);
				this.reachedX = true;
				this.reachedY = true;
			}
			if (this.overlayHolder != null) {
				this.updateMove();
				TileWindow.access$100(this.overlayHolder, -this.cameraPos.a, -this.cameraPos.b);
				TileWindow.access$200(this.overlayHolder);
			}
			else {
				if (this.cameraPos.a > 0) {
					this.cameraPos.a = 0;
				}
				if (this.cameraPos.b > 0) {
					this.cameraPos.b = 0;
				}
				this.updateMove();
				final int startCol = Math.abs(this.cameraPos.a) / this.tileWidth;
				final int startRow = Math.abs(this.cameraPos.b) / this.tileHeight;
				for (int row = startRow; row < this.visibleRows + startRow; ++row) {
					for (int col = startCol; col < this.visibleCols + startCol; ++col) {
						if (row < this.mapRows && row >= 0 && col >= 0 && col < this.mapCols) {
							final int cellValue = this.getCellValue(col, row, 1);
							final byte cellFlag = this.getCellFlag(row, col, 1);
							final int setIndex = cellFlag / 10;
							final int transform = cellFlag % 10;
							final int imageWidth = this.tileSets[setIndex].d();
							if (this.tileWidth != 0) {
								final int srcX = cellValue % (imageWidth / this.tileWidth) * this.tileWidth;
								final int srcY = cellValue / (imageWidth / this.tileWidth) * this.tileHeight;
								final int destX = this.tileWidth * col + this.cameraPos.a;
								final int destY = this.tileHeight * row + this.cameraPos.b;
								drawTile(g, this.tileSets[setIndex], srcX, srcY, this.tileWidth, this.tileHeight, transform, destX, destY);
								if (this.layerCount == 2 && this.getCellValue(col, row, 2) > 0) {
									final byte cellFlag2 = this.getCellFlag(row, col, 2);
									final int setIndex2 = cellFlag2 / 10;
									final int transform2 = cellFlag2 % 10;
									this.tileSets[setIndex2].d();
									drawTile(g, this.tileSets[setIndex2], srcX, srcY, this.tileWidth, this.tileWidth, transform2, destX, destY);
								}
								if (this.showBlocked) {
									final int cellValue2 = this.readCell(col, row, 1, true);
									if (cellValue2 < 0) {
										g.a(16711680);
										g.c(destX, destY, this.tileHeight, this.tileWidth);
										g.a(0);
	        							g.a("" + cellValue2, destX, destY, 0);
									}
								}
							}
						}
					}
				}
			}
			g.e(0, 0, bs, bt);
			g.a(16711680);
			if (!isIdle() && this.reachedX && this.reachedY) {
				if (this.cameraLocked) {
					GameScene.screenManager.a(1);
				}
				if (this.mode == 1) {
					this.cameraLocked = false;
				}
				GameScene.screenManager.d();
				this.animating = false;
			}
        }
	}
	
	public final void loadState(final javax.microedition.d.g reader) {
		try {
			this.cameraPos.a = reader.d();
			this.cameraPos.b = reader.d();
			this.savedOffset.a = reader.d();
			this.savedOffset.b = reader.d();
			this.savedMode = reader.b();
			this.stateName = reader.e();
			this.stateValue = reader.e();
			this.savedPlayerPos = GameScene.player.getPosition();
			this.savedCamera = this.cameraPos;
		}
		catch (IOException ex) {}
		this.restoring = true;
		GameScene.screenManager.a(reader);
	}
	
	public final void saveState(final javax.microedition.d.h writer) {
		try {
			writer.a(this.cameraPos.a);
			writer.a(this.cameraPos.b);
			writer.a(this.savedOffset.a);
			writer.a(this.savedOffset.b);
			writer.c(this.savedMode);
			writer.a(this.stateName);
			writer.a(this.stateValue);
			GameScene.screenManager.a(writer);
		}
		catch (Exception ex) {
		}
	}
	
	public final void setEventsEnabled(final boolean eventsEnabled) {
		this.eventsEnabled = eventsEnabled;
	}
	
	public final void startMoveTo(final int[] array) {
		if (array.length == 2) {
			this.startMove(array[0], array[1], 0);
		}
	}
	
	public final boolean canMoveTo(final q point, final Sprite sprite) {
		boolean b = false;
		if (point != null && this.tileWidth > 0 && point.a >= 0 && point.b >= 200 && point.a < this.mapBounds.c
				&& point.b <= this.mapBounds.d - 1
				&& this.readCell(point.a / this.tileWidth, point.b / this.tileHeight, 1, true) >= 0) {
			if (this.eventsEnabled && sprite == GameScene.player && GameScene.screenManager.h()) {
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
	
	public final void handleState(final int state) {
		switch (state) {
		case 0: {
			this.savedOffset = GameScene.player.getPosition();
			this.savedMode = GameScene.player.getFacing();
			this.stateName = this.mapName;
			this.stateValue = GameScene.screenManager.j().a();
			break;
		}
		case 1: {
			GameScene.player.setPosition(this.savedOffset);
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
	
	public final void activateObject() {
		GameScene.screenManager.l();
		final SceneInfo sceneInfo = (SceneInfo)this.mapObjects.elementAt(this.selectedIndex);
		if (sceneInfo.getType() == 0) {
			GameScene.screenManager.e("/" + sceneInfo.getName());
		}
		else if (sceneInfo.getType() == 1) {
			GameScene.screenManager.b(sceneInfo.getName(), 1);
		}
		this.hasObjectHit = false;
		GameScene.player.levelTable.clear();
	}
	
	public final boolean isIdle() {
		return !this.animating;
	}
	
	public final r getMapSize() {
		return this.mapBounds;
	}
	
	public final int getMapWidth() {
		return this.mapBounds.c;
	}
	
	public final int getMapHeight() {
		return this.mapBounds.d;
	}
	
	public final String getMapName() {
		return this.mapName;
	}
	
	public final void restoreState() {
		this.restoreOnResume = true;
		GameScene.screenManager.l();
		GameScene.screenManager.a(this.stateName, this.stateValue);
	}
	
	public final int[] getLevelRange() {
		return this.levelRange;
	}
	
	public final int getLevelLimit() {
		int limit;
		if (this.mapInfo != null) {
			limit = this.mapInfo.d(3);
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
	
	public final q getCamera() {
		return this.cameraPos;
	}
	
	static int access$100(final MapScene scene, final int x, final int y) {
		return scene.getCellValue(x, y, 2);
	}
	
	static int access$200(final MapScene scene, final int row, final int col, final int layer) {
		final int cellValue = scene.getCellValue(col, row, layer);
		final int setIndex = scene.getCellFlag(row, col, layer) / 10;
		return cellValue % (scene.tileSets[setIndex].d() / scene.tileWidth) * scene.tileWidth;
	}
	
	static int access$300(final MapScene scene, final int row, final int col, final int layer) {
		final int cellValue = scene.getCellValue(col, row, layer);
		final int setIndex = scene.getCellFlag(row, col, layer) / 10;
		return cellValue / (scene.tileSets[setIndex].d() / scene.tileWidth) * scene.tileHeight;
	}
}
