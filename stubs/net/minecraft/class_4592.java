package net.minecraft;

// Stand-in for Minecraft's animal model (class_4592); not the game's code, only what ssc-extras uses.
// The model between the entity model and the biped: its render draws each of its parts.
public abstract class class_4592<E extends class_1297> extends class_583<E> {
	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
		// Unlike the game's model, babies are drawn at full size here.
		for (class_630 part : this.standIn$parts()) part.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
	}

	// Stand-in hook: the parts the render draws
	abstract class_630[] standIn$parts();
}
