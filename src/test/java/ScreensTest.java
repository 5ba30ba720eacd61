/*
 * Robolectric tests drive both screens against the in-memory Store providers, which are registered
 * again before each test. Each test seeds messages and contacts, launches MainActivity with or
 * without the two permissions, and reads the adapter's row maps. Phone.drag taps or swipes rows,
 * and the intent from a tap is followed into SmsDetailActivity to check each bubble's side, text
 * colour and background.
 */
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavia.mysms.MainActivity;
import com.sollavia.mysms.R;
import com.sollavia.mysms.SmsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * 86,400,000 milliseconds.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * JUnit builds a new instance for each test, so each test gets its own "now".
     */
    final long now = new Date().getTime();

    @Before
    public void setUp() {
        // The screens read only through the content resolver, so every test starts with empty SMS
        // and contacts stores.
        Store.register();
    }

    private static MainActivity list() {
        // Permissions are granted before launch so the first onResume builds the list instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, READ_CONTACTS);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String field(MainActivity list, int position, String key) {
        return ((Map<String, String>) list.getListAdapter().getItem(position)).get(key);
    }

    @Test
    public void listHasOneRowPerNumberNewestFirstWithNameAndPreview() {
        // Two spellings of one number plus a newer 60-character message. The list should merge the
        // first two into a single row named after the dashed contact, with id "0812345678", and
        // show only the first 45 characters of the long message.
        Store.sms("+62812345678", now - 3 * DAY, 1, 1, "hello");
        Store.sms("0812-345-678", now - 2 * DAY, 2, 1, "hello");
        Store.sms("3636", now - DAY, 1, 0, "0123456789".repeat(6));
        Store.contact("0812-345-678", "Budi");

        MainActivity list = list();

        assertEquals(2, list.getListAdapter().getCount());
        // 3636 is the newest, so it comes first.
        assertEquals("3636", field(list, 0, "address"));
        assertEquals("0123456789".repeat(6).substring(0, 45), field(list, 0, "msg"));
        assertEquals("0812345678", field(list, 1, "id"));
        assertEquals("Budi", field(list, 1, "address"));
    }

    @Test
    public void listLabelsAMessageFromThisMinuteWithTheSecondsElapsed() throws Exception {
        assertSecondsElapsed(() -> field(list(), 0, "time"));
    }

    /** Stores a message dated at the start of this minute and checks the label that it gets. */
    static void assertSecondsElapsed(Callable<String> label) throws Exception {
        // Waiting until second 5 to 50 keeps the store, the read and the check within one minute.
        // At 12:00:20 the message is dated 12:00:00, and the label must read " 20 secs" or up to
        // the seconds reached by the end.
        while (new Date().getSeconds() < 5 || new Date().getSeconds() > 50) {
            Thread.sleep(1000);
        }
        Date before = new Date();
        // Subtracting the remainder modulo 60000 drops seconds and milliseconds, so 12:00:17.250
        // becomes 12:00:00.000.
        Store.sms("3636", before.getTime() - before.getTime() % 60000, 1, 0, "hi");

        String time = label.call();

        int after = new Date().getSeconds();
        assertTrue(time, time.matches(" \\d+ secs"));
        int secs = Integer.parseInt(time.trim().split(" ")[0]);
        // The elapsed seconds must lie between the clock's seconds before storing and after
        // reading.
        assertTrue(time, secs >= before.getSeconds() && secs <= after);
    }

    @Test
    public void listWithoutPermissionsReadsNothingAndAsksForBoth() {
        // Nothing is granted here, so onResume asks for both permissions and returns before
        // building an adapter.
        Store.sms("3636", now, 1, 0, "hi");

        MainActivity list = Robolectric.setupActivity(MainActivity.class);

        assertNull(list.getListAdapter());
        assertArrayEquals(new String[]{READ_SMS, READ_CONTACTS},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tapOpensTheConversationAsBubblesOldestFirst() {
        // The sent message is newer, so the merged list row comes from both, and the conversation
        // lists the older received one first.
        Store.sms("0812-345-678", now - DAY, 2, 1, "sent");
        Store.sms("+62812345678", now - 2 * DAY, 1, 1, "received");
        Store.contact("0812-345-678", "Budi");
        MainActivity list = list();

        // A drag of 0 pixels is a tap on row 0.
        Phone.drag(list, 0, 0);

        assertEquals(1, list.getListAdapter().getCount());
        // The detail screen is built from the intent that the tap started and reads the Singleton
        // set by onListItemClick.
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Budi", detail.getTitle());
        ListView rows = detail.getListView();
        assertEquals(2, rows.getCount());
        // Received messages sit on the left in white on buble1, and sent ones sit on the right in
        // black on buble2.
        assertBubble(rows.getAdapter().getView(0, null, rows), "received", Gravity.LEFT, Color.WHITE, R.drawable.buble1);
        assertBubble(rows.getAdapter().getView(1, null, rows), "sent", Gravity.RIGHT, Color.BLACK, R.drawable.buble2);
    }

    private static void assertBubble(View row, String body, int side, int colour, int bubble) {
        TextView text = row.findViewById(R.id.dtmsg);
        assertEquals(body, text.getText().toString());
        // The mask keeps only the horizontal part of the row's gravity.
        assertEquals(side, ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(colour, text.getCurrentTextColor());
        assertEquals(bubble, shadowOf(text.getBackground()).getCreatedFromResId());
    }

    @Test
    public void swipeRemovesTheRowAndTheOthersKeepTheirIds() {
        // The dates order the rows 0811..., 0822..., 0833..., so position 1 is 0822....
        Store.sms("0811111111", now - DAY, 1, 1, "a");
        Store.sms("0822222222", now - 2 * DAY, 1, 1, "b");
        Store.sms("0833333333", now - 3 * DAY, 1, 1, "c");
        MainActivity list = list();

        // A drag of the full width passes the one-third limit, so row 1 is swiped away.
        Phone.drag(list, 1, list.getListView().getWidth());

        ListAdapter adapter = list.getListAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("0833333333", field(list, 1, "id"));
        // Ids do not shift after the removal: the remaining rows keep ids 0 and 2, their old
        // positions.
        assertEquals(0, adapter.getItemId(0));
        assertEquals(2, adapter.getItemId(1));
    }
}
