/*
 * Estimates the free-memory threshold for the foreground oom adj level. It rebuilds a six-entry
 * minfree table from fixed low and high arrays, then reshapes it with two integer system
 * resources. Each call overwrites the shared table and returns its first entry, or -1 if anything
 * throws.
 */
package com.dravovik.crashsight.crashreport.crash.oom;

import android.content.res.Resources;

import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.utils.ELog;

public class MemMinFreeConfig {

    // low-memory minfree thresholds
    private static final int[] M_OOM_MIN_FREE_LOW = {
            12 * 1024,
            18 * 1024,
            24 * 1024,
            36 * 1024,
            42 * 1024,
            48 * 1024
    };

    // high-memory minfree thresholds
    private static final int[] M_OOM_MIN_FREE_HIGH = {
            72 * 1024,
            90 * 1024,
            108 * 1024,
            126 * 1024,
            144 * 1024,
            180 * 1024
    };

    // oom adj levels matching the thresholds above
    private static final int[] M_OOM_ADJ = {
            0,
            100,
            200,
            300,
            900,
            906
    };

    private static final int[] M_OOM_MIN_FREE = new int[M_OOM_ADJ.length];

    public static int getForegroundAppMinFreeMem() {
        try {
            Resources res = Resources.getSystem();
            // getIdentifier returns 0 for a missing name, and getInteger(0) then throws
            // Resources.NotFoundException, which lands in the catch and gives -1.
            int resIdAdjust = res.getIdentifier("config_lowMemoryKillerMinFreeKbytesAdjust", "integer", "android");
            int resIdAbsolute = res.getIdentifier("config_lowMemoryKillerMinFreeKbytesAbsolute", "integer", "android");

            int adjust = Resources.getSystem()
                    .getInteger(resIdAdjust);
            int absolute = Resources.getSystem()
                    .getInteger(resIdAbsolute);

            ELog.error("MemInfo: id: " + resIdAdjust + "  " + resIdAbsolute + "  " + adjust + "  "
                    + absolute);

            boolean support64 = DeviceInfo.is64bitSupported();

            for (int i = 0; i < M_OOM_ADJ.length; i++) {

                int minFreeLow = M_OOM_MIN_FREE_LOW[i];
                int minFreeHigh = M_OOM_MIN_FREE_HIGH[i];
                float minfreeScale = 1.0f;

                // On 64-bit devices only the last two high values grow: 147456*3/2 = 221184 and
                // 184320*7/4 = 322560.
                if (support64) {
                    if (i == 4) {
                        minFreeHigh = minFreeHigh * 3 / 2;
                    } else if (i == 5) {
                        minFreeHigh = minFreeHigh * 7 / 4;
                    }
                }

                // With minfreeScale fixed at 1.0 the interpolation yields the high value, e.g.
                // entry 0 = 12288 + (73728 - 12288) * 1.0 = 73728.
                M_OOM_MIN_FREE[i] = (int) (minFreeLow + (minFreeHigh - minFreeLow) * minfreeScale);

            }

            // scale to the configured absolute value
            if (absolute >= 0) {
                for (int i = 0; i < M_OOM_ADJ.length; i++) {
                    // Rescales the table so the last entry equals absolute and the rest keep their
                    // ratio to it; with absolute 100000 on a 64-bit device, entry 0 becomes 100000
                    // * 73728 / 322560, about 22857.
                    M_OOM_MIN_FREE[i] = (int) ((float) absolute * M_OOM_MIN_FREE[i] / M_OOM_MIN_FREE[M_OOM_ADJ.length - 1]);
                }
            }

            // apply the configured adjustment
            if (adjust != 0) {
                for (int i = 0; i < M_OOM_ADJ.length; i++) {
                    // Adds adjust scaled by each entry's ratio to the last entry; a negative
                    // adjust can push entries below zero, hence the clamp.
                    M_OOM_MIN_FREE[i] += (int) ((float) adjust * M_OOM_MIN_FREE[i] / M_OOM_MIN_FREE[M_OOM_ADJ.length - 1]);
                    if (M_OOM_MIN_FREE[i] < 0) {
                        M_OOM_MIN_FREE[i] = 0;
                    }
                }

            }

            ELog.info("MemInfo MinFree: " + M_OOM_MIN_FREE[0] + "   " + M_OOM_MIN_FREE[1]);

            return M_OOM_MIN_FREE[0];

        } catch (Throwable e) {
            // resources unavailable, fall through to -1
        }

        return -1;
    }

}
