/*
 * Sends player-facing messages only on the logical server, so callers may use them from shared
 * code. notice writes to chat and status to the action bar. formChange and dialogue copy the given
 * text and format the copy before passing it to notice. readable sets the style of the text it is
 * given to the ssc-extras:mental_hint value, and formChangeIgnoreInt applies it before the
 * formChange formatting.
 */
package welsario.entities.player;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class Announce {
	private Announce() {}

	public static class_5250 readable(class_5250 line) {
		// styled changes this text in place and returns it, so the caller's text is altered too.
		return line.method_27694(style -> style.method_10975("ssc-extras:mental_hint"));
	}

	public static void notice(class_1657 player, class_2561 line) {
		// On the client world nothing is sent. The same check in status keeps both paths
		// server-only.
		if (!player.method_37908().field_9236) {
			player.method_7353(line, false);
		}
	}

	public static void formChange(class_1657 player, class_2561 line) {
		notice(player, line.method_27661().method_27692(class_124.field_1076));
	}

	public static void formChangeIgnoreInt(class_1657 player, class_2561 line) {
		// The copy is passed because readable restyles the text it receives, which would otherwise
		// change the caller's text.
		formChange(player, readable(line.method_27661()));
	}

	public static void dialogue(class_1657 player, class_2561 attributedLine) {
		notice(player, attributedLine.method_27661().method_27692(class_124.field_1080));
	}

	public static void dialogue(class_1657 player, class_2561 speaker, class_2561 words) {
		// The speaker line takes the style of words, so formatting on the spoken text carries over
		// to the whole line.
		dialogue(player, class_2561.method_43469("chat.ssc-extras.speaker", speaker, words).method_10862(words.method_10866()));
	}

	public static void status(class_1657 player, class_2561 line) {
		if (!player.method_37908().field_9236) {
			// true routes the message to the action bar instead of chat.
			player.method_7353(line, true);
		}
	}

}
