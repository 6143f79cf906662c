/*
 * Shows a vertical list of fonts read once from the Firebase path ChristmasPhotoEditor/Font and
 * downloads a chosen font into the fonts folder. onCreateView starts the query and
 * FontListLoadCallback builds the list and the FontAdapter. Each row's FontItemClickListener calls
 * downloadFont, and the download's FontDownloadCallback closes the loading dialog and refreshes
 * the rows. The list, adapter and progress bar are public fields so that these callbacks can set
 * them.
 */
package app.christmas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

import java.util.ArrayList;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import paths.UrlBuilder;
import app.photo.util.PhotoUtils;
import views.LayoutInflaters;

/**
 * Lists downloadable fonts and saves each into the fonts folder (MyApplication.fontsPath).
 */
public class FontListFragment extends Fragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * FontListLoadCallback replaces this list on each successful load, and the adapter is built on
     * this same list object.
     */
    public ArrayList<BackgroundModel> fonts;
    public FontAdapter adapter;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.online_text_layout, container, false);
        recyclerView = layout.findViewById(R.id.rlFontList);
        progressBar = layout.findViewById(R.id.mPbTextOnline);
        layout.findViewById(R.id.imgclseddfontlist).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // When offline, no query is made and only a toast is shown, so the list stays empty until
        // onCreateView runs again.
        if (PhotoUtils.isNetworkConnected(requireActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            MyApplication.database.child("ChristmasPhotoEditor/Font")
                    .orderByKey().addListenerForSingleValueEvent(new FontListLoadCallback(this));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
        return layout;
    }

    @Override
    public final void onDestroy() {
        // A download still running when the fragment is destroyed would otherwise leave its dialog
        // open, because the download callbacks close it only when the download ends.
        PhotoUtils.dismissLoading();
        super.onDestroy();
    }

    @Override
    public final void onClick(final View view) {
        // The cast requires the host to be ChristmasEditorActivity; any other host throws
        // ClassCastException.
        if (view.getId() == R.id.imgclseddfontlist) {
            ((ChristmasEditorActivity) requireActivity()).onBackPressed();
        }
    }

    public final class FontAdapter extends RecyclerView.Adapter {
        public ArrayList<BackgroundModel> fonts;
        /**
         * Lets FontItemClickListener reach downloadFont from a row.
         */
        final FontListFragment fragment;

        public FontAdapter(ArrayList<BackgroundModel> items) {
            fonts = items;
            fragment = FontListFragment.this;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflaters.inflate(parent, R.layout.item_online_ttf, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FontViewHolder fontViewHolder = (FontViewHolder) holder;
            fontViewHolder.downloadLabel.setVisibility(View.INVISIBLE);
            // Each bind attaches a new listener, and that listener reads the row position when
            // clicked instead of capturing this position.
            fontViewHolder.downloadLabel.setOnClickListener(new FontItemClickListener(this,fontViewHolder));
            // The path tested is fontsPath/id+extension, which must match the destination used in
            // downloadFont, or fonts already saved would show as missing.
            if (PhotoUtils.fileExists(MyApplication.instance.fontsPath + "/" + fonts.get(position).getId() + PhotoUtils.getFileExtension(fonts.get(position).getUrl()))) {
                fontViewHolder.downloadLabel.setVisibility(View.INVISIBLE);
            } else {
                fontViewHolder.downloadLabel.setVisibility(View.VISIBLE);
            }
            // Loads the preview thumbnail from getTurl. ImageLoadListener returns false in both of
            // its callbacks, so Glide handles display and failure itself.
            com.bumptech.glide.Glide.with(requireActivity())
                    .load(fonts.get(position).getTurl())
                    .listener(new ImageLoadListener())
                    .into(fontViewHolder.preview);
        }


        @Override
        public final int getItemCount() {
            return fonts.size();
        }

        @Override
        public final long getItemId(int i) {
            return 0;
        }

        public final class FontViewHolder extends RecyclerView.ViewHolder {
            public ImageView preview;
            public TextView downloadLabel;

            public FontViewHolder(View itemView) {
                super(itemView);
                preview = itemView.findViewById(R.id.ivFirst);
                downloadLabel = itemView.findViewById(R.id.txtDownload);
            }

        }

    }

    /**
     * Shows a loading dialog that FontDownloadCallback dismisses; without a fonts folder the
     * dialog is closed and a toast shown instead.
     */
    public final void downloadFont(final BackgroundModel font) {
        // When offline, no dialog is opened and only a toast is shown.
        if (PhotoUtils.isNetworkConnected(requireActivity())) {
            // The dialog opens before the folder check, so the branch without a folder has to
            // close it itself.
            PhotoUtils.showLoading(requireActivity());
            String fontsDir = MyApplication.instance.fontsPath;
            String from = font.getUrl();
            // The file name is the font's id with the URL's extension appended, the same name that
            // onBindViewHolder tests.
            String fileName = font.getId() + PhotoUtils.getFileExtension(font.getUrl());
            if (fontsDir != null) {
                String to = UrlBuilder.build(fontsDir, fileName);
                BaseDownloadTask request = FileDownloader.getImpl().create(from);
                request.setPath(to);
                // These FileDownloader settings allow up to 300 progress callbacks and at least
                // 400 ms between speed updates; FontDownloadCallback ignores progress anyway.
                request.setCallbackProgressTimes(300);
                request.setMinIntervalUpdateSpeed(400);
                // The callback holds this fragment and calls requireActivity when the download
                // ends, which throws if the fragment has been detached by then.
                request.setListener(new FontDownloadCallback(this));
                request.start();
            } else {
                PhotoUtils.dismissLoading();
                Toast.makeText(requireActivity(), R.string.please_try_again, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

}
