/*
 * Runs the farm merchant menu. On the server it fills two property delegates that are synced to
 * the client: a 148-slot block of numbers and a 3-slot dialogue block. The client builds its
 * labels, prices and buttons from them. refresh copies farm, labor and market data into those
 * slots. Button clicks are checked against the same values and move the page through shop, work,
 * confirmation and unavailable states. Service rows take two steps: selecting one stores it along
 * with its price, and the purchase goes through only on a later CONFIRM.
 */
package welsario.screen;

import java.util.Locale;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3919;

import welsario.config.FarmPlotConfig;
import welsario.config.FarmWorkConfig;
import welsario.events.farm.FarmLabor;
import welsario.events.farm.FarmLaborData;
import welsario.events.farm.FarmMarket;
import welsario.events.farm.FarmPlots;
import welsario.events.farm.FarmStorage;
import welsario.events.farm.FarmText;
import welsario.events.farm.FarmVolunteers;
import welsario.items.golem.RuneBatteryItem;
import welsario.items.guardian.GuardianEquipment;
import welsario.structures.farm.FarmSite;

/** Farm merchant shop with a work-offer dialogue; its values reach the client through property delegates. */
public final class FarmMerchantScreenHandler extends class_1703 {
	/**
	 * Row indices: 0–23 are plots, 24–26 are seeds, 27–29 are services, then upkeep, produce and
	 * wages, giving 33 rows.
	 */
	public static final int FREEDOM = 27;
	public static final int BLINDING = 29;
	public static final int UPKEEP = 30;
	public static final int PRODUCE = 31;
	public static final int WAGES = 32;
	public static final int ROWS = 33;
	/**
	 * A buy button id is BUY plus the row, so id 40 buys row 30 (upkeep); ids 1–5 are dialogue
	 * buttons.
	 */
	public static final int BUY = 10;
	public static final int CONFIRM = 1;
	public static final int BACK = 2;
	public static final int ASK_WORK = 3;
	public static final int VOLUNTEER = 4;
	public static final int EXPERIMENT = 5;

	public enum Page { SHOP, WORK, CONFIRM_WORK, CONFIRM_TRIAL, UNAVAILABLE }

	private static final String[] CROPS = {"wheat", "carrot", "potato"};
	private static final String[] SERVICES = {"freedom", "command", "blinding"};
	/**
	 * Row status codes: 0 means absent, 1 means sold, 2 means buyable, and 3 means shown but not
	 * buyable.
	 */
	private static final int UNAVAILABLE = 3;
	private final class_1646 farmer;
	private final class_1657 customer;
	/**
	 * Holds 74 values of two slots each. 0 is emeralds, 1 unlocked plots, 2 good days, 3 work
	 * days, 4 electricity, 5 account flag, 6 selection+1, 7 produce per emerald, 8–40 row
	 * statuses, 41–73 row costs.
	 */
	private final class_3919 state = new class_3919(148);
	/**
	 * The three slots hold the page ordinal, the visitor ordinal and the faction ordinal.
	 */
	private final class_3919 dialogue = new class_3919(3);
	/**
	 * Stores the price shown when a service was selected; CONFIRM is rejected if the price has
	 * changed since then.
	 */
	private int confirmedPrice;

	/**
	 * This client-side constructor has no farmer, so refresh returns at once and method_7597
	 * always allows use.
	 */
	public FarmMerchantScreenHandler(int syncId, class_1661 inventory) {
		this(syncId, inventory, null);
	}

	public FarmMerchantScreenHandler(int syncId, class_1661 inventory, class_1646 farmer) {
		super(FarmMarket.SCREEN, syncId);
		this.farmer = farmer;
		this.customer = inventory.field_7546;
		method_17360(state);
		method_17360(dialogue);
		refresh();
	}

	/** Each value spans two 16-bit properties. */
	private int value(int index) { return state.method_17390(index * 2) & 0xffff | (state.method_17390(index * 2 + 1) & 0xffff) << 16; }

