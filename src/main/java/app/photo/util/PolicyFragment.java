/*
 * Full-screen page that shows a title and loads url into a WebView with JavaScript enabled; the
 * back arrow hands off to the activity's back handling. url and title are public fields read when
 * the view is built and carried across recreation in the saved-state bundle.
 */
package app.photo.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnonor.christmas.photo.editor.R;

public class PolicyFragment extends Fragment {

    /**
     * Must be set before onCreateView runs, since they are read only there.
     */
    public String url = "", title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates (e.g. on rotation) gets back the url and title it had.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url", url);
            title = savedInstanceState.getString("title", title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds it to container.
        View view = inflater.inflate(R.layout.policylayout, container, false);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView titleText = view.findViewById(R.id.txt_title);
        titleText.setText(title);

        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes links open inside this WebView instead of an outside
        // browser app.
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.loadUrl(url);
        return view;

    }

}
