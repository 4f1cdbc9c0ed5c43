/*
 * Plays one video described by the ObtezoVideo extra in a JCVideoPlayerStandard, shows a thumbnail
 * loaded with Glide, and releases every player when the activity pauses.
 */
package com.obtezo.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.obtezo.basebean.ObtezoVideo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.HttpManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * @功能说明：视频播放
 */
public class PlayVideoActivity extends BaseActivity {


    private ObtezoVideo obtezoVideo;

    private JCVideoPlayerStandard videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playvideo_activity);
        initTitle("");
        init();
        initView();

    }

    private void init() {
        // The "ObtezoVideo" extra is required, because initView reads its fields.
        obtezoVideo = (ObtezoVideo) getIntent().getSerializableExtra("ObtezoVideo");
    }

    private void initView() {
        videoView = this.findMyViewById(R.id.videoView);
        // commodityVideo is the source passed to setUp, and playback starts right away through
        // startVideo below.
        videoView.setUp(obtezoVideo.commodityVideo, 0, "");

        // The thumbnail URL is built as VIDEO_IMG_URL, then userId, a slash and commodityImg.
        Glide.with(this).load(HttpManager.VIDEO_IMG_URL + obtezoVideo.userId + "/" + obtezoVideo.commodityImg)
                .into(videoView.thumbImageView);

        videoView.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // startVideo runs only in onCreate, so playback does not restart by itself when the
        // activity resumes.
        JCVideoPlayer.releaseAllVideos();
    }
}
