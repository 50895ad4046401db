package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's point of interest types (class_7477): the registry keys of the types the mod names. Loading
// it registers home, meeting and the job sites in class_7923.field_41128 and puts them in the #minecraft:village tag,
// as the game's own data does. Not the game's code.
public class class_7477 {
	public static final class_5321<class_4158> field_39291 = class_5321.method_29179(class_5321.method_29180(new class_2960("point_of_interest_type")), new class_2960("home"));

	static {
		List<class_4158> village = new ArrayList<>();
		for (String type : "home meeting armorer butcher cartographer cleric farmer fisherman fletcher leatherworker librarian mason shepherd toolsmith weaponsmith".split(" "))
			village.add(class_2378.method_10230(class_7923.field_41128, new class_2960(type), new class_4158()));
		class_7923.field_41128.standIn$bindTag(class_7473.field_39263, village);
	}
}
