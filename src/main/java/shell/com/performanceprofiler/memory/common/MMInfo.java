/*
 * Snapshots three views of memory and converts them to megabytes: the Java runtime heap of this
 * process, the proportional set size breakdown from Debug.MemoryInfo, and device-wide RAM from
 * ActivityManager.MemoryInfo. DalvikHeap and RAM copy their values at construction, so each
 * instance is a fixed reading. PSS keeps the MemoryInfo and reads each stat again on every getter
 * call. Byte values are shifted right by 20 and kilobyte values by 10, which rounds a positive
 * value down to a whole megabyte.
 */
package shell.com.performanceprofiler.memory.common;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;

public class MMInfo {

    public static class DalvikHeap {
        public long freeMemory;
        public long maxMemory;
        public long totalMemory;
        public long usedMemory;

        public DalvikHeap() {
            freeMemory = getFreeMemoryMB();
            maxMemory = getMaxMemoryMB();
            totalMemory = getTotalMemoryMB();
            // This subtracts the already-truncated MB values, so it can differ by one from
            // getUsedMemoryMB, which subtracts bytes first. For example, total 10 MB 900 KB and
            // free 2 MB 950 KB give 10 - 2 = 8 here but 7 there.
            usedMemory = totalMemory - freeMemory;
        }

        public static long getFreeMemoryMB() {
            return Runtime.getRuntime().freeMemory() >> 20;
        }

        public static long getMaxMemoryMB() {
            return Runtime.getRuntime().maxMemory() >> 20;
        }

        public static long getTotalMemoryMB() {
            return Runtime.getRuntime().totalMemory() >> 20;
        }

        public static long getUsedMemoryMB() {
            // The runtime is read twice, so an allocation between the two calls can skew the
            // difference slightly.
            return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 20;
        }

        @Override
        public String toString() {
            return "DalvikHeap {" +
                    "freeMemory=" + freeMemory + "MB " +
                    ", maxMemory=" + maxMemory + "MB " +
                    ", totalMemory=" + totalMemory + "MB " +
                    ", usedMemory=" + usedMemory + "MB " +
                    '}';
        }
    }

    public static class PSS {
        private Debug.MemoryInfo memoryInfo;

        public PSS(Debug.MemoryInfo memoryInfo) {
            this.memoryInfo = memoryInfo;
        }

        public int getJavaHeap() {
            // Memory stats are kilobyte strings, and the shift converts them to MB. Before API 23
            // the string is "-1", and -1 >> 10 stays -1, so callers see -1 rather than 0. A null
            // or non-numeric string makes parseInt throw NumberFormatException.
            return Integer.parseInt(getMemoryStat("summary.java-heap")) >> 10;
        }

        public int getNativeHeap() {
            return Integer.parseInt(getMemoryStat("summary.native-heap")) >> 10;
        }

        public int getCode() {
            // Code, stack and system are returned unshifted, so these three getters report
            // kilobytes while the others report MB.
            return Integer.parseInt(getMemoryStat("summary.code"));
        }

        public int getStack() {
            return Integer.parseInt(getMemoryStat("summary.stack"));
        }

        public int getGraphics() {
            return Integer.parseInt(getMemoryStat("summary.graphics")) >> 10;
        }

        public int getSystem() {
            return Integer.parseInt(getMemoryStat("summary.system"));
        }

        public int getTotalPss() {
            return Integer.parseInt(getMemoryStat("summary.total-pss")) >> 10;
        }

        private String getMemoryStat(String statName) {
            // getMemoryStat exists only from API 23 (M). Older releases fall back to the sentinel
            // "-1".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return memoryInfo.getMemoryStat(statName);
            } else {
                return "-1";
            }

        }

        @Override
        public String toString() {
            // dalvikPss, nativePss and otherPss come straight from the fields in KB, while
            // totalPss goes through the MB getter, hence the mixed unit labels.
            return "PSS KB {" +
                    "dalvikPss=" + memoryInfo.dalvikPss + "KB " +
                    ", nativePss=" + memoryInfo.nativePss + "KB " +
                    ", otherPss=" + memoryInfo.otherPss + "KB " +
                    ", totalPss=" + getTotalPss() + "MB " +
                    "} ";
        }
    }


    /**
     * Memory info of RAM
     */
    public static class RAM {
        private final ActivityManager.MemoryInfo memoryInfo;
        public long availMem;      /* MB */
        public boolean lowMemory;
        public long threshold;     /* MB */
        public long totalMem;      /* MB */
        public long usedMem;       /* MB */


        public RAM(ActivityManager.MemoryInfo memoryInfo) {
            this.memoryInfo = memoryInfo;
            this.availMem = memoryInfo.availMem >> 20;
            this.lowMemory = memoryInfo.lowMemory;
            // threshold is the available-memory level at which the system reports lowMemory,
            // converted to MB like the other fields.
            this.threshold = memoryInfo.threshold >> 20;
            this.totalMem = memoryInfo.totalMem >> 20;
            // This is computed from the truncated MB fields, not from the raw bytes.
            this.usedMem = totalMem - availMem;
        }

        @Override
        public String toString() {
            return "RAM {" +
                    "availMem=" + availMem +
                    "MB, lowMemory=" + lowMemory +
                    "  , threshold=" + threshold +
                    "MB, totalMem=" + totalMem +
                    "MB} ";
        }
    }
}
