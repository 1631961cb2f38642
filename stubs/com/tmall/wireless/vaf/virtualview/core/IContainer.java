// Stand-in for the virtual-view engine (outside library): a native view that shows a virtual view tree.
package com.tmall.wireless.vaf.virtualview.core;

public interface IContainer {
    ViewBase getVirtualView();
}
