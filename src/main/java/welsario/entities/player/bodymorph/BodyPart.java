/*
 * An immutable body-part description: id, parent, kind and an attachment joint with a finite
 * offset. The constructors reject a null id, kind, attachment or joint and any non-finite offset;
 * parent is not checked.
 */
package welsario.entities.player.bodymorph;

import java.util.Objects;

import net.minecraft.class_2960;

public record BodyPart(class_2960 id, class_2960 parent, Kind kind, Attachment attachment) {
	public enum Kind {
		BODY, HEAD, NECK, LIMB, HAND, FOOT, DIGIT, CLAW, PAD, HORN, WING, FACE, TAIL
	}

	public record Attachment(String joint, float x, float y, float z) {
		public Attachment {
			Objects.requireNonNull(joint);
			if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z))
				throw new IllegalArgumentException("Non-finite attachment");
		}

		public Attachment(String joint) {
			this(joint, 0.0F, 0.0F, 0.0F);
		}
	}

	public BodyPart {
		Objects.requireNonNull(id);
		Objects.requireNonNull(kind);
		Objects.requireNonNull(attachment);
	}
}
