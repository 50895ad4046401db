package dev.onyxstudios.cca.api.v3.component.sync;

import dev.onyxstudios.cca.api.v3.component.Component;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

// Stand-in for Cardinal Components API v3's AutoSyncedComponent; not CCA's code, only what ssc-extras uses.
// By default the sync packet is the component's NBT.
public interface AutoSyncedComponent extends Component {
	default void writeSyncPacket(class_2540 buf, class_3222 recipient) {
		class_2487 tag = new class_2487();
		writeToNbt(tag);
		buf.method_10794(tag);
	}

	default void applySyncPacket(class_2540 buf) {
		class_2487 tag = buf.method_10798();
		if (tag != null) readFromNbt(tag);
	}
}
