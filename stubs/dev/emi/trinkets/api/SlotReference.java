package dev.emi.trinkets.api;

// Stand-in for Trinkets' SlotReference; not the library's code: one index of one trinket slot.
public record SlotReference(TrinketInventory inventory, int index) {
}
