/*
 * Reads the Linux /proc/net/dev table and extracts the received and transmitted byte counters for
 * one network interface. The file is scanned line by line until a line contains the given name,
 * and the reader is closed whatever happens. The text after that line's colon is then split into
 * numeric fields.
 */
package com.dorravik.newvideotwo.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class NetTrafficReader {
    /**
     * Returns {received bytes, transmitted bytes} from the first /proc/net/dev line containing
     * interfaceName. Gives {0, 0} when no line matches or the file cannot be read.
     */
    public static long[] getTrafficBytes(String interfaceName) {
        long results[] = new long[2];

        String line = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/net/dev"));

            while ((line = in.readLine()) != null) {
                if (line.contains(interfaceName)) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
            }
        }

        // A null line here means no line matched before the end of the file.
        if (line == null || line.equals("")) {
            return results;
        }

        // 判断冒号出现的位置
        int posStart = line.indexOf(':');
        int posEnd = line.length();

        // 获取冒号后面的字符串
        line = line.substring((posStart + 1), posEnd);
        String[] itemData = new String[16];

        int pos = 0;
        // Columns are separated by runs of spaces, so splitting on a single space yields empty
        // strings; the loop drops these, and only non-empty fields advance pos.
        String[] listData = line.split("\\ ");
        for (int i = 0; i < listData.length; i++) {
            int length = listData[i].length();
            if (length > 0) {
                if (pos > itemData.length) {
                    break;
                }
                itemData[pos] = listData[i];
                pos++;
            }
        }

        // After the colon, the first eight values are receive counters and the next eight are
        // transmit counters, so index 0 is bytes received and index 8 is bytes sent; "eth0: 1500
        // 10 0 0 0 0 0 0 900 8 ..." gives {1500, 900}.
        results[0] = Long.parseLong(itemData[0]);
        results[1] = Long.parseLong(itemData[8]);

        return results;
    }
}
