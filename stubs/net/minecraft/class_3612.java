package net.minecraft;

// Stand-in for Minecraft's fluids (class_3612); not the game's code, only what ssc-extras uses.
// The empty fluid of every non-fluid block, and water.
public final class class_3612 {
	public static final class_3611 field_15906 = new Empty();
	public static final class_3609 field_15910 = new Water();

	private class_3612() {
	}

	private static final class Empty extends class_3611 {
		public class_1792 method_15774() { return class_1792.method_7867(class_2246.field_10124); }
		protected boolean method_15794() { return true; }
		public boolean method_15793(class_3610 state) { return false; }
		public int method_15779(class_3610 state) { return 0; }
		public float method_15788(class_3610 state, class_1922 world, class_2338 pos) { return 0.0f; }
		public class_2680 method_15790(class_3610 state) { return class_2246.field_10124.method_9564(); }
		protected boolean method_15777(class_3610 state, class_1922 world, class_2338 pos, class_3611 fluid, class_2350 direction) { return true; }
		public int method_15789(class_4538 world) { return 0; }
		protected float method_15784() { return 0.0f; }
	}

	// One water fluid serves as still and flowing water; there is no water bucket item here
	private static final class Water extends class_3609 {
		Water() {
			this.method_15781(this.method_15785().method_11657(field_15900, 8));
		}

		protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
			super.method_15775(builder);
			builder.method_11667(field_15900);
		}

		public class_3611 method_15750() { return this; }
		public class_3611 method_15751() { return this; }
		public class_1792 method_15774() { return class_1802.field_8162; }
		protected boolean method_15737(class_1937 world) { return true; }
		/**
		 * Does nothing here, while the game's water drops the replaced block's items before the
		 * block breaks.
		 */
		protected void method_15730(class_1936 world, class_2338 pos, class_2680 state) { }
		protected int method_15733(class_4538 world) { return 4; }
		protected int method_15739(class_4538 world) { return 1; }
		public boolean method_15793(class_3610 state) { return state.method_11654(field_15900) == 8 && !state.method_11654(field_15902); }
		public int method_15779(class_3610 state) { return state.method_11654(field_15900); }
		public class_2680 method_15790(class_3610 state) { return class_2246.field_10382.method_9564().method_11657(class_2404.field_11278, method_15741(state)); }
		/**
		 * Never replaceable here; the game's water gives way to a fluid not tagged as water when
		 * the direction is down.
		 */
		protected boolean method_15777(class_3610 state, class_1922 world, class_2338 pos, class_3611 fluid, class_2350 direction) { return false; }
		public int method_15789(class_4538 world) { return 5; }
		protected float method_15784() { return 100.0f; }
	}
}
