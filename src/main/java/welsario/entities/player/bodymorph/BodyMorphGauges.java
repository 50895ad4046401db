/*
 * Maps each drake editor row id except quad to the sites it gauges, the shape it looks for and
 * whether it reads growth or morph, and averages matching values over those sites from resolved
 * anatomy.
 */
package welsario.entities.player.bodymorph;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import welsario.entities.player.training.TrainerMorphs;
import welsario.items.morph.Stretchers;

/** Binds each editor row to the body sites and shape it gauges. */
public final class BodyMorphGauges {
	public record Binding(List<class_2960> sites, class_2960 shape, boolean growth) {
		public Binding {
			// List.copyOf makes the stored sites unmodifiable.
			sites = List.copyOf(sites);
		}
	}

	/**
	 * Map.of has no stable iteration order, so BodyMorphEditor walks ROWS and looks bindings up by
	 * id.
	 */
	public static final Map<String, Binding> BINDINGS = Map.of(
			"head", new Binding(List.of(BodyParts.FACE), Stretchers.SNOUT_SHAPE, false),
			"neck", new Binding(List.of(BodyParts.NECK), Stretchers.NECK_SHAPE, false),
			"arms", new Binding(BodyParts.ARMS, TrainerMorphs.SHAPE, false),
			"hands", new Binding(BodyParts.HANDS, TrainerMorphs.SHAPE, false),
			"nails", new Binding(BodyParts.PAWS.stream().flatMap(paw -> Claws.growthSites(paw).stream()).toList(),
					Claws.SHAPE, true),
			"pads", new Binding(BodyParts.HANDS.stream().map(BodyParts::pads).toList(), PawPads.SHAPE, true),
			"legs", new Binding(BodyParts.LEGS, TrainerMorphs.SHAPE, false),
			"feet", new Binding(BodyParts.FEET, TrainerMorphs.SHAPE, false),
			"tail", new Binding(List.of(BodyParts.TAIL), Stretchers.TAIL_SHAPE, false)
	);

	private BodyMorphGauges() {
	}

	public static double progress(Binding binding, Map<class_2960, BodyAnatomy.View> anatomy) {
		double total = 0;
		for (var site : binding.sites()) {
			var view = anatomy.get(site);
			if (view == null) continue;
			// The pads binding also counts sites showing the TrainerMorphs shape. Unmatched and
			// missing sites add nothing but still count in the divisor: growth 1 and 0.5 on two
			// matching sites plus one unmatched site give 1.5 / 3 = 0.5.
			boolean matching = binding.shape().equals(view.shape()) || binding.shape().equals(PawPads.SHAPE)
					&& TrainerMorphs.SHAPE.equals(view.shape());
			if (matching) total += binding.growth() ? view.growth() : view.morph();
		}
		// An empty site list gives 0 instead of dividing by zero.
		return binding.sites().isEmpty() ? 0 : total / binding.sites().size();
	}
}
