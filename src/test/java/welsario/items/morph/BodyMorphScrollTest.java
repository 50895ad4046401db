/*
 * Checks the body-morph editing request. The server must apply a full tail only while the editor
 * holds the scroll, and must answer with a status code. The helper writes a request, passes it to
 * the receiver for the request channel, ticks once and reads the reply that was queued for the
 * reply channel.
 */
package welsario.items.morph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.BodyMorphEditor;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;

class BodyMorphScrollTest {
	/** Sends the menu's edit of a row and returns the reply code. */
	private static int edit(MinecraftServer server, class_3222 editor, class_3222 subject, int row, int units) {
		// Request layout is the subject's UUID, then the row index as one byte, then the unit
		// count as an int. The receiver reads in this order.
		class_2540 request = PacketByteBufs.create();
		request.method_10797(subject.method_5667());
		request.writeByte(row);
		request.writeInt(units);
		ServerPlayNetworking.receive(editor, BodyMorphScroll.REQUEST, request);
		// One tick lets the server handle the request before the reply is taken from the
		// undelivered packets.
		server.standIn$tick(1);
		class_2540 reply = ServerPlayNetworking.UNDELIVERED.get(BodyMorphScroll.REPLY);
		// The reply repeats the subject's UUID before a single unsigned status byte, which the
		// helper returns.
		assertEquals(subject.method_5667(), reply.method_10790());
		return reply.readUnsignedByte();
	}

	@Test
	void anOperatorHoldingTheScrollSetsAFullTail() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(BodyMorphScroll.ITEM));
		// Status 2 goes with an applied edit, because the tail progress must then equal
		// MAX_PROGRESS. The row is looked up by its name, tail.
		assertEquals(2, edit(server, player, player, BodyMorphEditor.ROWS.indexOf("tail"), BodyMorphState.MAX_PROGRESS));
		assertEquals(BodyMorphState.MAX_PROGRESS, BodyMorphState.get(player).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
	}

	@Test
	void withoutTheScrollInHandTheEditIsDenied() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// With nothing in hand the status is 0 and the tail progress stays at 0.
		assertEquals(0, edit(server, player, player, BodyMorphEditor.ROWS.indexOf("tail"), BodyMorphState.MAX_PROGRESS));
		assertEquals(0, BodyMorphState.get(player).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
	}
}
