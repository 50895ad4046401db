package net.minecraft;

// Stand-in for Minecraft's pillager entity renderer (class_934); not the game's code, only what ssc-extras uses.
public class class_934 extends class_927<class_1604, class_575<class_1604>> {
	private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/entity/illager/pillager.png");

	public class_934(class_5617.class_5618 context) {
		// Unlike Minecraft's pillager renderer, adds no held-item feature.
		super(context, new class_575<>(context.method_32167(class_5602.PILLAGER)), 0.5F);
	}

	public class_2960 method_3931(class_1604 entity) { return TEXTURE; }

	protected boolean method_3921(class_1604 entity) {
		return this.method_3921((class_1297) entity);
	}

	// The untyped form the decompiled subclasses override
	protected boolean method_3921(class_1297 entity) {
		return this.method_4071((class_1308) entity);
	}
}
