/*
 * Checks how NotificationCounter adds up per-chat and per-tag counts into tab badges and a total,
 * how muted chats mark a tab without adding to it, and which tags are announced on EventBus. The
 * first two tests call the singleton counter directly. The third starts the whole app against the
 * stub server and watches the chat tab's badge through reflection. Keys collects the text of each
 * TextEvent posted while it is registered.
 */
package com.solranor.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.solranor.im.testing.Jobs.await;

import com.solranor.im.R;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.events.TextEvent;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ChatEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NotificationCounterTest {

    @Rule
    public final TestRule server = Jobs.server();

    public static class Keys {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(TextEvent event) {
            seen.add(event.getText());
        }
    }

    @Test
    public void chatCountsAddUpToTheChatTabAndMutedChatsOnlyMarkIt() {
        NotificationCounter counter = NotificationCounter.getInstance();
        // Chat type 1, id 7 reaches 2 + 1 = 3. Chat type 2, id 9 gets 4 and is then set to false,
        // which the asserts below treat as muted.
        counter.addChatCount((short) 1, 7, 2);
        counter.addChatCount((short) 1, 7, 1);
        counter.addChatCount((short) 2, 9, 4);
        counter.saveChatDefinite((short) 2, 9, false);

        NotificationValue tab = counter.getTagSummary("tab_chat");
        // Only chat 7's 3 counts towards the tab. Chat 9's 4 is left out but still sets the extra
        // mark.
        assertEquals(3, tab.getCount());
        assertTrue(tab.isExtra());
        // The raw count of the muted chat is kept (4), while its summary shows 0.
        assertEquals(4, counter.getChatCount((short) 2, 9));
        assertEquals(0, counter.getChatSummary((short) 2, 9).getCount());

        counter.clear((short) 1, 7);
        assertEquals(0, counter.getUnreadCount((short) 1, 7));
        assertEquals(0, counter.getTagSummary("tab_chat").getCount());
        // The total also drops to 0, so chat 9's 4 was never part of it.
        assertEquals(0, counter.getTotalSummary().getCount());

        // a group stored muted (as the start-up sync stores it) before any of its messages was counted
        com.solranor.im.model.Group group = new com.solranor.im.model.Group();
        group.setGroupID(11);
        group.setAlert((short) 0);
        group.replace();
        // Nothing calls saveChatDefinite for group 11, so the summary of 0 comes from the alert
        // value stored on the group.
        counter.addChatCount((short) 2, 11, 5);
        assertEquals(0, counter.getChatSummary((short) 2, 11).getCount());
    }

    @Test
    public void aCountReachesEveryTagAboveItAndTellsThem() {
        Keys keys = new Keys();
        EventBus.getDefault().register(keys);
        try {
            NotificationCounter counter = NotificationCounter.getInstance();
            // Each count reaches every tag above it: friend_candidate 2 goes to nav_friend and
            // tab_chat, and notification_like 1 goes through notification_center to tab_mine. The
            // total is 2 + 1 = 3.
            counter.addCount("friend_candidate", 2);
            counter.addCount("notification_like", 1);

            assertEquals(2, counter.getTagSummary("nav_friend").getCount());
            assertEquals(2, counter.getTagSummary("tab_chat").getCount());
            assertEquals(1, counter.getTagSummary("tab_mine").getCount());
            assertEquals(3, counter.getTotalSummary().getCount());
            // containsAll ignores order and any extra texts posted.
            assertTrue(keys.seen.containsAll(List.of("friend_candidate", "nav_friend", "tab_chat",
                    "notification_like", "notification_center", "tab_mine")));

            counter.reset();
            assertEquals(0, counter.getTotalSummary().getCount());
            // After reset the extra mark is cleared too, not just the count.
            assertFalse(counter.getTotalSummary().isExtra());
        } finally {
            // The default EventBus outlives the test; left registered, keys would keep receiving
            // later tests' events.
            EventBus.getDefault().unregister(keys);
        }
    }

    /** From the start: a message fetched shows its count on the chat tab's badge; its chat read, the badge goes. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void messageFetchedAtTheStartShowsOnTheChatTabsBadgeUntilRead() throws Exception {
        Jobs.signIn(101, "Me", "strangeMessage");
        Jobs.account(102, "Bat", "strangeMessage");
        ChatEndpoints.sendAs(102, "Sain uu", 0, 1, 101);
        // a new process: its connection is down and pulls nothing yet (an earlier test's app left it up)
        ConnectionManager.getInstance().disconnect();
        ReflectionHelpers.setField(ConnectionManager.getInstance(), "pulling", false);
        Screen screen = Screen.launch();
        // One message from 102 shows as "1" on the chat tab's badge.
        await(() -> "1".equals(chatTabBadge()));
        screen.click(R.id.n6);
        // Clicks only once the row is shown. The whole check is retried until the click opens
        // ChatActivity.
        await(() -> Jobs.shown("Sain uu") && screen.click("Sain uu").activity() instanceof ChatActivity);
        screen.activity().onBackPressed();
        // Moves the screen to the activity now in front, the tab screen after back.
        screen.follow();
        await(() -> chatTabBadge() == null);
    }

    /** The text of the chat tab's badge, or null while it is hidden. */
    private static String chatTabBadge() {
        // Reaches the badge held in view Pa inside the chat tab n6. It returns null when there is
        // no badge object or when its hidden flag is set, and otherwise returns its text field.
        Object badge = ReflectionHelpers.getField(Jobs.view(R.id.n6).findViewById(R.id.Pa), "badge");
        return badge == null || ReflectionHelpers.<Boolean>getField(badge, "hidden") ? null : ReflectionHelpers.getField(badge, "text");
    }
}
