/*
 * Checks that a viewer can send the pose of a petrified body, and that the server keeps that pose
 * only when the packet carries the body's current pose token. A packet holds the body's entity id,
 * a token UUID and the bytes of a PetrificationPose with a single right-arm entry.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PetrificationPoseTest {
	/**
	 * Nine floats, the same length the assertion reads back through retain into a new float[9].
	 */
	private static final float[] ARM = {0.5F, 0, 0, 0, 0, 0, 1, 1, 1};

	private static void submit(class_3222 viewer, class_3222 body, UUID token) {
		PetrificationPose pose = new PetrificationPose();
		// On a new pose, this records ARM under the right-arm key before the pose is written into
		// the buffer.
		pose.retain("part/body/right_arm", ARM);
		class_2540 buffer = PacketByteBufs.create();
		buffer.method_10804(body.method_5628());
		buffer.method_10797(token);
		buffer.method_10794(pose.write());
		ServerPlayNetworking.receive(viewer, PetrificationPose.PACKET, buffer);
	}

	@Test
	void aBodyFrozenMidSwingKeepsThePoseAViewerSends() {
		MinecraftServer server = Main.start(false);
		class_3222 statue = server.method_3760().method_14571().get(0);
		// A second player joins and sends the packet, so the pose comes from someone other than
		// the statue.
		class_3222 viewer = server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Viewer"), false);
		// Set before the effect is added. The assertion later expects state.swing to hold this
		// same 0.6.
		statue.field_6251 = 0.6F;
		statue.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		server.standIn$tick(1);
		PetrificationState state = Petrification.state(statue);
		// The token is read from the state after one tick and then placed in the packet.
		submit(viewer, statue, state.poseToken());
		server.standIn$tick(20);
		assertEquals(0.6F, state.swing);
		assertTrue(state.poseSaved());
		// Called on the saved pose, retain must return values equal to ARM.
		assertArrayEquals(ARM, state.pose().retain("part/body/right_arm", new float[9]));
	}

	@Test
	void aPoseWithAnotherTokenIsIgnored() {
		MinecraftServer server = Main.start(false);
		class_3222 statue = server.method_3760().method_14571().get(0);
		statue.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		server.standIn$tick(1);
		// A random UUID is sent in place of state.poseToken(). That packet must be dropped,
		// leaving poseSaved false.
		submit(statue, statue, UUID.randomUUID());
		server.standIn$tick(1);
		assertFalse(Petrification.state(statue).poseSaved());
	}
}
