/*
 * Plays the video at the given URL in a VideoView with playback controls, under a toolbar showing
 * the given title.
 */
package com.green.nethospitaldoctor.page.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.green.component.toolbar.MyToolbar;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.base.BaseActivity;

public class VideoActivity extends BaseActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-Activity context.
     */
    public static void startToVideoActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        MyToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
