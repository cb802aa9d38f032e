/*
 * Collects error reports and sends each one as an HTTP GET on a single background thread, so
 * callers never wait on the network. init stores the endpoint domain in a static field shared by
 * all instances, starts the thread and blocks until its loop has begun; addReportTask builds the
 * full URL immediately, so the domain must be set before reports are added. The thread takes tasks
 * one at a time, and a failed send sleeps and then returns to the front of the deque, so it is
 * retried before newer reports. dispose queues a stop task at the front and clears the running
 * flag.
 */
package org.jaltavia.sdk.adapter;

import android.os.Build;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jaltavia.sdk.adapter.utils.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BRTCReport {
    private static final String TAG = "BRTCSDKErrReport";

    /**
     * Timeout in milliseconds passed with each task's latch to the wait in the report loop.
     */
    private static final int TASK_EXECUTE_TIMEOUT_MS = 20000;
    /**
     * Pause on the report thread before a failed report is re-queued; nothing else in the queue is
     * sent during it.
     */
    private static int RETRY_INTERVAL_MS = 8000;

    /**
     * Static, so init on any instance changes the domain used by reports built afterwards in every
     * instance.
     */
    private static String sdkDomain;
    private BlockingDeque<Task> reportQueue;
    private ReportThread reportThread;

    private interface Task {
        boolean doTask(final TaskEvents taskEvents);
        String getTaskName();
    }

    private interface TaskEvents {
        void onFinished();
        void onError();
    }

    public BRTCReport() {
        reportQueue = new LinkedBlockingDeque<>();
    }

    public void init(final String domain) {
        sdkDomain = domain;
        if (null == reportThread) {
            reportThread = new ReportThread();
            reportThread.start();
            // Blocks the caller until run has set running, so the thread is looping before init
            // returns.
            reportThread.waitForReady();
        }
        LogUtil.i(TAG, "BRTCReport init");
    }

    public void dispose() {
        // At the front, the stop task wakes a thread blocked in take and makes it exit before
        // sending anything still queued. If no thread exists, it stays queued and the next thread
        // started by init takes it first and stops.
        reportQueue.addFirst(new StopTask());
        if (null != reportThread) {
            reportThread.quit();
            // Clearing the field lets a later init start a fresh thread; reports left in the queue
            // remain for it.
            reportThread = null;
        }
        LogUtil.i(TAG, "BRTCReport dispose");
    }

    public synchronized void addReportTask(final BRTCReportParams params) {
        if (null != reportQueue) {
            reportQueue.addLast(new ReportTask(params));
        }
    }

    private class ReportTask implements Task {
        private int errCode;
        private String reportURL;

        public ReportTask(final BRTCReportParams params) {
            if (params != null) {
                buildReportURL(params);
            }
        }

        private void buildReportURL(final BRTCReportParams params) {
            JSONObject object = new JSONObject();
            try {
                // A null message becomes an empty string, so ext is always a JSON object with an
                // err_msg key.
                object.put("err_msg", params.errMsg == null ? "" : params.errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errCode = params.errCode;
            // Device, OS and network details are read when the report is created, not when it is
            // sent, so a retry carries the original network type.
            reportURL = sdkDomain + "?appid=" + params.appId
                    + "&rid=" + params.roomId
                    + "&uid=" + params.userId
                    + "&rtc_type=" + params.rtcType
                    + "&sig=" + params.sig
                    + "&sdk_ver=" + "1.3.15"
                    + "&os=" + "Android"
                    + "&os_ver=" + Build.VERSION.RELEASE
                    + "&err_code=" + params.errCode
                    + "&network_type=" + NetworkUtils.getNetworkType()
                    + "&carrier_name=" + NetworkUtils.getSimOperatorName()
                    + "&device=" + Build.MANUFACTURER + Build.MODEL
                    + "&ext=" + object.toString();
            // the signature is masked in the log
            LogUtil.i(TAG, reportURL.replace("&sig=" + params.sig, "&sig=***"));
        }

        private void addToQueueAfterFailed() {
            LogUtil.w(TAG, "Failed to send error report, try after " + RETRY_INTERVAL_MS + " ms");
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                LogUtil.e("BRTCSDKErrReport", "addToQueueAfterFailed catch InterruptedException: " + e.getMessage());
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            // Front of the deque, so the same report is tried next; it keeps being retried until a
            // send succeeds, with no limit on attempts.
            reportQueue.addFirst(this);
        }

        /**
         * Returns false only when there is no valid URL (no domain set yet, or one without a
         * scheme); the report is dropped. After any send attempt it returns true, and onFinished
         * always fires through finally.
         */
        public boolean doTask(final TaskEvents taskEvents) {
            if (reportURL == null || reportURL.isEmpty() || HttpUrl.parse(reportURL) == null) {
                taskEvents.onError();
                return false;
            }

            // A new client is built for each attempt, and the call runs synchronously on the
            // report thread.
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url(reportURL).get().build();
            Call call = httpClient.newCall(request);
            try {
                Response response = call.execute();
                response.close();
                // Any non-2xx status counts as a failure, just like a thrown error, and leads to
                // the delay and re-queue.
                if (!response.isSuccessful()) {
                    addToQueueAfterFailed();
                }
            } catch (Exception e) {
                addToQueueAfterFailed();
                e.printStackTrace();
            } finally {
                taskEvents.onFinished();
            }
            return true;
        }

        public String getTaskName() {
            return "ReportTask";
        }
    }

    private class StopTask implements Task {
        public boolean doTask(final TaskEvents taskEvents) {
            return false;
        }
        public String getTaskName() {
            return "StopTask";
        }
    }

    private class ReportThread extends Thread {
        private boolean running;

        @Override
        public void run() {
            super.run();
            running = true;
            // The loop ends on interrupt, on quit clearing running, or on a stop task; quit alone
            // takes effect only after take returns.
            while(!this.isInterrupted() && running) {
                try {
                    Task task = reportQueue.take();
                    if (task == null){
                        continue;
                    }else if (task.getTaskName().compareToIgnoreCase("StopTask") == 0) {
                        LogUtil.i(TAG, "Receive stop task, quit thread loop");
                        break;
                    }

                    CountDownLatch barrier = new CountDownLatch(1);
                    task.doTask(new TaskEvents() {
                        @Override
                        public void onFinished() {
                            barrier.countDown();
                        }

                        @Override
                        public void onError() {
                            barrier.countDown();
                        }
                    });
                    ThreadUtils.awaitUninterruptibly(barrier, TASK_EXECUTE_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "ReportThread catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    // Restoring the interrupt flag makes the loop condition fail, so an interrupt
                    // ends the thread.
                    Thread.currentThread().interrupt();
                }
            }
            LogUtil.i(TAG, "BRTCReport thread finished");
        }

        public final void waitForReady() {
            // Polls every 20 ms, logging on each pass, until run has set running.
            while (!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "ReportThread waitForReady catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                LogUtil.i(TAG, "wait for " + BRTCReport.class.getSimpleName() );
            }
        }

        public final void quit() {
            // Only clears the flag; the loop sees it after its current take returns, which is why
            // dispose also queues a stop task.
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
