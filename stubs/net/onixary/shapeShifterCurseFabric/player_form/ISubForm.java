package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's ISubForm; not SSC's code: a variant of another form.
public interface ISubForm extends IForm {
	IForm getMasterForm();
}
