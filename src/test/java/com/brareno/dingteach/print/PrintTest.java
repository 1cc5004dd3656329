/*
 * Tests the print screen for a wrong question's image: a test printer is put in range before each
 * test, the screen opens from a logged-in Home, and the test checks the preview, the copy count,
 * the Bluetooth request, the printer list and what reaches the printer. The harness here sets up
 * no pen, and Bluetooth starts off. Printed images are read back as files from PaperangTestDevice.
 */
package com.brareno.dingteach.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.PrintActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.PaperangIndicator;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.testing.AppHarness;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.paperang.sdk.client.PaperangTestDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PrintTest extends AppHarness {

    @Before
    public void printerInRange() {
        // okdownload gets the app context from its provider, which the system creates at start
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.brareno.dingteach.com.liulishuo.okdownload");
        // reset runs before the printer is added, so getPrinted holds only this test's prints.
        PaperangTestDevice.reset();
        PaperangTestDevice.addPrinterInRange("Paperang_P1", "00:11:22:33:44:55");
    }

    /** As the AI screens' print button does, for the wrong question with the given image. */
    private PrintActivity print(String imgUrl) {
        HomeActivity home = logIn("teacher");
        // A bare AiQuestion with only its image url is what PrintActivity.start gets here.
        AiQuestion question = new AiQuestion();
        question.setImgUrl(imgUrl);
        PrintActivity.start(home, question);
        return nextActivity(PrintActivity.class);
    }

    /**
     * Samples every 7th pixel in each direction and masks off alpha; a 100 × 100 image is checked
     * at 15 × 15 = 225 points, and any sample that is neither pure black nor pure white fails.
     */
    private static boolean blackAndWhite(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x += 7) {
            for (int y = 0; y < bitmap.getHeight(); y += 7) {
                int pixel = bitmap.getPixel(x, y) & 0xFFFFFF;
                if (pixel != 0 && pixel != 0xFFFFFF) return false;
            }
        }
        return true;
    }

    @Test
    public void blackAndWhiteCopyPrintedAsManyTimesAsCopies() {
        PrintActivity print = print(server.store().base() + "/files/ai/9101.png");
        ImageView image = print.findViewById(R.id.print_image);
        // The preview is set only once the image has loaded, so the test waits for a drawable.
        waitFor("black-and-white copy", () -> image.getDrawable() != null);
        assertTrue(blackAndWhite(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals("纸宽约5.7cm，长约2.2cm", text(print, R.id.print_paper_info));
        // After the tap the preview is no longer black-and-white, and the subtitle then names the
        // black-and-white view to switch back to.
        click(print, R.id.subtitle);
        assertEquals("黑白图", text(print, R.id.subtitle));
        assertFalse(blackAndWhite(((BitmapDrawable) image.getDrawable()).getBitmap()));

        // The count starts at 1, so reduce is refused with a toast and add brings it to 2.
        click(print, R.id.print_reduce);
        assertEquals("打印份数必须大于1份哦~", latestToast());
        click(print, R.id.print_add);
        assertEquals("2", text(print, R.id.print_num));

        // Bluetooth off: the user is asked to turn it on, then taps again
        click(print, R.id.print_confirm);
        // The app asks for Bluetooth through a started activity; the test then turns the adapter
        // on itself, as the system would after the user agrees.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(print, R.id.print_confirm);
        ConfirmIndicator confirm = waitForDialog(print, ConfirmIndicator.class);
        click(confirm.getView().findViewById(R.id.confirm));
        PaperangIndicator printers = waitForDialog(print, PaperangIndicator.class);
        RecyclerView list = printers.getView().findViewById(R.id.paperang_recycler);
        waitFor("printers", () -> list.getAdapter().getItemCount() == 1);
        // The dialog's list is measured and laid out by hand so that a holder exists at position 0
        // to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_paperang_connect));

        // Two copies give two printed files.
        waitFor("printed", () -> PaperangTestDevice.getPrinted().size() == 2);
        // the original was shown last, so the original is printed
        assertFalse(blackAndWhite(BitmapFactory.decodeFile(PaperangTestDevice.getPrinted().get(0).getAbsolutePath())));
    }

    @Test
    public void missingImageWarnsAndCloses() {
        // The server holds no file for this url, so the screen warns with a toast and closes.
        PrintActivity print = print(server.store().base() + "/files/ai/0000.png");
        waitFor("warning", () -> "图片异常".equals(latestToast()));
        assertTrue(print.isFinishing());
    }
}
