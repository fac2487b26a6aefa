// Stand-in for zbar's Image: a frame's size and bytes, read as "Y800" (luma first, one byte a pixel).
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
