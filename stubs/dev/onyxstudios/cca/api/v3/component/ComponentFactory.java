package dev.onyxstudios.cca.api.v3.component;

// Stand-in for Cardinal Components API v3's ComponentFactory; not CCA's code, only what ssc-extras uses.
@FunctionalInterface
public interface ComponentFactory<T, C extends Component> {
	C createComponent(T provider);
}
