package dev.emi.trinkets;

// Stand-in for Trinkets' TrinketPlayerScreenHandler (the interface Trinkets adds to the player's screen handler);
// not the library's code. The stand-in player screen handler does not implement it (no trinket slots on screen).
public interface TrinketPlayerScreenHandler {
	void trinkets$updateTrinketSlots(boolean slotsChanged);
}
