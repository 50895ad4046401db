package net.minecraft;

// Stand-in for Minecraft's image-backed texture (class_1043); not the game's code, only what ssc-extras uses.
public class class_1043 extends class_1044 {
	private class_1011 image;

	/**
	 * Keeps the image only; Minecraft's constructor also uploads it to the GPU.
	 */
	public class_1043(class_1011 image) {
		this.image = image;
	}

	public class_1011 method_4525() { return image; }

	public void close() {
		if (image != null) image.close();
		image = null;
	}
}
