package welsario.entities.kobold;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.IFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.NormalForm;
import net.onixary.shapeShifterCurseFabric.player_form.NormalGroup;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.player.AuthoredFormDimensions;
import welsario.entities.player.SscForms;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.bodymorph.MorphShape;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * The kobold body: tracks each part's kobold growth and switches the player
 * between the original form, the partial kobold form and the grown kobold
 * forms to match.
 */
public final class KoboldMorph {
    /**
     * Full growth of one part and the top of the shared build. MAX / 2 = 12000 is the midpoint,
     * where the width and height factors are both 1.
     */
    public static final int MAX = 24000;
    public static final class_2960 SHAPE = KoboldParts.SHAPE;

    /**
     * Null until register runs.
     */
    public static IForm PARTIAL;
    /** Grown kobold forms, ordered by build. */
    public static List<IForm> BODIES = List.of();
    /**
     * Stays null until register finishes, so active and original both report false before then.
     */
    public static IFormGroup GROUP;

    // ---- building ------------------------------------------------------

    /** Registers one kobold form; mature forms use stage 3, others stage 1. */
    private static IForm form(String id, boolean adultHead) {
        NormalForm form = new NormalForm(BodyParts.id(id));
        SscForms.configureStage(form, adultHead ? 3 : 1);
        // Every kobold form takes its size from resize rather than from fixed dimensions.
        form.applyScaleFunc(KoboldMorph::resize);
        return RegPlayerForms.registerPlayerForm(form);
    }

    /** Whether the form belongs to the kobold group, partial or grown. */
    public static boolean active(IForm form) {
        return GROUP != null && form != null && form.getFormGroup() == GROUP;
    }

    public static boolean supported(class_1657 player) {
        IForm form = FormUtils.getPlayerForm(player);
        return active(form) || original(form);
    }

    /** Whether the form is the original form, once the kobold group exists. */
    public static boolean original(IForm form) {
        return GROUP != null && SscForms.isOriginal(form);
    }

    // ---- the gauges ----------------------------------------------------

    /** One part's kobold growth, 0..{@value #MAX}. */
    public static int units(BodyMorphState state, class_2960 site) {
        return KoboldParts.units(state.entry(site), state.koboldInherited());
    }

    /** The shared kobold body build, 0..{@value #MAX}. */
    public static int build(class_1657 player) {
        return BodyMorphState.get(player).koboldBuild();
    }

    /** Index of the grown body nearest the given build. */
    public static int nearest(int build) {
        // Inverse of slot * MAX / 2. Example: 5999 gives 0, 6000 rounds up to 1, and 18000 gives
        // 2. Only builds within 0..MAX give an index inside BODIES.
        return Math.round(2 * build / (float) MAX);
    }

    // ---- authoring -----------------------------------------------------

    /**
     * Sets one row's parts to {@code units}; false when the row is unknown, the player's form is
     * not supported, {@code units} is out of range or the parts do not fit.
     */
    public static boolean edit(class_3222 player, String row, int units) {
        // An unknown row fails before any other check.
        Map<class_2960, class_2960> sites = KoboldParts.targets(row);
        if (sites == null) {
            return false;
        }
        if (!supported(player) || units < 0 || units > MAX || !BodyMorphs.canFit(player, sites)) {
            return false;
        }
        if (!BodyMorphs.set(player, sites, units)) {
            return false;
        }
        // Syncs only after set succeeds.
        BodyMorphState.get(player).sync(player);
        return true;
    }

    /** Stores the chosen grown body's build and regrows the kobold parts to match. */
    public static void selected(class_1657 player, IForm selected) {
        if (!(player instanceof class_3222 sp) || !active(selected)) {
            return;
        }
        BodyMorphState state = BodyMorphState.get(sp);
        // PARTIAL is not in BODIES, so it gives -1.
        int slot = BODIES.indexOf(selected);
        // A grown body fixes the build from its slot. PARTIAL keeps the build and regrows only
        // from no kobold parts or from a complete body.
        if (slot >= 0) {
            state.koboldBuild(slot * MAX / 2);
        } else if (started(state) && !complete(state)) {
            // A half-grown body is left as it is.
            return;
        }
        // Only sites whose current state accepts the kobold overlay are regrown. Other sites keep
        // their shape.
        LinkedHashMap<class_2960, class_2960> overlays = new LinkedHashMap<>();
        KoboldParts.ALL.forEach((site, overlay) -> {
            if (state.accepts(site, overlay)) {
                overlays.put(site, overlay);
            }
        });
        // Grown bodies are set to full growth and PARTIAL to half, which is 12000.
        int full = slot >= 0 ? MAX : MAX / 2;
        state.koboldSurface(full, full);
        // When every site is accepted the fallback is 0. Otherwise sites held by another shape
        // count as full, so complete can still hold.
        state.koboldInherited(overlays.size() == KoboldParts.ALL.size() ? 0 : full);
        BodyMorphs.set(sp, overlays, full);
        state.sync(sp);
    }

