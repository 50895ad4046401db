/*
 * Measures how much MorphTraining.MORPHABLE speeds up a used spine stretcher, and how repeat doses
 * stack. BodyMorphStateTest needs 6000 ticks for 1200 tail progress without the effect. With the
 * effect at amplifier 0, 600 ticks give 1200, which is tenfold. At amplifier 2, 150 ticks add
 * another 1200, which is fortyfold.
 */
package welsario.entities.player.bodymorph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.items.morph.Stretchers;

class MorphTrainingTest {
	@Test
	void theMorphableEffectSpeedsAStretcherTenfoldAndFortyfoldAtItsTopLevel() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(Stretchers.SPINE));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		player.method_6092(new class_1293(MorphTraining.MORPHABLE, 3600));
		server.standIn$tick(600);
		assertEquals(1200, BodyMorphState.get(player).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
		// The effect is removed before it is applied again, so the amplifier 2 instance is the one
		// in force.
		player.method_6016(MorphTraining.MORPHABLE);
		player.method_6092(new class_1293(MorphTraining.MORPHABLE, 3600, 2));
		server.standIn$tick(150);
		// 2400 is cumulative: 1200 from the first phase plus 150 ticks × 8 (forty times the base
		// 0.2 per tick) = 1200.
		assertEquals(2400, BodyMorphState.get(player).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
	}

	@Test
	void aSecondDoseOfTheMorphableEffectRaisesItsLevel() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The same potion is finished twice, and the value read back afterwards is 1.
		MorphTraining.potion(class_1802.field_8574).method_7910(player.method_37908(), player);
		MorphTraining.potion(class_1802.field_8574).method_7910(player.method_37908(), player);
		assertEquals(1, player.method_6112(MorphTraining.MORPHABLE).method_5578());
	}
}
