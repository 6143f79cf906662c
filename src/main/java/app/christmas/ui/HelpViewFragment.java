/*
 * Shows a help overlay with two finger images that keep sliding sideways, and a tap anywhere on
 * the overlay closes it. animateLeft and animateRight each run one 1.5 second, 150 pixel slide and
 * start it again from their end listener, so a loop has no end of its own. In right-to-left
 * locales, LeftFingerAnimListener and RightFingerAnimListener start the loops only after a
 * vertical entry slide.
 */
package app.christmas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;

import java.util.Locale;

public class HelpViewFragment extends Fragment {
    public static final int defaultValue = 0;
    public ImageView leftFinger;
    public ImageView rightFinger;

    /**
     * The view slides from its place to 150 px left, then snaps back when the next slide starts.
     * Each end creates a new TranslateAnimation, which makes the repeat endless.
     */
    public final void animateLeft(final View view) {
        TranslateAnimation slide = new TranslateAnimation(0.0f, -150.0f, 0.0f, 0.0f);
        slide.setDuration(1500);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateLeft(view);
            }
        });
        view.startAnimation(slide);
    }

    /**
     * Mirror of animateLeft, moving 150 px to the right.
     */
    public final void animateRight(final View view) {
        TranslateAnimation slide = new TranslateAnimation(0.0f, 150.0f, 0.0f, 0.0f);
        slide.setDuration(1500);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRight(view);
            }
        });
        view.startAnimation(slide);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_view_hand, container, false);
        LinearLayout helpView = rootView.findViewById(R.id.rl_helpview);
        rightFinger = rootView.findViewById(R.id.img_finger_right);
        leftFinger = rootView.findViewById(R.id.img_finger_left);
        // In the right-to-left direction the fingers first slide in vertically
        // from 150 px offsets, then the listeners hand them to the horizontal loops with their
        // sides swapped.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            View leftView = leftFinger;
            // The left finger starts 150 px below its place and rises to it.
            TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
            slide.setDuration(1500);
            slide.setAnimationListener(new LeftFingerAnimListener(this,leftView));
            leftView.startAnimation(slide);

            View rightView = rightFinger;
            // The right finger starts 150 px above its place and drops to it.
            slide = new TranslateAnimation(0.0f, 0.0f, -150.0f, 0.0f);
            slide.setDuration(1500);
            slide.setAnimationListener(new RightFingerAnimListener(this,rightView));
            rightView.startAnimation(slide);
        } else {
            // In left-to-right layouts both loops start at once, with the right finger moving
            // right and the left finger moving left.
            animateRight(rightFinger);
            animateLeft(leftFinger);
        }
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap closes the help only when the host is ChristmasEditorActivity; under any
                // other host it is ignored.
                if (requireActivity() instanceof ChristmasEditorActivity) {
                    ((ChristmasEditorActivity) requireActivity()).onBackPressed();
                }
            }
        });
        return rootView;
    }

}