    private static boolean started(BodyMorphState state) {
        // True once any part carries the kobold shape.
        return state.entries().values().stream().anyMatch(entry -> SHAPE.equals(entry.shape()));
    }

    private static boolean complete(BodyMorphState state) {
        // A site whose entry has another shape counts through the inherited fallback. A missing
        // entry counts 0.
        return KoboldParts.ALL.keySet().stream().allMatch(site -> units(state, site) == MAX);
    }

    private static void reconcile(class_1657 player) {
        // Runs only for server players whose field_13987 is set and who are in a kobold or
        // original form.
        if (!(player instanceof class_3222 sp) || sp.field_13987 == null || !supported(player)) {
            return;
        }
        IForm current = FormUtils.getPlayerForm(player);
        BodyMorphState state = BodyMorphState.get(player);
        boolean started = started(state);
        // With no kobold parts and no kobold form, only the build scales apply.
        if (!started && !active(current)) {
            applyOriginalBuild(player, current);
            return;
        }
        // No kobold parts goes to the original form. All parts at MAX goes to the grown body
        // nearest the build. Anything between goes to PARTIAL.
        IForm body = !started
                ? RegPlayerForms.ORIGINAL_SHIFTER
                : complete(state) ? BODIES.get(nearest(build(player))) : PARTIAL;
        // If the form is already right, no form change happens, so the dimensions are recomputed
        // here.
        if (current != body) {
            SscForms.selectAnatomy(player, body);
        } else if (active(current)) {
            resize(player);
        }
    }

    // ---- scales --------------------------------------------------------

    /** Interpolates from {@code min} at build 0 through 1 at the midpoint to {@code max} at full build. */
    public static float bodyScale(float build, float min, float max) {
        // Example: build 0.25 with min 1.24 gives lerp(0.5, 1.24, 1) = 1.12. A build of 0.5 gives
        // exactly 1.
        return build < 0.5F
            ? class_3532.method_16439(build * 2F, min, 1F)
            : class_3532.method_16439(build * 2F - 1F, 1F, max);
    }

    public static float widthFactor(int build) {
        // 1.24 at build 0, 1 at 12000 and 0.80 at 24000, so lower builds are wider.
        return bodyScale(build / (float) MAX, 1.24F, 0.80F);
    }

    public static float heightFactor(int build) {
        // 1.12 at build 0, 1 at 12000 and 0.95 at 24000.
        return bodyScale(build / (float) MAX, 1.12F, 0.95F);
    }

    /** Applies the build's width and height scales while the player is not a kobold form. */
    private static void applyOriginalBuild(class_1657 player, IForm form) {
        // Any non-original form gets the midpoint build, whose factors are both 1. This takes the
        // build scales back off.
        int build = original(form) ? build(player) : MAX / 2;
        setFactor(player, originalWidth, widthFactor(build));
        setFactor(player, originalHeight, heightFactor(build));
    }

    private static void setFactor(class_1657 player, ScaleType type, float factor) {
        ScaleData data = type.getScaleData(player);
        // Writes only when base or target differ, so a matching scale is left untouched.
        if (data.getBaseScale() != factor || data.getTargetScale() != factor) {
            data.setScale(factor);
        }
    }

