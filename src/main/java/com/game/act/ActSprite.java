/*
 * Describes one drawable piece of a body: which layer page and frame it uses, where it is drawn,
 * and its angle and alpha. readFrom fills a SpriteAttributes with the layer frame as source
 * rectangle and the position as draw rectangle. Painting draws owner.pages[layerIndex] with those
 * attributes at a camera point. copy and mirrorFrom together produce the mirrored sprite used by
 * ActBody.copy.
 */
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
	private int alpha;
	private int frameIndex;
	private Rectangle position;
	protected int layerIndex;
	protected SpriteAttributes transform;
	private boolean visible;
	
	public ActSprite(ActResource actResource)
	{
		this.text = "";
		this.angle = 0;
		this.layerIndex = 0;
		this.frameIndex = 0;
		this.position = new Rectangle();
		this.transform = new SpriteAttributes();
		this.visible = true;
		this.owner = actResource;
	}
	
	/**
	 * The copy shares the owner and gets its own position rectangle. Its transform gets the same
	 * alpha, angle and sizes, but visible and text keep their defaults.
	 */
	public final ActSprite copy()
	{
		ActSprite copy = new ActSprite(this.owner);
		
		copy.frameIndex = this.frameIndex;
		copy.layerIndex = this.layerIndex;
		copy.angle = this.angle;
		
		copy.alpha = this.alpha;
		copy.position = this.position.copy();
		
		copy.transform.setAlpha(this.alpha);
		copy.transform.setAngle(this.angle);
		copy.transform.setOriginalSize(this.transform.getOriginalSize());
		copy.transform.setDrawSize(this.transform.getDrawSize());
		return copy;
	}
	
	/**
	 * Mirrors about x = 0. The angle becomes 360 minus the source angle, so 30 becomes 330. The
	 * draw rectangle gets a negated width, and its x is the negative of this sprite's x. For
	 * example, a position at x=5 with width 10 draws at x=-5 with width -10.
	 */
	final void mirrorFrom(ActSprite source)
	{
		this.angle = (360 - source.angle);
		Rectangle drawRect = source.position.copy();
		drawRect.setSize(-drawRect.width, drawRect.height);
		drawRect.x = (-this.position.x);
		this.transform.setDrawSize(drawRect);
		this.transform.setAngle(this.angle);
	}
	
	public final void readFrom(DataInputStream stream)
	throws IOException
	{
		Point imgPoint = new Point();
		stream.readInt();
		this.text = stream.readUTF();
		this.position.readFrom(stream);
		imgPoint.x = stream.readInt();
		imgPoint.y = stream.readInt();
		this.angle = stream.readInt();
		this.frameIndex = stream.readInt();// 第几帧
		this.layerIndex = stream.readInt();// 第几层
		this.alpha = stream.readInt(); // 透明
		stream.readBoolean();
		this.transform.setName(this.owner.getStage().getActName());
		this.transform.setAlpha(this.alpha);
		this.transform.setAngle(this.angle);
		// Needs the owner's layers to be parsed already, because the frame rectangle comes from
		// them.
		Rectangle sourceRect = this.owner.getLayerFrame(this.layerIndex, this.frameIndex);
		this.transform.setOriginalSize(sourceRect);
		this.transform.setDrawSize(this.position);
	}
	
	public final void paint(Graphics gl)
	{
		ActStage actstage = this.owner.getStage();
		paintWithCamera(gl, actstage.getCamera());
	}
	
	public final void paintWithCamera(Graphics graphics, Point paintPoint)
	{
		if (this.visible)
		{
			// Drawing uses a copy, so any change the draw call makes to the point stays off the
			// caller's point.
			paintPoint = paintPoint.copy();
			graphics.drawTransformedImage(this.owner.pages[this.layerIndex], this.transform, paintPoint);
			// The clip is reset to a fixed 2000 by 2000 region after every sprite draw.
			graphics.setClip(0, 0, 2000, 2000);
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
