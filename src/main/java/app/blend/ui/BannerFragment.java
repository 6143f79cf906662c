/*
 * Fragment that shows one banner image: it inflates a slider row, loads the image named by its
 * "banner2" argument with Glide, and hides the row's progress bar once loading ends.
 */
package app.blend.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnonor.christmas.photo.editor.R;

public class BannerFragment extends Fragment {
    /**
     * Glide listener whose only job is to hide the progress bar, which it does on both success and
     * failure.
     */
    public static final class BannerImageListener implements RequestListener<Drawable> {
        private final ProgressBar progressBar;

        public BannerImageListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public boolean onLoadFailed(GlideException ex, Object model, Target<Drawable> target, boolean isFirstResource) {
            this.progressBar.setVisibility(View.GONE);
            // Returning false does not consume the event, so Glide goes on with its normal
            // handling of the load result.
            return false;
        }

        @Override
        public boolean onResourceReady(final Drawable result, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            this.progressBar.setVisibility(View.GONE);
            return false;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.row_slider_image, container, false);
        ImageView image = view.findViewById(R.id.ivtopImage);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        // getArguments() is dereferenced directly, so this fragment must be given an arguments
        // bundle before its view is created.
        Glide.with(requireActivity()).load(getArguments().getString("banner2")).listener(new BannerImageListener(progressBar)).into(image);
        return view;
    }
}
