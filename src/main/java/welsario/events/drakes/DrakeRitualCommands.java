/*
 * Registers the operator-only /drake_ritual command tree. The soulbinding and guardian subcommands
 * share start, which applies a per-player function that returns null on success or a message key
 * suffix on failure. mount_merchant looks up the booth structure in the registry and places its
 * start chunk by chunk around the command's block position.
 */
package welsario.events.drakes;

import java.util.function.Function;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1923;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_7924;

import welsario.events.guardian.GuardianRitual;
import welsario.structures.drakes.MountMerchantStructure;

/**
 * Operator commands: {@code /drake_ritual soulbinding <targets>} binds owned drakes to their stalls,
 * {@code /drake_ritual guardian <targets>} begins the guardian awakening at the targets' pedestals, and
 * {@code /drake_ritual mount_merchant} builds a mount merchant's booth where the command runs.
 */
public final class DrakeRitualCommands {
    static final class_2960 BOOTH = new class_2960("ssc-extras", "mount_merchant");

    private DrakeRitualCommands() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> {
            // Permission level 2 is required for the whole tree, so the subcommands inherit it.
            var root = class_2170.method_9247("drake_ritual").requires(source -> source.method_9259(2));
            root.then(class_2170.method_9247("soulbinding").then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes(context -> start(context, "soulbinding",
                            player -> DrakeSoulbinding.start(player, DrakeOutpostOwnership.claim(player), true)))));
            root.then(class_2170.method_9247("guardian").then(class_2170.method_9244("targets", class_2186.method_9308())
                    .executes(context -> start(context, "guardian", GuardianRitual::startCommand))));
            root.then(class_2170.method_9247("mount_merchant").executes(context -> booth(context.getSource())));
            dispatcher.register(root);
        });
    }

    // Each target's ritual starts, or the reason it cannot is reported.
    private static int start(CommandContext<class_2168> context, String ritual, Function<class_3222, String> start)
            throws CommandSyntaxException {
        // The result is the number of targets whose ritual started, so it is 0 when every target
        // failed.
        int started = 0;
        for (class_3222 player : class_2186.method_9312(context, "targets")) {
            // A returned problem such as "not_owned" becomes the key
            // commands.ssc-extras.drake_ritual.not_owned.
            String problem = start.apply(player);
            if (problem == null) {
                started++;
                context.getSource().method_9226(() -> class_2561.method_43469(
                        "commands.ssc-extras.drake_ritual.started." + ritual, player.method_5476()), true);
            } else {
                context.getSource().method_9213(class_2561.method_43469(
                        "commands.ssc-extras.drake_ritual." + problem, player.method_5476()));
            }
        }
        return started;
    }

    // Builds the booth's start at the command's position, chunk by chunk, tied to a stable nearby.
    private static int booth(class_2168 source) {
        class_3218 world = source.method_9225();
        // A missing registry entry or one of another type is reported, and the command returns 0.
        var structure = world.method_30349().method_30530(class_7924.field_41246).method_10223(BOOTH);
        if (!(structure instanceof MountMerchantStructure merchant)) {
            source.method_9213(class_2561.method_43469("commands.ssc-extras.drake_ritual.mount_merchant_missing", BOOTH.toString()));
            return 0;
        }
        // The source's position is turned into a block position before the start is made there.
        class_2338 pos = class_2338.method_49638(source.method_9222());
        class_3449 start = merchant.commandStart(world, pos);
        class_3341 box = start.method_14969();
        // Shifting by 4 turns block coordinates into chunk coordinates; a box from x -5 to 20
        // covers chunks -1 through 1.
        for (int x = box.method_35415() >> 4; x <= box.method_35418() >> 4; x++) {
            for (int z = box.method_35417() >> 4; z <= box.method_35420() >> 4; z++) {
                class_1923 chunk = new class_1923(x, z);
                // Each call is clipped to one full chunk column from the world's bottom to its
                // top, so every piece is placed only once per chunk.
                start.method_14974(world, world.method_27056(), world.method_14178().method_12129(), world.field_9229,
                        new class_3341(chunk.method_8326(), world.method_31607(), chunk.method_8328(), chunk.method_8326() + 15,
                                world.method_31607() + world.method_31605() - 1, chunk.method_8328() + 15), chunk);
            }
        }
        source.method_9226(() -> class_2561.method_43469("commands.ssc-extras.drake_ritual.mount_merchant",
                pos.method_10263(), pos.method_10264(), pos.method_10260()), true);
        return 1;
    }
}
