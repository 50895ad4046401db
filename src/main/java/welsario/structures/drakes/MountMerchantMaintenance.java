package welsario.structures.drakes;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3749;

import welsario.entities.drakes.MountMerchantEntity;

// Layout and upkeep of the mount merchant's booth. Positions are relative to the
// booth's site corner unless a world position is asked for.
public final class MountMerchantMaintenance {
	// The booth's far corner, in site-local coordinates.
	static final class_2338 LAST_BLOCK = new class_2338(12, 6, 10);
	/**
	 * Local bounds run from 0 to 12 on X, 0 to 6 on Y and 0 to 10 on Z, 1001 positions in all;
	 * expected() returns null for anything outside them.
	 */
	private static final class_3341 LOCAL_BOUNDS = class_3341.method_34390(class_2338.field_10980, LAST_BLOCK);

	// Site-local positions of the pen's gate and the merchant's tie point.
	private static final class_2338 GATE = new class_2338(8, 1, 3);
	private static final class_2338 TIE = new class_2338(6, 1, 7);

	// The X columns of the merchant's signs, all on one row.
	private static final List<Integer> SIGN_COLUMNS = List.of(6, 10, 11);
	private static final int SIGN_Y = 1;
	private static final int SIGN_Z = 2;

	private MountMerchantMaintenance() {
	}

	// The far corner of the site's footprint.
	public static class_2338 farCorner(class_2338 site) {
		// With a site at (100, 64, 200) the far corner is (112, 70, 210).
		return site.method_10081(LAST_BLOCK);
	}

	public static class_3341 bounds(class_2338 site) {
		return class_3341.method_34390(site, farCorner(site));
	}

	public static class_2338 gate(class_2338 site) {
		return site.method_10081(GATE);
	}

	public static class_2338 tie(class_2338 site) {
		return site.method_10081(TIE);
	}

	// The pen's area as an entity box, from the gate row to the back of the site.
	public static class_238 pen(class_2338 site) {
		// The box starts at the gate row (local Y 1, Z 3) and ends one past the last block on X
		// and Z, so the outer walls are covered in full; on Y it stops at local 5.
		return new class_238(site.method_10069(0, GATE.method_10264(), GATE.method_10260()),
				site.method_10069(LAST_BLOCK.method_10263() + 1, 5, LAST_BLOCK.method_10260() + 1))
				.method_35580(0.625, 0.0, 0.625);
	}

	public static int signCount() {
		return SIGN_COLUMNS.size();
	}

	public static class_2338 sign(class_2338 site, int slot) {
		// The slot must be below signCount(); List.get throws for any other index.
		return site.method_10069(SIGN_COLUMNS.get(slot), SIGN_Y, SIGN_Z);
	}

	public static class_2680 signState() {
		return class_2246.field_10330.method_9564().method_11657(class_2508.field_11559, 8);
	}

	// The block the booth keeps at a world position, or null outside the site.
	public static class_2680 expected(class_2338 site, class_2338 pos) {
		class_2338 local = pos.method_10059(site);
		if (!LOCAL_BOUNDS.method_14662(local)) {
			return null;
		}

		// Signs are checked before structureBlock, which never returns them, so generation leaves
		// these three spots as air while upkeep expects signs there.
		if (local.method_10264() == SIGN_Y && local.method_10260() == SIGN_Z
				&& SIGN_COLUMNS.contains(local.method_10263())) {
			return signState();
		}

		return structureBlock(local);
	}

	static class_2680 structureBlock(class_2338 local) {
		int x = local.method_10263();
		int y = local.method_10264();
		int z = local.method_10260();
		if (y == 0) {
			return (x >= 1 && x <= 11 && z >= 5 && z <= 9 ? class_2246.field_10359 : class_2246.field_10445)
					.method_9564();
		}

		// The booth's four corner posts.
		if (y >= 1 && y <= 4 && (x == 0 || x == 5) && (z == 0 || z == 3)) {
			return class_2246.field_10010.method_9564();
		}

		// The booth's roof.
		if (y == 5 && x <= 5 && z <= 4) {
			return class_2246.field_10113.method_9564();
		}

		if (y == 1 && x >= 1 && x <= 4 && z == 0) {
			return class_2246.field_10500.method_9564();
		}

		if (x == 2 && y == 4 && z == 1) {
			return class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true);
		}

		if (x == 11 && y == 1 && z == 9) {
			return class_2246.field_27097.method_9564();
		}

		// The pen's two-block gate.
		boolean gateColumn = x == GATE.method_10263() || x == GATE.method_10263() + 1;
		if (y == GATE.method_10264() && z == GATE.method_10260() && gateColumn) {
			return class_2246.field_10196.method_9564().method_11657(class_2349.field_11177, class_2350.field_11035);
		}

		// The pen's walls, two blocks high, and the tie point.
		if (local.equals(TIE) || y >= 1 && y <= 2 && (z == LAST_BLOCK.method_10260()
				|| z == GATE.method_10260() && !gateColumn
				|| (x == 0 || x == LAST_BLOCK.method_10263()) && z >= GATE.method_10260())) {
			return class_2246.field_10132.method_9564();
		}

		return class_2246.field_10124.method_9564();
	}

	public static boolean repair(class_3218 world, MountMerchantEntity merchant, class_2338 pos) {
		if (!DrakeStableMaintenance.repair(world, pos, expected(merchant.site(), pos), merchant)) {
			return false;
		}

		// Signs are refreshed only after a repair that succeeded.
		merchant.updateSigns();
		return true;
	}
}
