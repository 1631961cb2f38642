// Stand-in for the virtual-view engine (outside library): handles one type of view event.
package com.tmall.wireless.vaf.virtualview.event;

public interface IEventProcessor {
    boolean process(EventData event);
}
