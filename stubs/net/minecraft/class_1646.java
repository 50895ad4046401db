package net.minecraft;

// Stand-in for Minecraft's villager (class_1646): a brain-driven merchant with a customer, trade offers and an
// age; not the game's code, only what ssc-extras uses. Its brain keeps its home, walk target and hiding place.
// A player who uses an adult villager with offers trades with it: the offers are prepared for that customer and
// sent to it (class_1657.method_17354); the trade ends when the customer dies or walks away.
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

	@Override
	protected void method_5693() { super.method_5693(); }

	@Override
	public void method_5773() { super.method_5773(); }

	@Override
	protected void method_5958() {
		super.method_5958();
		if (customer != null && (!customer.method_5805() || customer.method_37908() != this.method_37908() || customer.method_5858(this) > 64.0))
			this.method_19181();
	}

	@Override
	protected class_1269 method_5992(class_1657 player, class_1268 hand) {
		if (!this.method_5805() || this.method_6109() || customer != null || this.method_8264().isEmpty()) return super.method_5992(player, hand);
		if (!this.method_37908().field_9236) {
			this.method_19192(player);
			this.method_8259(player);
			this.method_49695();
		}
		return class_1269.field_5812;
	}

	// Prices for this customer: the stand-in keeps no reputation, so the special prices start from nothing.
	private void method_19192(class_1657 customer) {
		for (class_1914 offer : this.method_8264()) offer.method_8248();
	}

	private void method_49695() {
		if (customer != null) customer.method_17354(0, this.method_8264(), villagerData.method_16925(), 0, false, false);
	}

	protected void method_19181() {
		this.method_8259(null);
		for (class_1914 offer : this.method_8264()) offer.method_8248();
	}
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
