/*
 * Colour picker dialog that keeps one 24-bit colour both as `rgb` and as hue/saturation/value, and
 * reports it to a callback on close. Mouse input on the hue wheel or brightness bar goes through
 * `pick`, which sets HSV, derives `rgb`, and rewrites the text fields through `syncFields`. Typed
 * input is pulled in by `readFields`, which runs every frame while nothing is being dragged, on
 * field focus loss and on save. The wheel texture is generated once per dialog and released in
 * `save`.
 */
package bin.cnpcplus.client.gui;

import java.awt.Color;
import java.io.IOException;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

import org.lwjgl.input.Mouse;

public class SubGuiColorWheel extends SubGuiInterface implements ITextfieldListener {

    private static final int RADIUS = 56, SIZE = RADIUS * 2;

    private final IntConsumer accept;
    protected int rgb;
    private float hue, saturation, value;
    /**
     * 0 when idle, 1 while dragging on the wheel, 2 while dragging on the brightness bar.
     */
    private int dragging;
    private boolean updatingFields;
    private ResourceLocation wheel;

    public SubGuiColorWheel(int rgb, IntConsumer accept) {
        this.accept = accept;
        this.rgb = rgb & 0xFFFFFF;
        fromRgb();
        xSize = 296;
        ySize = 236;
        closeOnEsc = true;
        setBackground("menubg.png");
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        for (int i = 0; i < 3; i++) {
            int y = guiTop + 72 + i * 23;
            addLabel(new GuiNpcLabel(10 + i, new String[]{"R", "G", "B"}[i], guiLeft + 154, y + 5));
            GuiNpcTextField field = new GuiNpcTextField(10 + i, this, field_146289_q, guiLeft + 170, y, 48, 20, Integer.toString((rgb >> (16 - i * 8)) & 0xFF));
            field.numbersOnly = true;
            field.setMinMaxDefault(0, 255, (rgb >> (16 - i * 8)) & 0xFF);
            field.func_146203_f(3);
            addTextField(field);
        }
        GuiNpcTextField hex = new GuiNpcTextField(13, this, field_146289_q, guiLeft + 154, guiTop + 150, 82, 20, String.format("#%06X", rgb));
        hex.func_146203_f(7);
        addTextField(hex);
        addButton(new GuiNpcButton(1, guiLeft + 98, guiTop + 208, 100, 20, "gui.done"));
        // The initialiser can run again on resize, so the texture is built only when none exists.
        if (wheel == null) {
            DynamicTexture texture = new DynamicTexture(SIZE, SIZE);
            int[] pixels = texture.func_110565_c();
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    double dx = x + 0.5D - RADIUS, dy = y + 0.5D - RADIUS;
                    double distance = Math.hypot(dx, dy);
                    // One-pixel anti-aliased rim: a pixel centre 55.7 from the middle gets alpha
                    // round(0.3·255) = 77, and anything beyond 56 is transparent.
                    int alpha = Math.round((float) Math.max(0, Math.min(1, RADIUS - distance)) * 255);
                    // `atan2` gives negative fractions above the centre, which `HSBtoRGB` treats
                    // by their fractional part (−0.25 acts as 0.75). Brightness is fixed at 1 and
                    // applied later as a draw tint.
                    pixels[y * SIZE + x] = (alpha << 24) | (Color.HSBtoRGB((float) (Math.atan2(dy, dx) / (2 * Math.PI)), (float) Math.min(1, distance / RADIUS), 1) & 0xFFFFFF);
                }
            }
            texture.func_110564_a();
            wheel = field_146297_k.func_110434_K().func_110578_a("cnpcplus_color_wheel", texture);
        }
    }

    private void fromRgb() {
        float[] hsv = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        // Grey has no defined hue and black no defined saturation, so the previous values are
        // kept. Dragging brightness to 0 and back therefore returns the same colour.
        if (hsv[1] > 0) {
            hue = hsv[0];
        }
        if (hsv[2] > 0) {
            saturation = hsv[1];
        }
        value = hsv[2];
    }

    private void readFields() {
        if (updatingFields) {
            return;
        }
        GuiNpcTextField hex = getTextField(13);
        // When the hex field is unfocused and still shows the current colour, the R/G/B fields are
        // the source. Otherwise the hex text wins.
        if (hex == null || (!hex.func_146206_l() && String.format("#%06X", rgb).equalsIgnoreCase(hex.func_146179_b()))) {
            int next = rgb;
            for (int i = 0; i < 3; i++) {
                String raw = getTextField(10 + i).func_146179_b();
                if (!raw.isEmpty()) {
                    try {
                        int channel = Integer.parseInt(raw);
                        // Empty, non-numeric or out-of-range channels leave that byte of `rgb`
                        // unchanged.
                        if (channel >= 0 && channel <= 255) {
                            int shift = 16 - i * 8;
                            next = (next & ~(0xFF << shift)) | (channel << shift);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            if (rgb != next) {
                rgb = next;
                fromRgb();
                syncFields(-1);
            }
            return;
        }
        String raw = hex.func_146179_b();
        if (raw.startsWith("#")) {
            raw = raw.substring(1);
        }
        boolean valid = raw.matches("[0-9a-fA-F]{6}");
        // Invalid hex text turns red and changes nothing. For example, "#ff8000" is valid and
        // gives 0xFF8000.
        hex.func_146193_g(valid ? 0xE0E0E0 : 0xFF7777);
        if (valid) {
            int next = Integer.parseInt(raw, 16);
            if (rgb != next) {
                rgb = next;
                fromRgb();
            }
            // Skips the hex field while focused so text being typed is not reformatted.
            syncFields(hex.func_146206_l() ? 13 : -1);
        }
    }

    private void pick(int x, int y) {
        if (dragging == 1) {
            // Same centre as the texture drawn at (16, 62) plus RADIUS 56.
            double dx = x - (guiLeft + 72), dy = y - (guiTop + 118);
            hue = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
            // Capped at 1, so dragging beyond the wheel stays on its rim.
            saturation = (float) Math.min(1, Math.hypot(dx, dy) / RADIUS);
        } else {
            // The bar is 66 px tall: its top gives value 1, its bottom 0, and 33 px down gives
            // 0.5.
            value = Math.max(0, Math.min(1, 1 - (y - (guiTop + 72)) / 66.0F));
        }
        rgb = Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
        syncFields(-1);
    }

    private void syncFields(int skip) {
        // `readFields` returns at once while this is set.
        updatingFields = true;
        try {
            for (int i = 0; i < 3; i++) {
                if (skip != 10 + i) {
                    getTextField(10 + i).func_146180_a(Integer.toString((rgb >> (16 - i * 8)) & 0xFF));
                }
            }
            if (skip != 13) {
                getTextField(13).func_146180_a(String.format("#%06X", rgb));
                getTextField(13).func_146193_g(0xE0E0E0);
            }
        } finally {
            updatingFields = false;
        }
    }

    @Override
    public void func_73864_a(int x, int y, int button) throws IOException {
        if (button == 0) {
            if (Math.hypot(x - (guiLeft + 72), y - (guiTop + 118)) <= RADIUS) {
                dragging = 1;
            } else if (x >= guiLeft + 244 && x < guiLeft + 264 && y >= guiTop + 72 && y <= guiTop + 138) {
                dragging = 2;
            }
            if (dragging != 0) {
                // Pending typed text is applied first so it is not lost, then replaced by the
                // picked colour.
                readFields();
                pick(x, y);
                return;
            }
        }
        super.func_73864_a(x, y, button);
    }

    public void unFocused(GuiNpcTextField field) {
        if (field.func_175206_d() == 13) {
            readFields();
            return;
        }
        readFields();
        int channel = field.func_175206_d() - 10;
        if (channel >= 0 && channel < 3) {
            // Rewrites the field from `rgb`, so empty or rejected input such as "300" reverts to
            // the stored channel.
            field.func_146180_a(Integer.toString((rgb >> (16 - channel * 8)) & 0xFF));
        }
    }

    @Override
    public void buttonEvent(GuiButton button) {
        if (button.field_146127_k == 1) {
            close();
        }
    }

    @Override
    public void save() {
        readFields();
        if (accept != null) {
            accept.accept(rgb);
        }
        // Ends any drag and deletes the wheel texture, so a later init builds a new one.
        dragging = 0;
        if (wheel != null) {
            field_146297_k.func_110434_K().func_147645_c(wheel);
            wheel = null;
        }
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        if (dragging != 0) {
            pick(mx, my);
            // Each frame while dragging follows the mouse, and the drag stops once the left button
            // is released.
            if (!Mouse.isButtonDown(0)) {
                dragging = 0;
            }
        } else {
            readFields();
        }
        super.func_73863_a(mx, my, partial);
        if (hasSubGui()) {
            return;
        }
        func_73731_b(field_146289_q, I18n.func_135052_a("gui.color"), guiLeft + 12, guiTop + 12, 0xFFFFFF);
        GlStateManager.func_179147_l();
        // The white-brightness wheel is tinted by `value`, which darkens it to match the chosen
        // brightness.
        GlStateManager.func_179131_c(value, value, value, 1);
        field_146297_k.func_110434_K().func_110577_a(wheel);
        func_146110_a(guiLeft + 16, guiTop + 62, 0, 0, SIZE, SIZE, SIZE, SIZE);
        GlStateManager.func_179131_c(1, 1, 1, 1);
        double angle = hue * Math.PI * 2;
        // Inverse of `pick`: hue 0.25 with saturation 1 places the marker 56 px straight below the
        // centre.
        int px = guiLeft + 72 + Math.round((float) Math.cos(angle) * saturation * RADIUS);
        int py = guiTop + 118 + Math.round((float) Math.sin(angle) * saturation * RADIUS);
        func_73734_a(px - 3, py - 3, px + 4, py + 4, 0xFF101010);
        func_73734_a(px - 2, py - 2, px + 3, py + 3, 0xFFFFFFFF);
        func_73734_a(px - 1, py - 1, px + 2, py + 2, 0xFF000000 | rgb);
        func_73731_b(field_146289_q, I18n.func_135052_a("cnpcplus.bossbar.brightness"), guiLeft + 232, guiTop + 58, 0xFFFFFF);
        // Draws 67 one-pixel rows, from full brightness at the top to 0 at the bottom, for the
        // current hue and saturation.
        for (int y = 0; y <= 66; y++) {
            func_73734_a(guiLeft + 246, guiTop + 72 + y, guiLeft + 262, guiTop + 73 + y, Color.HSBtoRGB(hue, saturation, 1 - y / 66.0F));
        }
        int vy = guiTop + 72 + Math.round((1 - value) * 66);
        func_73734_a(guiLeft + 243, vy - 1, guiLeft + 265, vy + 2, 0xFFFFFFFF);
        // The swatch previews the final colour at full opacity.
        func_73734_a(guiLeft + 57, guiTop + 184, guiLeft + 239, guiTop + 195, 0xFF000000 | rgb);
    }
}
