import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sollavia.mysms.Core.Sms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    final Context context = RuntimeEnvironment.getApplication();
    final long yesterday = new Date().getTime() - ScreensTest.DAY;

    @Before
    public void setUp() {
        Store.register();
    }

    @Test
    public void getAllSmsToGroupsOnTheStoredAddressWithReadStateAndFolder() {
        // Unlike the list screen, getAllSmsTo keeps the two spellings apart. Read state comes back
        // as a string, type 1 maps to inbox and type 2 to outbox.
        Store.sms("+62812345678", yesterday, 1, 0, "a");
        Store.sms("0812-345-678", yesterday, 2, 1, "b");

        List<Sms> all = Sms.getAllSmsTo(context);

        assertEquals(2, all.size());
        assertEquals("+62812345678", all.get(0).get_id());
        assertEquals("0", all.get(0).get_readState());
        assertEquals("inbox", all.get(0).get_folderName());
        assertEquals("0812-345-678", all.get(1).get_id());
        assertEquals("1", all.get(1).get_readState());
        assertEquals("outbox", all.get(1).get_folderName());
    }

    @Test
    public void getAllSmsToLabelsAMessageFromThisMinuteWithTheSecondsElapsed() throws Exception {
        // Same one-minute check as the list screen, applied to the label getAllSmsTo gives.
        ScreensTest.assertSecondsElapsed(() -> Sms.getAllSmsTo(context).get(0).get_time());
    }

    @Test
    public void getSmsChatTakesTheExactAddressOnly() {
        Store.sms("+62812345678", yesterday, 1, 1, "a");
        // Only the second address is spelled exactly as requested, so the +62 form is left out.
        Store.sms("0812345678", yesterday, 2, 1, "b");

        List<Sms> chat = Sms.getSmsChat("0812345678", context);

        assertEquals(1, chat.size());
        assertEquals("b", chat.get(0).get_msg());
        assertEquals("outbox", chat.get(0).get_folderName());
    }

    @Test
    public void getNameLoosensLongNumbersOnly() {
        // Contacts are stored with spaces. Both the +62 and the 08 forms of the long number should
        // find Budi, while 3636 should match only its exact entry and not "0 3636 1".
        Store.contact("0812 3456 78", "Budi");
        Store.contact("0 3636 1", "Other");
        Store.contact("3636", "Operator");

        assertEquals("Budi", Sms.getName(context, "+62812345678"));
        assertEquals("Budi", Sms.getName(context, "0812345678"));
        assertEquals("Operator", Sms.getName(context, "3636"));
        assertNull(Sms.getName(context, "0899999999"));
    }
}
