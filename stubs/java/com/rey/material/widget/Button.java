// Stands in for rey5137 material's Button: a plain (AppCompat) button.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class Button extends AppCompatButton {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
