package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public final class TracingComponentRegistrar implements ComponentRegistrarProcessor {

	@Override
	public final List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
		ArrayList components = new ArrayList();
		for (Component<?> component : componentRegistrar.getComponents()) {
			String name = component.getName();
			// A component without a name is passed through unwrapped, because a trace section
			// needs a name.
			if (name != null) {
				// Wrap the factory so that each instantiation is recorded as a trace section.
				TracingComponent instantiator = new TracingComponent(name, component);
				// Every field is copied except the factory. The wrapper replaces it and still
				// delegates to the original factory.
				component = ((Component) component).withFactory(instantiator);
			}
			// Output order matches the registrar's component order.
			components.add(component);
		}
		return components;
	}
}
