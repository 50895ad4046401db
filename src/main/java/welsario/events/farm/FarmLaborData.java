package welsario.events.farm;

import net.minecraft.class_2487;

/** One enrolled drake's labour account: the days it worked well, its wages and its upkeep. */
public final class FarmLaborData {
    public int goodDays;
    public int unclaimedWages;
    long openedDay;
    long billedDay = -1L;
    long paidDay = -1L;
    int harvested;
    int offences;
    /** The day the drake struggled free of its command collar; not saved. */
    long restDay = -1L;

    FarmLaborData(long openedDay) {
        this.openedDay = openedDay;
    }

    /** Upkeep is owed from the day after the account opened. */
    public boolean upkeepStarted(long day) {
        return day > openedDay;
    }

    class_2487 write() {
        class_2487 nbt = new class_2487();
        nbt.method_10569("GoodDays", goodDays);
        nbt.method_10569("Wages", unclaimedWages);
        nbt.method_10544("Opened", openedDay);
        nbt.method_10544("Billed", billedDay);
        nbt.method_10544("Paid", paidDay);
        nbt.method_10569("Harvested", harvested);
        nbt.method_10569("Offences", offences);
        return nbt;
    }

    static FarmLaborData read(class_2487 nbt) {
        FarmLaborData data = new FarmLaborData(nbt.method_10537("Opened"));
        data.goodDays = nbt.method_10550("GoodDays");
        data.unclaimedWages = nbt.method_10550("Wages");
        data.billedDay = nbt.method_10537("Billed");
        data.paidDay = nbt.method_10537("Paid");
        data.harvested = nbt.method_10550("Harvested");
        data.offences = nbt.method_10550("Offences");
        return data;
    }
}
