/*
 * Registers a one-piece structure as minecraft:village_plains and binds the class_7045.field_37045
 * tag to a list holding just that structure. It then starts the structure in the chunk of (0, 64,
 * 0) and expects a GuardianPedestalPiece among the start's pieces.
 */
package welsario.structures.guardian;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3471;
import net.minecraft.class_7045;
import net.minecraft.class_7151;
import net.minecraft.class_7924;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class VillagePedestalTest {
	@Test
	void aNewVillageGetsAGuardianPedestal() {
		class_3218 world = Main.start(false).method_30002();
		class_2338 origin = new class_2338(0, 64, 0);
		// Its one piece spans (0, 64, 0) to (15, 70, 15), one chunk wide and seven blocks high.
		class_3195 village = new class_3195(new class_3195.class_7302(null)) {
			protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 context) {
				return Optional.of(new class_3195.class_7150(origin, pieces -> pieces.method_35462(
						new class_3471.class_3480(new class_3341(0, 64, 0, 15, 70, 15), class_2470.field_11467))));
			}

			public class_7151<?> method_41618() { return null; }
		};
		class_2378<class_3195> structures = world.method_30349().method_30530(class_7924.field_41246);
		class_2378.method_10230(structures, new class_2960("minecraft", "village_plains"), village);
		structures.standIn$bindTag(class_7045.field_37045, List.of(village));
		class_3449 start = village.method_41614(world.method_30349(), world.method_14178().method_12129(), null, null, null, 0L,
				new class_1923(origin), 0, world, biome -> true);
		// The structure itself adds only a class_3471.class_3480 piece, so a GuardianPedestalPiece
		// can only have been added beside it while the start was made.
		assertTrue(start.method_14963().stream().anyMatch(piece -> piece instanceof GuardianPedestalPiece));
	}
}