    /**
     * Sizes the player's width, height and eye height from the growth of the torso, neck,
     * head, legs and feet, scaled by the body build.
     */
    private static void resize(class_1657 player) {
        BodyMorphState state = BodyMorphState.get(player);
        // Each part's growth as a fraction from 0 to 1.
        float body = units(state, BodyParts.BODY) / (float) MAX;
        float neck = units(state, BodyParts.NECK) / (float) MAX;
        float head = units(state, BodyParts.HEAD) / (float) MAX;
        int build = state.koboldBuild();
        float stance = 0F;
        // LEGS and FEET are read by the same index, so both must list the sides in the same order.
        for (int side = 0; side < BodyParts.LEGS.size(); side++) {
            float leg = units(state, BodyParts.LEGS.get(side)) / (float) MAX;
            float foot = units(state, BodyParts.FEET.get(side)) / (float) MAX;
            // The taller of the two leg-and-foot stacks sets the stance.
            stance = Math.max(stance,
                    class_3532.method_16439(foot, 0.1125F, 0.075F) + class_3532.method_16439(leg, 0.5625F, 0.57F));
        }
        // All parts at 0 give stance 0.675, shoulder 1.35, height 1.8, eye 1.62 and width 0.6. All
        // at MAX give stance 0.645, shoulder 1.1275, height 1.48, eye 1.29 and width 0.62. Both
        // sets are before the build factors.
        float shoulder = stance + class_3532.method_16439(body, 0.675F, 0.370F) + neck * 0.1125F;
        float heightScale = heightFactor(build);
        AuthoredFormDimensions.apply(
                player,
                class_3532.method_16439(body, 0.600F, 0.620F) * widthFactor(build),
                (shoulder + class_3532.method_16439(head, 0.450F, 0.3525F)) * heightScale,
                (shoulder + class_3532.method_16439(head, 0.270F, 0.1625F)) * heightScale);
    }

    /** Builds the kobold forms and the original body's build scales, and hooks the kobold body into respawn, join
     *  and form changes; kobold parts are kept on death. */
    public static void register() {
        NormalGroup group = new NormalGroup(BodyParts.id("kobold"));
        PARTIAL = form("kobold_partial", false);
        group.registerForm(2, 1, PARTIAL);
        List<IForm> bodies = new ArrayList<>();
        for (String body : List.of("strong", "average", "slender")) {
            IForm form = form("kobold_" + body, true);
            registerInGroup(group, form);
            bodies.add(form);
        }
        // Keeps the loop order strong, average, slender, which selected and nearest map to builds
        // 0, 12000 and 24000.
        BODIES = List.copyOf(bodies);
        // Set only once all forms are in the group, so active stays false until here.
        GROUP = RegPlayerForms.registerPlayerFormGroup(group);
        // These scale types must exist before the events below can reach applyOriginalBuild.
        originalWidth = AuthoredFormDimensions.registerMultiplier(BodyParts.id("kobold_width"), 0, ScaleTypes.WIDTH);
        originalHeight = AuthoredFormDimensions.registerMultiplier(BodyParts.id("kobold_height"), 0, ScaleTypes.HEIGHT);
        BodyMorphs.registerShape(new MorphShape(SHAPE, KoboldParts.ALL.keySet(), KoboldMorph::supported, MorphRate.NONE,
                KoboldMorph::allowAll));
        ServerPlayerEvents.AFTER_RESPAWN.register(KoboldMorph::onRespawn);
        ServerPlayConnectionEvents.JOIN.register(KoboldMorph::onJoin);
        FormUtils.PLAYER_FORM_CHANGE_PRE_EVENT.register(KoboldMorph::onFormChanged);
    }

    private static void onFormChanged(class_1657 player, IForm current, IForm selected) {
        // Entering or leaving the original form applies the build for the selected form. A
        // non-original target gets neutral factors.
        if (player instanceof class_3222 && (original(current) || original(selected))) {
            applyOriginalBuild(player, selected);
        }
        // Leaving the kobold group clears every kobold part and resets the dimensions.
        if (player instanceof class_3222 sp && active(current) && !active(selected)) {
            AuthoredFormDimensions.reset(sp);
            BodyMorphState.get(sp).clear(SHAPE);
            BodyMorphState.get(sp).sync(sp);
        }
    }

    private static void onRespawn(class_3222 old, class_3222 player, boolean alive) {
        // Matches the respawned player's form to the kobold parts it still has.
        reconcile(player);
    }

    private static void onJoin(class_3244 handler, PacketSender sender, MinecraftServer server) {
        reconcile(handler.field_14140);
    }

    private static void registerInGroup(NormalGroup group, IForm body) {
        group.registerForm(4, 1, body);
    }

    private static boolean allowAll(class_1657 player) {
        return true;
    }

    private static ScaleType originalWidth;
    private static ScaleType originalHeight;

    private KoboldMorph() {
    }
}
