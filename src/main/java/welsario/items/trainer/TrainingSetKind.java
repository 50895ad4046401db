/*
 * Lists the ordered pieces of each training set, where each piece names a mold item and the
 * location it fills. TrainerLoot reads these lists in parallel with incoming stack lists, and for
 * QUAD also by location bit, so the order matters.
 */
package welsario.items.trainer;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

import welsario.entities.player.training.TrainerMorphs;
import welsario.items.morph.AbstractMoldItem;
import welsario.items.morph.Stretchers;

public enum TrainingSetKind {
    /**
     * The order is hands, feet, neck, which matches the location bits 1, 2 and 4.
     */
    QUAD(
            new Piece(QuadrupedalTrainer.MOLD, TrainerMorphs.HANDS),
            new Piece(QuadrupedalTrainer.MOLD, TrainerMorphs.FEET),
            new Piece(QuadrupedalTrainer.COLLAR, TrainerMorphs.NECK)
    ),
    /**
     * Reuses the two trainer molds, then puts the Stretchers neck on the trainer NECK location,
     * then adds the snout and the spine at each one's first location.
     */
    DRAKE(
            new Piece(QuadrupedalTrainer.MOLD, TrainerMorphs.HANDS),
            new Piece(QuadrupedalTrainer.MOLD, TrainerMorphs.FEET),
            new Piece(Stretchers.NECK, TrainerMorphs.NECK),
            new Piece(Stretchers.SNOUT, Stretchers.SNOUT.locations().get(0)),
            new Piece(Stretchers.SPINE, Stretchers.SPINE.locations().get(0))
    );

    private final List<Piece> pieces;

    TrainingSetKind(Piece... pieces) {
        this.pieces = List.of(pieces);
    }

    public List<Piece> pieces() { return pieces; }

    public static boolean trainingPiece(class_1799 stack) {
        if (!(stack.method_7909() instanceof AbstractMoldItem)) return false;
        // True for any mold item that appears in any set, matched by item alone.
        for (TrainingSetKind kind : values()) for (Piece piece : kind.pieces) if (stack.method_31574(piece.item())) return true;
        return false;
    }

    public class_2371<class_1799> createStacks() {
        // Each entry holds the default stack of its piece's item, in piece order, so the result
        // lines up with pieces() for equipFromMob.
        class_2371<class_1799> stacks = class_2371.method_10213(pieces.size(), class_1799.field_8037);
        for (int i = 0; i < pieces.size(); i++) stacks.set(i, pieces.get(i).item.method_7854());
        return stacks;
    }

    public record Piece(AbstractMoldItem item, AbstractMoldItem.Location location) {}
}
