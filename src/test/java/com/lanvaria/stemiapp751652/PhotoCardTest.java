/*
 * Drives the app under Robolectric through the case-photo screens and the ID and social-security
 * card scans, checking both what the screens show and what the stub server holds afterwards. Test
 * pictures are made with java.awt: noise images with set modification times feed the gallery
 * picker, and card text drawn into a JPEG feeds the camera screen through the camera.picture
 * system property, which is set only around one shutter press. Screens are chained with next on
 * the parent, and back hands a pending result to the parent and resumes it before the next
 * assertion reads its views.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.ui.mainpage.ShowCaseImgActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Case photos and the card scan. */
public class PhotoCardTest extends AppTest {

    @Test
    public void casePhotosAreAddedCompressedCountedAndShown() throws Exception {
        // The picker lists files from the shared Pictures directory, so the test pictures go there
        // and the directory is created first in case it does not exist yet.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // the picker lists the newest first: the fourth is the one left out
        picture(new File(pictures, "fourth.jpg"), 200, 200, "jpg", 1);
        picture(new File(pictures, "third.png"), 200, 200, "png", 2);
        picture(new File(pictures, "small.jpg"), 320, 240, "jpg", 3);
        // Guards the test's premise: 1200x1600 pixels of noise saved as PNG is well over 501 KB,
        // so the check further down that exactly one stored image came back 600x800 really
        // exercises the large-picture path.
        assertTrue(picture(new File(pictures, "big.png"), 1200, 1600, "png", 4).length() > 501 * 1024);

        Activity form = newCase(AMBULANCE);
        click(form, R.id.llTakeHeartPhoto);
        Activity photos = next(form);
        SwipeMenuRecyclerView grid = photos.findViewById(R.id.picture_recycler);
        settle();
        // Before any photo is added the grid holds a single item, and position 0 is the tile that
        // opens the picker.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity picker = next(photos);
        GridView all = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(4, all.getAdapter().getCount());
        // All four pictures are tapped, yet the button below still reads 3 of 3, so the tap past
        // the limit must not have been taken.
        for (int i = 0; i < 4; i++) {
            all.performItemClick(null, i, i);
        }
        Button done = find(picker.getWindow().getDecorView(), Button.class);
        assertEquals("完成(3/3)", done.getText().toString());
        done.performClick();
        waitFor(picker::isFinishing);
        // the compressed copy stays out of the shared Pictures folder and is gone after the upload
        assertEquals(4, pictures.list().length);
        assertEquals(0, photos.getCacheDir().list((dir, name) -> name.endsWith(".png")).length);

        back(photos, picker);
        // Four items means the picker tile plus the three photos that were uploaded.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPhoto).performClick();
        ShowCaseImgActivity show = (ShowCaseImgActivity) next(photos);
        ImageView full = show.findViewById(R.id.touch_img);
        // Waiting for a drawable wider than 100 px means waiting for the loaded picture itself,
        // not just for any drawable on the view.
        waitFor(() -> full.getDrawable() != null && full.getDrawable().getIntrinsicWidth() > 100);

        // what the server stored: the large picture as a PNG within 600x800, the small one as it was
        int compressed = 0;
        int same = 0;
        // Positions 1 to 3 are the three photos. Each tap starts the viewer, and its url extra is
        // read straight over HTTP. Traced through: big.png at 1200x1600 comes back 600x800
        // (compressed), small.jpg at 320x240 comes back at width 320 (same), and third.png at
        // 200x200 falls into neither count, so both counters end at 1.
        for (int i = 1; i <= 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivPhoto).performClick();
            String url = shadowOf(photos).getNextStartedActivity().getStringExtra("url");
            BufferedImage stored = ImageIO.read(new URL(url));
            if (stored.getWidth() == 600 && stored.getHeight() == 800) {
                compressed++;
            } else if (stored.getWidth() == 320) {
                same++;
            }
        }
        assertEquals(1, compressed);
        assertEquals(1, same);

