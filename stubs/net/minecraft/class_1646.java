package net.minecraft;

// Stand-in for Minecraft's villager (class_1646): a brain-driven merchant with a customer, trade offers and an
// age; not the game's code, only what ssc-extras uses. Its brain keeps its home, walk target and hiding place.
public class class_1646 extends class_1314 {
	private final class_4095<class_1646> brain = new class_4095<>(class_4140.field_18438, class_4140.field_18445, class_4140.field_19008);
	private class_1657 customer;
	private class_1916 offers;
	private int breedingAge;
	private class_3850 villagerData = new class_3850(null, 1);

	public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public class_4095<class_1646> method_18868() { return brain; }

	public class_3850 method_7231() { return villagerData; }
	public void method_7221(class_3850 villagerData) { this.villagerData = villagerData; }
	public class_1657 method_8257() { return customer; }
	public void method_8259(class_1657 customer) { this.customer = customer; }

	public class_1916 method_8264() {
		if (offers == null) offers = new class_1916();
		return offers;
	}

	public void method_16917(class_1916 offers) { this.offers = offers; }
	public void method_5614(int age) { this.breedingAge = age; }

	@Override
	public boolean method_6109() { return breedingAge < 0; }

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("Age", breedingAge);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		this.breedingAge = nbt.method_10550("Age");
	}
}
