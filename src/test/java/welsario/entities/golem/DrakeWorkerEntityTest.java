package welsario.entities.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.events.farm.FarmPlots;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.Farms;

class DrakeWorkerEntityTest {
	@Test
	void aWorkerConstructHarvestsARipeCropOfAnOpenPlotByDay() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		world.method_29199(2000L);
		FarmSite farm = Farms.place(server);
		class_2338 crop = farm.crops(FarmPlots.initialize(world, farm).unlocked).get(0);
		world.method_8652(crop, class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 7), 3);
		int ticks = 0;
		while (world.method_8320(crop).method_11654(class_2302.field_10835) == 7 && ticks++ < 2400) server.standIn$tick(1);
		assertEquals(0, world.method_8320(crop).method_11654(class_2302.field_10835));
	}
}
