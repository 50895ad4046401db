/*
 * Adds a farm-specific check to the path node maker's adjacent and diagonal successor tests, and
 * it can only turn a vanilla "valid" into "invalid". The extra rule applies only to class_1646
 * mobs tagged "ssc_extras_farm_farmer". For these, a box sized to the mob is swept between the two
 * nodes, and the step is rejected if it meets the collision shape of any class_2533 block whose
 * field_11631 property is true. Steps that pass and land behind the farm's stalls get their
 * penalty raised to at least 8.
 */
package welsario.mixin;

import net.minecraft.class_14;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_8;
import net.minecraft.class_9;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.events.farm.FarmStorage;
import welsario.structures.farm.FarmSite;

@Mixin(class_14.class)
public abstract class FarmPathNodeMixin extends class_8 {
    @Shadow protected abstract double method_37003(class_2338 pos);

    @Inject(method = "isValidAdjacentSuccessor", at = @At("RETURN"), cancellable = true)
    private void welsaRio$panelEdge(
            class_9 next, class_9 from, CallbackInfoReturnable<Boolean> result) {
        // Only accepted successors are re-checked, so a vanilla rejection always stands.
        if (result.getReturnValueZ() && !welsaRio$panelClear(from, next)) {
            result.setReturnValue(false);
        }
    }

    @Inject(method = "isValidDiagonalSuccessor", at = @At("RETURN"), cancellable = true)
    private void welsaRio$panelDiagonal(
            class_9 from, class_9 side, class_9 other, class_9 next,
            CallbackInfoReturnable<Boolean> result) {
        // Diagonal steps are checked from the start node straight to the end node, and the two
        // side nodes are not used.
        if (result.getReturnValueZ() && !welsaRio$panelClear(from, next)) {
            result.setReturnValue(false);
        }
    }

    @Unique
    private boolean welsaRio$panelClear(class_9 from, class_9 next) {
        // Every other mob keeps vanilla pathing unchanged.
        if (!(field_33 instanceof class_1646 farmer)
                || !field_33.method_5752().contains("ssc_extras_farm_farmer")) {
            return true;
        }
        // The box's floor is the higher of the two nodes' method_37003 heights, so stepping up or
        // down is tested at the upper level.
        double y = Math.max(
                method_37003(new class_2338(from.field_40, from.field_39, from.field_38)),
                method_37003(new class_2338(next.field_40, next.field_39, next.field_38)));
        double radius = field_33.method_17681() / 2.0;
        // The box spans both node columns, widened by half the mob's width on each side. With a
        // width of 0.6 and x moving from 4 to 5, it covers 4.2 to 5.8. The small insets put the
        // floor's top face at y just outside the box and keep the top just under the mob's height.
        class_238 swept = new class_238(
                Math.min(from.field_40, next.field_40) + 0.5 - radius, y + 0.001,
                Math.min(from.field_38, next.field_38) + 0.5 - radius,
                Math.max(from.field_40, next.field_40) + 0.5 + radius,
                y + field_33.method_17682() - 0.002,
                Math.max(from.field_38, next.field_38) + 0.5 + radius);
        // Every block position the box overlaps is visited, with the corners taken from the box's
        // bounds.
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(
                swept.field_1323, swept.field_1322, swept.field_1321),
                class_2338.method_49637(swept.field_1320, swept.field_1325, swept.field_1324))) {
            class_2680 state = field_20622.method_8320(pos);
            if (state.method_26204() instanceof class_2533
                    && state.method_11654(class_2533.field_11631)) {
                for (class_238 shape : state.method_26220(field_20622, pos).method_1090()) {
                    // Each part of the block's collision shape is moved to the block's position
                    // before the overlap test.
                    if (shape.method_996(pos).method_994(swept)) {
                        return false;
                    }
                }
            }
        }
        FarmSite farm = FarmStorage.data(farmer).farm;
        // Nodes with a negative penalty are left unchanged. Otherwise a node behind the stalls
        // gets a penalty of at least 8, so a node already at 12 stays at 12.
        if (farm != null && next.field_43 >= 0.0F
                && farm.behindStalls(next.field_40, next.field_38)) {
            next.field_43 = Math.max(next.field_43, 8.0F);
        }
        return true;
    }
}