	/**
	 * Writes the low half and then the high half, so 70000 is stored as 4464 and 1.
	 */
	private void value(int index, int value) {
		state.method_17391(index * 2, value & 0xffff);
		state.method_17391(index * 2 + 1, value >>> 16);
	}

	public class_2561 text(String key, Object... values) { return FarmText.text(customer, "shop_" + key, values); }

	public int emeralds() { return value(0); }
	public int selected() { return value(6) - 1; }
	public boolean present(int row) { return value(8 + row) != 0; }
	/**
	 * This reads the cost slot of the WAGES row (41 + 32).
	 */
	private int pendingWages() { return value(73); }
	/**
	 * Wages always show a price of at most 1, so 5 owed wages display as 1.
	 */
	public int price(int row) { return row == WAGES ? Math.min(pendingWages(), 1) : value(41 + row); }
	public boolean sold(int row) { return value(8 + row) == 1; }
	/** Produce and wages need no emeralds; every other available row must be affordable. */
	public boolean canBuy(int row) { return value(8 + row) == 2 && (row == PRODUCE || row == WAGES || emeralds() >= price(row)); }

	/** Rank of a row: upkeep, wages, redeemable produce, buyable services, other buyable rows, then the rest. */
	public int priority(int row) {
		// A lower number ranks higher, and upkeep always comes first at -1.
		if (row == UPKEEP) return -1;
		if (row == WAGES) return 0;
		if (row == PRODUCE && canBuy(row)) return 1;
		if (service(row) && canBuy(row)) return 2;
		return canBuy(row) ? 3 : 4;
	}

	public class_2561 buyLabel(int row) { return text(sold(row) ? "sold" : row == PRODUCE || row == WAGES ? "redeem" : "buy"); }
	public Page page() { return Page.values()[dialogue.method_17390(0)]; }
	private void page(Page next) { dialogue.method_17391(0, next.ordinal()); }
	public FarmVolunteers.Visitor visitor() { return FarmVolunteers.Visitor.values()[dialogue.method_17390(1)]; }

	public class_2561 greeting() {
		FarmVolunteers.Faction faction = FarmVolunteers.Faction.values()[dialogue.method_17390(2)];
		// An enrolled visitor on the shop page gets an empty greeting.
		return visitor() == FarmVolunteers.Visitor.ENROLLED && page() == Page.SHOP ? class_2561.method_43473()
			: text("greeting_" + faction.name().toLowerCase(Locale.ROOT));
	}

	public class_2561 workOffer() { return text("work_" + visitor().name().toLowerCase(Locale.ROOT)); }
	public class_2561 volunteerLabel() { return text(visitor() == FarmVolunteers.Visitor.GUARDIAN ? "switch_model" : "volunteer"); }
	public class_2561 workConsequence() { return text(visitor() == FarmVolunteers.Visitor.GUARDIAN ? "switch_consequence" : "work_consequence"); }
	public class_2561 name(int row) {
		if (row == UPKEEP) return text("upkeep");
		if (row == PRODUCE) return text("produce", value(7));
		if (row == WAGES) return text("wages", pendingWages());
		// Every plot row uses the same label with the unlocked count out of 24. Seed rows take
		// their crop name from the row's icon item.
		return row < 24 ? text("plot", value(1), 24) : row < FREEDOM ? text("seeds", 16, class_2561.method_43471(icon(row).method_7909().method_7876()))
			: text(SERVICES[row - FREEDOM]);
	}

	public class_1799 icon(int row) {
		return (row == UPKEEP ? RuneBatteryItem.LARGE
			: row == PRODUCE ? class_1802.field_8861
			: row == WAGES ? class_1802.field_8687
			: row < 24 ? class_1802.field_8365
			: switch (row - 24) {
				case 0 -> class_1802.field_8317;
				case 1 -> class_1802.field_8179;
				case 2 -> class_1802.field_8567;
				case 4 -> GuardianEquipment.COLLAR;
				default -> class_1802.field_8162;
			}).method_7854();
	}

