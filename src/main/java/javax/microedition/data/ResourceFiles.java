/*
 * Opens application resources through MIDlet.openResource, printing each requested name. Loads
 * images after adding a leading '/' when it is missing; a failed image load prints the name and
 * yields null.
 */
package javax.microedition.data;

import java.io.InputStream;

import javax.microedition.graphics.Image;
import javax.microedition.midlet.MIDlet;

public final class ResourceFiles {
	/**
	 * 获取到对应的文件流
	 */
	public static InputStream openStream(String resourceName) {

		System.out.println(resourceName + "文件名字");

		return MIDlet.openResource(resourceName);
	}

	/**
	 * 加载图片
	 * 
	 * @param name
	 *            文件名
	 * @return 资源图片
	 */
	public static Image loadBitmap(String name) {
		Image result = null;
		try {
			if (name.charAt(0) != '/')
				name = '/' + name;

			result = Image.load(name);
		} catch (Exception e) {
			System.out.println(name + "【有问题】");
		}
		return result;
	}
}
