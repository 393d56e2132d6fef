package com.game.act;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.data.d;
import javax.microedition.data.f;
import javax.microedition.graphics.k;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;

public abstract class ActStage extends k {

	public ActResource act;
	private static int pageCounter = 0;
	private static Hashtable cachedActs = new Hashtable();
	private static Hashtable cachedPages = new Hashtable();
	private String resDir = "res";
	private int actId;
	private String actName;
	public q actorTrack = new q();
	public q cameraTrack = new q();

	public static void clearCache() {
		Enumeration e = cachedActs.keys();
		String s;
		int size, i;
		if (cachedActs.size() > 0) {
			size = cachedActs.size();
			for (i = 0; i < size; i++) {
				s = (String) e.nextElement();
				ActResource res = (ActResource) cachedActs.get(s);
				if (res.getFps() < 2) {
					cachedActs.remove(s);
				}
			}
		}
		if (cachedPages.size() > 0) {
			e = cachedPages.keys();
			size = cachedPages.size();
			for (i = 0; i < size; i++) {
				s = (String) e.nextElement();
				p img = (p) cachedPages.get(s);
				if (img.a() < 2)
					cachedPages.remove(s);
			}
		}
		pageCounter = 5;
		System.gc();
	}

	public final p getPage(String imgName) {
		return this.act.getPage(imgName);

	}

	public final p loadPage(String imageName, d pack, int fps) {
		p img = null;
		if (cachedPages.containsKey(imageName)) {
			img = (p) cachedPages.get(imageName);
		} else {
			if (pack != null) {
				img = pack.b(imageName);
			}
			if (img == null) {
				try {
					img = f.b("/" + this.resDir
							+ imageName);
				} catch (Exception e) {
					javax.microedition.a.e.b("图片", imageName + "有问题");
				}
			}
			if (fps > 0) {
				img.a(fps);
				cachedPages.put(imageName, img);
			}
		}
		return img;
	}

	public final q getCamera() {
		return this.cameraTrack;
	}

	public abstract void onFrame(int frame);

	public void moveCamera(int xcamera, int ycamera) {
		this.cameraTrack.c(xcamera, ycamera);
	}

	public void setCamera(q cameraTrack) {
		this.cameraTrack = cameraTrack.a();
	}

	public final int getActId() {
		return this.actId;
	}

	public final ActResource loadAct(String actName, d pack, int fps) {
		try {
			this.actId = ++pageCounter;
			this.actName = actName;
			if (cachedActs.containsKey(this.actName)) {
				this.act = (ActResource) cachedActs.get(this.actName);
			} else {
				char c = '/';
				String s = new StringBuilder(String.valueOf(c)).append(this.actName)
						.append(".act3").toString();
				if ((pack == null) || ((pack != null) && (!pack.e(s)))) {
					s = "/" + this.resDir + s;
				}
				this.act = ActResource.create(s, pack, fps, this);
				if ((this.act.loaded) && (fps > 0)) {
					this.act.setFps(fps);
					cachedActs.put(this.actName, this.act);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onFrame(0);
		this.actorTrack.c(bs / 2, bt / 2);
		if (this.cameraTrack.b()) {
			this.cameraTrack.e(this.actorTrack.a());
		}
		return this.act;
	}

	public final void setCameraPos(int dx, int dy) {
		this.cameraTrack.a(dx, dy);
	}

	public final String getActName() {
		return this.actName;
	}
}
