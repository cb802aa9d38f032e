/*
 * Shows the lottery outcome panel in a live room and, for a winner, collects a name and phone
 * number to claim the prize. One `status` value drives everything. `onViewCreated` picks the
 * starting state by looking for the current user's number in the hit list of the model given to
 * `setResultModel`. The close icon and the submit button branch on `status`, and `switchStatePage`
 * redraws the content area for the new state. A claim goes out through the tool box view model's
 * `sendLotteryResult` and, on success, moves the panel to the done state. The subscription is
 * disposed when the view is destroyed.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.isMobileNumber
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LotteryFragment : BasePadFragment() {
    override fun getLayoutId() = R.layout.bjy_fragment_lottery

    /**
     * The four state codes used by `status`; the panel starts in STATE_EMPTY until `onViewCreated`
     * decides otherwise.
     */
    private var STATE_EMPTY = 0
    private val STATE_EDIT = 1
    private val STATE_LIST = 2
    private val STATE_DONE = 3
    /**
     * Read by both click listeners and by `switchStatePage`; it changes only in `onViewCreated`,
     * those listeners, the win-list link and a successful `submit`.
     */
    private var status = STATE_EMPTY

    /**
     * These two layouts are inflated only for a winner; for anyone else they stay null, so the
     * `?.` calls in `switchStatePage` do nothing.
     */
    private var editLayout: View? = null
    private var listLayout: View? = null
    private var lpLotteryResultModel: LPLotteryResultModel? = null
    /**
     * Holds the latest claim request so `onDestroyView` can dispose it.
     */
    private var submitDisposable: Disposable? = null

    /**
     * Width 0 lets the constraints set the width, and every edge is tied to id 0 (the parent), so
     * the content fills `lotteryContentLayout`. The same instance is passed to every full-size
     * content view added below.
     */
    private val contentLayoutParams by lazy {
        ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            startToStart = 0
            endToEnd = 0
            topToTop = 0
            bottomToBottom = 0
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning true consumes every touch on the panel, so taps do not fall through to views
        // beneath the fragment.
        view.setOnTouchListener { _, _ -> true }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Nothing is typed yet in the empty and done states, so close dismisses at once; edit
            // and list ask for confirmation first, because the claim form would be lost.
            if (status == STATE_EMPTY || status == STATE_DONE) {
                //状态为空和完成状态时直接关闭不提示
                routerViewModel.actionDismissLottery.value = Unit
            } else if (status == STATE_EDIT || status == STATE_LIST) {
                //为编辑产生和中奖列表状态时，提示确定关闭抽奖
                ThemeMaterialDialogBuilder(requireContext())
                    .content(getString(R.string.live_close_not_edit_warn))
                    .positiveText(getString(R.string.live_confirm))
                    .negativeText(this.getString(R.string.base_cancel))
                    .negativeColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_dialog_negative_text_color
                        )
                    )
                    .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                        dialog.dismiss()
                        // The panel is dismissed only by posting Unit to the router's
                        // `actionDismissLottery`, here after the user confirms.
                        routerViewModel.actionDismissLottery.value = Unit
                    }
                    .onNegative { dialog: MaterialDialog, _: DialogAction? -> dialog.dismiss() }
                    .canceledOnTouchOutside(true)
                    .build().show()
            }
        }
        // One button with four roles: empty goes to done to reveal the result, done closes, edit
        // validates and then sends, and list returns to the form. For example, a loser taps once
        // to see who won and taps again to close.
        requireView().findViewById<FrameLayout>(R.id.btnSubmit).setOnClickListener {
            if (status == STATE_EMPTY) {
                status = STATE_DONE
                switchStatePage()
            } else if (status == STATE_DONE) {
                routerViewModel.actionDismissLottery.value = Unit
            } else if (status == STATE_EDIT) {
                if (checkEditContent()) {
                    submit()
                }
            } else if (status == STATE_LIST) {
                status = STATE_EDIT
                switchStatePage()
            }
        }
        // `result` becomes true if any hit entry's number equals the current user's number.
        // `return@forEach` only skips the rest of that iteration, so the loop continues, but
        // `result` stays true.
        var result = false
        lpLotteryResultModel?.run {
            hitList.forEach {
                if (routerViewModel.liveRoom.currentUser?.number == it.number) {
                    result = true
                    return@forEach
                }
            }
        }
        // A missing model or no match leads straight to the empty page; the edit and list layouts
        // are never built.
        if (!result) {
            status = STATE_EMPTY
            switchStatePage()
            return
        }

        // 编辑页面
        editLayout = LayoutInflater.from(context).inflate(
            R.layout.bjy_layout_lottery_content_edit, requireView().findViewById<ConstraintLayout>(
                R.id.lotteryContentLayout
            ), false
        )
        // Both layouts sit in the same container. `switchStatePage` shows one of them by setting
        // visibility and calling `bringToFront`.
        requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(editLayout, contentLayoutParams)
        editLayout?.run {
            // The watchers clear a field's warning as soon as its text changes.
            findViewById<EditText>(R.id.etPhone).addTextChangedListener(phoneWatcher)
            findViewById<EditText>(R.id.etUserName).addTextChangedListener(nameWatcher)
            // Opens the winners list from the form; in list state the submit button brings the
            // form back.
            findViewById<TextView>(R.id.tvWinList).setOnClickListener {
                status = STATE_LIST
                switchStatePage()
            }
        }

        // 列表页面
        listLayout = LayoutInflater.from(context).inflate(
            R.layout.bjy_layout_lottery_content, requireView().findViewById<ConstraintLayout>(
                R.id.lotteryContentLayout
            ), false
        )
        requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(listLayout, contentLayoutParams)
        // Adds one row per winner, showing the winner's name next to the lottery name.
        lpLotteryResultModel?.let { model ->
            model.hitList.forEach {
                val view = View.inflate(context, R.layout.bjy_item_lottery, null)
                view.findViewById<TextView>(R.id.tvUserName).text = it.name
                view.findViewById<TextView>(R.id.tvGiftName).text = model.lotteryName
                listLayout?.findViewById<LinearLayout>(R.id.llContainer)?.addView(view)
            }
        }
        // The list shown while the form is still open carries the edit tip; the done page uses the
        // finish tip instead.
        listLayout?.findViewById<TextView>(R.id.tvLotteryTip)?.text = getString(R.string.live_lottery_bless_edit_tip)
        // A winner starts on the claim form.
        status = STATE_EDIT
        switchStatePage()
    }

    /**
     * Clears the name warning set by `checkEditContent` on any text change. The warning view is
     * looked up through the fragment's view at each call.
     */
    private val nameWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val editWarn = view?.findViewById<TextView>(R.id.tvUserNameWarn)
            editWarn?.text = ""
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Same as the name watcher, for the phone warning.
     */
    private val phoneWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val editWarn = view?.findViewById<TextView>(R.id.tvPhoneWarn)
            editWarn?.text = ""
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Edit and list only toggle the two layouts already built and swap icons. Done and empty clear
     * the content container and build new content.
     */
    private fun switchStatePage() {
        if (status == STATE_EDIT) {
            editLayout?.visibility = View.VISIBLE
            editLayout?.bringToFront()
            listLayout?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivSubmit)
                .setImageResource(R.drawable.bjy_ic_text_submit)
        } else if (status == STATE_LIST) {
            listLayout?.visibility = View.VISIBLE
            listLayout?.bringToFront()
            editLayout?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivSubmit)
                .setImageResource(R.drawable.bjy_ic_text_edit_info)
            // The list state switches the header to the result image; the edit branch does not
            // change the header, so it stays on that image after returning to the form.
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader)
                .setImageResource(R.drawable.bjy_ic_lottery_result)
        } else if (status == STATE_DONE) {
            // A null model is treated as an empty hit list, which leads to the no-result branch.
            val hitList = lpLotteryResultModel?.hitList ?: listOf()
            val hitCount = hitList.size
            // Drops the edit and list layouts from the container. No path leads back to them,
            // because submit in done only dismisses.
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).removeAllViews()
            // With winners, a fresh list is built with the finish tip. With none, two text views
            // are added instead, for example when a loser reveals a lottery whose hit list is
            // empty.
            if (hitCount > 0) {
                val contentView = LayoutInflater.from(context)
                    .inflate(
                        R.layout.bjy_layout_lottery_content, requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout),
                        false,
                    )
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(contentView, contentLayoutParams)
                lpLotteryResultModel?.let { model ->
                    model.hitList.forEach {
                        val view = View.inflate(context, R.layout.bjy_item_lottery, null)
                        view.findViewById<TextView>(R.id.tvUserName).text = it.name
                        view.findViewById<TextView>(R.id.tvGiftName).text = model.lotteryName
                        contentView.findViewById<LinearLayout>(R.id.llContainer).addView(view)
                    }
                }
                contentView.findViewById<TextView>(R.id.tvLotteryTip).text =
                    getString(R.string.live_lottery_bless_edit_finish_tip)
            } else {
                // The no-result text is centred on all four sides of the container.
                run {
                    val contentView = TextView(context)
                    contentView.setTextSize(12f)
                    contentView.text = getString(R.string.live_lottery_no_result)
                    contentView.setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }.let { params ->
                        requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(contentView, params)
                    }
                }
                // The finish tip is pinned to the top with a 16dp margin, so it sits above the
                // centred no-result text.
                run {
                    val contentView = TextView(context)
                    contentView.setTextSize(12f)
                    contentView.text = getString(R.string.live_lottery_bless_edit_finish_tip)
                    contentView.gravity = Gravity.CENTER
                    contentView.setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))

                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topMargin = DisplayUtils.dip2px(requireContext(), 16f)
                    }.let { params ->
                        requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(contentView, params)
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.ivSubmit)
                .setImageResource(R.drawable.bjy_ic_text_finish)
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader)
                .setImageResource(R.drawable.bjy_ic_lottery_result)
        } else if (status == STATE_EMPTY) {
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader)
                .setImageResource(R.drawable.bjy_ic_so_sorry)
            requireView().findViewById<ImageView>(R.id.ivSubmit)
                .setImageResource(R.drawable.bjy_ic_text_result)
            // Shrinks the panel to 235dp for the sorry page. The header and close icon keep their
            // distance from the top through bottom margins of total minus 38dp and total minus
            // 16dp. If dip2px scales by 2, that gives 470px, with margins of 394px and 438px.
            val totalHeight = DisplayUtils.dip2px(requireContext(), 235f)
            requireView().findViewById<ConstraintLayout>(R.id.layoutContainer).layoutParams.height =
                totalHeight
            (requireView().findViewById<ImageView>(R.id.ivLotteryHeader).layoutParams as ConstraintLayout.LayoutParams)
                .run {
                    bottomMargin = totalHeight - DisplayUtils.dip2px(requireContext(), 38f)
                }
            (requireView().findViewById<ImageView>(R.id.ivClose).layoutParams as ConstraintLayout.LayoutParams)
                .run {
                    bottomMargin = totalHeight - DisplayUtils.dip2px(requireContext(), 16f)
                }
            val contentView = LayoutInflater.from(context)
                .inflate(
                    R.layout.bjy_layout_lottery_empty, requireView().findViewById<ConstraintLayout>(
                        R.id.lotteryContentLayout
                    ),
                    false,
                )
            // Clears any earlier content before adding the empty layout, so repeated calls do not
            // stack views.
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout)
                .removeAllViews()
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout)
                .addView(contentView, contentLayoutParams)
        }
    }

    /**
     * Only stores the model. `onViewCreated` reads it, so a model set after the view is created
     * does not change the starting state.
     */
    fun setResultModel(lpLotteryResultModel: LPLotteryResultModel) {
        this.lpLotteryResultModel = lpLotteryResultModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing the pending claim stops its success callback from calling `switchStatePage` on
        // a destroyed view.
        LPRxUtils.dispose(submitDisposable)
        // On the sorry page these fields are never inflated, so `?.` skips the removal.
        view?.findViewById<EditText>(R.id.etPhone)?.removeTextChangedListener(phoneWatcher)
        view?.findViewById<EditText>(R.id.etUserName)?.removeTextChangedListener(nameWatcher)
    }

    /**
     * Sends the model's `beginTime` with the raw name and phone text. Nothing is sent when the
     * model is null.
     */
    private fun submit() {
        val etName = requireView().findViewById<EditText>(R.id.etUserName)
        val etPhone = requireView().findViewById<EditText>(R.id.etPhone)
        lpLotteryResultModel?.let { model ->
            submitDisposable = routerViewModel.liveRoom.toolBoxVM.sendLotteryResult(
                model.beginTime,
                etName.text.toString(),
                etPhone.text.toString(),
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The success callback runs on the main thread because of `observeOn`, so it
                    // can redraw views directly.
                    status = STATE_DONE
                    switchStatePage()
                }, {
                    // a failed submission leaves the form as it is, to be sent again
                })
        }
    }

    /**
     * Sets a warning for an empty name, an empty phone number, or a phone number that fails
     * `isMobileNumber`. It passes only when both warnings are empty. For example, name "Li" with
     * an empty phone sets the phone warning and returns false.
     */
    private fun checkEditContent(): Boolean {
        val etName = requireView().findViewById<EditText>(R.id.etUserName)
        val etPhone = requireView().findViewById<EditText>(R.id.etPhone)
        val nameEditWarn = requireView().findViewById<TextView>(R.id.tvUserNameWarn)
        val phoneEditWarn = requireView().findViewById<TextView>(R.id.tvPhoneWarn)
        if (etName.text.toString().isEmpty()) nameEditWarn.text =
            getString(R.string.live_name_edit_tip)
        // The format check runs only on a non-empty number, so an empty field shows the "required"
        // tip rather than the format error.
        if (etPhone.text.toString().isEmpty()) phoneEditWarn.text =
            getString(R.string.live_phone_edit_tip) else if (!etPhone.text.toString()
                .isMobileNumber()
        ) phoneEditWarn.text = getString(R.string.live_edit_error_tip)
        // An earlier warning is still on screen if the field has not been edited since, and
        // `isEmpty` sees it here. Because that text is only cleared by typing, an unchanged field
        // that failed before fails again.
        return phoneEditWarn.text.isEmpty() && nameEditWarn.text.isEmpty()
    }

}
