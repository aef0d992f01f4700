package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server (see StubServer): the captchas it draws and checks.
 * A slide puzzle (a hole at a secret x) and a click-word picture (letters at secret places); the
 * app's answer comes AES-encrypted with the key handed out with the picture. Also the plain
 * text picture of the register page.
 */
public class Captcha {
    static final int W = 310, H = 155, PIECE = 47, TOLERANCE = 5, CLICK_TOLERANCE = 20;
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    final String token = UUID.randomUUID().toString().replace("-", "");
    final String secretKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    final String type;
    /** blockPuzzle: the hole's x; clickWord: each letter's centre */
    public final int[] xs, ys;
    final JSONObject answer = new JSONObject();

    Captcha(String type, Random random) {
        this.type = type;
        BufferedImage bg = background(random);
        answer.put("result", true);
        answer.put("token", token);
        answer.put("secretKey", secretKey);
        if ("clickWord".equals(type)) {
            xs = new int[3];
            ys = new int[3];
            JSONArray words = new JSONArray();
            Graphics2D g = bg.createGraphics();
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            g.setColor(Color.WHITE);
            for (int i = 0; i < 3; i++) {
                xs[i] = 30 + i * 95 + random.nextInt(50);
                ys[i] = 35 + random.nextInt(H - 70);
                String w = String.valueOf(LETTERS.charAt(random.nextInt(LETTERS.length())));
                words.add(w);
                g.drawString(w, xs[i] - 10, ys[i] + 10);
            }
            g.dispose();
            answer.put("wordList", words);
        } else {
            int x = 60 + random.nextInt(W - PIECE - 70), y = 20 + random.nextInt(H - PIECE - 40);
            xs = new int[]{x};
            ys = new int[]{y};
            BufferedImage piece = new BufferedImage(PIECE, H, BufferedImage.TYPE_INT_ARGB);
            Graphics2D p = piece.createGraphics();
            p.drawImage(bg.getSubimage(x, y, PIECE, PIECE), 0, y, null);
            p.setColor(Color.WHITE);
            p.drawRect(0, y, PIECE - 1, PIECE - 1);
            p.dispose();
            Graphics2D g = bg.createGraphics();
            g.setColor(new Color(0, 0, 0, 150));
            g.fillRect(x, y, PIECE, PIECE);
            g.dispose();
            answer.put("jigsawImageBase64", base64(piece));
        }
        answer.put("originalImageBase64", base64(bg));
    }

    private static BufferedImage background(Random random) {
        BufferedImage bg = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bg.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(random.nextInt(0xFFFFFF)), W, H, new Color(random.nextInt(0xFFFFFF))));
        g.fillRect(0, 0, W, H);
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.fillOval(random.nextInt(W), random.nextInt(H), 20 + random.nextInt(40), 20 + random.nextInt(40));
        }
        g.dispose();
        return bg;
    }

    static String base64(BufferedImage image) {
        return Base64.getEncoder().encodeToString(png(image));
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** whether the encrypted point(s) hit the hole or the letters in order */
    boolean check(String pointJson) {
        Object points;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
            points = JSON.parse(new String(cipher.doFinal(Base64.getMimeDecoder().decode(pointJson)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
        if (points instanceof JSONObject) {
            return xs.length == 1 && Math.abs(((JSONObject) points).getDoubleValue("x") - xs[0]) <= TOLERANCE;
        }
        JSONArray list = (JSONArray) points;
        if (list.size() != xs.length) return false;
        for (int i = 0; i < xs.length; i++) {
            JSONObject pt = list.getJSONObject(i);
            if (Math.abs(pt.getIntValue("x") - xs[i]) > CLICK_TOLERANCE || Math.abs(pt.getIntValue("y") - ys[i]) > CLICK_TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    /** the register page's picture of a text to type in */
    static byte[] textPicture(String text) {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(0x1565C0));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 14, 30);
        g.dispose();
        return png(image);
    }
}