	private static boolean service(int row) { return row >= FREEDOM && row < UPKEEP; }

	/** Confirmation line for the selected service; freedom also mentions the wages still owed. */
	public class_2561 confirmation() {
		// If nothing is selected, selected() is -1, which is not a service, so an empty text is
		// returned.
		if (!service(selected())) return class_2561.method_43473();
		int service = selected() - FREEDOM;
		class_2561 confirm = text("confirm_" + SERVICES[service]);
		return service == 0 && present(WAGES)
			? confirm.method_27661().method_27693(" ").method_10852(text("final_wages", pendingWages())) : confirm;
	}

	private void refresh() {
		// This only runs on the server with a farmer present; client copies keep the values they
		// receive through sync.
		if (!(customer instanceof class_3222 player) || farmer == null) return;
		FarmVolunteers.Visitor visitor = FarmVolunteers.visitor(player);
		// If the visitor type has changed, an open work or trial confirmation falls back to the
		// work page so it cannot confirm for the wrong visitor.
		if (visitor != visitor() && (page() == Page.CONFIRM_WORK || page() == Page.CONFIRM_TRIAL)) {
			page(Page.WORK);
		}
		dialogue.method_17391(1, visitor.ordinal());
		if (visitor == FarmVolunteers.Visitor.ENROLLED) page(Page.SHOP);
		dialogue.method_17391(2, FarmVolunteers.faction(player).ordinal());
		FarmSite farm = FarmStorage.data(farmer).farm;
		FarmPlots.Progress progress = FarmPlots.initialize(player.method_51469(), farm);
		boolean canBuyLand = FarmPlots.registeredBuyer(player, farm);
		FarmLaborData data = FarmLabor.account(player);
		boolean account = FarmLabor.accountEligible(player);
		value(0, player.method_31548().method_18861(class_1802.field_8687));
		value(1, progress.unlocked);
		value(2, account ? data.goodDays : 0);
		value(3, FarmWorkConfig.workDays());
		value(4, FarmWorkConfig.electricity());
		value(5, account ? 1 : 0);
			FarmMarket.ProduceOffer sale = FarmMarket.produceOffer(player);
			value(7, FarmWorkConfig.producePerEmerald());
			for (int row = 0; row < ROWS; row++) {
				int status;
				int cost;
				if (row < 24) {
					// Only row min(23, unlocked) is shown, and only to a registered buyer. With 5
					// unlocked, row 5 is buyable; with 24 unlocked, row 23 shows as sold.
					status = canBuyLand && row == Math.min(23, progress.unlocked) ? progress.unlocked < 24 ? 2 : 1 : 0;
					cost = FarmPlots.price(progress);
				} else if (row < FREEDOM) {
					status = 2;
					cost = FarmPlotConfig.seeds();
				} else if (row == UPKEEP) {
					// Upkeep is absent without an account or before upkeep has started. It is
					// buyable when due and sold otherwise.
					status = !account || !data.upkeepStarted(FarmLabor.day(player.method_51469()))
						? 0 : FarmLabor.upkeepDue(player, data) ? 2 : 1;
					cost = FarmWorkConfig.electricity();
				} else if (row == PRODUCE) {
					// When there is nothing to sell, produce stays visible but cannot be bought.
					status = sale.count() > 0 ? 2 : UNAVAILABLE;
					cost = 1;
				} else if (row == WAGES) {
					cost = account ? data.unclaimedWages : 0;
					status = cost > 0 ? 2 : 0;
				} else {
					String service = SERVICES[row - FREEDOM];
					// Without an account, services are absent. With one, they are buyable if the
					// farmer allows redemption and sold otherwise. Negative costs are clamped to
					// 0.
					status = !account ? 0 : FarmLabor.canRedeem(player, farmer, service) ? 2 : 1;
					cost = Math.max(0, FarmLabor.redemptionCost(player, service));
				}
				value(8 + row, status);
				value(41 + row, cost);
			}
	}

	@Override
	public void method_7623() { refresh(); super.method_7623(); }

