/*
 * Defines the crate item. Using it on a block goes to StatueCrates.place, and its name and tooltip
 * switch between empty and filled by whether StatueCrates.id finds a crate UUID in the stack's
 * tag.
 */
package welsario.items.statue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/** Crate item that can hold one packed statue body. */
public final class StatueCrateItem extends class_1792 {

    public StatueCrateItem() {
        super(new class_1792.class_1793().method_7889(1));
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // All block use, including the result the client predicts, is decided by
        // StatueCrates.place.
        return StatueCrates.place(context);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        UUID id = StatueCrates.id(stack);
        // A filled crate shows the filled translation with the StatueName tag string as its
        // argument. A stack without a crate UUID keeps the default name.
        return id == null ? super.method_7864(stack)
                : class_2561.method_43469("item.ssc-extras.statue_package_crate.filled",
                        stack.method_7969().method_10558("StatueName"));
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
        lines.add(class_2561.method_43471("tooltip.ssc-extras.statue_crate."
                + (StatueCrates.id(stack) == null ? "empty" : "filled"))
                .method_27692(class_124.field_1080));
    }
}
