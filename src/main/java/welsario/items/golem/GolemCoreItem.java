package welsario.items.golem;

import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

import org.jetbrains.annotations.Nullable;

import welsario.entities.golem.Golem;
import welsario.entities.golem.GolemDesignations;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.items.collar.CollarSlots;
import welsario.structures.farm.FarmSite;

/**
 * The controller of a golem body. A core either carries a guardian identity or, when bodyless, its
 * controller type, designation and the controller's own data.
 */
public final class GolemCoreItem extends AccessoryItem {
    private static final String RESIDENT_NAME = "FarmGuardianName";
    private static final String AI = "GolemAI";
    /** Default controller id, also the controller of the guardian shell entity. */
    public static final class_2960 GUARDIAN_AI = new class_2960("ssc-extras", "guardian");
    /** Translation keys of numbered names. */
    public static final String VILLAGE_NAME = "entity.ssc-extras.guardian.designation";
    public static final String FARM_NAME = "entity.ssc-extras.farm_guardian";
    public static final String WORKER_NAME = "entity.ssc-extras.drake_worker.designation";

    public GolemCoreItem() {
        super(new class_1792.class_1793().method_7889(1));
    }

    @Override
    public boolean canEquip(class_1799 stack, class_1309 livingEntity, AccessoryItem.SlotData slotData) {
        UUID identity = GuardianCores.id(stack);
        return livingEntity instanceof class_1657 player && (identity != null
                && CollarSlots.isActive(slotData)
                && (slotData.slot().method_12832().equals("core")
                        || slotData.slot().method_12832().equals("chest/core"))
                && (identity.equals(RuneboundGuardian.state(player).loadingCoreId)
                        || Golem.hasCoreSocket(player) && !GuardianCombat.locked(player)
                                && (player.method_37908().field_9236
                                        || GuardianCores.valid(player.method_5682(), stack))));
    }

    @Override
    public boolean canUnequip(class_1799 stack, class_1309 livingEntity, AccessoryItem.SlotData slotData) {
        return true;
    }

    /** Whether the core is marked abandoned. */
    public static boolean abandoned(class_1799 stack) {
        return stack.method_7985() && stack.method_7969().method_10577("Abandoned");
    }

    @Override
    public class_1799 method_7854() {
        // The default stack is a guardian-controller core with no designation. Because its data is
        // empty, no Data key is written.
        return aiCore(GUARDIAN_AI, null, new class_2487());
    }

    /**
     * A core initialised with a controller: its type, optional designation, and the controller's own
     * data.
     */
    public static class_1799 aiCore(class_2960 type, @Nullable class_2561 name, class_2487 data) {
        class_1799 core = new class_1799(GuardianCores.CORE);
        class_2487 ai = core.method_7911(AI);
        ai.method_10582("Type", type.toString());
        if (name != null) {
            ai.method_10582("Designation", class_2561.class_2562.method_10867(name));
        }
        // Empty controller data is left out, and aiData then returns a fresh empty tag. Otherwise
        // a copy is stored, so later changes to the argument do not reach the core.
        if (!data.method_33133()) {
            ai.method_10566("Data", data.method_10553());
        }
        return core;
    }

    /** The controller id of an entity type; the guardian shell uses the default guardian controller. */
    private static class_2960 nativeAi(class_1299<?> entityType) {
        return entityType == GuardianCores.SHELL
                ? GUARDIAN_AI : class_7923.field_41177.method_10221(entityType);
    }

    /** A bodyless, non-abandoned core's controller — its own {@code GolemAI}, else the default. */
    @Nullable
    public static class_2960 aiType(class_1799 stack) {
        // Cores with a guardian identity and abandoned cores never report a controller.
        if (!stack.method_31574(GuardianCores.CORE) || GuardianCores.id(stack) != null || abandoned(stack)) {
            return null;
        }
        class_2487 tag = stack.method_7969();
        if (tag != null && (tag.method_10545("GuardianCore") || tag.method_10545("SoulOwner"))) {
            return null;
        }
        // A blank Type counts as no controller. It does not fall back to the default.
        if (tag != null && tag.method_10545(AI)) {
            class_2487 ai = tag.method_10562(AI);
            String type = ai.method_10558("Type");
            return type.isBlank() ? null : class_2960.method_12829(type);
        }
        if (tag != null && tag.method_10545("ResidentType")) {
            // Legacy cores stored the resident entity id under ResidentType.
            class_2960 old = class_2960.method_12829(tag.method_10558("ResidentType"));
            // A legacy core whose resident was the shell entity maps to GUARDIAN_AI, just as
            // nativeAi does for that type.
            return class_7923.field_41177.method_10221(GuardianCores.SHELL).equals(old)
                    ? GUARDIAN_AI : old;
        }
        // A core with no tag, or no controller keys, counts as guardian-controlled.
        return GUARDIAN_AI;
    }

