package net.minecraft;

// Stand-in for Minecraft's dimension type (class_2874); not the game's code, only what ssc-extras uses.
// The overworld has a sky, no ceiling, a natural day cycle and raids; the nether and the end differ.
public final class class_2874 {
	private final boolean skyLight;
	private final boolean ceiling;
	private final boolean natural;
	private final boolean raids;

	class_2874(class_5321<class_1937> world) {
		String path = world.method_29177().method_12832();
		boolean nether = path.equals("the_nether");
		boolean end = path.equals("the_end");
		this.skyLight = !nether && !end;
		this.ceiling = nether;
		this.natural = !nether && !end;
		this.raids = !nether && !end;
	}

	public boolean comp_642() { return skyLight; }
	public boolean comp_643() { return ceiling; }
	public boolean comp_645() { return natural; }
	public boolean method_44221() { return raids; }
}
