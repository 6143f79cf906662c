// Stand-in for SeekBarCompat (app.minimize.com.seek_bar_compat.SeekBarCompat): a plain AppCompat seek bar;
// the app only uses the SeekBar members.
package app.minimize.com.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarCompat extends AppCompatSeekBar {
    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
