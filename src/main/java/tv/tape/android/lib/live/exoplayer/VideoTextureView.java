package tv.tape.android.lib.live.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that keeps the video's width to height ratio within the space it is given.
 */
public class VideoTextureView extends TextureView {
    private float videoWidthHeightRatio;

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        if (videoWidthHeightRatio != widthHeightRatio) {
            videoWidthHeightRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidthHeightRatio > 0 && width > 0 && height > 0) {
            // Too wide for the video: narrower; too tall: lower.
            if ((float) width / height > videoWidthHeightRatio) {
                width = (int) (height * videoWidthHeightRatio);
            } else {
                height = (int) (width / videoWidthHeightRatio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
