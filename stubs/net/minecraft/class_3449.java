package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's structure start (class_3449): a structure, its chunk, its reference count and its
// pieces; placing it generates each piece that touches the chunk box; not the game's code, only what ssc-extras uses.
public class class_3449 {
	public static final class_3449 field_16713 = new class_3449(null, null, 0, new class_6624(List.of()));
	private final class_3195 structure;
	private final class_1923 pos;
	private final int references;
	private final class_6624 children;

	public class_3449(class_3195 structure, class_1923 pos, int references, class_6624 children) {
		this.structure = structure;
		this.pos = pos;
		this.references = references;
		this.children = children;
	}

	public class_3195 method_16656() { return structure; }
	public class_1923 method_34000() { return pos; }
	public int method_23676() { return references; }
	public List<class_3443> method_14963() { return children.pieces(); }
	public boolean method_16657() { return !children.pieces().isEmpty(); }

	public class_3341 method_14969() {
		return class_3341.method_35413(method_14963().stream().map(class_3443::method_14935).toList())
				.orElseThrow(() -> new IllegalStateException("A structure start without pieces has no box"));
	}

	public void method_14974(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator, class_5819 random, class_3341 chunkBox, class_1923 chunkPos) {
		if (!method_16657()) {
			return;
		}
		class_2338 pivot = method_14963().get(0).method_14935().method_22874();
		for (class_3443 piece : method_14963()) {
			if (piece.method_14935().method_14657(chunkBox)) {
				piece.method_14931(world, structureAccessor, chunkGenerator, random, chunkBox, chunkPos, pivot);
			}
		}
	}
}
