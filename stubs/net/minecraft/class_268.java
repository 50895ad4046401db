package net.minecraft;

// Stand-in for Minecraft's scoreboard team (class_268); not the game's code, only what ssc-extras uses.
// There is no scoreboard here, so nobody has a team and a decorated name is the name itself.
public class class_268 {
	public static class_5250 method_1142(class_268 team, class_2561 name) {
		return name.method_27661();
	}
}
