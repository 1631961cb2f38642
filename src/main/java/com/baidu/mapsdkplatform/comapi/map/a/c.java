/*
 * Connects trace overlays to a map view and relays their animation events. Adding a TraceOverlay
 * queues it through i.b().execute. The c(TraceOverlay) step turns its points, color, width and
 * animation time into an af line object and passes that to field a. Native messages 65302 and
 * 65303 return through the inner handler to a TraceAnimationListener. The handler is registered
 * for both ids only from a() until c(), and c() also detaches a from the view.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches one trace overlay to either a surface or a texture map view, and viewType records which
 * one (1 = surface, 2 = texture). With a null view the overlay stays null, and most methods below
 * then do nothing.
 */
public class c {
    private MapTextureView textureView;
    private MapSurfaceView surfaceView;
    /**
     * Created in both constructors even when the view is null, so a() and c() can still register
     * and unregister it.
     */
    private a messageHandler;
    private b overlayListener;
    /**
     * Each handler callback checks this for null, so while it is unset, animation events are
     * dropped.
     */
    private TraceAnimationListener animationListener;
    com.baidu.mapsdkplatform.comapi.map.c b;
    com.baidu.mapsdkplatform.comapi.map.a.a a;
    /**
     * Starts at 1 and only the texture constructor sets it to 2, so a null-view constructor leaves
     * it at 1 with both views null.
     */
    private int viewType = 0x00000001;

    public c(MapSurfaceView surfaceView) {
        messageHandler = new a();
        if (surfaceView == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.surfaceView = surfaceView;
        b = surfaceView.getBaseMap();
        surfaceView.addOverlay(a);
        a.SetOverlayShow(true);
        viewType = 0x00000001;

    }

    public c(MapTextureView textureView) {
        messageHandler = new a();
        if (textureView == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.textureView = textureView;
        b = textureView.getBaseMap();
        textureView.addOverlay(a);
        a.SetOverlayShow(true);
        viewType = 0x00000002;
    }

    private class a extends h {

        a() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message msg) {
            // For 65302, arg2 == 1 (finished) wins; otherwise arg1 counts as progress only in
            // 1..1000 and is divided by 10, e.g. 555 reports 55, while 0 or anything above 1000 is
            // ignored.
            if (msg.what == 65302) { // 轨迹动画更新、完成事件
                if (msg.arg2 == 0x00000001) { // 轨迹更新完成
                    if (c.this.animationListener != null) {
                        c.this.animationListener.onTraceAnimationFinish();
                    }
                    return;
                } else if (msg.arg1 > 0 && msg.arg1 <= 1000) {
                    if (c.this.animationListener != null) {
                        c.this.animationListener.onTraceAnimationUpdate(msg.arg1 / 10);
                    }
                }
            } else if (msg.what == 65303) { // 轨迹动画小车 位置更新
                if (c.this.animationListener != null) {
                    // The GeoPoint is built from arg2 first and then arg1, then converted to
                    // LatLng by CoordUtil.mc2ll before it reaches the listener.
                    LatLng point = CoordUtil.mc2ll(new GeoPoint(msg.arg2, msg.arg1));
                    c.this.animationListener.onTraceUpdatePosition(point);
                }
            }
        }
    }

    /**
     * Returns the matching view's removeOverlay result, or false when the argument or a is null or
     * the view for viewType is missing.
     */
    private boolean a(TraceOverlay traceOverlay) {
        if (traceOverlay == null || a == null) {
            return false;
        }

        if (viewType == 0x00000001 && surfaceView != null) {
            return surfaceView.removeOverlay(a);
        } else if (viewType == 0x00000002 && textureView != null) {
            return textureView.removeOverlay(a);
        }

        return false;
    }

    /**
     * The clear of a runs on the calling thread before f is queued, so earlier drawing is gone
     * before the new work starts.
     */
    final void b(TraceOverlay traceOverlay) {
        if (traceOverlay == null || a == null) {
            return;
        }
        a.clear();
        i.b().execute(new f(this, traceOverlay));
    }


    final void c(TraceOverlay traceOverlay) {
        if (a == null || traceOverlay == null) {
            return;
        }
        boolean isAnimation = false;
        // Any nonzero time, negative included, turns animation on; only 0 draws the trace without
        // animation.
        if (traceOverlay.getAnimationTime() != 0L) {
            isAnimation = true;
        }
        a.a(isAnimation, traceOverlay.getAnimationTime());
        
        // The points come from d(), which yields null when the overlay has no point list.
        af kmlLine = new af(new ao().a(-15794282).b(14));
        kmlLine.a(d(traceOverlay));
        kmlLine.a(new aq().d(0x00000408).a(traceOverlay.getColor()).b(traceOverlay.getWidth()));
        kmlLine.c = isAnimation;
        a.a(kmlLine);
    }

    /**
     * Converts each LatLng with CoordUtil.ll2mc in list order; an empty point list gives an empty
     * result.
     */
    private List<GeoPoint> d(TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceOverlay.getPoints() == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        GeoPoint geoPoint = null;
        List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
        for (LatLng point : traceOverlay.getPoints()) {
            geoPoint = CoordUtil.ll2mc(point);
            geoPoints.add(geoPoint);
            builder.include(point);
        }

        return geoPoints;
    }

    /**
     * Converts the first point; an empty point list makes get(0) throw IndexOutOfBoundsException.
     */
    final GeoPoint e(TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceOverlay.getPoints() == null) {
            return null;
        }

        return CoordUtil.ll2mc(traceOverlay.getPoints().get(0));
    }

    /**
     * The overlay gets overlayListener, which stays null until a() has run, so call a() first.
     * Drawing is asynchronous, so the overlay is returned before it appears.
     */
    public TraceOverlay a(TraceOptions traceOptions) {
        if (traceOptions == null) {
            return null;
        }

        TraceOverlay traceOverlay = traceOptions.getOverlay();
        traceOverlay.mListener = overlayListener;
        i.b().execute(new e(this, traceOverlay));
        return traceOverlay;
    }


    /**
     * Each call builds a new overlayListener, so overlays added earlier keep the one they were
     * given.
     */
    public void a() {
        overlayListener = new d(this);
        MessageProxy.registerMessageHandler(65302, messageHandler);
        MessageProxy.registerMessageHandler(65303, messageHandler);
    }

    public void a(TraceAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void b() {
        if (a == null) {
            return;
        }
        a.clear();
    }

    /**
     * Both ids are unregistered before the overlay is detached and the listener cleared, so no
     * more trace events reach that listener.
     */
    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, messageHandler);
        MessageProxy
                .unRegisterMessageHandler(65303, messageHandler);
        if (viewType == 1 && surfaceView != null) {
            surfaceView.removeOverlay(a);
        } else if (viewType == 2 && textureView != null) {
            textureView.removeOverlay(a);
        }
        if (animationListener != null) {
            animationListener = null;
        }
    }
}
