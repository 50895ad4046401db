/*
 * Golem form holding the three stone settings StoneBodies reads: whether the body is solid stone,
 * the armor it supplies itself, and whether it resists petrification.
 */
package welsario.entities.player;

import net.minecraft.class_2960;

import welsario.entities.golem.AbstractGolemForm;

public class StoneGolemForm extends AbstractGolemForm {
    private final boolean solid;
    private final double suppliedArmor;
    private final boolean petrificationResistant;

    public StoneGolemForm(class_2960 id) {
        // Defaults to solid with no supplied armor.
        this(id, true, 0.0);
    }

    public StoneGolemForm(class_2960 id, boolean solid, double suppliedArmor) {
        // Petrification resistance defaults to the solid value.
        this(id, solid, suppliedArmor, solid);
    }

    public StoneGolemForm(
            class_2960 id,
            boolean solid,
            double suppliedArmor,
            boolean petrificationResistant
    ) {
        super(id);
        this.solid = solid;
        this.suppliedArmor = suppliedArmor;
        this.petrificationResistant = petrificationResistant;
    }

    public boolean solidStone() {
        return solid;
    }

    public boolean petrificationImmune(boolean concentrated) {
        // Solid forms are immune in every case. Non-solid resistant forms are immune only when
        // concentrated is false.
        return solid || petrificationResistant && !concentrated;
    }

    public double suppliedStoneArmor() {
        return suppliedArmor;
    }
}
