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
	 * @param string
	 *            文件名
	 * @return 资源图片
	 */
	public static Image loadBitmap(String string) {
		Image result = null;
		try {
			if (string.charAt(0) != '/')
				string = '/' + string;

			result = Image.load(string);
		} catch (Exception e) {
			System.out.println(string + "【有问题】");
		}
		return result;
	}
}
