package net.minecraft;

// Stand-in for Minecraft's native image (class_1011); not the game's code, only what ssc-extras uses.
// Pixels held in memory as ABGR ints (alpha in the top byte, red in the low byte); PNG files are decoded with ImageIO.

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	private final int width;
	private final int height;
	private final int[] pixels;

	public class_1011(int width, int height, boolean useStb) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public static class_1011 method_4309(InputStream stream) throws IOException {
		BufferedImage decoded = ImageIO.read(stream);
		if (decoded == null) throw new IOException("Not an image");
		class_1011 image = new class_1011(decoded.getWidth(), decoded.getHeight(), false);
		for (int y = 0; y < image.height; y++) {
			for (int x = 0; x < image.width; x++) {
				int argb = decoded.getRGB(x, y);
				image.pixels[y * image.width + x] = (argb & 0xFF00FF00) | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
			}
		}
		return image;
	}

	public int method_4307() { return width; }

	public int method_4323() { return height; }

	public int method_4315(int x, int y) {
		this.check(x, y);
		return pixels[y * width + x];
	}

	public void method_4305(int x, int y, int color) {
		this.check(x, y);
		pixels[y * width + x] = color;
	}

	private void check(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
	}

	public void close() {
	}
}
