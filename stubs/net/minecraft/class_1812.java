package net.minecraft;

// Stand-in for Minecraft's potion item (class_1812); not the game's code, only what ssc-extras uses.
// Drinking applies the stack's potion effects (instant ones at once, the others are added) and leaves a glass bottle.
public class class_1812 extends class_1792 {
	public class_1812(class_1792.class_1793 settings) { super(settings); }
	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8946; }
	public int method_7881(class_1799 stack) { return 32; }

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		user.method_6019(hand);
		return class_1271.method_22428(user.method_5998(hand));
	}

	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
		class_1657 drinker = user instanceof class_1657 player ? player : null;
		if (!world.field_9236) for (class_1293 effect : class_1844.method_8067(stack)) {
			if (effect.method_5579().method_5561()) effect.method_5579().method_5564(drinker, drinker, user, effect.method_5578(), 1.0);
			else user.method_6092(new class_1293(effect));
		}
		if (user instanceof class_1657 player && player.method_31549().field_7477) return stack;
		stack.method_7934(1);
		if (stack.method_7960()) return new class_1799(class_1802.field_8469);
		if (user instanceof class_1657 player) player.method_31548().method_7398(new class_1799(class_1802.field_8469));
		return stack;
	}
}
