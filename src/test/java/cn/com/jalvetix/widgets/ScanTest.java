package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.barcode.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The scanner: a code read from a picture, or typed in, comes back as "result". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    private Activity scanner;

    @Before
    public void setUp() {
        TestSupport.reset();
        scanner = TestSupport.start(MipcaActivityCapture.class, new Intent());
    }

    private File picture(String text, BarcodeFormat format, int w, int h) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File f = new File(scanner.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void pick(File f) {
        TestSupport.click(scanner, R.id.capture_picture);
        Intent chooser = TestSupport.nextStarted(scanner);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void barcodeInAPictureIsReturned() throws Exception {
        pick(picture("SP20240001", BarcodeFormat.CODE_128, 400, 120));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("SP20240001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void pictureWithoutCodeIsToldAndNothingReturned() throws Exception {
        File blank = picture("x", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap white = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xFFFFFFFF);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(blank);
        TestSupport.waitFor("toast", () -> "未识别到条码".equals(TestSupport.toast()));
        assertEquals(false, scanner.isFinishing());
    }

    @Test
    public void typedCodeIsReturned() {
        ((EditText) scanner.findViewById(R.id.capture_code)).setText(" 20240318001 ");
        TestSupport.click(scanner, R.id.capture_confirm);
        assertEquals("20240318001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }
}
