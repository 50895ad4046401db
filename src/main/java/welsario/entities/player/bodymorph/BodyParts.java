/*
 * Keeps a registry of body parts linked into a tree by parent ids, and seeds it at class load with
 * the built-in skeleton: body, head, neck, face, tail, paired arms, legs, hands, feet, horns and
 * wings, and on each of the four paws a pads part plus five digits that each carry a claw. Every
 * registration goes through register, which needs the parent to exist already, so parents must
 * come before children. contains and descendants walk parent links live, while definitions hands
 * out an immutable snapshot that register replaces.
 */
package welsario.entities.player.bodymorph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public final class BodyParts {
    /**
     * Insertion order is kept, so definitions and descendants list parts in registration order,
     * parents before children.
     */
    private static final Map<class_2960, BodyPart> DEFINITIONS = new LinkedHashMap<>();
    /**
     * Maps each claw to the first built-in paw above it; a claw under no paw gets no entry, and
     * clawPaw returns null for it.
     */
    private static final Map<class_2960, class_2960> CLAW_PAWS = new HashMap<>();
    private static final Map<class_2960, List<class_2960>> BUILTIN_CLAWS = new HashMap<>();
    /**
     * Stays null until the static block has seeded the built-ins, so register skips copying during
     * seeding and the block copies once at the end; after that each registration swaps in a new
     * list, and volatile publishes the new reference to other threads.
     */
    private static volatile List<BodyPart> definitionSnapshot;

    public static final class_2960 BODY = id("body");
    public static final class_2960 HEAD = id("head");
    public static final class_2960 LEFT_ARM = id("left_arm");
    public static final class_2960 RIGHT_ARM = id("right_arm");
    public static final class_2960 LEFT_LEG = id("left_leg");
    public static final class_2960 RIGHT_LEG = id("right_leg");
    public static final class_2960 FACE = id("face");
    public static final class_2960 TAIL = id("tail");
    public static final class_2960 NECK = id("neck");
    public static final List<class_2960> ARMS = List.of(LEFT_ARM, RIGHT_ARM);
    public static final List<class_2960> LEGS = List.of(LEFT_LEG, RIGHT_LEG);
    public static final class_2960 LEFT_HAND = id("left_hand");
    public static final class_2960 RIGHT_HAND = id("right_hand");
    public static final class_2960 LEFT_FOOT = id("left_foot");
    public static final class_2960 RIGHT_FOOT = id("right_foot");
    public static final List<class_2960> HANDS = List.of(LEFT_HAND, RIGHT_HAND);
    public static final List<class_2960> FEET = List.of(LEFT_FOOT, RIGHT_FOOT);
    public static final List<class_2960> PAWS = List.of(LEFT_HAND, RIGHT_HAND, LEFT_FOOT, RIGHT_FOOT);
    public static final List<class_2960> PADS = PAWS.stream().map(BodyParts::pads).toList();
    public static final List<class_2960> HORNS = List.of(id("left_horn"), id("right_horn"));
    public static final List<class_2960> WINGS = List.of(id("left_wing"), id("right_wing"));

    static {
        add(BODY, null, BodyPart.Kind.BODY, "body");
        add(HEAD, BODY, BodyPart.Kind.HEAD, "head");
        add(NECK, BODY, BodyPart.Kind.NECK, "ssc_morph_neck_0");
        add(FACE, HEAD, BodyPart.Kind.FACE, "head");
        add(TAIL, BODY, BodyPart.Kind.TAIL, "body");
        // Index 0 is the left side and 1 the right, matching the order of the paired lists above.
        for (int i = 0; i < 2; i++) {
            String side = i == 0 ? "left" : "right";
            add(ARMS.get(i), BODY, BodyPart.Kind.LIMB, side + "_arm");
            add(LEGS.get(i), BODY, BodyPart.Kind.LIMB, side + "_leg");
            add(HANDS.get(i), ARMS.get(i), BodyPart.Kind.HAND, side + "_hand");
            add(FEET.get(i), LEGS.get(i), BodyPart.Kind.FOOT, side + "_foot");
            add(HORNS.get(i), HEAD, BodyPart.Kind.HORN, side + "_horn");
            add(WINGS.get(i), BODY, BodyPart.Kind.WING, side + "_wing");
        }
        for (class_2960 paw : PAWS) {
            // Pads share their paw's joint, while each digit and its claw share one joint name
            // built from the paw's method_12832() value plus "_digit_" and the index.
            add(pads(paw), paw, BodyPart.Kind.PAD, paw.method_12832());
            List<class_2960> claws = new ArrayList<>();
            for (int digit = 0; digit < 5; digit++) {
                class_2960 site = digit(paw, digit);
                add(site, paw, BodyPart.Kind.DIGIT, paw.method_12832() + "_digit_" + digit);
                class_2960 claw = claw(paw, digit);
                // Each claw is parented to its digit, not the paw, so contains(paw, claw) succeeds
                // two steps up.
                add(claw, site, BodyPart.Kind.CLAW, paw.method_12832() + "_digit_" + digit);
                claws.add(claw);
            }
            BUILTIN_CLAWS.put(paw, List.copyOf(claws));
        }
        definitionSnapshot = List.copyOf(DEFINITIONS.values());
    }

    private static void add(class_2960 id, class_2960 parent, BodyPart.Kind kind, String joint) {
        register(new BodyPart(id, parent, kind, new BodyPart.Attachment(joint)));
    }

    public static void register(BodyPart part) {
        if (part.parent() != null && !DEFINITIONS.containsKey(part.parent())) {
            throw new IllegalArgumentException("Unknown parent: " + part.parent());
        }
        // The parent check runs first, so a part with an unknown parent leaves the registry
        // untouched; putIfAbsent keeps the first definition when an id repeats.
        if (DEFINITIONS.putIfAbsent(part.id(), part) != null) {
            throw new IllegalArgumentException("Duplicate body part: " + part.id());
        }
        if (part.kind() == BodyPart.Kind.CLAW) {
            // Must run after insertion, because contains looks the new claw up by id:
            // claw(LEFT_HAND, 0) climbs to its digit, then LEFT_HAND, which matches.
            for (class_2960 paw : PAWS) if (contains(paw, part.id())) {
                CLAW_PAWS.put(part.id(), paw);
                break;
            }
        }
        if (definitionSnapshot != null) definitionSnapshot = List.copyOf(DEFINITIONS.values());
    }

    public static BodyPart get(class_2960 id) {
        return DEFINITIONS.get(id);
    }

    public static Collection<BodyPart> definitions() {
        return definitionSnapshot;
    }

    static class_2960 clawPaw(class_2960 site) {
        return CLAW_PAWS.get(site);
    }

    static List<class_2960> builtinClaws(class_2960 paw) {
        return BUILTIN_CLAWS.getOrDefault(paw, List.of());
    }
    /**
     * Resolves descendants from the registered definitions at call time, so
     * parts registered later are included.
     */
    public static List<class_2960> descendants(class_2960 root) {
        // The root itself is included when registered, since contains accepts a part equal to
        // root.
        return DEFINITIONS.keySet().stream().filter(id -> contains(root, id)).toList();
    }

    public static boolean contains(class_2960 root, class_2960 part) {
        // Climbs from part toward the root; an unregistered part, or passing BODY whose parent is
        // null, makes get return null and ends the loop with false.
        for (BodyPart current = get(part); current != null; current = get(current.parent())) {
            if (current.id().equals(root)) return true;
        }
        return false;
    }

    public static class_2960 pads(class_2960 paw) {
        return new class_2960(paw.method_12836(), paw.method_12832() + "/pads");
    }

    public static class_2960 digit(class_2960 paw, int index) {
        return new class_2960(paw.method_12836(), paw.method_12832() + "/digit_" + index);
    }

    /**
     * Digit and claw ids nest under the paw's, so claw(paw, 2) equals digit(paw, 2) with "/claw"
     * appended.
     */
    public static class_2960 claw(class_2960 paw, int index) {
        return new class_2960(paw.method_12836(), paw.method_12832() + "/digit_" + index + "/claw");
    }

    private BodyParts() {
    }

    public static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }
}
