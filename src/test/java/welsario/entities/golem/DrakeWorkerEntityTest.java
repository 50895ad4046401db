/*
 * Tests worker constructs on a placed farm. openCrops passes 2000 to method_29199, places a farm
 * and returns the crops of the plots FarmPlots.initialize reports as unlocked. ripen sets a crop
 * block's field_10835 property to 7, and age reads that property back. One test waits up to 2400
 * ticks for a ripe crop to fall to age 0. The other ripens two neighbouring crops, puts a worker
 * midway between them and expects both reset within at most 85 ticks.
 */
package welsario.entities.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.events.farm.FarmPlots;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.Farms;

class DrakeWorkerEntityTest {
	// The crops of the open plots of a farm placed in the morning.
	private static List<class_2338> openCrops(MinecraftServer server) {
		class_3218 world = server.method_30002();
		world.method_29199(2000L);
		FarmSite farm = Farms.place(server);
		return farm.crops(FarmPlots.initialize(world, farm).unlocked);
	}

	private static void ripen(MinecraftServer server, class_2338 crop) {
		// Age 7 is what the tests treat as ripe, and a harvest is detected by the age going back
		// to 0.
		server.method_30002().method_8652(crop, class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 7), 3);
	}

	private static int age(MinecraftServer server, class_2338 crop) {
		return server.method_30002().method_8320(crop).method_11654(class_2302.field_10835);
	}

	@Test
	void aWorkerConstructHarvestsARipeCropOfAnOpenPlotByDay() {
		MinecraftServer server = Main.start(false);
		class_2338 crop = openCrops(server).get(0);
		ripen(server, crop);
		int ticks = 0;
		while (age(server, crop) == 7 && ticks++ < 2400) server.standIn$tick(1);
		assertEquals(0, age(server, crop));
	}

	@Test
	void aWorkerConstructGoesStraightOnToTheNextRipeCropOnceItHarvestedOne() {
		MinecraftServer server = Main.start(false);
		List<class_2338> crops = openCrops(server);
		class_2338 first = crops.get(0);
		// Chooses a crop for which method_19455 against the first returns 1, so the two ripe crops
		// are neighbours; orElseThrow fails the test if the open plots hold no such pair.
		class_2338 second = crops.stream().filter(crop -> crop.method_19455(first) == 1).findFirst().orElseThrow();
		ripen(server, first);
		ripen(server, second);
		// Takes the first DrakeWorkerEntity in the box around the first crop grown by 64.0; get(0)
		// throws if the farm has none.
		DrakeWorkerEntity worker = server.method_30002().method_8390(DrakeWorkerEntity.class, new class_238(first).method_1014(64.0), entity -> true).get(0);
		// Places the worker at the midpoint of the two block centres: for crops at x 3 and x 4 the
		// x is (3 + 4) / 2.0 + 0.5 = 4.0, on their shared edge, so neither crop is nearer.
		worker.method_5814((first.method_10263() + second.method_10263()) / 2.0 + 0.5, first.method_10264(), (first.method_10260() + second.method_10260()) / 2.0 + 0.5);
		// Stops as soon as either crop leaves age 7, or after 80 ticks; the five extra ticks then
		// bound how long the second harvest may take.
		for (int tick = 0; tick < 80 && age(server, first) == 7 && age(server, second) == 7; tick++) server.standIn$tick(1);
		server.standIn$tick(5);
		assertEquals(0, age(server, first));
		assertEquals(0, age(server, second));
	}
}
