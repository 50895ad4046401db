package net.onixary.shapeShifterCurseFabric.player_animation.v3;

// Stand-in for Shape Shifter Curse's animation state controller (it picks a form's animation); not SSC's code.
// Animation is drawing, so a controller only names the form and animation it was made for.
public class AbstractAnimStateController {
	public final net.minecraft.class_2960 form;
	public final net.minecraft.class_2960 animation;

	public AbstractAnimStateController(net.minecraft.class_2960 form, net.minecraft.class_2960 animation) {
		this.form = form;
		this.animation = animation;
	}
}
