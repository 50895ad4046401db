package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_3917;

// Stand-in for Fabric API's ExtendedScreenHandlerType (a screen handler type whose client side reads opening data); not Fabric's code, only what ssc-extras uses.
public class ExtendedScreenHandlerType<T extends class_1703> extends class_3917<T> {
	private final ExtendedFactory<T> factory;

	public ExtendedScreenHandlerType(ExtendedFactory<T> factory) {
		this.factory = factory;
	}

	// The client side's handler, built from the data ExtendedScreenHandlerFactory.writeScreenOpeningData wrote.
	public T create(int syncId, class_1661 inventory, class_2540 buf) {
		return factory.create(syncId, inventory, buf);
	}

	@FunctionalInterface
	public interface ExtendedFactory<T extends class_1703> {
		T create(int syncId, class_1661 inventory, class_2540 buf);
	}
}
