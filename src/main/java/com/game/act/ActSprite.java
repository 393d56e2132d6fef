package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.SpriteAttributes;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class ActSprite
{
	private String text;
	protected ActResource owner;
	private int angle;
	private int rotation;
	private int offsetX;
	private Rectangle position;
	protected int frameIndex;
	protected SpriteAttributes transform;
	private boolean visible;
	
	public ActSprite(ActResource actResource)
	{
		this.text = "";
		this.angle = 0;
		this.frameIndex = 0;
		this.offsetX = 0;
		this.position = new Rectangle();
		this.transform = new SpriteAttributes();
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
		am.position = this.position.copy();
		
		am.transform.setAlpha(this.rotation);
		am.transform.setAngle((double) this.angle);
		am.transform.setOriginalSize(this.transform.getOriginalSize());
		am.transform.setDrawSize(this.transform.getDrawSize());
		return am;
	}
	
	final void mirrorFrom(ActSprite copyAM)
	{
		this.angle = (360 - copyAM.angle);
		Rectangle drawRect = copyAM.position.copy();
		drawRect.setSize(-drawRect.width, drawRect.height);
		drawRect.x = (-this.position.x);
		this.transform.setDrawSize(drawRect);
		this.transform.setAngle((double) this.angle);
	}
	
	public final void readFrom(DataInputStream style)
	throws IOException
	{
		Point imgPoint = new Point();
		style.readInt();
		this.text = style.readUTF();
		this.position.readFrom(style);
		imgPoint.x = style.readInt();
		imgPoint.y = style.readInt();
		this.angle = style.readInt();
		this.offsetX = style.readInt();// 第几帧
		this.frameIndex = style.readInt();// 第几层
		this.rotation = style.readInt(); // 透明
		style.readBoolean();
		this.transform.setName(this.owner.getStage().getActName());
		this.transform.setAlpha(this.rotation);
		this.transform.setAngle((double) this.angle);
		Rectangle originRenct = this.owner.getLayerFrame(this.frameIndex, this.offsetX);
		this.transform.setOriginalSize(originRenct);
		this.transform.setDrawSize(this.position);
	}
	
	public final void paint(Graphics gl)
	{
		ActStage actstage = this.owner.getStage();
		paintWithCamera(gl, actstage.getCamera());
	}
	
	public final void paintWithCamera(Graphics paintGL, Point paintPoint)
	{
		if (this.visible)
		{
			paintPoint = paintPoint.copy();
			paintGL.drawTransformedImage(this.owner.pages[this.frameIndex], this.transform, paintPoint);
			paintGL.setClip(0, 0, 2000, 2000);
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
