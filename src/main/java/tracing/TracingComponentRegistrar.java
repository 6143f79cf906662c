package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import o9.b_2;
import o9.f_2;

public final class TracingComponentRegistrar implements f_2 {

	@Override
	public final List<b_2<?>> a(ComponentRegistrar componentRegistrar) {
		ArrayList arrayList = new ArrayList();
		for (b_2<?> component : componentRegistrar.getComponents()) {
			String name = component.a;
			// A component without a name is passed through unwrapped, because a trace section
			// needs a name.
			if (name != null) {
				// Wrap the factory so that each instantiation is recorded as a trace section.
				TracingComponent instantiator = new TracingComponent(name, component);
				// Every field is copied except f. The wrapper replaces f and still delegates to
				// the original f.
				component = new b_2<>(name, component.b, component.c, component.d, component.e, instantiator, component.g);
			}
			// Output order matches the registrar's component order.
			arrayList.add(component);
		}
		return arrayList;
	}
}
