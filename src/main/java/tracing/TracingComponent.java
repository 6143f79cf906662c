/*
 * Wraps a component's factory so each creation runs inside a system trace section named after the
 * component; the finally block closes the section even if the factory throws.
 */
package tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracingComponent implements ComponentFactory<Object> {

	public final String name;
	public final Component component;

	@Override
	public final Object create(ComponentContainer container) {
		try {
			Trace.beginSection(name);
			return component.getFactory().create(container);
		} finally {
			Trace.endSection();
		}
	}

	public TracingComponent(String name, Component component) {
		this.name = name;
		this.component = component;
	}
}
