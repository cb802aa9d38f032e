/*
 * Base for flv playback screens: it binds IjkPlayerService, keeps the PlayTasker it returns, and
 * passes that PlayTasker to subclasses through the abstract onServiceConnected. When the player
 * first reports prepared, it dismisses the loading dialog and registers a NetWorkReceiver that
 * reports back through the OnNetChangeListener methods. On mobile data it pauses playback and asks
 * the user whether to continue. startTimerTask arms a 15-minute one-shot timer that pauses
 * playback and shows a dialog whose button resumes it. onDestroy unbinds the service, cancels the
 * timer, and unregisters the receiver only if it was registered.
 */
package com.telnevan.gaojijiao.activity.cws;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.courseware.NetWorkReceiver;
import com.telnevan.gaojijiao.courseware.OnNetChangeListener;
import com.telnevan.gaojijiao.service.IjkPlayerService;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.rey.material.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Desc  : flv播放页的基类
 */

public abstract class BaseFlvPlayerActivity extends BaseActivity implements OnNetChangeListener {
    /**
     * Created when the activity is constructed on the main thread, so Runnables posted from the
     * Timer thread run on the UI thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set by subclasses; while it is true, on3GConnected shows no mobile-data warning.
     */
    protected boolean isFlvExit;
    /**
     * Holds bindService's return value; doUnbindService calls unbindService only when this is
     * true, because unbinding a connection that was never bound throws.
     */
    protected boolean mIsBound;
    protected IjkPlayerService.PlayTasker playTasker;
    //起一个定时器通知用户对计时器取消的提醒
    private Timer timer;
    private AlertTimerTask alertTimerTask;
    protected ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the binder comes from IjkPlayerService, the only service bound with this
            // connection.
            IjkPlayerService.LocalBinder binder = (IjkPlayerService.LocalBinder) service;
            playTasker = binder.getService();
            playTasker.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    disMissLoadingDialog();
                    // onPrepared can fire again for later sources; the flag makes registration
                    // happen once, and onDestroy's unregister depends on the same flag.
                    if (!networkReceiverHasInit) {
                        netWorkReceiver.initReceiver(BaseFlvPlayerActivity.this, BaseFlvPlayerActivity.this);
                        networkReceiverHasInit = true;
                    }
                }
            });

            // Called after the prepared listener is installed, so playback that the subclass
            // starts here already reaches that listener.
            BaseFlvPlayerActivity.this.onServiceConnected(playTasker);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private NetWorkReceiver netWorkReceiver;
    private boolean networkReceiverHasInit = false;
    /**
     * Keeps repeated mobile-data callbacks from stacking several warning dialogs.
     */
    private boolean wifiDialogIsShow = false;
    /**
     * Once the user chooses to continue, this stays true for the rest of the activity's life and
     * no further mobile-data prompts appear.
     */
    private boolean canUse3G = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWorkReceiver = new NetWorkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding first resets the service-side timer and drops playTasker, and only then is the
        // local inactivity Timer cancelled.
        doUnbindService();
        cancleTimerTask();
        // Unregisters only if onPrepared registered the receiver; nulling the field makes a second
        // pass skip this block.
        if (netWorkReceiver != null && networkReceiverHasInit) {
            netWorkReceiver.unRegisterReceiver(this);
            netWorkReceiver = null;
        }
    }

    protected abstract void onServiceConnected(IjkPlayerService.PlayTasker playTasker);

    protected void doBindService() {
        mIsBound = bindService(new Intent(this, IjkPlayerService.class), connection, BIND_AUTO_CREATE);
    }

    protected void doUnbindService() {
        if (mIsBound) {
            // Locks on the connection object while the tasker is reset and the service is unbound.
            synchronized (connection) {
                if (playTasker != null) {
                    //终止计时器功能
                    playTasker.resetTimer();
                    playTasker = null;
                }
                unbindService(connection);
                mIsBound = false;
            }
        }
    }

    /**
     * 显示运营商提示的对话框
     */
    private void showWifiIsNotUesdDialog(DialogUtils.OnDialogListener2 onDialogListener2) {
        String title = "提醒";
        String content = "wifi已断开，继续播放会消耗流量！";
        String positiveContent = "继续播放";
        String negativeContent = "停止播放";
        DialogUtils.showDialog(this, title, content, positiveContent, negativeContent, onDialogListener2);
    }

    @Override
    public void on3GConnected() {
        if (!isFlvExit && !wifiDialogIsShow && !canUse3G) {
            // Pauses only if audio is playing, but the positive button below always calls
            // startAudio.
            if (playTasker != null && playTasker.isPlaying()) {
                playTasker.pauseAudio();
            }
            showWifiIsNotUesdDialog(new DialogUtils.OnDialogListener2() {
                @Override
                public void onPositiveActionClicked(Dialog dialog) {
                    dialog.dismiss();
                    wifiDialogIsShow = false;
                    canUse3G = true;
                    playTasker.startAudio();
                }

                @Override
                public void onNegativeActionClicked(Dialog dialog) {
                    dialog.dismiss();
                    wifiDialogIsShow = false;
                }
            });
            // Set after the dialog is requested; both buttons reset it, so a later mobile-data
            // event can prompt again unless canUse3G was set.
            wifiDialogIsShow = true;
        }
    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiNotConnected() {

    }

    @Override
    public void onNotConnected() {

    }

    /**
     * 设置定时器任务，15分钟后，如果无触摸事件就会自动停止播放
     */
    private class AlertTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mainHandler == null) {
                return;
            }
            // run executes on the Timer's background thread. The pause and the dialog are posted
            // to the main handler in that order, so playback is paused before the dialog appears.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playTasker.pauseAudio();
                }
            });
            showNoTouchAlertDialog();
        }
    }

    private void showNoTouchAlertDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showDialog(BaseFlvPlayerActivity.this, "提示", getResources().getString(R.string.cancle_timer), "确定", new DialogUtils.OnDialogListener1() {
                    @Override
                    public void onActionClicked(Dialog dialog) {
                        dialog.dismiss();
                        // Confirming the inactivity dialog resumes playback through the same
                        // tasker.
                        playTasker.startAudio();
                    }
                });
            }
        });
    }

    protected void startTimerTask() {
        // Cancelling first leaves at most one pending task. A cancelled Timer cannot schedule
        // again, so a fresh Timer is created each time.
        cancleTimerTask();
        timer = new Timer();
        alertTimerTask = new AlertTimerTask();
        // 1000 * 60 * 15 = 900000 ms, which is 15 minutes; it runs once unless startTimerTask is
        // called again.
        timer.schedule(alertTimerTask, 1000 * 60 * 15);
    }

    /**
     * Both fields are null-checked and cleared, so this may be called repeatedly, including from
     * onDestroy after the timer has already been cancelled.
     */
    protected void cancleTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (alertTimerTask != null) {
            alertTimerTask.cancel();
            alertTimerTask = null;
        }
    }

}
