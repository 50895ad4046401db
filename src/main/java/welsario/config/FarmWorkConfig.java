package welsario.config;

/** Farm labour tuning, read from the "farmWork" section of config/ssc-extras.json. */
public final class FarmWorkConfig {
    private FarmWorkConfig() {
    }

    /** Good work days an enrolled drake owes before its freedom is paid off. */
    public static int workDays() {
        return WelsaRioConfig.count("farmWork", "workDays");
    }

    /** Emeralds for one day of pedestal upkeep, also the base price of the farm's services. */
    public static int electricity() {
        return WelsaRioConfig.count("farmWork", "electricity");
    }

    /** Produce items the farm takes for one emerald. */
    public static int producePerEmerald() {
        return WelsaRioConfig.count("farmWork", "producePerEmerald");
    }
}
