/*
 * Shows a bitmap in a GPU-filtered preview, with a list of adjustments and a dial limited to
 * -50..50. The host sets bitmap and callback before the view is built. When the GL surface is
 * created, the bitmap and AdjustAdapter.CONFIG are applied to the preview. Moving the dial sends
 * getProgress() to the adapter while scrolling and again when scrolling stops. Back returns the
 * unmodified bitmap through callback. Done asks the preview for the rendered bitmap, which
 * AdjustSurfaceCallback delivers on the UI thread before closing the screen.
 */
package com.zalnonor.photo.chrisphotoeditor.adjust;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;

import org.wysaid.view.ImageGLSurfaceView;

public class AdjustFragment extends Fragment implements AdjustContract {
    public static final int DEFAULT_LEVEL = 0;

    public DegreeSeekBar seekBar;
    @Nullable
    public AdjustAdapter adapter;

    /**
     * Read only when the GL surface is created, so it must be set before the fragment's view
     * appears.
     */
    @Nullable
    public Bitmap bitmap;

    /**
     * Receives the original bitmap on Back and the rendered one on Done; the Done path calls it
     * without a null check, so it must be set before Done is tapped.
     */
    @Nullable
    public AdjustListener callback;

    ImageGLSurfaceView mImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adjust_filter, container, false);

        mImageView = view.findViewById(R.id.glImageview);
        mImageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The bitmap and filter can only be applied once the GL surface exists, so they are set in
        // this callback rather than right after inflation.
        mImageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                mImageView.setImageBitmap(bitmap);
                mImageView.setFilterWithConfig(AdjustAdapter.CONFIG);
            }
        });
        mImageView.setZOrderOnTop(true);

        View ivClose = view.findViewById(R.id.adjust_Back_Btn);
        View ivDone = view.findViewById(R.id.adjust_True_Btn);

        RecyclerView recyclerView = view.findViewById(R.id.rvAdjustView);

        this.seekBar = view.findViewById(R.id.adjustLevel);
        // limit the dial to -50..50, recentre it if the current value falls outside
        this.seekBar.minDegree = -50;
        this.seekBar.maxDegree = 50;
        int currentDegree = this.seekBar.currentDegree;
        if (currentDegree > 50 || currentDegree < -50) {
            this.seekBar.currentDegree = 0;
        }
        // move the dial to the position of the current value
        this.seekBar.scrollOffset = (int) (this.seekBar.currentDegree * this.seekBar.pointSpacing / this.seekBar.degreesPerPoint);
        this.seekBar.invalidate();

        this.seekBar.setTextColor(getResources().getColor(R.color.white));
        this.seekBar.setCenterTextColor(getResources().getColor(R.color.yellow));
        this.seekBar.textSize = (int) getResources().getDimension(R.dimen.onezero);
        this.seekBar.centerTextSize = (int) getResources().getDimension(R.dimen.onetwo);
        this.seekBar.postInvalidate();
        this.seekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrolling() {
                // adapter is nullable and is assigned further down in this method, so each
                // callback checks it.
                if (adapter != null) {
                    adapter.level(AdjustFragment.this.seekBar.getProgress());
                }
            }

            @Override
            public void onScrollEnd() {
                if (adapter != null) {
                    adapter.level(AdjustFragment.this.seekBar.getProgress());
                }
            }
        });

        adapter = new AdjustAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        // Back sends the bitmap exactly as it was received, without the preview's adjustments.
        ivClose.setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onBitmapReady(this.bitmap);
            }
            requireActivity().onBackPressed();
        });

        // The GL view produces the result bitmap asynchronously, so the hand-off and closing
        // happen in AdjustSurfaceCallback.
        ivDone.setOnClickListener(v -> mImageView.getResultBitmap(new AdjustSurfaceCallback(this)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Implemented by the host to receive the final bitmap from either button.
     */
    public interface AdjustListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
