package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's ITransformReason; not SSC's code: why a form moves on to its next form.
public interface ITransformReason {
}
