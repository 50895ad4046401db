package welsario.client;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3936;
import net.minecraft.class_410;

import welsario.blocks.warren.HumanityWager;

/**
 * Confirmation prompt at the humanity table: rolling clicks the wager button,
 * leaving closes the handler.
 */
public final class HumanityWagerScreen extends class_410 implements class_3936<HumanityWager> {
	private final HumanityWager handler;

	public HumanityWagerScreen(HumanityWager handler, class_1661 inventory, class_2561 terms) {
		super(
			accepted -> {
				class_310 client = class_310.method_1551();
				// Only act while this wager is still the open handler.
				if (client.field_1724 != null && client.field_1724.field_7512 == handler) {
					if (accepted) {
						// Button 0 is sent with the handler's sync id, so the click targets only
						// this open wager.
						client.field_1761.method_2900(handler.field_7763, 0);
					} else {
						// Declining closes the open handler rather than sending a button click.
						client.field_1724.method_7346();
					}
				}
			},
			class_2561.method_43471("block.ssc-extras.humanity_table"),
			terms,
			class_2561.method_43471("wager.ssc-extras.roll"),
			class_2561.method_43471("wager.ssc-extras.leave")
		);
		this.handler = handler;
	}

	@Override
	public HumanityWager method_17577() {
		return this.handler;
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
