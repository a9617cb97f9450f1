/*
 * Builds centered custom toasts from one shared layout. Each toast shows either the layout's image
 * view or its vertical text view and hides the other. The string-resource variant resolves its
 * text and passes it to the text builder, so both text paths set up the view the same way.
 */
package com.solranor.verticalwidget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.solranor.im.R
import com.solranor.widgets.VerticalTextView

object ToastFactory {

    @JvmStatic
    @SuppressLint("InflateParams")
    fun makeIconToast(
        context: Context,
        @DrawableRes icon: Int,
        duration: Int
    ): Toast {
        val toast = Toast(context)
        toast.duration = duration
        toast.setGravity(Gravity.CENTER, 0, 0)
        val root = LayoutInflater.from(context).inflate(R.layout.e, null)
        val imageView = root.findViewById<ImageView>(R.id.r)
        // The text toast uses the same layout, so the text view is hidden here to leave only the
        // icon.
        root.findViewById<View>(R.id.s).visibility = View.GONE
        // The drawable is resolved with the context's theme, so any theme attributes inside it
        // follow the caller's theme.
        imageView.setImageDrawable(context.resources.getDrawable(icon, context.theme))
        toast.view = root
        return toast
    }

    @JvmStatic
    fun makeToastFromResource(
        context: Context, @StringRes msg: Int, duration: Int
    ): Toast {
        return makeTextToast(
            context,
            context.resources.getString(msg),
            duration
        )
    }

    @JvmStatic
    @SuppressLint("InflateParams")
    fun makeTextToast(
        context: Context, msg: String, duration: Int
    ): Toast {
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)

        val root = LayoutInflater.from(context).inflate(R.layout.e, null)
        root.findViewById<View>(R.id.r)
            .visibility = View.GONE
        // Only text toasts get this background; icon toasts keep the layout's own background.
        root.setBackgroundResource(R.drawable.a)
        val textView = root.findViewById<VerticalTextView>(R.id.s)
        textView.setText(msg)
        toast.view = root
        toast.duration = duration

        return toast
    }
}