    /** Whether this bodyless core's controller is the one of the given entity type. */
    public static boolean controls(class_1799 stack, class_1299<?> entityType) {
        // When aiType is null this never matches, because nativeAi always returns an id.
        return nativeAi(entityType).equals(aiType(stack));
    }

    /** The controller's own data on a bodyless core, empty when none. */
    public static class_2487 aiData(class_1799 stack) {
        class_2487 ai = stack.method_7941(AI);
        return ai == null ? new class_2487() : ai.method_10562("Data").method_10553();
    }

    /** A core carrying a resident's controller and designation. */
    public static class_1799 resident(class_1299<?> residentType, class_2561 designation) {
        return aiCore(nativeAi(residentType), designation, new class_2487());
    }

    @Nullable
    private static class_2561 designation(class_1799 core) {
        class_2487 ai = core.method_7941(AI);
        // When GolemAI exists, the legacy key is ignored even if Designation is empty.
        String json = ai != null ? ai.method_10558("Designation")
                // Legacy key, removed when the core is next numbered.
                : core.method_7985() ? core.method_7969().method_10558(RESIDENT_NAME) : "";
        if (json.isEmpty()) {
            return null;
        }
        // A malformed stored name reads as no designation instead of failing.
        try {
            return class_2561.class_2562.method_10877(json);
        } catch (JsonParseException invalidName) {
            return null;
        }
    }

    /**
     * Reserves a persistent serial for the core and gives it a translatable numbered name.
     *
     * <p>Unless {@code changeRole} is set, a name that is already numbered keeps its role key and a
     * custom name is kept as it is.</p>
     */
    public static class_2561 numberResident(class_1799 core, class_3218 server, class_5819 random,
            String roleKey, boolean changeRole) {
        // Only cores that report a controller can be numbered. Identity, abandoned or soul cores
        // throw here.
        class_2960 controller = Objects.requireNonNull(aiType(core));
        class_2561 previous = designation(core);
        class_2487 ai = core.method_7911(AI);
        ai.method_10582("Type", controller.toString());
        // The Identity is created once and then kept, so every reservation for this core uses the
        // same UUID.
        if (!ai.method_25928("Identity")) {
            ai.method_25927("Identity", UUID.randomUUID());
        }
        // The serial offered to reserve comes first from the stored Serial. Next comes the single
        // argument of a translatable name, and last the name's plain text.
        String preferred = ai.method_10558("Serial");
        if (preferred.isEmpty() && previous != null) {
            preferred = previous.method_10851() instanceof class_2588 text
                    && text.method_11023().length == 1 ? text.method_11023()[0].toString()
                            : previous.getString();
        }
        String serial = GolemDesignations.reserve(
                server.method_8503(), ai.method_25926("Identity"), preferred, random);
        class_2561 name = previous;
        String key = previous != null
                && previous.method_10851() instanceof class_2588 text ? text.method_11022() : "";
        boolean numbered = key.equals(FARM_NAME) || key.equals(WORKER_NAME)
                || key.equals(VILLAGE_NAME);
        // Without changeRole, a literal custom name is kept. Its serial is still reserved and
        // stored.
        if (changeRole || previous == null || numbered
                || key.equals("entity.ssc-extras.village_guardian")
                || key.equals("entity.ssc-extras.drake_worker")
                || key.equals("entity.ssc-extras.guardian_sentry")) {
            // For example, a farm name numbered "7" with changeRole false keeps FARM_NAME as its
            // key and gets the reserved serial.
            if (!changeRole && numbered) {
                roleKey = key;
            }
            name = class_2561.method_43469(roleKey, serial);
        }
        ai.method_10582("Serial", serial);
        ai.method_10582("Designation", class_2561.class_2562.method_10867(name));
        // The legacy keys are dropped so that designation and aiType read only GolemAI from now
        // on.
        core.method_7983(RESIDENT_NAME);
        core.method_7983("ResidentType");
        return name;
    }

