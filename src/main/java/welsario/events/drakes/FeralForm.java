package welsario.events.drakes;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;

/** The vanilla mob that thinks for a feral player of an animal form. */
record FeralForm(class_1299<?> type, boolean snowFox, boolean familiar) {
    /** The mob for a feral-bodied form, or null when the form has none. */
    static FeralForm of(IForm form) {
        if (form == null || form.getBodyType() != PlayerFormBodyType.FERAL || form.getFormGroup() == null) return null;
        class_2960 group = form.getFormGroup().getGroupID();
        if (!group.method_12836().equals("shape-shifter-curse")) return null;
        String mob = switch (group.method_12832()) {
            case "bat", "spider", "ocelot", "allay" -> group.method_12832();
            case "snow_fox", "familiar_fox" -> "fox";
            case "anubis_wolf" -> "wolf";
            default -> null;
        };
        class_1299<?> type = mob == null ? null : class_7923.field_41177.method_10223(new class_2960("minecraft", mob));
        return type == null ? null : new FeralForm(type, group.method_12832().equals("snow_fox"),
                group.method_12832().equals("familiar_fox"));
    }
}
