package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's vertex consumer provider (class_4597); not the game's code, only what ssc-extras uses.
// Hands out the vertex consumer of a render layer.
public interface class_4597 {
	class_4588 getBuffer(class_1921 layer);

	static class_4598 method_22991(class_287 fallback) {
		return new class_4598(fallback);
	}

	// One buffer per render layer asked for; drawing empties them (nothing reaches a GPU).
	class class_4598 implements class_4597 {
		private final class_287 fallback;
		private final Map<class_1921, class_287> buffers = new LinkedHashMap<>();

		protected class_4598(class_287 fallback) {
			this.fallback = fallback;
		}

		public class_4588 getBuffer(class_1921 layer) {
			return buffers.computeIfAbsent(layer, key -> new class_287(256));
		}

		// Stand-in hook: the layers asked for since the last draw.
		public Map<class_1921, class_287> standIn$buffers() { return buffers; }

		public void method_22993() {
			buffers.values().forEach(class_287::standIn$clear);
			fallback.standIn$clear();
		}
	}
}
