// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse): fills the shared SelectionSpec and starts
// the picker for a result; the picker returns one image, so the selection settings are not kept.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    /**
     * mediaTypeExclusive is dropped here; Matisse keeps it in its spec.
     */
    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /**
     * This method, countable and showSingleMediaType only return this here, while Matisse stores
     * them, rejects a maxSelectable under one and lets up to that many images be chosen.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        spec.spanCount = spanCount;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Nothing starts when the activity is gone. */
    public void forResult(int requestCode) {
        Activity activity = matisse.activity.get();
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
        }
    }
}
