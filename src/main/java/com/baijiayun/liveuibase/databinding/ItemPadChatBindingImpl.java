/*
 * Binds one chat row in the pad chat list. The message model and the ChatPadFragment are set as
 * variables; each setter marks a dirty bit and requests a rebind, and executeBindings later reads
 * the bits and pushes derived values into the row's views. The avatar image and its background
 * depend only on the message. The time, client icon, role and name come from fragment methods
 * given the message, so they are recomputed when either variable changes. Dirty bits are read and
 * cleared under the object's lock, so a setter that runs during a rebind leaves its bit for the
 * next pass.
 */
package com.baijiayun.liveuibase.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DatabindingUtils;

public class ItemPadChatBindingImpl extends ItemPadChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expressions get fixed slots 7 to 9 in the bindings
        // array; slot 0 is the root and slots 1 to 6 are the views that expressions write to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_user_name_container, 7);
        sViewsWithIds.put(R.id.chat_group_name, 8);
        sViewsWithIds.put(R.id.chat_container, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ItemPadChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills a 10-entry array, matching the ten slots
        // the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemPadChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type the superclass constructor expects, in the order it
        // takes them; a view of another type fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.baijiayun.liveuibase.widgets.RoundImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // Once the views are captured, the tags that the layout used for mapping are cleared from
        // them.
        this.chatClientIv.setTag(null);
        this.chatRoleType.setTag(null);
        this.chatRoleTypeCopy.setTag(null);
        this.chatTimeTv.setTag(null);
        this.chatUserAvatar.setTag(null);
        this.chatUserName.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Forces a first full bind: invalidateAll sets bit 0x4, which both guard masks in
        // executeBindings include, so every view gets a value even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: bit 0x4 alone already selects both update
                // blocks, so earlier message or fragment bits add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((com.baijiayun.livecore.models.imodels.IMessageModel) variable);
        }
        else if (BR.chatFragment == variableId) {
            setChatFragment((com.baijiayun.liveuibase.chat.ChatPadFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable com.baijiayun.livecore.models.imodels.IMessageModel Message) {
        // The model is stored before bit 0x1 is set under the lock, so the rebind that follows
        // reads the new model.
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    public void setChatFragment(@Nullable com.baijiayun.liveuibase.chat.ChatPadFragment ChatFragment) {
        this.mChatFragment = ChatFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags in one locked step; a bit set by a setter after this
        // point stays for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.baijiayun.livecore.models.imodels.IMessageModel message = mMessage;
        com.baijiayun.liveuibase.chat.ChatPadFragment chatFragment = mChatFragment;
        java.lang.String messageFromUserAvatar = null;
        java.lang.String messageTimemMessageJavaLangObjectNullutilsDateFormatDateFormatterMessageTimestamp = null;
        Drawable chatFragmentGetClientTypeResMessage = null;
        java.lang.String messageFromUserNumber = null;
        java.lang.String messageRoleMessageJavaLangObjectNullRoleNullJavaLangStringNullFrom = null;
        com.baijiayun.livecore.models.imodels.IUserModel messageFrom = null;
        java.lang.String chatFragmentGetNameFromMessageMessageJavaLangObjectNullName = null;

        // Mask 0x5 means the message changed or everything was invalidated. With only chatFragment
        // changed (flags 0x2) the avatar is not reloaded. A null message or a null sender leaves
        // both the avatar and the number null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (message != null) {
                    // read message.from
                    messageFrom = message.getFrom();
                }


                if (messageFrom != null) {
                    // read message.from.avatar
                    messageFromUserAvatar = messageFrom.getAvatar();
                    // read message.from.number
                    messageFromUserNumber = messageFrom.getNumber();
                }
        }
        // Mask 0x7 matches any bit, because these values depend on both variables. For example,
        // setMessage alone gives flags 0x1, which passes both the 0x5 and the 0x7 checks. With a
        // null fragment all four values stay null, which clears the texts and the client icon.
        if ((dirtyFlags & 0x7L) != 0) {



                if (chatFragment != null) {
                    // read chatFragment.getMessageTime(message)
                    messageTimemMessageJavaLangObjectNullutilsDateFormatDateFormatterMessageTimestamp = chatFragment.getMessageTime(message);
                    // read chatFragment.getClientTypeRes(message)
                    chatFragmentGetClientTypeResMessage = chatFragment.getClientTypeRes(message);
                    // read chatFragment.getRoleFromMessage(message)
                    messageRoleMessageJavaLangObjectNullRoleNullJavaLangStringNullFrom = chatFragment.getRoleFromMessage(message);
                    // read chatFragment.getNameFromMessage(message)
                    chatFragmentGetNameFromMessageMessageJavaLangObjectNullName = chatFragment.getNameFromMessage(message);
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.chatClientIv.setImageDrawable(chatFragmentGetClientTypeResMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRoleType, messageRoleMessageJavaLangObjectNullRoleNullJavaLangStringNullFrom);
            // Both role views get the same role string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRoleTypeCopy, messageRoleMessageJavaLangObjectNullRoleNullJavaLangStringNullFrom);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatTimeTv, messageTimemMessageJavaLangObjectNullutilsDateFormatDateFormatterMessageTimestamp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatUserName, chatFragmentGetNameFromMessageMessageJavaLangObjectNullName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The avatar load and its number-based circle background take the values read in the
            // 0x5 block; null inputs are passed on as they are.
            com.baijiayun.liveuibase.utils.DatabindingUtils.loadImg(this.chatUserAvatar, messageFromUserAvatar);
            DatabindingUtils.setCircleBackgroundByUserNumber(this.chatUserAvatar, messageFromUserNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): chatFragment
        flag 2 (0x4L): null
    flag mapping end*/
}
