/*
 * Lists videos in a RecyclerView and lets each row be played, downloaded into a per-category
 * folder under external storage, or shared once it is saved. The constructor scans that folder
 * once and records file names without their extension. A row whose video name is in that list
 * shows the share icon instead of the download icon. Downloads go through PRDownloader, and one
 * flag for the whole adapter allows only one download at a time. When a download completes, its
 * name is added to the list so a rebind keeps the share icon. The share icon opens
 * VideoPlayerActivity with the local file path and sharing turned on.
 */
package com.alvodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.alvodor.activity.SelectVideoActivity;
import com.alvodor.activity.VideoPlayerActivity;
import com.alvodor.model.VideoItem;
import com.alvodor.utils.AppUtils;
import com.alvodor.utils.CircularProgressBar;
import com.alvodor.utils.FontUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private ArrayList<VideoItem> videos;
    private Context context;
    /**
     * Set while a download runs and cleared by onDownloadComplete or onError. A tap on any row's
     * download icon in the meantime starts nothing.
     */
    boolean isDownloading = false;
    String subFolder;
    /**
     * Root folder for saved videos; each adapter writes into subFolder below it.
     */
    private String statusFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Status";
    /**
     * Holds names without extension, compared against VideoItem names to decide which rows are
     * already saved.
     */
    private ArrayList<String> savedNames;
    /**
     * Overwritten on every bind, so it holds only the most recently bound row's size.
     */
    long videoSize;


    public VideoListAdapter(Context context, ArrayList<VideoItem> videos, String subFolder) {
        this.videos = videos;
        this.context = context;
        this.subFolder = subFolder;

        // Collect the names (without extension) of videos already saved in the sub folder
        File folder = new File(Environment.getExternalStorageDirectory() + "/Video Status/" + this.subFolder);
        savedNames = new ArrayList<String>();
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String path = files[i].getPath();
                    // Keeps the part after the last slash and drops the extension: "clip.mp4"
                    // becomes "clip" and "a.b.mp4" becomes "a.b". A leading dot, as in ".nomedia",
                    // gives index 0, so that name is kept whole.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    if (fileName.indexOf(".") > 0) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    savedNames.add(fileName);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position. A download's listeners, which keep a holder, therefore keep updating the right
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final VideoViewHolder holder, final int position) {

        // Rows with type "0" load their video URL into the thumbnail and start with the share
        // icon. Other rows load thumbUrl and start with the download icon.
        if (videos.get(position).getType().equals("0")) {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.shareIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(videos.get(position).getUrl()).into(holder.thumbnail);
        } else {
            Glide.with(context).load(videos.get(position).getThumbUrl()).into(holder.thumbnail);
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.shareIcon.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(videos.get(position).getName());
        // The cast requires the context to be a SelectVideoActivity; any other context throws
        // ClassCastException here.
        holder.title.setTypeface(FontUtils.loadEmojiTypeface((SelectVideoActivity) context));
        // A TextView scrolls a marquee title only while it is selected.
        holder.title.setSelected(true);
        holder.episode.setText(videos.get(position).getName());
        holder.episode.setTypeface(FontUtils.loadEmojiTypeface((SelectVideoActivity) context));
        // A size that is not a number gives 0, and that row's bar shows no percent.
        try {
            videoSize = Long.parseLong(videos.get(position).getSize());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            videoSize = 0;
        }
        // The field holds the last bound row's size, so each row keeps its own for its download.
        final long rowVideoSize = videoSize;
        // A name found in the saved folder overrides the icon chosen above, whatever the row's
        // type.
        if (savedNames.contains(videos.get(position).getName())) {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.shareIcon.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row itself always needs the network, whatever the type.
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);
                    videoPlayerIntent.putExtra("video_url", videos.get(position).getUrl());
                    videoPlayerIntent.putExtra("isshareshow", false);
                    context.startActivity(videoPlayerIntent);
                } else {
                    Toast.makeText(context, "Internet not available", Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoPlayerIntent;
                // Type "0" rows open the player without a network check, while the others need the
                // network. Neither path passes a share path.
                if (videos.get(position).getType().equals("0")) {
                    videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);
                } else {
                    if (AppUtils.isNetworkAvailable(context)) {
                        videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);
                    } else {
                        Toast.makeText(context, "Internet not available", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                videoPlayerIntent.putExtra("video_url", videos.get(position).getUrl());
                videoPlayerIntent.putExtra("isshareshow", false);
                context.startActivity(videoPlayerIntent);
            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same folder and name plus ".mp4" that the download writes, so the
                // player receives the saved file's path.
                File videoFile = new File(Environment.getExternalStorageDirectory() + "/Video Status/" + subFolder + "/" + videos.get(position).getName() + ".mp4");
                String absolutePath = videoFile.getAbsolutePath();
                final Intent videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);
                videoPlayerIntent.putExtra("video_url", videos.get(position).getUrl());
                videoPlayerIntent.putExtra("video_url_share", absolutePath);
                videoPlayerIntent.putExtra("isshareshow", true);
                context.startActivity(videoPlayerIntent);

            }
        });
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    if (!isDownloading) {
                        // The canonical check rejects a video name that would resolve outside the
                        // download folder, such as one containing "../".
                        File downloadFolder = new File(statusFolderPath + "/" + subFolder);
                        File downloadFile = new File(downloadFolder, videos.get(position).getName() + ".mp4");
                        if (!isInsideFolder(downloadFolder, downloadFile)) {
                            Toast.makeText(context, "Something went wrong try later", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Set before the download starts, so taps that come while it runs are
                        // refused.
                        isDownloading = true;
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);

                        PRDownloader
                                .download(videos.get(position).getUrl(), statusFolderPath + "/" + subFolder, videos.get(position).getName() + ".mp4")
                                .build()
                                .setOnProgressListener(new OnProgressListener() {
                                    @Override
                                    public void onProgress(Progress progress) {
                                        // 100L forces long arithmetic. For example, with a value
                                        // of 250 and a size of 1000, the bar gets 25.
                                        if (rowVideoSize > 0) {
                                            long progressInPercent = progress.currentBytes * 100L / rowVideoSize;
                                            holder.progressBar.setProgress((int) progressInPercent);
                                        }
                                    }
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        isDownloading = false;
                                        // Recording the name makes a later bind of this row show
                                        // the share icon.
                                        savedNames.add(videos.get(position).getName());
                                        holder.progressBar.setVisibility(View.INVISIBLE);
                                        holder.shareIcon.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(com.downloader.Error error) {
                                        isDownloading = false;
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        holder.progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(context, "Something went wrong try later", Toast.LENGTH_LONG).show();
                                    }
                                });
                        // Returning here skips the toast below, which shows when offline or when
                        // another download is running.
                        return;
                    }
                }
                Toast.makeText(context, "Internet not available", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before the compare. Requiring the folder path plus a
     * separator stops a sibling like "Video StatusOther" from matching "Video Status". A path
     * equal to the folder itself, or any IOException, gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches it; viewType is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.video_list_row, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Looks up each row's views once so binds do not repeat findViewById.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title, episode;
        public ImageView thumbnail, downloadIcon, shareIcon;
        CircularProgressBar progressBar;

        public VideoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            episode = (TextView) view.findViewById(R.id.episode);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            downloadIcon = (ImageView) view.findViewById(R.id.imgDownload);
            shareIcon = (ImageView) view.findViewById(R.id.imgShare);
            progressBar = (CircularProgressBar) view.findViewById(R.id.circularProgress);
        }
    }
}
