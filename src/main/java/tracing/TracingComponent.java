package tracing;

import android.os.Trace;

import o9.b_2;
import o9.c_2;
import o9.e_2;

public final class TracingComponent implements e_2 {

	public final String name;
	public final b_2 component;

	@Override
	public final Object c(c_2 container) {
		String name = this.name;
		b_2 component = this.component;
		try {
			// The section is closed in finally, so it ends even when the factory throws. Begin and
			// end run on the same thread.
			Trace.beginSection(name);
			return component.f.c(container);
		} finally {
			Trace.endSection();
		}
	}

	public TracingComponent(String name, b_2 component) {
		this.name = name;
		this.component = component;
	}
}
