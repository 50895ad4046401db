/*
 * Accessor for two private fields of class_377: the lists of code points grouped by width, and the
 * blank glyph renderer. Callers cast a class_377 to this interface, and the getters return the
 * storage's own field values.
 */
package welsario.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.class_377;
import net.minecraft.class_382;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the font storage's characters-by-width table and blank glyph renderer.
 */
@Mixin(class_377.class)
public interface FeralFontStorageAccessor {
    @Accessor("charactersByWidth")
    Int2ObjectMap<IntList> welsaRio$charactersByWidth();

    @Accessor("blankGlyphRenderer")
    class_382 welsaRio$blankGlyphRenderer();
}
