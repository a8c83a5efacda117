/*
 * Stand-in for the plate-recognition server that can't be had (not part of the app): reading a plate in a
 * photo. Runs Debian's tesseract OCR (`tesseract <file> stdout --psm 7`, then --psm 11) on the uploaded image,
 * keeps [A-Z0-9] and looks for an Italian plate in the text, mending the usual letter/digit confusions by
 * the position each character has in the plate format.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

public class Ocr {

    /** Outcome of reading a photo: the plate, or none with the text that was read (empty when no text). */
    static class Result {
        final String plate, text;
        Result(String plate, String text) { this.plate = plate; this.text = text; }
    }

    // L = letter, D = digit, longest first: older provincial car, car, trailer, motorcycle
    private static final String[] SHAPES = {"LLDDDDDD", "LLDDDLL", "XLDDDLL", "LLDDDDD"};

    static Result read(byte[] image, Path workDir) {
        String text = "";
        Path file = null;
        try {
            Files.createDirectories(workDir);
            file = Files.createTempFile(workDir, "ocr-", ".jpg");
            Files.write(file, image);
            for (String psm : new String[]{"7", "11"}) {
                String raw = tesseract(file, psm);
                String t = raw.toUpperCase().replaceAll("[^A-Z0-9]", "");
                if (text.isEmpty()) text = t;
                String plate = findPlate(t);
                if (plate == null) for (String line : raw.toUpperCase().split("\\R")) {
                    plate = findPlate(line.replaceAll("[^A-Z0-9]", ""));
                    if (plate != null) break;
                }
                if (plate != null) return new Result(plate, t);
            }
        } catch (Exception e) {
            System.out.println("[stubserver] OCR failed: " + e);
        } finally {
            try { if (file != null) Files.deleteIfExists(file); } catch (Exception ignored) { }
        }
        return new Result(null, text);
    }

    private static String tesseract(Path file, String psm) throws Exception {
        Process p = new ProcessBuilder("tesseract", file.toString(), "stdout", "--psm", psm)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) { in.transferTo(out); }
        if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroyForcibly();
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * The first substring of the normalised text that fits a plate shape: exact fits first, then fits
     * once letter/digit confusions are mended.
     */
    static String findPlate(String t) {
        for (boolean mend : new boolean[]{false, true})
            for (String shape : SHAPES)
                for (int i = 0; i + shape.length() <= t.length(); i++) {
                    String p = fit(t.substring(i, i + shape.length()), shape, mend);
                    if (p != null) return p;
                }
        return null;
    }

    private static String fit(String s, String shape, boolean mend) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i), k = shape.charAt(i);
            if (k == 'X') c = c == 'X' || (mend && c == 'K') ? 'X' : 0;
            else if (k == 'L') c = Character.isLetter(c) ? c : mend ? toLetter(c) : 0;
            else c = Character.isDigit(c) ? c : mend ? toDigit(c) : 0;
            if (c == 0) return null;
            b.append(c);
        }
        return b.toString();
    }

    private static char toLetter(char d) {
        switch (d) { case '0': return 'O'; case '1': return 'I'; case '2': return 'Z'; case '3': return 'B'; case '4': return 'A';
            case '5': return 'S'; case '6': return 'G'; case '7': return 'T'; case '8': return 'B'; default: return 0; }
    }

    private static char toDigit(char l) {
        switch (l) { case 'O': case 'D': case 'Q': case 'U': return '0'; case 'I': case 'L': case 'T': return '1'; case 'Z': return '2';
            case 'B': return '8'; case 'S': return '5'; case 'G': return '6'; case 'A': return '4'; default: return 0; }
    }
}