	@Override
	public boolean method_7604(class_1657 player, int id) {
		// A click is accepted only from the server-side customer who still has this handler open,
		// is trading with this farmer, and passes method_7597.
		if (player != customer || !(player instanceof class_3222 server)
			|| player.field_7512 != this || farmer == null
			|| farmer.method_8257() != player || !method_7597(player)) return false;
		// Refreshing first means every check below uses current values rather than those from the
		// last tick.
		refresh();
		if (id == ASK_WORK && visitor() != FarmVolunteers.Visitor.ENROLLED
			&& page() == Page.SHOP && selected() < 0) { page(Page.WORK); return true; }
		if (page() != Page.SHOP) {
			// BACK goes from the work page to the shop. From a confirmation or unavailable page it
			// goes back to the work page.
			if (id == BACK) { page(page() == Page.WORK ? Page.SHOP : Page.WORK); return true; }
			// The golem offer skips the confirmation pages and is confirmed straight from the work
			// page.
			boolean golemOffer = page() == Page.WORK && visitor() == FarmVolunteers.Visitor.GOLEM;
			if (page() == Page.WORK && visitor().canVolunteer() && !golemOffer) {
				if (id == VOLUNTEER) { page(Page.CONFIRM_WORK); return true; }
				if (id == EXPERIMENT && visitor() == FarmVolunteers.Visitor.ORIGINAL) {
					page(Page.CONFIRM_TRIAL); return true;
				}
			}
			if (id == CONFIRM && (golemOffer || page() == Page.CONFIRM_WORK || page() == Page.CONFIRM_TRIAL)) {
				// If acceptance fails, the page switches to unavailable and the click is rejected.
				if (FarmVolunteers.accept(server, farmer, visitor(), page() == Page.CONFIRM_TRIAL)) return true;
				page(Page.UNAVAILABLE);
				return false;
			}
			return false;
		}
		if (id == BACK) { value(6, 0); return true; }
		if (id == CONFIRM) {
			int row = selected();
			// The selection is cleared before validation, so a failed confirmation also drops the
			// pending choice.
			value(6, 0);
			if (!service(row) || !canBuy(row) || price(row) != confirmedPrice) return false;
			// Refreshing after the purchase updates statuses and emeralds before the result is
			// returned.
			boolean bought = FarmLabor.redeem(server, SERVICES[row - FREEDOM], farmer) > 0; refresh();
			if (bought) { server.field_7498.method_34252(); server.method_7346(); }
			return bought;
		}
		int row = id - BUY;
		// No new buy is accepted while a service is waiting for confirmation.
		if (selected() >= 0 || row < 0 || row >= ROWS || !canBuy(row)) return false;
			// A service is only marked as selected and has its price recorded here; CONFIRM
			// completes it.
			if (service(row)) { value(6, row + 1); confirmedPrice = price(row); return true; }
			boolean bought = row == UPKEEP ? FarmMarket.payUpkeep(server, farmer) > 0
				: row == PRODUCE ? FarmMarket.redeemProduce(server, farmer) > 0
				: row == WAGES ? FarmMarket.claimWages(server, farmer) > 0
				: row < 24 ? FarmMarket.buyPlot(server, farmer, row) > 0
					: FarmMarket.buySeeds(server, farmer, CROPS[row - 24]) > 0; refresh();
			if (bought) server.field_7498.method_34252();
			return bought;
	}

	@Override public boolean method_7597(class_1657 player) {
		return farmer == null || player == customer && player instanceof class_3222 server
			&& !FarmVolunteers.needsHandler(server) && FarmMarket.valid(server, farmer);
	}

	/**
	 * Nothing is moved on shift-click, because the menu has no item slots to move into.
	 */
	@Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

	@Override
	public void method_7595(class_1657 player) {
		// Clears the farmer's trading customer only if it is still this player, so another
		// player's later session is not cut off.
		super.method_7595(player);
		if (farmer != null && farmer.method_8257() == customer) farmer.method_8259(null);
	}
}
