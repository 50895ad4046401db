package net.minecraft;

// Stand-in for Minecraft's trade offer (class_1914): what a villager buys and sells, with a special price
// added to the first item's count; not the game's code, only what ssc-extras uses.
public class class_1914 {
	private final class_1799 firstBuyItem;
	private final class_1799 secondBuyItem;
	private final class_1799 sellItem;
	private final int maxUses;
	private final int merchantExperience;
	private final float priceMultiplier;
	private int specialPrice;

	public class_1914(class_1799 firstBuyItem, class_1799 secondBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
		this.firstBuyItem = firstBuyItem;
		this.secondBuyItem = secondBuyItem;
		this.sellItem = sellItem;
		this.maxUses = maxUses;
		this.merchantExperience = merchantExperience;
		this.priceMultiplier = priceMultiplier;
	}

	public class_1914(class_1799 firstBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
		this(firstBuyItem, class_1799.field_8037, sellItem, maxUses, merchantExperience, priceMultiplier);
	}

	public class_1799 method_8246() { return firstBuyItem; }
	public class_1799 method_8250() { return sellItem; }
	public int standIn$specialPrice() { return specialPrice; }
	public void method_8245(int increment) { specialPrice += increment; }
	public void method_8248() { specialPrice = 0; }
}
