/*
 * Loads five growth stages of each stretcher mesh kind and blends the two stages around a progress
 * value. at turns progress into a pair of stages and a mix factor, loading and caching the kind on
 * first use. Frame then answers pivots and emits parts by interpolating between that pair. load
 * rejects stage sets whose bones, parents or part layouts differ, because Frame pairs parts purely
 * by index. clear empties the cache so the next at call reloads.
 */
package welsario.client.bodymorph;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Vector3f;

import welsario.client.RiggedMesh;
import welsario.entities.player.bodymorph.BodyMorphState;

public final class StretcherMeshes {
	public record Frame(RiggedMesh first, RiggedMesh second, float mix) {
		public Vector3f pivot(String bone) {
			// Returns a fresh vector in every case, so callers may sub or mul it without touching
			// the mesh bones; at mix 0 or 1 no lerp is done.
			if (mix == 0F || mix == 1F) return new Vector3f((mix == 0F ? first : second).bones.get(bone).pivot());
			return new Vector3f(first.bones.get(bone).pivot()).lerp(second.bones.get(bone).pivot(), mix);
		}
		public void emit(String bone, int texture, class_4587 matrices, class_4587.class_4665[] matrixEntries,
						 class_4588 consumer, int light, float red, float green, float blue, float alpha, int overlay) {
			var a = first.bones.get(bone).parts();
			var b = second.bones.get(bone).parts();
			// Parts are matched by list position, which load checks will line up. A negative
			// texture emits every part; otherwise only parts with that texture index are emitted.
			for (var i = 0; i < a.size(); i++) if (texture < 0 || a.get(i).texture() == texture) {
				RiggedMesh.emitInterpolated(a.get(i), b.get(i), mix, matrices, matrixEntries, consumer, light, red, green, blue, alpha, overlay);
			}
		}
	}
	public static final class_2960 MATERIAL =
		new class_2960("ssc-extras", "textures/entity/body_morph/stretcher-mold-materials.png");
	private static final Map<String, RiggedMesh[]> SOURCES = new HashMap<>();
	private StretcherMeshes() {}
	public static void clear() {SOURCES.clear();}
	public static Frame at(String kind, float progress) {
		// Progress is rounded to whole units and bounded to 0..MAX_PROGRESS, so values outside
		// 0..1 reuse the end stages.
		var units = class_3532.method_15340(Math.round(progress * BodyMorphState.MAX_PROGRESS), 0, BodyMorphState.MAX_PROGRESS);
		var sources = SOURCES.computeIfAbsent(kind, StretcherMeshes::load);
		var scaled = units * (sources.length - 1);
		// With five stages, scaled runs from 0 to 4 × MAX_PROGRESS. Progress 0.6 gives scaled ≈
		// 2.4 × MAX_PROGRESS, index 2 and mix ≈ 0.4. Progress 1 gives index min(3, 4) = 3 and mix
		// 1, so the last stage is reached as second without indexing past the array.
		var index = Math.min(sources.length - 2, scaled / BodyMorphState.MAX_PROGRESS);
		return new Frame(sources[index], sources[index + 1], (scaled - index * BodyMorphState.MAX_PROGRESS) / (float) BodyMorphState.MAX_PROGRESS);
	}
	private static RiggedMesh[] load(String kind) {
		if (!kind.equals("snout") && !kind.equals("tail") && !kind.equals("neck")) {
			throw new IllegalArgumentException("Unknown stretcher mesh: " + kind);
		}
		// Stage i loads the file numbered i × 100 / 4, giving _000, _025, _050, _075 and _100.
		var stages = new RiggedMesh[5];
		try {
			for (var i = 0; i < stages.length; i++) {
				stages[i] = RiggedMesh.load(new class_2960("ssc-extras", String.format(
					Locale.ROOT, "models/body_morph/%s_%03d.json", kind, i * 100 / (stages.length - 1))),
					new class_2960("ssc-extras", "textures/entity/body_morph/"));
			}
		} catch (IOException error) {
			throw new IllegalStateException("Cannot load approved " + kind + " growth meshes", error);
		}
		// Every stage is compared with stage 0, so interpolation can pair them one to one. Checked
		// are bone names, parents, part count per bone, and per part the texture, core flag, body
		// part, vertex count and tail joints.
		for (var i = 1; i < stages.length; i++) {
			if (!stages[0].bones.keySet().equals(stages[i].bones.keySet())) {
				throw new IllegalStateException("Changed " + kind + " growth rig");
			}
			for (var bone : stages[0].bones.values()) {
				var other = stages[i].bones.get(bone.name());
				if (!Objects.equals(bone.parent(), other.parent()) || bone.parts().size() != other.parts().size()) {
					throw new IllegalStateException("Changed growth bone: " + bone.name());
				}
				for (var j = 0; j < bone.parts().size(); j++) {
					var a = bone.parts().get(j);
					var b = other.parts().get(j);
					if (a.texture() != b.texture() || a.core() != b.core()
						|| !Objects.equals(a.bodyPart(), b.bodyPart())
						|| a.vertices().length != b.vertices().length
						|| !Arrays.equals(a.tailJoints(), b.tailJoints())) {
						throw new IllegalStateException("Changed growth topology: " + bone.name());
					}
				}
			}
		}
		return stages;
	}
}
