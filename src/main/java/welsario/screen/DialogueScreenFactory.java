/*
 * Wraps a title and a menu factory into a single named screen handler factory, which lets a
 * dialogue screen be opened with its own heading.
 */
package welsario.screen;

import net.minecraft.class_1270;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3908;

/** Named screen handler factory that pairs a title with an existing menu factory. */
public interface DialogueScreenFactory extends class_3908 {
	/**
	 * The returned factory holds the given title and menu and passes every createMenu call through
	 * to the menu unchanged.
	 */
	static DialogueScreenFactory of(class_2561 title, class_1270 menu) {
		return new DialogueScreenFactory() {
			@Override
			public class_2561 method_5476() {
				return title;
			}

			@Override
			public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
				return menu.createMenu(syncId, inventory, player);
			}
		};
	}
}
