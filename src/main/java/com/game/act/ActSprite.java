package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.e;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.r;

public final class ActSprite
{
	private String text;
	protected ActResource owner;
	private int angle;
	private int rotation;
	private int offsetX;
	private r position;
	protected int frameIndex;
	protected e transform;
	private boolean visible;
	
	public ActSprite(ActResource actResource)
	{
		this.text = "";
		this.angle = 0;
		this.frameIndex = 0;
		this.offsetX = 0;
		this.position = new r();
		this.transform = new e();
		this.visible = true;
		this.owner = actResource;
	}
	
	public final ActSprite copy()
	{
		ActSprite am = new ActSprite(this.owner);
		
		am.offsetX = this.offsetX;
		am.frameIndex = this.frameIndex;
		am.angle = this.angle;
		
		am.rotation = this.rotation;
		am.position = this.position.b();
		
		am.transform.a(this.rotation);
		am.transform.a((double) this.angle);
		am.transform.a(this.transform.e());
		am.transform.b(this.transform.f());
		return am;
	}
	
	final void mirrorFrom(ActSprite copyAM)
	{
		this.angle = (360 - copyAM.angle);
		r drawRect = copyAM.position.b();
		drawRect.c(-drawRect.c, drawRect.d);
		drawRect.a = (-this.position.a);
		this.transform.b(drawRect);
		this.transform.a((double) this.angle);
	}
	
	public final void readFrom(DataInputStream style)
	throws IOException
	{
		q imgPoint = new q();
		style.readInt();
		this.text = style.readUTF();
		this.position.a(style);
		imgPoint.a = style.readInt();
		imgPoint.b = style.readInt();
		this.angle = style.readInt();
		this.offsetX = style.readInt();// 第几帧
		this.frameIndex = style.readInt();// 第几层
		this.rotation = style.readInt(); // 透明
		style.readBoolean();
		this.transform.a(this.owner.getStage().getActName());
		this.transform.a(this.rotation);
		this.transform.a((double) this.angle);
		r originRenct = this.owner.getLayerFrame(this.frameIndex, this.offsetX);
		this.transform.a(originRenct);
		this.transform.b(this.position);
	}
	
	public final void paint(o gl)
	{
		ActStage actstage = this.owner.getStage();
		paintWithCamera(gl, actstage.getCamera());
	}
	
	public final void paintWithCamera(o paintGL, q paintPoint)
	{
		if (this.visible)
		{
			paintPoint = paintPoint.a();
			paintGL.a(this.owner.pages[this.frameIndex], this.transform, paintPoint);
			paintGL.e(0, 0, 2000, 2000);
		}
	}
	
	@Override
	public final Object clone()
	{
		return copy();
	}
	
	@Override
	public final String toString()
	{
		return "角度" + this.angle + " " + this.position;
	}
}