    /** A farm post binding: the farm, the home position and the bound body. */
    public record Post(FarmSite farm, class_2338 home, UUID body) {
    }

    /** Stamps a farm post onto a core. */
    public static void markPost(class_1799 core, FarmSite farm, class_4208 post, UUID body) {
        class_2487 tag = core.method_7911("FarmPost");
        tag.method_10582("World", post.method_19442().method_29177().toString());
        // Positions are stored packed into single long values, and post unpacks them.
        tag.method_10544("Farm", farm.origin().method_10063());
        tag.method_10544("Home", post.method_19446().method_10063());
        tag.method_25927("Body", body);
    }

    /** The core's farm post, or null when none is stamped or it belongs to another world or controller. */
    public static Post post(class_1799 core, class_3218 world) {
        class_2487 tag = core.method_7941("FarmPost");
        if (tag == null || !tag.method_25928("Body") || !tag.method_10545("Farm") || !tag.method_10545("Home")
                || !world.method_27983().method_29177().toString().equals(tag.method_10558("World"))
                || !controls(core, GuardianCores.SHELL)) {
            return null;
        }
        return new Post(new FarmSite(class_2338.method_10092(tag.method_10537("Farm"))),
                class_2338.method_10092(tag.method_10537("Home")), tag.method_25926("Body"));
    }

    /** A filled core's resident designation, or null when the stack holds no resident of {@code residentType}. */
    @Nullable
    public static class_2561 residentName(class_1799 stack, @Nullable class_1299<?> residentType) {
        class_2960 controller = aiType(stack);
        // A null residentType accepts any controller.
        if (controller == null || residentType != null && !controller.equals(nativeAi(residentType))) {
            return null;
        }
        class_2561 designation = designation(stack);
        if (designation != null) {
            return designation;
        }
        if (GUARDIAN_AI.equals(controller)) {
            return class_2561.method_43471("entity.ssc-extras.village_guardian");
        }
        // For a non-guardian controller without a designation, the name comes from its id, with
        // the id text as fallback.
        return class_2561.method_48321(controller.method_42093("entity"),
                controller.toString());
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        if (abandoned(stack)) {
            return super.method_7864(stack);
        }
        class_2561 occupant = residentName(stack, null);
        // A guardian identity replaces any resident name. "Guardian #12" with serial "12" becomes
        // the translatable guardian designation with "12".
        if (GuardianCores.id(stack) != null) {
            String name = stack.method_7969().method_10558("GuardianName");
            String serial = GolemDesignations.serial(name);
            if (!serial.isEmpty() && name.equals("Guardian #" + serial)) {
                occupant = class_2561.method_43469("entity.ssc-extras.guardian.designation", serial);
            } else if (!serial.isEmpty()
                    && name.equals("Drake #" + serial)) {
                occupant = class_2561.method_43469("entity.ssc-extras.drake.designation", serial);
            } else {
                // An empty GuardianName shows the generic player name.
                occupant = name.isEmpty() ? class_2561.method_43471("entity.minecraft.player")
                        : class_2561.method_43470(name);
            }
        }
        return occupant == null ? super.method_7864(stack)
                : class_2561.method_43469("item.ssc-extras.named_golem_core", occupant);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> lines,
            class_1836 context) {
        lines.add(class_2561.method_43471(abandoned(stack)
                ? "tooltip.ssc-extras.abandoned_golem_core"
                : "tooltip.ssc-extras.golem_core"));
    }

    /** Glows for non-abandoned cores with a guardian identity or a controller. */
    @Override
    public boolean method_7886(class_1799 stack) {
        return !abandoned(stack) && (GuardianCores.id(stack) != null || aiType(stack) != null);
    }
}
