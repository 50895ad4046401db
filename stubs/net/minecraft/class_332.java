package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's draw context (class_332); not the game's code, only what ssc-extras uses.
// Keeps a matrix stack and the scissor; draws nothing, but records the strings drawn (standIn$texts), the
// rectangles filled (standIn$fills) and the texture regions drawn (standIn$textures).
public class class_332 {
	private final class_310 client;
	private final class_4587 matrices = new class_4587();
	private final List<String> texts = new ArrayList<>();
	private final List<int[]> fills = new ArrayList<>();
	private final List<StandInTexture> textures = new ArrayList<>();
	private int scissors;

	public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
		this.client = client;
	}

	// Stand-in hook: every string drawn with this context, in order.
	public List<String> standIn$texts() { return texts; }

	// Stand-in hook: every rectangle filled with this context, in order, as {x1, y1, x2, y2, color}.
	public List<int[]> standIn$fills() { return fills; }

	/** A texture region drawn: where, from where in the texture, and how large. */
	public record StandInTexture(class_2960 texture, int x, int y, float u, float v, int width, int height) {
	}

	// Stand-in hook: every texture region drawn with this context, in order.
	public List<StandInTexture> standIn$textures() { return textures; }

	public class_4587 method_51448() { return matrices; }

	public int method_51421() { return client.method_22683().method_4486(); }

	public int method_51443() { return client.method_22683().method_4502(); }

	public void method_51422(float red, float green, float blue, float alpha) {}

	public void method_44379(int x1, int y1, int x2, int y2) { scissors++; }

	public void method_44380() {
		if (scissors == 0) throw new IllegalStateException("Scissor stack underflow");
		scissors--;
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] {x1, y1, x2, y2, color}); }

	public void method_49601(int x, int y, int width, int height, int color) {}

	public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
		textures.add(new StandInTexture(texture, x, y, u, v, width, height));
	}

	public void method_25291(class_2960 texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		textures.add(new StandInTexture(texture, x, y, u, v, width, height));
	}

	// An item's tooltip: its name
	public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
		this.method_51439(textRenderer, stack.method_7964(), x + 12, y - 12, 0xFFFFFF, true);
	}

	public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		textures.add(new StandInTexture(texture, x, y, u, v, width, height));
	}

	public void method_25298(int x, int y, int z, int width, int height, class_1058 sprite) {}

	public void method_51427(class_1799 stack, int x, int y) {}

	public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		texts.add(text.getString());
		return x + textRenderer.method_27525(text);
	}

	public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
		return this.method_51439(textRenderer, text, x, y, color, true);
	}

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		this.method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
	}

	public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
		texts.add(text);
	}

	public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) {
		texts.add(text.standIn$string());
	}
}
