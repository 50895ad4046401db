package dev.onyxstudios.cca.api.v3.component;

import net.minecraft.class_2487;

// Stand-in for Cardinal Components API v3's Component (data attached to a provider, saved as NBT); not CCA's code, only what ssc-extras uses.
public interface Component {
	void readFromNbt(class_2487 tag);

	void writeToNbt(class_2487 tag);
}
