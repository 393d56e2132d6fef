/*
 * Loads a string table from one compressed resource. The file is read whole and expanded by a
 * ring-buffer back-reference decoder. The expanded data holds two skipped bytes and then a single
 * modified-UTF-8 string, whose '^'-separated pieces become the static table. loadStrings must run
 * before either getter, because both index that shared array directly.
 */
package javax.microedition.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class CompressedConfig {
	/**
	 * Set by loadStrings; null after a failed load.
	 */
	private static String[] strings; // 字符串表
	/**
	 * 解压压缩数据
	 * 
	 * @return 解压成功返回解压的字节数,否则返回-1
	 */
	private static int decompress(ByteArrayInputStream input, ByteArrayOutputStream output) {
		// Each flag byte governs eight items: a set bit means one literal byte, and a clear bit
		// means a two-byte back reference into the 4096-byte window that dictRead wraps with &
		// 0xFFF.
		int copied = 0; // 当前压缩块已复制的字节数
		int bytesRead = 0;
		byte[] dictRead = new byte[4113];

		// Window writes start at position 4078 and wrap at 4096.
		int currentPos = 4078;
		int flagBits = 0;
		int offset = 0;
		int flag = 0;
		int len = 0;

		while (true) {
			// Takes a new item unless a back reference is still copying; the copy branch runs
			// while copied <= len, so each reference emits len + 1 bytes.
			if (flag != 2 || copied > len) {
				flagBits >>>= 1;
				if ((flagBits & 0x100) == 0) {
					int in;
					if ((in = input.read()) == -1) {
						break;
					}

					// OR-ing in 0xFF00 marks the byte, so after eight right shifts bit 8 becomes 0
					// and the next flag byte is read.
					flagBits = in | 0xFF00;
				}

				// 非压缩数据
				if ((flagBits & 1) == 1) {
					int in;
					if ((in = input.read()) == -1) {
						break;
					}

					dictRead[currentPos] = (byte) in;
					currentPos = (currentPos + 1) & 0xFFF;
					output.write((byte) in);
					bytesRead++;
					flag = 1;
				} else {
					int in;
					// 压缩数据
					if ((in = input.read()) == -1) {
						break;
					}

					int lengthAndOffset;
					if ((lengthAndOffset = input.read()) == -1) {
						break;
					}

					// The second byte's high nibble becomes bits 8-11 of the offset and its low
					// nibble gives the length: bytes 0x34, 0x12 give offset 0x134 and len 4, so
					// five bytes are copied.
					offset = ((lengthAndOffset & 240) << 4) | in;
					len = (lengthAndOffset & 0xF) + 2;
					copied = 0;
					flag = 2;
				}
			} else {
				// 根据距离和长度 读取出数据
				byte data = dictRead[(offset + copied) & 0xFFF];

				dictRead[currentPos] = data;
				output.write(data);
				currentPos = currentPos + 1 & 0xFFF;
				copied++;
				bytesRead++;
			}
		}

		// Returns -1 only if nothing was output; readCompressedText ignores the result.
		return bytesRead == 0 ? -1 : bytesRead;
	}

	/**
	 * 将压缩的配置文件字符串数据读取出来
	 * 
	 * @param inputFile
	 *            文件路径字符串
	 * @return 返回读取到的字符串数据
	 */
	private static String readCompressedText(String inputFile) {
		String result = null;
		InputStream rawInput = null;

		try {
			// 打开输入流
			rawInput = ResourceFiles.openStream(inputFile);

			// 获得数据总大小
			int dataSize = 0;
			// The size is found by reading the stream to its end, so the resource is opened twice.
			while ((rawInput.read()) != -1) {
				dataSize++;
			}
			// 关闭输入流
			rawInput.close();

			// 申请相应大小的Byte数组
			byte[] rawData = new byte[dataSize];

			// 重新打开输入流
			rawInput = ResourceFiles.openStream(inputFile);

			// 读取文件到rawData中
			rawInput.read(rawData);
			rawInput.close();

			// 使用输入流将其导入到新的输出流中
			ByteArrayInputStream fileByteArrayInputStream = new ByteArrayInputStream(rawData);
			ByteArrayOutputStream fileByteArrayOutputStream = new ByteArrayOutputStream();

			// 解压数据
			decompress(fileByteArrayInputStream, fileByteArrayOutputStream);

			// 将解压数据存入byte[]中
			byte[] byteArray = fileByteArrayOutputStream.toByteArray();
			fileByteArrayInputStream.close();
			fileByteArrayOutputStream.close();

			// 将数据进行转换
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

			// The two leading bytes of the decompressed data are skipped before the
			// length-prefixed string.
			dataInputStream.readByte();
			dataInputStream.readByte();

			// 将需要的数据读取出
			result = dataInputStream.readUTF();

			dataInputStream.close();
			byteArrayInputStream.close();

		} catch (Exception e) {
			// Any failure, including a missing resource, ends here and leaves result null.
			System.out.println("---无法读取示例工作室配置文件");
		}
		return result;
	}

	/**
	 * 加载字符串,将压缩字符串加载出来
	 */
	public static void loadStrings() {
		String cs = readCompressedText("/sy.sy");

		if (cs != null) {
			Vector vector = new Vector();
			int last = 0;
			// Only text followed by a '^' is stored, so "a^b^c" yields {"a", "b"}; the first piece
			// starts at index 0 and each later piece starts one past the previous separator.
			for (int i = 0; i < cs.length(); i++) {
				if (cs.charAt(i) == '^') {
					if (last == 0)
						last = 0;
					else
						last++;

					vector.addElement(new String(cs.substring(last, i)));// 将一个字符串的内容加入向量中
					last = i;
				}
			}

			strings = new String[vector.size()];
			for (int i = 0; i < vector.size(); i++) {
				strings[i] = (String) vector.elementAt(i);
			}
		} else {
			strings = null;
		}
	}

	public static String getEntryFour() {
		// Requires loadStrings to have produced at least five entries, and at least six for index
		// 5.
		return strings[4];
	}

	public static String getEntryFive() {
		return strings[5];
	}
}
