package net.minecraft;

// Stand-in for Minecraft's held item renderer (class_759); not the game's code, only what ssc-extras uses.
// Draws an entity's held item through the item renderer; in first person each hand's item (a filled map through the
// map renderer), and an empty main hand as the player's arm.
public class class_759 {
	private final class_310 client;
	private final class_330 mapRenderer = new class_330();

	public class_759(class_310 client) {
		this.client = client;
	}

	public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light) {
		if (!stack.method_7960()) {
			client.method_1480().method_23177(entity, stack, mode, leftHanded, matrices, vertexConsumers, entity.method_37908(), light, class_4608.field_21444, entity.method_5628());
		}
	}

	public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
		for (class_1268 hand : class_1268.values()) {
			class_1799 stack = player.method_5998(hand);
			boolean main = hand == class_1268.field_5808;
			if (stack.method_31574(class_1802.field_8204)) {
				class_2487 nbt = stack.method_7969();
				mapRenderer.method_1773(matrices, vertexConsumers, nbt != null ? nbt.method_10550("map") : 0, new class_22(), false, light);
			} else if (!stack.method_7960()) {
				this.method_3233(player, stack, main ? class_811.field_4322 : class_811.field_4321, !main, matrices, vertexConsumers, light);
			} else if (main && client.method_1561().method_3953(player) instanceof class_1007 renderer) {
				renderer.method_4220(matrices, vertexConsumers, light, player);
			}
		}
	}

	/** Stand-in hook: the renderer of the maps held in first person. */
	public class_330 standIn$mapRenderer() { return mapRenderer; }
}
