/*
 * Launcher, not part of the default test run: plays the phone and its user under Robolectric.
 * It fills the stand-in stores from -Dsms and -Dcontacts, grants the two permissions as a user
 * accepting the prompt, starts the conversation list and prints each row; -Dswipe=N swipes row N
 * away and -Dopen=N taps row N and prints the conversation it opens. Each screen is also drawn
 * to target/<screen>.png.
 */

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavia.mysms.MainActivity;
import com.sollavia.mysms.R;
import com.sollavia.mysms.SmsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void run() throws Exception {
        Store.register();
        // address,yyyy-MM-dd HH:mm:ss,type (1 received, 2 sent),read (0/1),body
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("sms", "stubs/sms.csv")))) {
            String[] f = line.split(",", 5);
            Store.sms(f[0], format.parse(f[1]).getTime(), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]);
        }
        // number,name
        for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.csv")))) {
            String[] f = line.split(",", 2);
            Store.contact(f[0], f[1]);
        }

        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("Asks for: " + String.join(", ",
                shadowOf(list.get()).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, READ_CONTACTS);
        list.pause().resume();
        show(list.get(), "list");

        String swipe = System.getProperty("swipe");
        if (swipe != null) {
            drag(list.get(), Integer.parseInt(swipe) - 1, list.get().getListView().getWidth());
            show(list.get(), "swiped");
        }
        String open = System.getProperty("open");
        if (open != null) {
            drag(list.get(), Integer.parseInt(open) - 1, 0);
            show(Robolectric.buildActivity(SmsDetailActivity.class,
                    shadowOf(list.get()).getNextStartedActivity()).setup().get(), "conversation");
        }
    }

    /** Touches the row at position and lets go dx pixels further right: 0 is a tap. */
    public static void drag(ListActivity activity, int position, float dx) {
        ListView listView = activity.getListView();
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        // Both events go straight to the row, so the ListView never sees or intercepts them,
        // unlike a real touch, which passes through the list first.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(ListActivity activity, String screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle());
        ListView listView = activity.getListView();
        for (int i = 0; i < listView.getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            TextView body = row.findViewById(R.id.dtmsg);
            String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
            if (body == null) {
                System.out.println((i + 1) + ". " + ((TextView) row.findViewById(R.id.address)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.msg)).getText() + " |" + time);
            } else {
                boolean left = (((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
                System.out.println((left ? "left  " : "right ") + String.format("#%06X ", body.getCurrentTextColor() & 0xFFFFFF)
                        + body.getText() + " |" + time);
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(drawn to target/" + screen + ".png)");
    }
}
