package com.lorvibex.slideshowanimation.ffmpegutil;

import java.util.StringTokenizer;

public class ProgressUtil {


    /**
     * parse ffmpeg time progress
     * @param line a line of ffmpeg output
     * @return the elapsed time in milliseconds, -1 if it cannot be figured out
     */
    public static long parseTimeProgress(String line) throws NumberFormatException {

        // Only progress lines starting with "frame=" are read. A null line or any other line gives
        // -1.
        if (line != null && line.startsWith("frame=")) {

            StringTokenizer lineTokenizer = new StringTokenizer(line);
            int i = 0;
            while (lineTokenizer.hasMoreTokens()) {
                String token = lineTokenizer.nextToken();
                if ((token != null) && (token.contains("time="))) {

                    long timeMillis = 0;

                    // The fields after "time=" are hours, minutes and seconds, so "00:01:05.50"
                    // gives 0 + 60000 + 5500 = 65500 ms. A non-numeric field throws
                    // NumberFormatException.
                    StringTokenizer tokenizer = new StringTokenizer(token.replace("time=", ""), ":");
                    if (tokenizer.hasMoreTokens()) {
                        //multiply by 1000 for milliseconds
                        timeMillis += Integer.parseInt(tokenizer.nextToken()) * 60 * 60 * 1000;
                    }

                    if (tokenizer.hasMoreTokens()) {
                        //multiply by 1000 for milliseconds
                        timeMillis += Integer.parseInt(tokenizer.nextToken()) * 60 * 1000;
                    }

                    if (tokenizer.hasMoreTokens()) {
                        //multiply by 1000 for milliseconds
                        timeMillis += Float.parseFloat(tokenizer.nextToken()) * 1000;
                    }

                    // The first token containing "time=" decides the result.
                    return timeMillis;
                }

                i++;
            }
        }


        return -1;

    }
}
