package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;

// Stand-in for Fabric API's PacketByteBufs; not Fabric's code, only what ssc-extras uses.
public final class PacketByteBufs {
	private PacketByteBufs() {
	}

	public static class_2540 create() {
		return new class_2540(Unpooled.buffer());
	}

	// The readable bytes of buf in a new buffer (each receiver reads its own copy).
	public static class_2540 copy(ByteBuf buf) {
		return new class_2540(buf.copy());
	}
}
