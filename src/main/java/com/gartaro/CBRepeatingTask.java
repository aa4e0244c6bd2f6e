/*
 * Runs at most one background task at a time and throttles optional ones by how long the previous
 * run took. performTask stores the task in the shared _existingTask slot and executes it. The
 * AsyncTask lifecycle stamps the start time, runs ExecuteTask off the main thread, then records
 * the duration and hands the result to HandleTaskResult on the main thread. While a task is
 * running, optional requests are dropped and required ones are retried once it finishes.
 */
package com.gartaro;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public abstract class CBRepeatingTask<Result> extends AsyncTask<Object, Object, Object> {
    /**
     * Static, so the throttle compares against whichever subclass ran last, in milliseconds.
     */
    public static long lastQueryDuration = 0;
    public static long lastQueryTime = 0;
    static CBRepeatingTask _existingTask;
    private long _startTime;
    protected abstract Result ExecuteTask();
    protected abstract void HandleTaskResult(Result result);

    @Override
    protected void onPreExecute() {
        _startTime = System.currentTimeMillis();
        lastQueryTime = System.currentTimeMillis();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return ExecuteTask();
    }

    @Override
    protected void onProgressUpdate(Object... params) {
    }

    @Override
    protected void onPostExecute(Object result) {
        lastQueryDuration = System.currentTimeMillis() - _startTime;
        HandleTaskResult((Result) result);
    }

    public static void performTask(final CBRepeatingTask task){
        performTask(task, false);
    }
    public static void performTask(final CBRepeatingTask task, boolean required)
    {
        if(_existingTask != null && _existingTask.getStatus() != Status.FINISHED){
            if(required){
                // lazy scheduling for very important tasks. Wait until previous is finished, then
                // try again on the main thread, where every task is started.
                final Thread t = new Thread(){
                    public void run() {
                        try {
                            // Polls every 100 ms on a plain thread, then reposts to the main
                            // looper because AsyncTask.execute must be called on the main thread.
                            while(_existingTask.getStatus() != Status.FINISHED)
                                Thread.sleep(100);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // The retry passes required=true, which skips the throttle; if
                                    // another task started meanwhile, it waits again.
                                    performTask(task, true);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                t.start();
            }
            return;
        }
        if(!required && _existingTask != null){
            // lastQueryTime is the previous task's start, so if that task took 200 ms, optional
            // tasks are dropped until 600 ms after that start.
            long timeSeenSinceLastQuery = System.currentTimeMillis() - lastQueryTime;
            if(timeSeenSinceLastQuery < lastQueryDuration * 3)
                return;
        }
        _existingTask = task;
        _existingTask.execute();
    }
}
