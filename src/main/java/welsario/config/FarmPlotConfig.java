package welsario.config;

/** Farm plot tuning, read from the "farmPlots" section of config/ssc-extras.json. */
public final class FarmPlotConfig {
    private FarmPlotConfig() {
    }

    /** Emerald price of a pack of sixteen seeds. */
    public static int seeds() {
        return WelsaRioConfig.count("farmPlots", "seeds");
    }
}
