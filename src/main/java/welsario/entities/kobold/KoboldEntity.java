/*
 * A warren mob whose palette and body variant are held in two tracked data entries, with -1
 * meaning unset. They are filled from the UUID at construction when field_9236 is false, and from
 * NBT on load. While they are unset, the getters fall back to the same UUID-derived values. The
 * name comes from KoboldAppearance using the UUID, palette and body, and KoboldMorph scales the
 * size by body variant. KoboldConversation calls startConversation and endConversation to keep a
 * visitor count, and the wander goal will not start while that count is above zero.
 */
package welsario.entities.kobold;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import welsario.entities.player.bodymorph.BodyParts;

/**
 * A small warren mob whose palette, build and name follow from its UUID, and
 * that can be talked to through a dialogue screen.
 */
public final class KoboldEntity extends class_1314 {
    /** Colour identity: the palette index, or -1 until set. */
    private static final class_2940<Integer> COLOR =
            class_2945.method_12791(KoboldEntity.class, class_2943.field_13327);
    /** Body plan: the body variant index, or -1 until set. */
    private static final class_2940<Integer> BUILD =
            class_2945.method_12791(KoboldEntity.class, class_2943.field_13327);

    /**
     * Null until register() assigns it; the conversation screen type is registered in the same
     * call.
     */
    public static class_1299<KoboldEntity> TYPE;
    /**
     * Starts as RESIDENT, is replaced from NBT on load, and is sent to clients as the
     * conversation's opening data.
     */
    private WarrenRole role = WarrenRole.RESIDENT;
    /**
     * Number of open conversations; two players talking at once keep it at 2 until both close.
     */
    private int visitors;

    public KoboldEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        // When field_9236 is true the entries stay at -1, and palette() and physique() compute the
        // same UUID values on demand.
        if (!world.field_9236) {
            field_6011.method_12778(COLOR, KoboldAppearance.palette(method_5667()));
            field_6011.method_12778(BUILD, KoboldAppearance.body(method_5667()));
        }
    }

    public static void register() {
        TYPE = class_2378.method_10230(class_7923.field_41177, BodyParts.id("kobold"),
                FabricEntityTypeBuilder.<KoboldEntity>create(class_1311.field_17715, KoboldEntity::new)
                        .dimensions(class_4048.method_18385(0.62F, 1.48F)).build());
        FabricDefaultAttributeRegistry.register(TYPE, class_1308.method_26828().method_26868(class_5134.field_23719, 0.25));
        class_2378.method_10230(class_7923.field_41187, BodyParts.id("kobold_conversation"), KoboldConversation.TYPE);
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        // -1 is the unset marker; the getters treat any negative value as unset.
        field_6011.method_12784(COLOR, -1);
        field_6011.method_12784(BUILD, -1);
    }

    public int palette() {
        int synced = field_6011.method_12789(COLOR);
        // A negative synced value falls back to KoboldAppearance.palette(UUID), which is the same
        // index the constructor would have stored.
        return synced < 0 ? KoboldAppearance.palette(method_5667()) : synced;
    }

    public int physique() {
        int synced = field_6011.method_12789(BUILD);
        return synced < 0 ? KoboldAppearance.body(method_5667()) : synced;
    }

    @Override
    protected class_2561 method_23315() {
        // Recomputed from the UUID, palette and body on each call, so a palette or body loaded
        // from NBT also changes the name.
        return class_2561.method_43470(KoboldAppearance.name(method_5667(), palette(), physique()));
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // Stays put while someone is talking to it.
        field_6201.method_6277(3, new class_1394(this, 0.8) {
            @Override
            public boolean method_6264() {
                // Returns false whenever visitors is non-zero, without consulting the base goal.
                return visitors == 0 && super.method_6264();
            }
        });
        field_6201.method_6277(4, new class_1361(this, class_1657.class, 8.0f));
        field_6201.method_6277(5, new class_1376(this));
    }

    /** Right-click opens the conversation while bare-handed; otherwise the
     *  default interaction applies. */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Only a class_3222 gets a menu, but once the checks pass, both sides return the result of
        // method_29236 for their side.
        if (hand == class_1268.field_5808 && player.method_6047().method_7960()
                && !player.method_5715() && !player.method_7325()) {
            if (player instanceof class_3222 visitor) {
                KoboldConversation.open(visitor, this);
            }
            return class_1269.method_29236(method_37908().field_9236);
        }
        return super.method_5992(player, hand);
    }

    WarrenRole role() {
        return role;
    }

    void startConversation(class_1657 visitor) {
        // The count goes up once per visitor, so several open menus are tracked separately.
        visitors++;
        method_5942().method_6340();
        method_5988().method_35111(visitor);
    }

    void endConversation() {
        // No lower bound here; it relies on KoboldConversation calling it exactly once per
        // startConversation.
        visitors--;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Saves the resolved values, never the raw -1, so a reload restores the palette and body
        // that were shown.
        nbt.method_10569("ScalePreset", palette());
        nbt.method_10569("BodyVariant", physique());
        nbt.method_10582("WarrenRole", role.id());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        role = WarrenRole.fromId(nbt.method_10558("WarrenRole"));
        // A stored index that is missing or out of range falls back to the UUID value; for
        // example, a BodyVariant of 5 against 3 variants becomes body(UUID).
        field_6011.method_12778(COLOR, readIndex(nbt, "ScalePreset",
                KoboldAppearance.count(), KoboldAppearance.palette(method_5667())));
        field_6011.method_12778(BUILD, readIndex(nbt, "BodyVariant", 3, KoboldAppearance.body(method_5667())));
        // Called once BUILD is set, as method_5674 also does on a BUILD change, so the size
        // follows the loaded body.
        method_18382();
    }

    private static int readIndex(class_2487 nbt, String key, int count, int fallback) {
        int index = nbt.method_10550(key);
        // With count 3, a stored 2 returns 2, while 3, -1 or a missing key returns fallback.
        return nbt.method_10573(key, 99) && index >= 0 && index < count ? index : fallback;
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        class_4048 base = super.method_18377(pose);
        // Uses the unscaled base size while the tracker is null or does not yet hold BUILD.
        if (field_6011 == null || !field_6011.method_51696(BUILD)) {
            return base;
        }
        // Body 0 maps to 0 and body 2 to 2 * MAX / 2, which is MAX; body 1 gives MAX / 2 rounded
        // down by integer division.
        int build = physique() * KoboldMorph.MAX / 2;
        return base.method_19539(KoboldMorph.widthFactor(build), KoboldMorph.heightFactor(build));
    }

    @Override
    public void method_5674(class_2940<?> data) {
        super.method_5674(data);
        // The size depends on physique(), so a BUILD update received from the tracker re-runs
        // method_18382 on that side too.
        if (BUILD.equals(data)) {
            method_18382();
        }
    }
}
