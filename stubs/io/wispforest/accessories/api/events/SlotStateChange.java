package io.wispforest.accessories.api.events;

// Stand-in for Accessories' SlotStateChange; not the library's code: another stack in the slot, or the same stack changed.
public enum SlotStateChange {
	REPLACEMENT,
	MUTATION
}
