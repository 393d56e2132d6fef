/*
 * Loads and holds one animation resource: its image pages, layers, bodies, sequences and optional
 * tag table. The constructor reads the file from a ResourcePack when the pack has the path, and
 * otherwise through ResourceFiles. Both routes end in parse, which sets loaded. Bodies and sprites
 * created during parse call back into this resource for layer frames and the stage, so the layers
 * must be read before the bodies. Exceptions are caught and leave loaded false instead of
 * propagating.
 */
package com.game.act;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.data.ResourcePack;
import javax.microedition.data.ResourceFiles;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Rectangle;
import javax.microedition.data.LogUtil;

public final class ActResource
{
	private String path;
	/**
	 * Set only through setCacheLevel. ActStage.clearCache reads it to decide whether the cached
	 * resource is dropped.
	 */
	private int cacheLevel;
	private ActStage stage;
	/**
	 * True only after parse has read the whole stream without an exception.
	 */
	public boolean loaded;
	/**
	 * Indexed in parallel with layers; each sprite draws pages[layerIndex].
	 */
	public Image[] pages;
	private ActLayer[] layers;
	private ActBody[] bodies;
	private ActSequence[] sequences;
	ActTagTable tagTable;
	
	private ActResource(String path, ResourcePack pack, int cacheLevel, ActStage stage)
	{
		this.tagTable = null;
		this.stage = stage;
		try
		{
			this.path = path;
			if ((pack != null) && (pack.exists(this.path)))
			{
				byte[] fileBytes = pack.getBytes(this.path);
				ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
				DataInputStream dis = new DataInputStream(bais);
				parse(dis, pack, cacheLevel);
				dis.close();
				bais.close();
			}
			else
				loadFromFile(path, cacheLevel);
		}
		catch (Exception e)
		{
			this.loaded = false;
		}
	}
	
	public static ActResource create(String path, ResourcePack pack, int cacheLevel, ActStage stage)
	{
		return new ActResource(path, pack, cacheLevel, stage);
	}
	
	/**
	 * Reads the sections in this order: version, a skipped int, layers and their pages, bodies,
	 * two skipped ints and a string, sequences, then the optional tag table.
	 */
	private final void parse(DataInputStream stream, ResourcePack pack, int cacheLevel)
	{
		try
		{
			int version = stream.readInt();
			stream.readInt();
			int s = stream.readInt();
			this.layers = new ActLayer[s];
			if (this.pages == null)
				this.pages = new Image[s];
			for (int j = 0; j < s; j++)
			{
				if (this.pages[j] == null)
				{
					this.layers[j] = new ActLayer();
					this.layers[j].readFrom(stream);
					this.pages[j] = this.layers[j].getImage();
					// When a layer has no embedded image, the page comes from the stage, using a
					// cached page if there is one, or else loading it from the pack or files.
					if (this.pages[j] == null)
						this.pages[j] = this.stage.loadPage("/" + this.layers[j].getImageName(), pack, cacheLevel);
				}
			}
			s = stream.readInt();
			this.bodies = new ActBody[s];
			for (int j = 0; j < s; j++)
			{
				this.bodies[j] = new ActBody(this);
				this.bodies[j].readFrom(stream);
			}
			stream.readInt();
			stream.readInt();
			stream.readUTF();

			s = stream.readInt();
			this.sequences = new ActSequence[s];
			for (int j = 0; j < s; j++)
			{
				this.sequences[j] = new ActSequence(stream);
			}
			// The flag boolean is read only when version is above 30, because of the
			// short-circuit. Older files have no such field.
			if ((version > 30) && (stream.readBoolean()))
			{
				String tagTable = stream.readUTF();
				this.tagTable = new ActTagTable(ActStage.splitCsv(tagTable));
			}
			stream.close();
			this.loaded = true;
		}
		catch (Exception e)
		{
			this.loaded = false;

			LogUtil.error(" ACT3 ", this.path + "【有问题】");
		}
	}
	
	/**
	 * If available() reports fewer than 5 bytes, the stream is counted byte by byte, reopened, and
	 * read fully into a buffer. For example, an available() of 0 with a 100-byte file yields a
	 * 100-byte buffer. Otherwise the stream is parsed directly.
	 */
	private final void loadFromFile(String path, int cacheLevel)
	{
		try
		{
			InputStream dataStream = ResourceFiles.openStream(path);
			if (dataStream != null)
			{
				int length = dataStream.available();
				if (length < 5)
				{
					while (dataStream.read() != -1)
					{
						length++;
					}
					byte[] bytes = new byte[length];
					dataStream.close();
					dataStream = ResourceFiles.openStream(path);
					new DataInputStream(dataStream).readFully(bytes);
					ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
					DataInputStream dataInput = new DataInputStream(byteStream);
					parse(dataInput, null, cacheLevel);
					dataInput.close();
				}
				else
				{
					DataInputStream dataInput = new DataInputStream(dataStream);
					parse(dataInput, null, cacheLevel);
					dataInput.close();
				}
			}
		}
		catch (Exception e)
		{
			this.loaded = false;

			LogUtil.error("未发现资源", this.path);
		}
	}
	
	public final int getCacheLevel()
	{
		return this.cacheLevel;
	}
	
	/**
	 * Linear search over layer names; gives null when no name matches.
	 */
	public final Image getPage(String imageName)
	{
		for (int i = 0; i < this.layers.length; i++)
		{
			if (this.layers[i].getImageName().equals(imageName))
			{
				return this.pages[i];
			}
		}
		return null;
	}
	
	final Rectangle getLayerFrame(int layerIndex, int frameIndex)
	{
		return this.layers[layerIndex].getFrame(frameIndex);
	}
	
	public final void setCacheLevel(int cacheLevel)
	{
		this.cacheLevel = cacheLevel;
	}
	
	public final int sequenceCount()
	{
		return this.sequences.length;
	}
	
	/**
	 * An out-of-range index or missing sequence array is caught: it prints the path and returns
	 * null.
	 */
	public final ActSequence getSequence(int i)
	{
		ActSequence seqItem = null;
		try
		{
			seqItem = this.sequences[i];
		}
		catch (Exception ex)
		{
			System.out.println(this.path + ":的数据为空");
		}
		return seqItem;
	}
	
	public final int bodyCount()
	{
		return this.bodies.length;
	}
	
	public final ActBody getBody(int bodyIndex)
	{
		return this.bodies[bodyIndex];
	}
	
	public final ActStage getStage()
	{
		return this.stage;
	}
}
