package io.wispforest.accessories.api;

// Stand-in for Accessories' DropRule; not the library's code: what happens to an accessory when its wearer dies.
public enum DropRule {
	KEEP,
	DROP,
	DESTROY,
	DEFAULT
}
