package dev.onyxstudios.cca.api.v3.component.tick;

import dev.onyxstudios.cca.api.v3.component.Component;

// Stand-in for Cardinal Components API v3's ServerTickingComponent (ticked with its entity on the server); not CCA's code, only what ssc-extras uses.
public interface ServerTickingComponent extends Component {
	void serverTick();
}
