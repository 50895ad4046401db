package net.onixary.shapeShifterCurseFabric.render.form_render;

import net.minecraft.class_742;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

// Stand-in for Shape Shifter Curse's FormRenderer (draws one form model over a player); not SSC's code, only what ssc-extras uses.
public class FormRenderer extends GeoObjectRenderer<FormAnimatable> {
	public final FormModel realModel;
	public final FormAnimatable realAnimatable = new FormAnimatable();

	public FormRenderer(FormModel model) {
		this.realModel = model;
		this.animatable = realAnimatable;
	}

	public void setPlayer(class_742 player, boolean slim) {
		realAnimatable.e = player;
		realAnimatable.slim = slim;
	}
}