        // an upload that fails closes the picker's dialog as well
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity again = next(photos);
        find(again.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        // Run under unreachable, so the upload of the one picked picture fails; the wait passes
        // only once the picker itself is finishing.
        unreachable(() -> {
            find(again.getWindow().getDecorView(), Button.class).performClick();
            waitFor(again::isFinishing);
        });

        back(form, photos);
        // The form's photo label counts the three uploaded photos once the form is resumed.
        waitFor(() -> text(form, R.id.ImageNum).equals("拍心电图(3)"));
    }

    @Test
    public void cardScanFromThePreHospitalForm() throws Exception {
        Activity form = newCase(AMBULANCE);
        // a photo without a card number: the server's message, the form as it was
        Activity camera = scan(form, R.id.ivCard, R.id.select_id, "请将证件放入框内");
        assertEquals("未能识别证件，请重新拍摄", toast());
        back(form, camera);
        // The failed scan must leave the basic-info line empty rather than half filled.
        assertEquals("", text(form, R.id.tvBasicInfo));

        camera = scan(form, R.id.ivCard, R.id.select_id,
                "姓名 王小明|性别 男  民族 汉|出生 1980年1月1日|公民身份号码 110101198001011236");
        back(form, camera);
        // The line reads name, gender and age joined by "|", and the age is worked out the same
        // way as the age helper, from the birth date on the card.
        assertEquals("王小明|男|" + age(1980, 1, 1), text(form, R.id.tvBasicInfo));
    }

    @Test
    public void socialSecurityCardScanFromTheDetailIsStored() throws Exception {
        Activity detail = newCase(HOSPITAL);
        Activity camera = scan(detail, R.id.ivScan, R.id.select_ss,
                "中华人民共和国社会保障卡|姓名 李秀英|社会保障号码 110101199203154528|卡号 A01234567");
        back(detail, camera);
        String age = age(1992, 3, 15);
        // The card text has no gender line, so the gender comes from the number: its 17th digit is
        // 2, which is even, so female; its birth digits 19920315 give the age.
        assertEquals("李秀英|女|" + age, text(detail, R.id.tvBasicInfo));

        click(detail, R.id.tvBasicInfo);
        Activity info = next(detail);
        // The info screen fills its fields asynchronously, so the name is waited for before the
        // gender and age fields are read.
        waitFor(() -> text(info, R.id.add_name).equals("李秀英"));
        assertEquals("女", text(info, R.id.add_gender));
        assertEquals(age, text(info, R.id.add_age));
    }

