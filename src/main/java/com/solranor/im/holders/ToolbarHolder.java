/*
 * A composer toolbar of six image buttons: a string-keyed map enables or disables each button, and
 * one shared click listener serves all six, so the listener tells them apart by the clicked view.
 * The buttons array lists every button, so the listener setup covers all of them.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import java.util.Map;

public class ToolbarHolder extends RecyclerView.ViewHolder {
    /**
     * These initializers run after the super call, so itemView exists when the lookups run.
     */
    public final ImageButton imageButton = itemView.findViewById(R.id.W2);
    public final ImageButton videoButton = itemView.findViewById(R.id.Y2);

    public final ImageButton albumImageButton = itemView.findViewById(R.id.U2);
    public final ImageButton albumVideoButton = itemView.findViewById(R.id.Z2);

    public final ImageButton topicButton = itemView.findViewById(R.id.X2);
    public final ImageButton atButton = itemView.findViewById(R.id.V2);

    /**
     * Declared after the six fields, so each one is already assigned when the array is built;
     * moving this line above them would fill it with nulls.
     */
    public final ImageButton[] buttons = {
            imageButton, videoButton,
            albumImageButton, albumVideoButton,
            topicButton, atButton
    };

    public ToolbarHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.V, parent, false));
    }

    /**
     * Null and false both disable the button, so a missing key has the same effect as false.
     */
    private void setButtonState(View button, Boolean enabled) {
        boolean supported = enabled != null && enabled;
        button.setEnabled(supported);
        button.setClickable(supported);
    }

    /**
     * The keys must match exactly; a misspelled or absent key leaves that button disabled.
     */
    public void bindEnabled(Map<String, Boolean> map) {
        setButtonState(imageButton, map.get("image"));
        setButtonState(videoButton, map.get("video"));
        setButtonState(albumImageButton, map.get("albumImage"));
        setButtonState(albumVideoButton, map.get("albumVideo"));
        setButtonState(topicButton, map.get("topic"));
        setButtonState(atButton, map.get("at"));
    }

    /**
     * One listener serves all buttons, so it has to tell them apart by the view passed to onClick.
     */
    public void setClickListener(View.OnClickListener listener) {
        for (ImageButton button : buttons) {
            button.setOnClickListener(listener);
        }
    }
}
