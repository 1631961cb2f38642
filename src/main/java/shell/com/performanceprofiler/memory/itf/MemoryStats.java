/*
 * Receives one memory sample: system RAM, process PSS and Dalvik heap.
 */
package shell.com.performanceprofiler.memory.itf;

import shell.com.performanceprofiler.memory.common.MMInfo;

/**
 * Gets one memory sample.
 */
public interface MemoryStats {
    void onFetchedMemory(MMInfo.RAM ram, MMInfo.PSS pss, MMInfo.DalvikHeap dalvikHeap);
}
