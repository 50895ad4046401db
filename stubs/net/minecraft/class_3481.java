package net.minecraft;

// Stand-in for Minecraft's block tags (class_3481); not the game's code, only what ssc-extras uses.
// Tag keys only; their entries are what the registry binds to them (the vanilla names are not known here, so each path is its field name).
public final class class_3481 {
	public static final class_6862<class_2248> field_15459 = of("field_15459");
	public static final class_6862<class_2248> field_15465 = of("field_15465");
	public static final class_6862<class_2248> field_15467 = of("field_15467");
	public static final class_6862<class_2248> field_15469 = of("field_15469");
	public static final class_6862<class_2248> field_15471 = of("field_15471");
	public static final class_6862<class_2248> field_15475 = of("field_15475");
	public static final class_6862<class_2248> field_15487 = of("field_15487");
	public static final class_6862<class_2248> field_15495 = of("field_15495");
	public static final class_6862<class_2248> field_15504 = of("field_15504");
	public static final class_6862<class_2248> field_16443 = of("field_16443");
	public static final class_6862<class_2248> field_16584 = of("field_16584");
	public static final class_6862<class_2248> field_33713 = of("field_33713");
	public static final class_6862<class_2248> field_33714 = of("field_33714");
	public static final class_6862<class_2248> field_33715 = of("field_33715");
	public static final class_6862<class_2248> field_33716 = of("field_33716");
	public static final class_6862<class_2248> field_36265 = of("field_36265");

	private class_3481() {
	}

	private static class_6862<class_2248> of(String path) {
		return class_6862.method_40092(class_7924.field_41254, new class_2960("minecraft", path));
	}
}
