package net.minecraft;

// Stand-in for Minecraft's player abilities (class_1656); not the game's code, only what ssc-extras uses.
public class class_1656 {
	public boolean field_7480;
	public boolean field_7479;
	public boolean field_7478;
	public boolean field_7477;
	public boolean field_7476 = true;

	/**
	 * Unlike Minecraft, fly and walk speeds are not kept, so no speed tags are written or read.
	 */
	public void method_7251(class_2487 nbt) {
		class_2487 abilities = new class_2487();
		abilities.method_10556("invulnerable", field_7480);
		abilities.method_10556("flying", field_7479);
		abilities.method_10556("mayfly", field_7478);
		abilities.method_10556("instabuild", field_7477);
		abilities.method_10556("mayBuild", field_7476);
		nbt.method_10566("abilities", abilities);
	}

	public void method_7249(class_2487 nbt) {
		if (!nbt.method_10573("abilities", 10)) return;
		class_2487 abilities = nbt.method_10562("abilities");
		field_7480 = abilities.method_10577("invulnerable");
		field_7479 = abilities.method_10577("flying");
		field_7478 = abilities.method_10577("mayfly");
		field_7477 = abilities.method_10577("instabuild");
		if (abilities.method_10573("mayBuild", 1)) field_7476 = abilities.method_10577("mayBuild");
	}
}
