package net.minecraft;

// Stand-in for Minecraft's woodland mansion generator (class_3471) and its pieces; world generation makes no
// mansions here, a piece only holds its box and rotation. Not the game's code, only what ssc-extras uses.
public class class_3471 {
	public static class class_3480 extends class_3443 {
		private final class_2470 rotation;

		// Mansion pieces are not registered as a piece type here.
		public class_3480(class_3341 box, class_2470 rotation) {
			super(null, 0, box);
			this.rotation = rotation;
		}

		public class_2470 method_16888() { return rotation; }

		@Override
		protected void method_14943(class_6625 context, class_2487 nbt) {
		}

		@Override
		public void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator, class_5819 random,
				class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot) {
		}
	}
}
