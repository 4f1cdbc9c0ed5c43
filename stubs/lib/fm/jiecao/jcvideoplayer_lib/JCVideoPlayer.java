// A stand-in, written for this project, for jiecaovideoplayer 5.5.4, whose served jar needs the old
// support library (it reads the screen's android.support.v7 AppCompatActivity on every stop): a player
// view that plays its video's address in a VideoView, and the call that stops every player.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JCVideoPlayer extends FrameLayout {

    private static final List<JCVideoPlayer> PLAYING = new ArrayList<>();

    /** The address of the video set up, or null. */
    public String url;
    protected final VideoView video;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** screen and objects (the title) are the library's; only the address is kept. */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
    }

    public void startVideo() {
        video.setVideoURI(Uri.parse(url));
        video.start();
        PLAYING.add(this);
    }

    public static void releaseAllVideos() {
        for (JCVideoPlayer p : PLAYING) {
            p.video.stopPlayback();
        }
        PLAYING.clear();
    }
}
