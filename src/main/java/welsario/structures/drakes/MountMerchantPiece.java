package welsario.structures.drakes;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;

import welsario.entities.drakes.MountMarket;
import welsario.entities.drakes.MountMerchantEntity;
import welsario.entities.drakes.MountMerchants;

/**
 * A single piece covering the booth's footprint. It places every block of the booth and spawns its
 * merchant once.
 */
public final class MountMerchantPiece extends class_3443 {
	// The stable this booth belongs to; handed to the merchant when it spawns.
	private DrakeStablePiece stable;

	// Whether the merchant has been spawned, so generating another chunk of the
	// booth does not spawn a second one.
	private boolean spawned;

	public MountMerchantPiece(class_2338 mainCorner, DrakeStablePiece stable) {
		super(MountMerchants.PIECE, 0, MountMerchantMaintenance.bounds(mainCorner));
		this.stable = stable;
		method_14926(class_2350.field_11035);
	}

	public MountMerchantPiece(class_2487 nbt) {
		super(MountMerchants.PIECE, nbt);
		// These keys must match the ones written in method_14943.
		stable = MountMarket.readStable(nbt.method_10562("Destination"));
		spawned = nbt.method_10577("MerchantSpawned");
	}

	@Override
	protected void method_14943(class_6625 context, class_2487 nbt) {
		nbt.method_10566("Destination", MountMarket.writeStable(stable));
		nbt.method_10556("MerchantSpawned", spawned);
	}

	@Override
	public void method_14931(class_5281 world, class_5138 structureAccessor,
			class_2794 chunkGenerator, class_5819 random, class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot) {
		for (class_2338 localPos : class_2338.method_10097(class_2338.field_10980, MountMerchantMaintenance.LAST_BLOCK)) {
			int localX = localPos.method_10263();
			int localY = localPos.method_10264();
			int localZ = localPos.method_10260();

			// Fill beneath the floor so the booth does not hang over the ground.
			if (localY == 0) {
				method_14936(world, class_2246.field_10445.method_9564(), localX, -1, localZ, chunkBox);
			}

			class_2680 state = MountMerchantMaintenance.structureBlock(localPos);
			// Every local position is written, air included, so anything already in the footprint
			// is replaced.
			method_14917(world, state.method_26215() ? field_15314 : state, localX, localY, localZ, chunkBox);
		}

		// Spawn the merchant once, when the chunk holding its standing spot generates.
		class_2338 merchantPos = new class_2338(field_15315.method_35415() + 3, field_15315.method_35416() + 1,
				field_15315.method_35417() + 2);
		// The standing spot is three blocks in on X, one up and two in on Z from the box's minimum
		// corner. spawned turns true only when the world accepts the entity; a null entity or a
		// refused spawn leaves it false.
		if (!spawned && chunkBox.method_14662(merchantPos)) {
			MountMerchantEntity merchant = MountMerchants.MERCHANT.method_5883(world.method_8410());
			if (merchant != null) {
				merchant.method_5725(merchantPos, 180.0F, 0.0F);
				// The site is the box's minimum corner, which is the corner the piece was built
				// from.
				merchant.setSite(new class_2338(field_15315.method_35415(), field_15315.method_35416(),
						field_15315.method_35417()), stable);
				spawned = world.method_8649(merchant);
			}
		}
	}
}
