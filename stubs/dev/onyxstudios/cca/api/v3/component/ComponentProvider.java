package dev.onyxstudios.cca.api.v3.component;

// Stand-in for Cardinal Components API v3's ComponentProvider (an object that carries components; the entity stand-in implements it); not CCA's code, only what ssc-extras uses.
public interface ComponentProvider {
	ComponentContainer getComponentContainer();
}
