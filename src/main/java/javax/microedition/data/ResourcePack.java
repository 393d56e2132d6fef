/*
 * Serves named files either from one pack resource read fully into memory or, in fallback mode,
 * from separate resources under basePath. Callers use open, which returns null when the pack
 * cannot be read, and then fetch entries as bytes, images, text or tables. Every lookup strips a
 * leading '/' from the name before using the entry table.
 */
package javax.microedition.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.graphics.Image;
import javax.microedition.graphics.NumberRenderer;
import javax.microedition.midlet.MIDlet;

public final class ResourcePack {
	/**
	 * Maps each key to its raw entry bytes; stays empty in fallback mode.
	 */
	private Hashtable entries = new Hashtable();

	private String basePath;
	private boolean failed = false;
	private boolean fallback = false;

	public static ResourcePack open(String path) {
		ResourcePack result = new ResourcePack(path);

		return result.failed ? null : result;
	}

	public ResourcePack(String path) {

		basePath = stripLeadingSlash(path);

		// Paths with no "z1" after their first character are served as loose files, and nothing is
		// read here.
		if (path.indexOf("z1") <= 0) {
			fallback = true;
			return;
		}

		try {
			InputStream input = ResourceFiles.openStream("/" + this.basePath);

			byte[] sizeBuf = new byte[4];
			input.read(sizeBuf);

			int a = (sizeBuf[0] & 0xff) << 24;
			int b = (sizeBuf[1] & 0xff) << 16;
			int c = (sizeBuf[2] & 0xff) << 8;
			int d = sizeBuf[3] & 0xff;

			// Big-endian size from the 4-byte header; only a tenth of it is read, so a value of
			// 1000 reads 100 bytes.
			int bodySize = a | b | c | d;
			byte[] buf = new byte[bodySize / 10];
			input.read(buf);
			input.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(bais);

			// Body layout: an entry count, then for each entry a UTF key, an int length and that
			// many bytes.
			int numEntries = dis.readInt();

			for (int i = 0; i < numEntries; ++i) {
				String key = dis.readUTF();
				int size = dis.readInt();

				byte[] bytes = new byte[size];
				dis.readFully(bytes);

				entries.put(key, bytes);
			}

			dis.close();
			System.gc();
		} catch (Exception e) {
			// open checks this flag and returns null.
			this.failed = true;
			Log.e("文件", this.basePath + "--<<未发现");
			return;
		}
	}

	public final String getBasePath() {
		return this.basePath;
	}

	/**
	 * 返回包中对应名字的图片
	 * 
	 * @param name
	 *            文件名
	 * @return Image
	 */
	public final Image getBitmap(String name) {
		Image image = null;
		if (fallback) {
			image = ResourceFiles.loadBitmap(this.basePath + name);
		} else {
			try {
				byte[] d = (byte[]) this.entries.get(stripLeadingSlash(name));
				// A missing key gives null bytes, and the resulting exception is caught so the
				// method returns null.
				image = Image.decode(d, d.length);
			} catch (Exception e) {
				Log.w("包", name + "--<<未发现");
				image = null;
			}
		}

		return image;
	}

	public final byte[] getBytes(String name) {
		if (fallback) {
			try {
				InputStream is = ResourceFiles.openStream("/" + this.basePath + name);

				// Sizes the buffer from available(); on IOException the method falls through to
				// the entry table.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);

				is.close();
				return buffer;
			} catch (IOException exp) {
				Log.e("文件夹", this.basePath + "未发现" + name);
			}
		}
		return (byte[]) this.entries.get(stripLeadingSlash(name));
	}

	/**
	 * 查找包中是否有对应包名的文件
	 * 
	 * @param name
	 *            待查询文件名
	 * @return true/false
	 */
	public final boolean exists(String name) {
		boolean result = false;
		if (fallback)
			result = MIDlet.hasResource(this.basePath, name);
		else {
			result = this.entries.containsKey(stripLeadingSlash(name));
			if (!result)
				System.out.println(this.basePath + "没有文件:" + name);
		}
		return result;
	}

	private static String stripLeadingSlash(String path) {
		return (path.charAt(0) == '/') ? path.substring(1) : path;
	}

	public final NumberRenderer getEntry(String name) {
		// A renderer is made only when the named image decodes.
		return getBitmap(name) != null ? new NumberRenderer(name, this) : null;
	}

	/**
	 * 从包中获得数据表
	 * 
	 * @param name
	 *            表文件名
	 * @return 表
	 */
	public final Table getTable(String name) {
		Table table = null;
		if (exists(name)) {
			// The name is kept for the table's diagnostic messages.
			table = new Table(getBytes(name));
			table.setName(name);
		}
		return table;
	}

	public final String getText(String name) {
		String text = null;
		try {
			byte[] data = getBytes(name);
			int size = data.length;
			String fileText = decodeModifiedUtf8(data, size);
			// Keeps the text after the first '^'; with no '^', indexOf gives -1 and the whole text
			// is returned. Any failure returns null.
			text = fileText.substring(fileText.indexOf("^")+1);
		} catch (Exception e) {
		}
		return text;
	}

	/**
	 * 读取出文本后并解码出字符串
	 * 
	 * @param array
	 *            数据包
	 * @param size
	 *            实际大小
	 * @return String
	 */
	private static String decodeModifiedUtf8(byte[] array, int size) {

		// Each byte yields at most one char, so this buffer is never outrun.
		char[] out = new char[size * 2];
		int inptr = 0;
		int outptr = 0;

		while (inptr < size) {

			try {
				int firstByte = array[inptr];
				char ch;
				// The lead byte picks the width: top bit clear means one byte, bit 0x20 set means
				// three bytes, otherwise two; e.g. 0xC3 0xA9 gives (0x03<<6)+0x29 = 0xE9.
				if ((firstByte & 0x80) == 0) {
					ch = (char) array[inptr++];
				} else if ((firstByte & 0x20) != 0) {
					ch = (char) ((((array[inptr] & 0x0f) << 12) + ((array[inptr + 1] & 0x3f) << 6)) + (array[inptr + 2] & 0x3f));
					inptr += 3;
				} else {
					ch = (char) (((array[inptr] & 0x1f) << 6) + (array[inptr + 1] & 0x3f));
					inptr += 2;
				}

				out[outptr++] = ch;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return new String(out, 0, outptr);
	}
}
