package welsario.entities.cart;

/** Cart variants with their inventory, seating, drag and body dimensions. */
public enum CartKind {
    /** General-purpose cargo. */
    HAULING("hauling_cart", "cargo_cart", 135, 0, 0.16, 2.5f, 210f / 100f),
    /** Carries up to four passengers. */
    PASSENGER("passenger_cart", "wagon_cart", 0, 4, 0.16, 2.8f, 315f / 100f),
    /** Cargo that reaps ripe crops in front of the cart. */
    HARVESTER("harvester_cart", "harvester_cart", 54, 0, 0.18, 2.25f, 2f),
    /** Cargo that plants seeds from its inventory. */
    SEEDER("seeder_cart", "seeder_cart", 27, 0, 0.14, 2.25f, 2f),
    /** One cart body combining harvesting with replanting. */
    HARVESTER_SEEDER("harvester_seeder_cart", "harvester_seeder_cart", 81, 0, 0.2, 4.1f, 2f);

    /**
     * Id and model differ only for HAULING and PASSENGER.
     */
    public final String id, model;
    /**
     * Non-zero slot counts are 27, 54, 81 and 135, exactly the sizes CartScreenHandler.readSize
     * accepts. A new count must be added there too.
     */
    public final int slots, passengers;
    /** Base drag, scaled by hauler size in {@link CartTowing#slowdown}. */
    public final double drag;
    /** Body dimensions. */
    public final float length, height;

    CartKind(String id, String model, int slots, int passengers, double drag, float length, float height) {
        this.id = id;
        this.model = model;
        this.slots = slots;
        this.passengers = passengers;
        this.drag = drag;
        this.length = length;
        this.height = height;
    }

    /**
     * HARVESTER_SEEDER is the only kind that both harvests and plants.
     */
    public boolean harvests() {
        return this == HARVESTER || this == HARVESTER_SEEDER;
    }

    public boolean plants() {
        return this == SEEDER || this == HARVESTER_SEEDER;
    }
}
