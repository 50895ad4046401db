package dev.onyxstudios.cca.api.v3.entity;

import dev.onyxstudios.cca.api.v3.component.Component;
import net.minecraft.class_2487;

// Stand-in for Cardinal Components API v3's RespawnCopyStrategy; not CCA's code, only what ssc-extras uses.
// lossless: the player is not dead but moved (returning from the End); copying goes through the component's NBT.
@FunctionalInterface
public interface RespawnCopyStrategy<C extends Component> {
	RespawnCopyStrategy<Component> ALWAYS_COPY = (from, to, lossless) -> copy(from, to);
	RespawnCopyStrategy<Component> NEVER_COPY = (from, to, lossless) -> {
		if (lossless) copy(from, to);
	};

	void copyForRespawn(C from, C to, boolean lossless);

	static void copy(Component from, Component to) {
		class_2487 tag = new class_2487();
		from.writeToNbt(tag);
		to.readFromNbt(tag);
	}
}
