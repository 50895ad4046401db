/*
 * Keeps one stack per infusion slot and, every server tick, mirrors the main-hand attribute
 * modifiers of the weapon the player acts with onto the player. `held` records the weapon's own
 * modifiers so an unchanged weapon costs only a comparison. `applied` records the renamed copies
 * actually placed on the player, so they can be removed before the next set goes on.
 */
package welsario.items.infusion;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

/// The stacks infused into a player, one per slot; saved and synced with the player and kept on respawn.
public final class InfusionInventory implements AutoSyncedComponent, ServerTickingComponent {
    private final class_1657 player;
    private final Map<InfusionSlot, class_1799> stacks = new EnumMap<>(InfusionSlot.class);
    /**
     * The weapon's modifiers as last seen, compared against on each refresh.
     */
    private Multimap<class_1320, class_1322> held = ImmutableMultimap.of();
    /**
     * The copies currently added to the player; their ids are what the next refresh removes.
     */
    private Multimap<class_1320, class_1322> applied = ImmutableMultimap.of();

    public InfusionInventory(class_1657 player) {
        this.player = player;
    }

    public class_1799 get(InfusionSlot slot) {
        return stacks.getOrDefault(slot, class_1799.field_8037);
    }

    /// Broken stacks leave their slot.
    void clearBroken() {
        // Removing through the values view drops the whole map entry, so `get` then falls back to
        // the empty stack.
        stacks.values().removeIf(class_1799::method_7960);
    }

    /// Gives the player the main-hand attributes of the weapon it acts with, in place of the previous ones.
    public void refreshAttributes() {
        class_1799 weapon = Infusions.combatWeapon(player);
        Multimap<class_1320, class_1322> next = weapon.method_7960() ? ImmutableMultimap.of() : weapon.method_7926(class_1304.field_6173);
        if (next.equals(held)) return;
        held = next;
        // Old copies must go before new ones are added, or a swapped weapon would leave its
        // bonuses behind.
        applied.forEach((attribute, modifier) -> {
            class_1324 instance = player.method_5996(attribute);
            if (instance != null) instance.method_6200(modifier.method_6189());
        });
        // Own ids, so the modifiers never collide with those of a stack really held
        ImmutableMultimap.Builder<class_1320, class_1322> own = ImmutableMultimap.builder();
        // A name-based UUID gives the same id for the same source modifier each time, keeping its
        // amount and operation.
        next.forEach((attribute, modifier) -> own.put(attribute, new class_1322(UUID.nameUUIDFromBytes(
                ("ssc-extras:infusion/" + modifier.method_6189()).getBytes(StandardCharsets.UTF_8)),
                "Infused weapon", modifier.method_6186(), modifier.method_6182())));
        applied = own.build();
        applied.forEach((attribute, modifier) -> {
            class_1324 instance = player.method_5996(attribute);
            if (instance != null) {
                // Removing the id first keeps at most one copy on the attribute.
                instance.method_6200(modifier.method_6189());
                instance.method_26835(modifier);
            }
        });
    }

    @Override
    public void serverTick() {
        refreshAttributes();
    }

    @Override
    public void readFromNbt(class_2487 tag) {
        // Cleared first so slots absent from the tag end up empty rather than keeping old stacks.
        stacks.clear();
        class_2487 items = tag.method_10562("Items");
        for (InfusionSlot slot : InfusionSlot.values()) {
            class_1799 stack = class_1799.method_7915(items.method_10562(slot.name()));
            if (!stack.method_7960()) stacks.put(slot, stack);
        }
    }

    @Override
    public void writeToNbt(class_2487 tag) {
        class_2487 items = new class_2487();
        stacks.forEach((slot, stack) -> {
            // Empty stacks are not written, matching `readFromNbt`, which stores only non-empty
            // ones.
            if (!stack.method_7960()) items.method_10566(slot.name(), stack.method_7953(new class_2487()));
        });
        tag.method_10566("Items", items);
    }
}
