package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

// Stand-in for Minecraft's in-game HUD (class_329); not the game's code, only what ssc-extras uses.
// A frame of the HUD: the food bar (where status bars show), then Fabric's HudRenderCallback listeners.
public class class_329 {
	private static final class_2960 ICONS = new class_2960("minecraft", "textures/gui/icons.png");
	private final class_310 client;

	public class_329(class_310 client) {
		this.client = client;
	}

	public void method_1753(class_332 context, float tickDelta) {
		if (client.field_1724 != null && client.field_1761 != null && client.field_1761.method_2908()) this.method_1760(context);
		HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
	}

	// Ten food icons (v = 27) leftwards from the hotbar's right end, full, half or empty by the player's food level
	private void method_1760(class_332 context) {
		int food = client.field_1724.method_7344().method_7586();
		int right = context.method_51421() / 2 + 91;
		int top = context.method_51443() - 39;
		for (int i = 0; i < 10; i++) {
			int u = i * 2 + 1 < food ? 9 : i * 2 + 1 == food ? 18 : 0;
			context.method_25302(ICONS, right - i * 8 - 9, top, u, 27, 9, 9);
		}
	}
}