    @Test
    public void managerSeesCasePhotosViewOnly() {
        JsonObject chestPain = new JsonObject();
        chestPain.addProperty("dCode", "D001");
        // Done before the manager logs in; the incomplete list below is then expected to hold
        // exactly one case.
        post(HOSPITAL, "patient/setDiseaseCode", chestPain);
        MainActivity main = login(MANAGER);
        click(main, R.id.InComplete);
        Activity incomplete = next(main);
        RecyclerView cases = incomplete.findViewById(R.id.rv);
        waitFor(() -> cases.getAdapter() != null && cases.getAdapter().getItemCount() == 1);
        settle();
        cases.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main).performClick();
        Activity detail = next(incomplete);
        click(detail, R.id.rlTakePhoto);
        Activity photos = next(detail);
        RecyclerView grid = photos.findViewById(R.id.picture_recycler);
        settle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the picker tile starts no activity for the manager, which is what makes the
        // photos view-only.
        assertNull(shadowOf(photos).getNextStartedActivity());
    }

    /** What the stub server's card reading takes from a card's text. */
    @Test
    public void cardReaderTakesTheFields() throws Exception {
        // parse is a private static method taking the card's text and returning a JsonObject, or
        // null when it finds no usable number, so it is reached by reflection.
        java.lang.reflect.Method parse = Class.forName("stubserver.CardReader").getDeclaredMethod("parse", String.class);
        parse.setAccessible(true);
        // a run of 18 digits that holds no birth date is passed over; x is read as X
        JsonObject card = (JsonObject) parse.invoke(null,
                "卡号 123456789012345678\n姓名：张 三\n性别：女\n公民身份号码 11010120000229002x\n");
        // The space inside the labelled name is dropped.
        assertEquals("张三", card.get("name").getAsString());
        assertEquals("女", card.get("gender").getAsString());
        assertEquals("11010120000229002X", card.get("idNo").getAsString());
        // The birth date 2000-02-29 is read from digits 7 to 14 of the number.
        assertEquals(age(2000, 2, 29), card.get("age").getAsString());
        // no label: the gender is the number's 17th digit (odd: male)
        assertEquals("男", ((JsonObject) parse.invoke(null, "110101200001010019")).get("gender").getAsString());
        // Text with no 18-digit number gives null rather than an object with empty fields.
        assertNull(parse.invoke(null, "姓名 张三 1234567890"));
    }

    /** Takes a card photo from a screen: its scan button, the card type, the shutter. */
    private static Activity scan(Activity from, int button, int type, String cardText) throws IOException {
        // The button opens a dialog whose type entry decides which card is read; the camera screen
        // is started only after that choice.
        click(from, button);
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
        // The property is set before the camera screen is created and cleared right after the
        // shutter, because a system property would otherwise stay in the JVM and carry this card
        // into the next scan.
        System.setProperty("camera.picture", card(cardText).getPath());
        Activity camera = next(from);
        click(camera, R.id.takePic);
        System.clearProperty("camera.picture");
        waitFor(camera::isFinishing);
        return camera;
    }

    private static String age(int y, int m, int d) {
        // Whole years only: a birth date of 1980-01-01 gives the years elapsed up to today, one
        // fewer until the birthday has passed in the current year.
        return String.valueOf(Period.between(LocalDate.of(y, m, d), LocalDate.now()).getYears());
    }

    /** A new chest-pain case as the doctor with this phone starts it: + then the heart. */
    private static Activity newCase(String phone) {
        MainActivity main = login(phone);
        click(main, R.id.ivAdd);
        Activity type = next(main);
        click(type, R.id.ivHeart);
        // The form is started asynchronously after the tap, so the test waits for it to be queued;
        // peek leaves it in place for next to take.
        waitFor(() -> shadowOf(type).peekNextStartedActivity() != null);
        Activity form = next(type);
        settle();
        return form;
    }

    /** The child is done: the parent gets its result (when it asked for one) and comes back. */
    private static void back(Activity parent, Activity child) {
        // getNextStartedActivityForResult also removes that request, so each child's result is
        // delivered at most once; screens not started for a result get only the resume.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked =
                shadowOf(parent).getNextStartedActivityForResult();
        if (asked != null) {
            shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        // onResume is called directly because the parent never went through a real pause; settle
        // then lets whatever the resume started finish.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree; returns the first view of that class, the root
     * included, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture of coloured noise (so that it does not pack small). */
    private static File picture(File f, int w, int h, String format, int minute) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so each size always gets the same pixels; the two 200x200
        // pictures are identical in content and differ only by name, format and time.
        Random r = new Random(w);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, r.nextInt(0x1000000));
            }
        }
        ImageIO.write(img, format, f);
        // The modification time is minute minutes after the epoch, so fourth, third, small and big
        // are dated 1 to 4 minutes and a newest-first list shows big, small, third, fourth.
        f.setLastModified(minute * 60_000L);
        return f;
    }

    /** A card photo: its lines drawn black on white in a Chinese font (fonts-wqy-zenhei). */
    private static File card(String text) throws IOException {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 48);
        // Fails at once with the reason when the machine cannot draw Chinese text, instead of
        // producing a blank card that the server cannot read.
        assertTrue("no Chinese font on this machine (fonts-wqy-zenhei)", font.canDisplay('姓'));
        String[] lines = text.split("\\|");
        // One 90 px row per line plus margin: four lines give a 1000x440 image, with baselines at
        // y 100, 190, 280 and 370.
        BufferedImage img = new BufferedImage(1000, 80 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 100 + 90 * i);
        }
        // A temporary file, deleted when the JVM exits, so scans leave nothing in the Pictures
        // folder.
        File f = File.createTempFile("card", ".jpg");
        f.deleteOnExit();
        ImageIO.write(img, "jpg", f);
        return f;
    }
}
