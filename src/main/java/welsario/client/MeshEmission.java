package welsario.client;

import java.util.BitSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

/// The glowing share of rigged mesh parts: for each emission texture, the quads whose texels are lit in it.
/// A missing emission texture lights nothing.
public final class MeshEmission {
    private final Map<class_2960, Map<RiggedMesh.Part, RiggedMesh.Part>> lit = new HashMap<>();

    public MeshEmission(List<RiggedMesh.Part> parts, List<class_2960> emissionTextures) {
        for (class_2960 texture : emissionTextures) {
            class_1011 image = KoboldSurfaces.image(texture);
            Map<RiggedMesh.Part, RiggedMesh.Part> selected = new IdentityHashMap<>();
            for (RiggedMesh.Part part : parts) {
                selected.put(part, select(part, image));
            }
            lit.put(texture, selected);
        }
    }

    /** The quads of the part that glow in the emission texture. */
    public RiggedMesh.Part part(RiggedMesh.Part source, class_2960 emission) {
        return lit.computeIfAbsent(emission, texture -> new IdentityHashMap<>())
                .computeIfAbsent(source, part -> select(part, KoboldSurfaces.image(emission)));
    }

    // A quad glows when the texel at the centre of its texture coordinates is not transparent
    private static RiggedMesh.Part select(RiggedMesh.Part part, class_1011 image) {
        float[] v = part.vertices();
        BitSet keep = new BitSet(v.length / 32);
        if (image != null) {
            for (int quad = 0; quad < v.length / 32; quad++) {
                float u = 0, w = 0;
                for (int corner = 0; corner < 4; corner++) {
                    u += v[quad * 32 + corner * 8 + 3] / 4;
                    w += v[quad * 32 + corner * 8 + 4] / 4;
                }
                int x = Math.min(image.method_4307() - 1, Math.max(0, (int) (u * image.method_4307())));
                int y = Math.min(image.method_4323() - 1, Math.max(0, (int) (w * image.method_4323())));
                if ((image.method_4315(x, y) >>> 24) != 0) {
                    keep.set(quad);
                }
            }
        }
        return RiggedMesh.selectQuads(part, keep);
    }
}
