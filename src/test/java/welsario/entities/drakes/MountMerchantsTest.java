/*
 * Checks mount merchant booths at drake outposts. The first test looks up the structure set
 * ssc-extras:mount_merchant and requires its placement to be a MountMerchantPlacement registered
 * as a placement type under the same id. listed builds an outpost and runs the drake_ritual
 * mount_merchant command as the first player to set up a booth, then finds its merchant. It equips
 * the given drake with reins and saddle and has the drake interact with the merchant. The other
 * tests then read the booth sign, or wait past the market deadline for a visitor.
 */
package welsario.entities.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2625;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7059;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.items.collar.AccessoryEquipment;
import welsario.items.drakes.DrakeEquipment;
import welsario.structures.drakes.MountMerchantMaintenance;
import welsario.structures.drakes.MountMerchantPlacement;
import welsario.structures.drakes.Outposts;

class MountMerchantsTest {
	@Test
	void theBoothsStructureSetIsPlacedByTheRegisteredMountMerchantPlacementType() {
		MinecraftServer server = Main.start(false);
		class_7059 set = server.method_30611().method_30530(class_7924.field_41248).method_10223(new class_2960("ssc-extras", "mount_merchant"));
		// assertInstanceOf both checks the placement's class and returns it cast.
		MountMerchantPlacement placement = assertInstanceOf(MountMerchantPlacement.class, set.comp_511());
		assertEquals(new class_2960("ssc-extras", "mount_merchant"), class_7923.field_41145.method_10221(placement.method_40166()));
	}

	// An operator sets up the booth of an outpost; a reined and saddled drake asks its merchant to be listed.
	private static MountMerchantEntity listed(MinecraftServer server, class_3222 drake) {
		class_3218 world = server.method_30002();
		Outposts.outpost(server);
		// The operator is the first online player; the drake passed in is a separate player joined
		// by the caller.
		class_3222 operator = server.method_3760().method_14571().get(0);
		operator.method_5814(40.5, Outposts.GROUND, -30.5);
		// The command must return 1; its feedback goes to a consumer that ignores it.
		assertEquals(1, server.standIn$execute("drake_ritual mount_merchant", server.standIn$source(operator, text -> {})));
		// Takes the first merchant found within 16 blocks of the operator's bounding box.
		MountMerchantEntity merchant = world.method_8390(MountMerchantEntity.class, operator.method_5829().method_1014(16.0), entity -> true).get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[1]);
		// Reins go in the head slot and the saddle in the back slot, both at index 0.
		AccessoryEquipment.slots().setEntitySlot(drake, DrakeEquipment.Location.HEAD.group(), DrakeEquipment.Location.HEAD.slot(), 0, new class_1799(DrakeEquipment.REINS));
		AccessoryEquipment.slots().setEntitySlot(drake, DrakeEquipment.Location.BACK.group(), DrakeEquipment.Location.BACK.slot(), 0, new class_1799(DrakeEquipment.SADDLE));
		// The drake stands at the merchant's x and y, two blocks back along z, before interacting
		// with the main hand.
		drake.method_5814(merchant.method_23317(), merchant.method_23318(), merchant.method_23321() - 2);
		drake.field_13987.standIn$interactEntity(merchant, class_1268.field_5808);
		return merchant;
	}

	@Test
	void aBoothBesideAStableListsADrakeThatComesToItsMerchantWithHisPriceOnASign() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		MountMerchantEntity merchant = listed(server, server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Drake"), false));
		// On sign 0 at the merchant's site, line index 1 must hold the drake player's name and
		// line index 2 a translatable text keyed screen.ssc-extras.merchant.cost.
		class_2561[] lines = ((class_2625) world.method_8321(MountMerchantMaintenance.sign(merchant.site(), 0))).method_49853().method_49877(false);
		assertEquals("Drake", lines[1].getString());
		assertEquals("screen.ssc-extras.merchant.cost", ((class_2588) lines[2].method_10851()).method_11022());
	}

	@Test
	void aDrakeLeftInThePenPastTheDeadlineDrawsABuyerFromTheStable() {
		MinecraftServer server = Main.start(false);
		class_3222 drake = server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Drake"), false);
		MountMerchantEntity merchant = listed(server, drake);
		// Moves the drake to the centre of the site's pen box.
		drake.method_33574(MountMerchantMaintenance.pen(merchant.site()).method_1005());
		// Runs 40 ticks past MountMarketVisitors.DEADLINE.
		server.standIn$tick(MountMarketVisitors.DEADLINE + 40);
		// At least one visitor must be within 64 blocks of the merchant's box.
		assertFalse(server.method_30002().method_8390(DrakeVisitorEntity.class, merchant.method_5829().method_1014(64.0), entity -> true).isEmpty());
	}
}
