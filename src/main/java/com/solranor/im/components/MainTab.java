/*
 * Bottom navigation bar with four selectable tabs and a separate publish button, keyed by the TAB_
 * string constants. The constructor inflates the bar, routes each button's clicks to onClick, and
 * takes the publish button's background as an animation that startAnimation and stopAnimation
 * drive. A click or setTabSelected clears all four selections, marks one and reports its name to
 * the TabChangeListener. Publish only reports and leaves the selection unchanged. setTabVisible
 * and setTabUnread forward to the matching NavigatorButton.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.parser.NotificationValue;

public class MainTab extends LinearLayout implements View.OnClickListener {
    public static final String TAB_TIME_LINE = "tab_time_line";
    public static final String TAB_CHAT = "tab_chat";
    public static final String TAB_PUBLISH = "tab_publish";
    public static final String TAB_SQUARE = "tab_square";
    public static final String TAB_PERSONAL = "tab_personal";

    private final NavigatorButton timeLineTab;
    private final NavigatorButton chatTab;
    private final NavigatorButton squareTab;
    private final NavigatorButton personalTab;
    private final NavigatorButton publishTab;

    /**
     * Null when the publish button has no background, which is why startAnimation and
     * stopAnimation check it first.
     */
    private AnimationDrawable tabAnimation;
    private TabChangeListener tabChangeListener;
    public MainTab(Context context) {
        this(context,(AttributeSet)null);
    }

    public MainTab(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void notifyTabChanged(String tabName) {
        // Read once into a local so the check and the call use the same listener; with none set,
        // tab changes go unreported.
        TabChangeListener listener = tabChangeListener;
        if(listener != null) {
            listener.onTabChanged(tabName);
        }
    }

    public MainTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.d5,this);
        timeLineTab = findViewById(R.id.s6);
        chatTab = (NavigatorButton)findViewById(R.id.n6);
        publishTab = (NavigatorButton)findViewById(R.id.p6);
        squareTab = (NavigatorButton)findViewById(R.id.r6);
        personalTab = (NavigatorButton)findViewById(R.id.o6);

        // Clicks come from this view rather than from publishTab, so onClick matches publish on
        // this id.
        View publishTabButton = findViewById(R.id.q6);
        publishTabButton.setOnClickListener(this);

        timeLineTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        squareTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        tabAnimation = (AnimationDrawable)publishTab.getBackground();
    }

    private void clearSelection() {
        timeLineTab.setSelected(false);
        chatTab.setSelected(false);
        squareTab.setSelected(false);
        personalTab.setSelected(false);
    }

    public void startAnimation() {
        if(tabAnimation != null) {
            tabAnimation.start();
        }
    }

    public void stopAnimation() {
        if(tabAnimation != null) {
            tabAnimation.stop();
        }
    }

    /**
     * Only the four selectable tabs are handled; TAB_PUBLISH or any other name is ignored.
     * NavigatorButton.setVisible shows or hides only the badge, not the whole button.
     */
    public void setTabVisible(String tab, boolean visible) {
        switch(tab) {
            case TAB_CHAT:
                chatTab.setVisible(visible);
                return;
            case TAB_SQUARE:
                squareTab.setVisible(visible);
                return;
            case TAB_PERSONAL:
                personalTab.setVisible(visible);
                return;
            case TAB_TIME_LINE:
                timeLineTab.setVisible(visible);
                return;
        }
    }



    /**
     * The value goes straight to the tab's badge; as in setTabVisible, publish and unknown names
     * do nothing.
     */
    public void setTabUnread(String tab, NotificationValue unread) {
        switch(tab) {
            case TAB_CHAT:
                chatTab.setUnread(unread);
                return;
            case TAB_SQUARE:
                squareTab.setUnread(unread);
                return;
            case TAB_PERSONAL:
                personalTab.setUnread(unread);
                return;
            case TAB_TIME_LINE:
                timeLineTab.setUnread(unread);
                return;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Handled first and returned from before clearSelection, so pressing publish keeps
        // whichever tab was highlighted.
        if(id == R.id.q6) {
            notifyTabChanged(TAB_PUBLISH);
            return;
        }

        // Clearing first means only the clicked tab ends up selected; an id that matches none of
        // the four leaves every tab cleared and nothing reported.
        clearSelection();
        if(id == R.id.s6) {
            timeLineTab.setSelected(true);
            notifyTabChanged(TAB_TIME_LINE);
        }  else if(id == R.id.n6) {
            chatTab.setSelected(true);
            notifyTabChanged(TAB_CHAT);
        } else if(id == R.id.r6) {
            squareTab.setSelected(true);
            notifyTabChanged(TAB_SQUARE);
        } else if(id == R.id.o6) {
            personalTab.setSelected(true);
            notifyTabChanged(TAB_PERSONAL);
        }
    }

    public void setTabChangeListener(TabChangeListener l) {
        tabChangeListener = l;
    }

    /**
     * Behaves like a click, including the listener call. An unknown name clears every selection
     * without notifying, and a null name throws NullPointerException from the string switch.
     */
    public void setTabSelected(String tabName) {
        clearSelection();
        switch(tabName) {
            case TAB_TIME_LINE:
                timeLineTab.setSelected(true);
                notifyTabChanged(TAB_TIME_LINE);
                return;
            case TAB_CHAT:
                chatTab.setSelected(true);
                notifyTabChanged(TAB_CHAT);
                return;
            case TAB_SQUARE:
                squareTab.setSelected(true);
                notifyTabChanged(TAB_SQUARE);
                return;
            case TAB_PERSONAL:
                personalTab.setSelected(true);
                notifyTabChanged(TAB_PERSONAL);
                return;
        }
    }

    /**
     * Receives one of the TAB_ constants each time a tab is clicked or set, and TAB_PUBLISH when
     * the publish button is pressed.
     */
    public interface TabChangeListener {
        void onTabChanged(String tabName);
    }
}
