package com.prirevio.apartment.saas.web;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoEnabledWebChromeClient extends WebChromeClient
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // Constructor
    public VideoEnabledWebChromeClient(View activityNonVideoView, WebView mWebview) {
        this.loadingView = activityNonVideoView;
        this.webView = mWebview;
        this.rootView = (ViewGroup) mWebview.getRootView();
        this.isVideoFullscreen = false;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }


    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    // Leaves fullscreen on back; returns whether the back press was handled
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    // Video will start loading
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    // Video will start playing
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // Video finished playing
    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    // Properties
    private View loadingView;
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    private WebView webView;

    /**
     * Indicates if the video is being displayed using a custom view (typically full-screen)
     **/
    private boolean isVideoFullscreen;

    private final ViewGroup rootView;

    // Called when the <video> goes into fullscreen
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (view instanceof FrameLayout) {
            // A video wants to be shown
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();
            // Save video related variables
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;
            // Add the video view on top of the root view
            rootView.addView(videoViewContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            if (focusedChild instanceof VideoView) {
                // android.widget.VideoView
                VideoView videoView = (VideoView) focusedChild;

                // Handle HTML5 video ended
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);

            } else if (webView != null && webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                // Other android.view.SurfaceView
                // Handle HTML5 video ended: the script listens for the video's 'ended' event
                // and reports it through _VideoEnabledWebView.notifyVideoEnd()
                String mJS = "javascript:";

                mJS += "var _ytrp_html5_video_last;";
                mJS += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                mJS += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                {
                    mJS += "_ytrp_html5_video_last = _ytrp_html5_video;";
                    mJS += "function _ytrp_html5_video_ended() {";
                    {
                        mJS += "_VideoEnabledWebView.notifyVideoEnd();";
                    }
                    mJS += "}";
                    mJS += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                }
                mJS += "}";

                webView.loadUrl(mJS);
            }

            if (null != toggledFullscreenCallback) {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }


    // Called when the <video> leaves fullscreen
    @Override
    public void onHideCustomView() {
        if (isVideoFullscreen) {

            // Remove the video view
            rootView.removeView(videoViewContainer);

            // Call back, unless the callback comes from the chromium webview
            if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                videoViewCallback.onCustomViewHidden();
            }

            // Reset video related variables
            isVideoFullscreen = false;
            videoViewContainer = null;
            videoViewCallback = null;

            if (null != toggledFullscreenCallback) {

                toggledFullscreenCallback.toggledFullscreen(false);
            }
        }
    }

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    // Main content view of the window
    private View getContentView() {
        return webView.getRootView().findViewById(android.R.id.content);
    }
}
