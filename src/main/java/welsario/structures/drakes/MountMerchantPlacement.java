package welsario.structures.drakes;

import com.mojang.serialization.Codec;

import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_5321;
import net.minecraft.class_6875;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import welsario.entities.drakes.MountMerchants;
import welsario.structures.CompanionPlacement;

// Places the mount merchant's booth sixteen chunks east of a chunk that starts a
// structure holding a drake stable.
public final class MountMerchantPlacement extends CompanionPlacement {
	public static final Codec<MountMerchantPlacement> CODEC = Codec.unit(MountMerchantPlacement::new);
	private static final class_5321<class_3195> OUTPOST = class_5321.method_29179(class_7924.field_41246, new class_2960("minecraft", "pillager_outpost"));
	private static final class_5321<class_3195> MANSION = class_5321.method_29179(class_7924.field_41246, new class_2960("minecraft", "mansion"));

	public MountMerchantPlacement() {
		super(MountMerchantPlacement::source, 16, 0);
	}

	@Override
	public class_6875<?> method_40166() {
		return MountMerchants.PLACEMENT;
	}

	// Whether the structure gets a drake stable, and so may have a booth beside it.
	public static boolean source(class_6880<class_3195> structure) {
		return structure.method_40225(OUTPOST) || structure.method_40225(MANSION);
	}
}
