/*
 * Runs one ffmpeg command as a child process off the main thread. Its arguments must be given
 * through setCommandStrings before execute, since the execute parameters are ignored. Each output
 * line is logged and tried as a progress time, and lines that parse become percentages of
 * maxDuration, published to the listener with the constructor's running and count values. When the
 * process ends, onPostExecute hands filePath to onFFmpegCompleted, or calls onError if the process
 * could not be started, read or waited on.
 */
package com.lorvibex.slideshowanimation.ffmpegutil;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegAsyncTask extends AsyncTask<String, Integer, Long> {


    private static final String TAG = "RENNERO";
    private String[] commandStrings;
    private String filePath = "";
    private long maxDuration = -1;
    private OnFFmpegCompleteListener listener;
    private int cmdCount;
    private int running;
    AnimationDrawable frameAnimation;

    public interface OnFFmpegCompleteListener {
        public void onFFmpegCompleted(String path);
        public void onProgress(int runned, int count, int progress);
        public void onError();
    }


    public FFmpegAsyncTask(OnFFmpegCompleteListener completeListener, long duration, int count, int runned) {
        this.listener = completeListener;
        this.maxDuration = duration;
        this.cmdCount = count;
        this.running = runned;
    }

    @Override
    protected Long doInBackground(String... params) {
        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(commandStrings);
            // Merges ffmpeg's stderr, where it prints its status lines, into the stream read
            // below, so one reader sees all output and neither pipe is left unread.
            Process process = processBuilder.redirectErrorStream(true).start();

            BufferedReader br=new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb=new StringBuilder();

            String aux=null;

            while((aux = br.readLine()) != null)
            {
                Log.d(TAG, aux);

                try {
                    long progress = ProgressUtil.parseTimeProgress(aux);
                    Log.e("progress1", "progress : " + progress);
                    // With maxDuration 15000 and a parsed 6000 the percentage is 40; both values
                    // must be in the same unit.
                    int percentage = (int) (((float)progress / (float)maxDuration) * 100);
                    publishProgress(percentage);
                }catch (NumberFormatException e){
                    // line carries no progress time
                }

                sb.append(aux+"\n");

            }
            br.close();
            process.waitFor();

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            // ffmpeg did not start or its output could not be read: onPostExecute reports the error.
            return 1L;
        }

        // 0 makes onPostExecute report completion with filePath.
        return 0L;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected void onPostExecute(Long result) {
        // Only 0 and 1 come back from doInBackground, so exactly one listener call is made.
        if(result == 0){
            listener.onFFmpegCompleted(filePath);
        } else if (result == 1) {
            listener.onError();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setCommandStrings(String[] commandStrings) {
        this.commandStrings = commandStrings;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(running, cmdCount, values[0]);
        super.onProgressUpdate(values);
    }
}
