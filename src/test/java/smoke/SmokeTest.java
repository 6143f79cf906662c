package smoke;
import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
  @Test public void starts() {
    AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    com.google.android.material.tabs.TabLayout t = new com.google.android.material.tabs.TabLayout(a);
    a.setContentView(t);
    assertNotNull(a.getSupportFragmentManager());
    assertEquals("Christmas Photo Editor", a.getString(com.zalnonor.christmas.photo.editor.R.string.app_name));
    System.out.println("ARCH " + System.getProperty("os.arch"));
  }
}
