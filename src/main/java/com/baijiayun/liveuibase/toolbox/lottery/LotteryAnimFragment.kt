/*
 * Plays a one-shot egg animation once the fragment's view exists: the egg drops in from above,
 * then a countdown runs while it shrinks, then a burst image scales and fades before the
 * registered listener hears that the animation is over. Each stage starts the next from an
 * animator end callback or an Rx interval tick, so the stages run strictly in order. The animators
 * and the timer subscription are kept in fields so that destroy, run from onDestroyView, can stop
 * whichever stage is active.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.dp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class LotteryAnimFragment: BasePadFragment() {
    /**
     * Holds the countdown subscription; it is disposed on the last tick, before a new countdown
     * starts, and in destroy.
     */
    private var timerDispose: Disposable? = null
    private var fallAnim: ObjectAnimator? = null
    private var scaleAnimSet: AnimatorSet? = null
    private var listener: AnimListener? = null
    private var boomAnimSet: AnimatorSet? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startAnim()
    }

    private fun startAnim() {
        requireView().findViewById<ImageView>(R.id.ivEgg).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivEgg).setImageResource(R.drawable.bjy_ic_egg_fall)

        val fallDistance: Float

        // The cast needs ivEgg to sit directly in a ConstraintLayout in the inflated layout.
        val params = requireView().findViewById<ImageView>(R.id.ivEgg).layoutParams as ConstraintLayout.LayoutParams
        // Only SCREEN_ORIENTATION_LANDSCAPE takes the full-height drop; any other requested value
        // uses half the height. With a 1920 px screen in portrait, the egg starts at translationY
        // -960 and settles at 0.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fallDistance = DisplayUtils.getScreenHeightPixels(context).toFloat()
            params.bottomMargin = 14f.dp.toInt()
        } else {
            fallDistance = DisplayUtils.getScreenHeightPixels(context) / 2f
            params.bottomMargin = 160f.dp.toInt()
        }

        fallAnim = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivEgg), "translationY", -fallDistance, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 400
            start()
        }
        // The listener is attached right after start(), which still catches the end because the
        // fall lasts 400 ms.
        fallAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }
            override fun onAnimationEnd(p0: Animator?) {
                requireView().findViewById<ImageView>(R.id.ivEgg).setImageResource(R.drawable.bjy_ic_egg_countdown)
                requireView().findViewById<TextView>(R.id.tvCountDown).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvCountDown).text = "3"
                // Disposing any earlier subscription keeps a single countdown ticking.
                LPRxUtils.dispose(timerDispose)

                scaleAnimSet = AnimatorSet()
                val scaleAnim1 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivEgg), "scaleX", 1f, .8f)
                val scaleAnim2 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivEgg), "scaleY", 1f, .8f)
                scaleAnimSet?.run {
                    playTogether(scaleAnim1, scaleAnim2)
                    // The egg shrinks to 80% over 2 s, while the countdown needs about 3 s to
                    // finish.
                    duration = 2000
                    interpolator = LinearInterpolator()
                    start()
                }

                startTimer()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }

        })
    }

    private fun startTimer() {
        // interval emits 0, 1 and 2 at 1 s, 2 s and 3 s, so the text goes from the initial "3" to
        // 2, 1 and 0. Tick 2 ends the timer and starts the burst.
        timerDispose = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            requireView().findViewById<TextView>(R.id.tvCountDown).text = (2 - it).toString()
            if (it == 2L) {
                LPRxUtils.dispose(timerDispose)
                val boomAnim1 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivEggBoom), "scaleX", .9f, 1f)
                val boomAnim2 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivEggBoom), "scaleY", .9f, 1f)
                val boomAnim3 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivEggBoom), "alpha", 1f, .3f)
                // The burst grows from 90% to full size while fading to 30% alpha over 300 ms.
                boomAnimSet = AnimatorSet().apply {
                    playTogether(boomAnim1, boomAnim2, boomAnim3)
                    duration = 300
                    interpolator = LinearInterpolator()
                    start()
                }
                requireView().findViewById<ImageView>(R.id.ivEggBoom).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvCountDown).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.ivEgg).visibility = View.INVISIBLE
                scaleAnimSet?.cancel()
                // Both the end and the cancel callbacks hide the burst and notify the listener, so
                // onAnimDismiss fires however the burst stops.
                boomAnimSet?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        requireView().findViewById<ImageView>(R.id.ivEggBoom).visibility = View.GONE
                        listener?.onAnimDismiss()
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                        requireView().findViewById<ImageView>(R.id.ivEggBoom).visibility = View.GONE
                        listener?.onAnimDismiss()
                    }

                    override fun onAnimationStart(p0: Animator?) {
                    }

                })
            }
        }
    }

    /**
     * Stops each stage that may be running. The burst is cancelled before its listeners are
     * removed, so a running burst still reports dismissal through its cancel callback.
     */
    fun destroy() {
        LPRxUtils.dispose(timerDispose)
        // The listeners go first: a cancelled fall would still end and start the countdown.
        fallAnim?.removeAllListeners()
        fallAnim?.cancel()
        scaleAnimSet?.cancel()
        boomAnimSet?.run {
            cancel()
            removeAllListeners()
        }
    }

    /**
     * Tearing down the view stops the timer and the animators, so none of them touch the view
     * after it is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroy()
    }

    /**
     * Notified when the burst animation ends or is cancelled.
     */
    interface AnimListener {
        fun onAnimDismiss()
    }

    /**
     * This layout must provide ivEgg, tvCountDown and ivEggBoom.
     */
    override fun getLayoutId(): Int {
        return R.layout.bjy_layout_lottery_view
    }

    /**
     * The listener is only read when the burst stops, so it can be set at any point before then.
     */
    fun setAnimListener(listener: AnimListener) {
        this.listener = listener
    }
}
