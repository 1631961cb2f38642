// Stand-in for the virtual-view engine (outside library): holds the templates, the image loader and the event handlers of the cards.
package com.tmall.wireless.vaf.framework;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.core.Container;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;

import java.util.ArrayList;
import java.util.List;

public class VafContext {
    private final Context mContext;
    private final ViewManager mViewManager = new ViewManager(this);
    private final ContainerService mContainerService = new ContainerService();
    private final EventManager mEventManager = new EventManager();
    private ImageLoader.IImageLoaderAdapter mImageLoaderAdapter;

    public VafContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }

    public ContainerService getContainerService() {
        return mContainerService;
    }

    public EventManager getEventManager() {
        return mEventManager;
    }

    public void setImageLoaderAdapter(ImageLoader.IImageLoaderAdapter adapter) {
        mImageLoaderAdapter = adapter;
    }

    public ImageLoader.IImageLoaderAdapter getImageLoaderAdapter() {
        return mImageLoaderAdapter;
    }

    public class ContainerService {
        /**
         * A new card of the named template, or null when the template is not loaded.
         */
        public View getContainer(String templateName, boolean createParam) {
            // createParam is ignored in this stub; in the engine it decides whether the new
            // container takes layout params from the card's root node.
            ViewBase view = mViewManager.getView(templateName);
            return view == null ? null : new Container(mContext, view);
        }
    }

    public static class EventManager {
        private final SparseArray<List<IEventProcessor>> mProcessors = new SparseArray<>();

        public void register(int type, IEventProcessor processor) {
            // Any type and a null processor are accepted here, unlike the engine's register, which
            // logs and drops a null processor or a type outside its fixed range.
            List<IEventProcessor> list = mProcessors.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mProcessors.put(type, list);
            }
            list.add(processor);
        }

        /**
         * Hands the event to the processors of its type until one handles it.
         */
        public boolean emit(int type, EventData data) {
            List<IEventProcessor> list = mProcessors.get(type);
            if (list != null) {
                for (IEventProcessor processor : list) {
                    if (processor.process(data)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
