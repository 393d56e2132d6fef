/*
 * Base for components that show an animation resource. loadAct loads a resource by name, and
 * subclasses supply selectSequence. Static tables shared by every stage hold loaded resources by
 * act name and page images by image name. clearCache drops entries whose cache level is below 2.
 * The camera point shifts touch tests in ActBody.hitTest and drawing in ActSprite.paint.
 */
package com.game.act;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.data.ResourcePack;
import javax.microedition.data.ResourceFiles;
import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.data.LogUtil;

public abstract class ActStage extends GameComponent {

	public ActResource act;
	/**
	 * Each loadAct increments this counter and stores the result as actId; clearCache resets it to
	 * 5.
	 */
	private static int actCounter = 0;
	private static Hashtable cachedActs = new Hashtable();
	private static Hashtable cachedPages = new Hashtable();
	private String resDir = "res";
	private int actId;
	private String actName;
	public Point actorTrack = new Point();
	public Point cameraTrack = new Point();

	/**
	 * Entries with cache level 0 or 1 are removed; level 2 and above survive. Pages use the image
	 * tag that loadPage set to their cache level.
	 */
	public static void clearCache() {
		Enumeration e = cachedActs.keys();
		String s;
		int size, i;
		if (cachedActs.size() > 0) {
			size = cachedActs.size();
			for (i = 0; i < size; i++) {
				s = (String) e.nextElement();
				ActResource res = (ActResource) cachedActs.get(s);
				if (res.getCacheLevel() < 2) {
					cachedActs.remove(s);
				}
			}
		}
		if (cachedPages.size() > 0) {
			e = cachedPages.keys();
			size = cachedPages.size();
			for (i = 0; i < size; i++) {
				s = (String) e.nextElement();
				Image img = (Image) cachedPages.get(s);
				if (img.getTag() < 2)
					cachedPages.remove(s);
			}
		}
		actCounter = 5;
		System.gc();
	}

	public final Image getPage(String imgName) {
		return this.act.getPage(imgName);

	}

	/**
	 * Looks up the cache first, then the pack, then a file under resDir. With cacheLevel above 0,
	 * the image is tagged and cached, so level 1 is dropped by clearCache and level 2 is kept.
	 */
	public final Image loadPage(String imageName, ResourcePack pack, int cacheLevel) {
		Image img = null;
		if (cachedPages.containsKey(imageName)) {
			img = (Image) cachedPages.get(imageName);
		} else {
			if (pack != null) {
				img = pack.getBitmap(imageName);
			}
			if (img == null) {
				try {
					img = ResourceFiles.loadBitmap("/" + this.resDir
							+ imageName);
				} catch (Exception e) {
					LogUtil.error("图片", imageName + "有问题");
				}
			}
			if (cacheLevel > 0) {
				img.setTag(cacheLevel);
				cachedPages.put(imageName, img);
			}
		}
		return img;
	}

	public final Point getCamera() {
		return this.cameraTrack;
	}

	public abstract void selectSequence(int index);

	public void moveCamera(int x, int y) {
		this.cameraTrack.set(x, y);
	}

	public void setCamera(Point cameraTrack) {
		this.cameraTrack = cameraTrack.copy();
	}

	public final int getActId() {
		return this.actId;
	}

	/**
	 * The path is "/name.act3", with resDir put in front when the pack lacks it. The resource is
	 * cached only when it loaded and cacheLevel is above 0. Afterwards sequence 0 is selected and
	 * the actor is centred on the screen.
	 */
	public final ActResource loadAct(String actName, ResourcePack pack, int cacheLevel) {
		try {
			this.actId = ++actCounter;
			this.actName = actName;
			if (cachedActs.containsKey(this.actName)) {
				this.act = (ActResource) cachedActs.get(this.actName);
			} else {
				String s = "/" + this.actName + ".act3";
				if ((pack == null) || (!pack.exists(s))) {
					s = "/" + this.resDir + s;
				}
				this.act = ActResource.create(s, pack, cacheLevel, this);
				if ((this.act.loaded) && (cacheLevel > 0)) {
					this.act.setCacheLevel(cacheLevel);
					cachedActs.put(this.actName, this.act);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		selectSequence(0);
		this.actorTrack.set(screenWidth / 2, screenHeight / 2);
		// A camera at the origin counts as unset and is moved onto the actor.
		if (this.cameraTrack.isOrigin()) {
			this.cameraTrack.setTo(this.actorTrack.copy());
		}
		return this.act;
	}

	public final void setCameraPos(int dx, int dy) {
		this.cameraTrack.translate(dx, dy);
	}

	public final String getActName() {
		return this.actName;
	}
}
