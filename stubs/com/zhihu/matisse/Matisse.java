// Stand-in for Matisse (com.zhihu.matisse, not on Maven Central): the entry of the image picker the app
// opens; the picker itself is ui.MatisseActivity.
package com.zhihu.matisse;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class Matisse {
    final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * mediaTypeExclusive is dropped here; Matisse keeps it in the spec.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }
}
