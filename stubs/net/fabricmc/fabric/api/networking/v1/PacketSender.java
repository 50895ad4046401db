package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

// Stand-in for Fabric API's PacketSender (sends back to the other side of a connection); not Fabric's code, only what ssc-extras uses.
@FunctionalInterface
public interface PacketSender {
	void sendPacket(class_2960 channel, class_2540 buf);
}
