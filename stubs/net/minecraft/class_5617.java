package net.minecraft;

import java.util.Map;

// Stand-in for Minecraft's entity renderer factory (class_5617); not the game's code, only what ssc-extras uses.
@FunctionalInterface
public interface class_5617<T extends class_1297> {
	class_897<T> create(class_5618 context);

	// What a renderer is made with: the dispatcher it belongs to, the client's entity models and held item renderer
	class class_5618 {
		private final class_898 dispatcher;
		private final Map<class_5601, class_5607> models;
		private final class_759 heldItemRenderer;

		public class_5618(class_898 dispatcher, Map<class_5601, class_5607> models, class_759 heldItemRenderer) {
			this.dispatcher = dispatcher;
			this.models = models;
			this.heldItemRenderer = heldItemRenderer;
		}

		class_898 standIn$dispatcher() { return dispatcher; }

		// Stand-in hook: the client's held item renderer (what features draw held items with).
		public class_759 standIn$heldItemRenderer() { return heldItemRenderer; }

		// A new part tree of the model layer
		public class_630 method_32167(class_5601 layer) {
			class_5607 model = models.get(layer);
			if (model == null) throw new IllegalArgumentException("No model for layer " + layer);
			return model.method_32109();
		}
	}
}
