// Part of the app-server stand-in (see StubServer): stands in for the server's card reading. It
// hands the ID / social-security card photo to Debian's tesseract-ocr (chi_sim+eng) and takes the
// name, gender and 18-digit ID number from the text; the age comes from the birth date in the number.
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CardReader {

    private static final Pattern ID_NO = Pattern.compile("\\d{17}[\\dXx]");
    private static final Pattern NAME = Pattern.compile("姓名[:：]?([\\u4e00-\\u9fa5·]+)");
    private static final Pattern GENDER = Pattern.compile("性别[:：]?([男女])");
    /** Labels that may follow the name when the OCR text runs on without a break. */
    private static final Pattern AFTER_NAME = Pattern.compile("性别|民族|出生|社会|公民|卡号|住址");

    private CardReader() {
    }

    /** The card's fields (name, gender, idNo, age), or null when the text holds no valid ID number. */
    static JsonObject read(byte[] image) throws IOException, InterruptedException {
        File f = File.createTempFile("card", ".img");
        try {
            Files.write(f.toPath(), image);
            Process p = new ProcessBuilder("tesseract", f.getPath(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroy();
                return null;
            }
            return parse(text);
        } finally {
            f.delete();
        }
    }

    static JsonObject parse(String text) {
        String flat = text.replaceAll("\\s+", "");
        String idNo = null;
        LocalDate birth = null;
        Matcher m = ID_NO.matcher(flat);
        while (idNo == null && m.find()) {
            try {
                birth = LocalDate.parse(m.group().substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                idNo = m.group().toUpperCase();
            } catch (DateTimeParseException e) {
                // not a birth date: another run of digits on the card
            }
        }
        if (idNo == null) {
            return null;
        }
        String name = "";
        Matcher n = NAME.matcher(flat);
        if (n.find()) {
            name = n.group(1);
            Matcher cut = AFTER_NAME.matcher(name);
            if (cut.find()) {
                name = name.substring(0, cut.start());
            }
        }
        Matcher g = GENDER.matcher(flat);
        String gender = g.find() ? g.group(1) : ((idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("gender", gender);
        o.addProperty("idNo", idNo);
        o.addProperty("age", Period.between(birth, LocalDate.now()).getYears());
        return o;
    }
}
