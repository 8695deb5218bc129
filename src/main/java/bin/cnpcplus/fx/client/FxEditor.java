/*
 * Shows an editor for particle effect settings, working on a copy of the given FxConfig list that
 * only reaches the sink when Done is pressed. The left side lists particle types and the right
 * side shows a shape gallery and thirteen numeric fields. The selected particle id and shapeIndex
 * together pick the FxShape that shape() returns, and refresh() copies its values into the text
 * fields. flush() writes pending field text back through unFocused before anything changes the
 * selection, moves the fields or closes the screen. The three scrollbars share the thumbSize,
 * thumbStart and scrollFrom math, and the drag field records which bar the mouse is moving.
 */
package bin.cnpcplus.fx.client;

import bin.cnpcplus.common.ISubGuiWheel;
import bin.cnpcplus.fx.FxConfig;
import bin.cnpcplus.fx.FxPresets;
import bin.cnpcplus.fx.FxShape;
import bin.cnpcplus.fx.ShapeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Fx editor. Left half: particle list (icons, names highlighted when carrying
 * effects). Right half: 5-wide gallery of effect shapes with point previews,
 * the scrollable parameter column with per-field tooltips, the shape cycle
 * buttons and the inset/outset toggle. Both scrollable lists show a
 * draggable scrollbar.
 */
public final class FxEditor extends SubGuiInterface implements ITextfieldListener, ISubGuiWheel {

    /**
     * Texture sheet that drawIcon reads through the SPRITES indices; cell() treats it as 128 by
     * 128 pixels of 8-pixel cells.
     */
    private static final ResourceLocation ICONS = new ResourceLocation("minecraft", "textures/particle/particles.png");
    private static final ResourceLocation EXPLOSION = new ResourceLocation("minecraft", "textures/entity/explosion.png");
    private static final ResourceLocation SWEEP = new ResourceLocation("minecraft", "textures/entity/sweep.png");
    private static final ResourceLocation FOOTPRINT = new ResourceLocation("minecraft", "textures/particle/footprint.png");
    /**
     * Maps a particle type to a cell index in ICONS, 16 cells per row. drawIcon turns the index
     * into u = idx % 16 * 8 and v = idx / 16 * 8, so index 65 gives u 8, v 32.
     */
    private static final Map<EnumParticleTypes, Integer> SPRITES = new EnumMap<>(EnumParticleTypes.class);

    /**
     * Fills SPRITES; a second call for the same type would overwrite the first index.
     */
    private static void sprite(EnumParticleTypes p, int idx) {
        SPRITES.put(p, idx);
    }

    static {
        // Types not registered here fall through to the explicit texture cases in drawIcon, then
        // to ICON_ITEMS, then to cell 0 of ICONS.
        sprite(EnumParticleTypes.EXPLOSION_NORMAL, 7);
        sprite(EnumParticleTypes.SPIT, 7);
        sprite(EnumParticleTypes.WATER_BUBBLE, 32);
        sprite(EnumParticleTypes.WATER_SPLASH, 19);
        sprite(EnumParticleTypes.WATER_WAKE, 19);
        sprite(EnumParticleTypes.WATER_DROP, 19);
        sprite(EnumParticleTypes.SUSPENDED, 0);
        sprite(EnumParticleTypes.SUSPENDED_DEPTH, 0);
        sprite(EnumParticleTypes.CRIT, 65);
        sprite(EnumParticleTypes.CRIT_MAGIC, 65);
        sprite(EnumParticleTypes.SMOKE_NORMAL, 7);
        sprite(EnumParticleTypes.SMOKE_LARGE, 7);
        sprite(EnumParticleTypes.SPELL, 128);
        sprite(EnumParticleTypes.SPELL_INSTANT, 144);
        sprite(EnumParticleTypes.SPELL_MOB, 128);
        sprite(EnumParticleTypes.SPELL_MOB_AMBIENT, 128);
        sprite(EnumParticleTypes.SPELL_WITCH, 144);
        sprite(EnumParticleTypes.DRIP_WATER, 113);
        sprite(EnumParticleTypes.DRIP_LAVA, 112);
        sprite(EnumParticleTypes.VILLAGER_ANGRY, 81);
        sprite(EnumParticleTypes.VILLAGER_HAPPY, 82);
        sprite(EnumParticleTypes.TOWN_AURA, 0);
        sprite(EnumParticleTypes.NOTE, 64);
        sprite(EnumParticleTypes.ENCHANTMENT_TABLE, 224);
        sprite(EnumParticleTypes.FLAME, 48);
        sprite(EnumParticleTypes.LAVA, 49);
        sprite(EnumParticleTypes.CLOUD, 7);
        sprite(EnumParticleTypes.FALLING_DUST, 7);
        sprite(EnumParticleTypes.HEART, 80);
        sprite(EnumParticleTypes.DRAGON_BREATH, 5);
        sprite(EnumParticleTypes.END_ROD, 176);
        sprite(EnumParticleTypes.FIREWORKS_SPARK, 176);
        sprite(EnumParticleTypes.TOTEM, 176);
        sprite(EnumParticleTypes.DAMAGE_INDICATOR, 67);
    }

    /**
     * Types drawn as an item stack instead of a texture cell. drawIcon reads this map only after
     * SPRITES and the explicit texture cases miss.
     */
    private static final Map<EnumParticleTypes, ItemStack> ICON_ITEMS = new EnumMap<>(EnumParticleTypes.class);

    static {
        ICON_ITEMS.put(EnumParticleTypes.PORTAL, new ItemStack(Items.field_151079_bi));
        ICON_ITEMS.put(EnumParticleTypes.REDSTONE, new ItemStack(Items.field_151137_ax));
        ICON_ITEMS.put(EnumParticleTypes.SNOWBALL, new ItemStack(Items.field_151126_ay));
        ICON_ITEMS.put(EnumParticleTypes.SNOW_SHOVEL, new ItemStack(Items.field_151126_ay));
        ICON_ITEMS.put(EnumParticleTypes.SLIME, new ItemStack(Items.field_151123_aH));
        ICON_ITEMS.put(EnumParticleTypes.ITEM_CRACK, new ItemStack(Items.field_151035_b));
        ICON_ITEMS.put(EnumParticleTypes.ITEM_TAKE, new ItemStack(Items.field_151035_b));
        ICON_ITEMS.put(EnumParticleTypes.BLOCK_CRACK, new ItemStack(Blocks.field_150348_b));
        ICON_ITEMS.put(EnumParticleTypes.BLOCK_DUST, new ItemStack(Blocks.field_150348_b));
        ICON_ITEMS.put(EnumParticleTypes.BARRIER, new ItemStack(Blocks.field_180401_cv));
        ICON_ITEMS.put(EnumParticleTypes.MOB_APPEARANCE, new ItemStack(Items.field_151061_bv));
    }

    /**
     * Height in pixels of one particle row and one parameter row. The same value turns a mouse Y
     * offset back into a row index.
     */
    private static final int ROW = 18;
    /**
     * Index i matches shape.values[i], the text field id 100 + i, and the language keys
     * "cnpcplus.fx." + label and "cnpcplus.fx.tip." + label.
     */
    private static final String[] LABELS = {"Radius", "RotSpeed", "Rotation", "RotSpeedX",
            "RotationX", "RotSpeedZ", "RotationZ", "InsetAmt", "Duration", "Density", "Ox", "Oy", "Oz"};

    /**
     * Receives FxConfig.copy(edit) only when Done is pressed; Cancel never calls it.
     */
    private final Consumer<List<FxConfig>> sink;
    /**
     * Working list that every edit changes. It is capped at 16 entries by configOrCreate, and an
     * entry is dropped when its last shape is deleted.
     */
    private final List<FxConfig> edit;
    private final List<EnumParticleTypes> particles = new ArrayList<>();
    /**
     * One flat array of x,y pairs per ShapeType, indexed by ordinal. It is filled once in the
     * constructor so drawing never samples again.
     */
    private final double[][] previews = new double[ShapeType.values().length][];
    /**
     * Id of the selected particle. It may have no matching FxConfig in edit until a gallery cell
     * or preset creates one.
     */
    private String particle;
    /**
     * Index into the selected config's shapes, or -1 for none. shape() also returns null for any
     * out-of-range value.
     */
    private int shapeIndex = -1;
    /**
     * Scroll offsets counted in rows or gallery columns. clamp keeps each between 0 and content
     * minus visible.
     */
    private int particleScroll, galleryScroll, paramScroll;
    // 0 none, 1 particle list, 2 gallery bar, 3 parameters
    private int drag;
    /**
     * When null, the follow button and preset buttons are not added, and listHeight() does not
     * reserve 22 pixels for them.
     */
    private final BooleanSupplier follow;
    private final java.util.function.Consumer<Boolean> followSink;
    /**
     * Local follow state. It is written to followSink only on Done, so Cancel leaves the caller's
     * value unchanged.
     */
    private boolean followValue;
    /**
     * Layout values computed during screen setup; drawing and every hit test read them.
     */
    private int leftWidth, rightX, rightWidth, cellWidth, visibleParticles;

    /**
     * Editor without the follow toggle or preset buttons.
     */
    public FxEditor(Consumer<List<FxConfig>> sink, List<FxConfig> current) {
        this(sink, current, null, null);
    }

    public FxEditor(Consumer<List<FxConfig>> sink, List<FxConfig> current, BooleanSupplier follow,
                    java.util.function.Consumer<Boolean> followSink) {
        this.sink = sink;
        this.follow = follow;
        this.followSink = followSink;
        // Reads the caller's follow state once; later changes reach the caller only through
        // followSink.
        this.followValue = follow != null && follow.getAsBoolean();
        this.edit = FxConfig.copy(current);
        this.drawDefaultBackground = false;
        this.closeOnEsc = true;
        // Lists only particle types whose func_179345_d() returns 0.
        for (EnumParticleTypes type : EnumParticleTypes.values()) {
            if (type.func_179345_d() == 0) particles.add(type);
        }
        // Sorts by the same id string that FxConfig.particleId is compared against.
        particles.sort(Comparator.comparing(FxConfig::id));
        for (ShapeType shape : ShapeType.values()) previews[shape.ordinal()] = shape.sample(32, 0L);
        // Opens on the first configured particle and its first shape; otherwise selection is
        // deferred to setup.
        if (!edit.isEmpty()) {
            particle = edit.get(0).particleId;
            shapeIndex = 0;
        }
    }

    @Override
    public void func_73866_w_() {
        // Caps the window at 400 by 262 but shrinks it to leave margins on small screens.
        xSize = Math.min(400, field_146294_l - 8);
        ySize = Math.min(262, field_146295_m - 16);
        // The superclass call comes before the layout below, which reads guiLeft and guiTop.
        super.func_73866_w_();
        // With xSize 400: leftWidth 194, rightX = guiLeft + 204, rightWidth 206 and cellWidth (206
        // - 8) / 5 = 39.
        leftWidth = (xSize - 12) / 2;
        rightX = guiLeft + leftWidth + 10;
        rightWidth = xSize - leftWidth - 10;
        cellWidth = (rightWidth - 8) / 5;
        // At least one row. With ySize 262 and follow present, listHeight() is 262 - 23 - 22 =
        // 217, so 12 rows fit.
        visibleParticles = Math.max(1, listHeight() / ROW);
        // Falls back to the first listed particle, which may still have no config.
        if (particle == null && !particles.isEmpty()) particle = FxConfig.id(particles.get(0));

        // One field per label with ids 100 to 112 and input capped at 16 characters;
        // positionFields() places them later.
        for (int i = 0; i < LABELS.length; i++) {
            GuiNpcTextField field = new GuiNpcTextField(100 + i, this, getFontRenderer(),
                    0, 0, Math.min(74, rightWidth / 2), 16, "");
            field.func_146203_f(16);
            this.addTextField(field);
        }

        // Bottom row holds Done, Cancel, delete-shape and delete-particle as ids 20 to 23. With
        // rightWidth 206 each is (206 - 10) / 4 = 49 pixels wide.
        int y = guiTop + ySize - 24;
        int w = (rightWidth - 10) / 4;
        String[] labels = {"gui.done", "gui.cancel", "cnpcplus.fx.delshape", "cnpcplus.fx.delparticle"};
        for (int i = 0; i < 4; i++)
            this.addButton(new GuiNpcButton(20 + i, rightX + 2 + i * (w + 2), y, w, 20, labels[i]));
        // shape cycle buttons beside the parameters header; inset/outset toggle near the bottom
        this.addButton(new GuiNpcButton(24, rightX + rightWidth - 65, guiTop + 108, 18, 16, "<"));
        // Ids 24 and 25 step backward and forward through the selected config's shapes.
        this.addButton(new GuiNpcButton(25, rightX + rightWidth - 45, guiTop + 108, 18, 16, ">"));
        // Id 26 toggles the selected shape's inset flag; refresh() sets its label and enabled
        // state.
        this.addButton(new GuiNpcButton(26, rightX + 4, guiTop + ySize - 44, rightWidth - 8, 16, ""));
        // Id 30 is the follow toggle and 31 upward are preset buttons, one per FxPresets.KEYS
        // entry, added only when follow is given.
        if (follow != null) {
            this.addButton(new GuiNpcButton(30, guiLeft + 4, guiTop + ySize - 22, leftWidth - 8, 18, ""));
            int pw = (rightWidth - 11) / 4;
            for (int i = 0; i < FxPresets.KEYS.length; i++)
                this.addButton(new GuiNpcButton(31 + i, rightX + 4 + i * (pw + 1), guiTop + ySize - 66,
                        pw, 16, FxPresets.langKey(i)));
        }
        clampScrolls();
        refresh();
    }

    /**
     * Linear search by particle id. It returns null when the particle has no config yet or when
     * particle is null.
     */
    private FxConfig config() {
        for (FxConfig config : edit) if (config.particleId.equals(particle)) return config;
        return null;
    }

    private FxShape shape() {
        FxConfig config = config();
        return config != null && shapeIndex >= 0 && shapeIndex < config.shapes.size()
                ? config.shapes.get(shapeIndex) : null;
    }

    /**
     * Returns null when edit already holds 16 configs or nothing is selected. Callers then do
     * nothing, so clicks are silently ignored at the cap.
     */
    private FxConfig configOrCreate() {
        FxConfig config = config();
        if (config != null) return config;
        if (edit.size() >= 16 || particle == null) return null;
        config = new FxConfig(particle);
        edit.add(config);
        return config;
    }

    /**
     * flush() runs while the old shape is still selected, so typed text lands in the shape it was
     * typed for.
     */
    private void selectParticle(String id) {
        flush();
        this.particle = id;
        FxConfig config = config();
        shapeIndex = config != null && !config.shapes.isEmpty() ? 0 : -1;
        paramScroll = 0;
        refresh();
    }

    /**
     * Fills the fields from the selected shape, or clears them when there is none. It also
     * relabels the inset and follow buttons, then re-clamps scrolls and re-places the fields.
     */
    private void refresh() {
        FxShape shape = shape();
        for (int i = 0; i < LABELS.length; i++)
            getTextField(100 + i).func_146180_a(shape == null ? "" : Double.toString(shape.values[i]));
        getButton(26).setDisplayText(shape != null && shape.inset ? "cnpcplus.fx.inset" : "cnpcplus.fx.outset");
        // With no shape selected the inset toggle is disabled.
        getButton(26).field_146124_l = shape != null;
        if (follow != null && getButton(30) != null)
            getButton(30).setDisplayText(followValue ? "cnpcplus.fx.follow.on" : "cnpcplus.fx.follow.off");
        clampScrolls();
        positionFields();
    }

    /**
     * Each bound is content minus visible. clamp raises a negative bound to 0, so short lists stay
     * at 0.
     */
    private void clampScrolls() {
        particleScroll = clamp(particleScroll, particles.size() - visibleParticles);
        galleryScroll = clamp(galleryScroll, galleryMax());
        paramScroll = clamp(paramScroll, LABELS.length - paramRows());
    }

    /**
     * Field i sits at guiTop + 128 + (i - paramScroll) * 18. With paramScroll 2, fields 0 and 1
     * land above the area and are hidden.
     */
    private void positionFields() {
        FxShape shape = shape();
        int w = Math.min(74, rightWidth / 2);
        for (int i = 0; i < LABELS.length; i++) {
            GuiNpcTextField field = getTextField(100 + i);
            field.field_146209_f = rightX + rightWidth - w - 12;
            field.field_146210_g = guiTop + 128 + (i - paramScroll) * ROW;
            // A field shows only while a shape is selected and it lies wholly between guiTop + 128
            // and 48 pixels above the bottom.
            boolean visible = shape != null && field.field_146210_g >= guiTop + 128
                    && field.field_146210_g + 16 <= guiTop + ySize - 48;
            field.enabled = visible;
            // Hiding a field also clears canEdit, which makes flush() skip it.
            field.canEdit = visible;
            field.func_146189_e(visible);
        }
    }

    @Override
    public void unFocused(GuiNpcTextField textField) {
        FxShape shape = shape();
        if (shape == null) return;
        for (int i = 0; i < LABELS.length; i++) {
            if (getTextField(100 + i) != textField) continue;
            try {
                shape.set(i, Double.parseDouble(textField.func_146179_b().trim()));
            } catch (NumberFormatException ignored) {
            }
            textField.func_146180_a(Double.toString(shape.values[i]));
            return;
        }
    }

    /**
     * Commits every field that can currently be edited. Hidden fields are skipped because
     * positionFields() cleared their canEdit.
     */
    private void flush() {
        for (int i = 0; i < LABELS.length; i++) {
            GuiNpcTextField field = getTextField(100 + i);
            if (field != null && field.canEdit) unFocused(field);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        flush();
        FxConfig config = config();
        if (button.field_146127_k == 20) {
            // Sink first, then the follow value, then the screen closes.
            sink.accept(FxConfig.copy(edit));
            if (followSink != null) followSink.accept(followValue);
            this.close();
        } else if (button.field_146127_k == 21) {
            this.close();
        } else if (button.field_146127_k == 22 && shape() != null) {
            // Removes the selected shape and keeps the index on the new last entry if it ran off
            // the end. Deleting index 2 of 3 leaves index 1.
            config.shapes.remove(shapeIndex);
            shapeIndex = config.shapes.isEmpty() ? -1 : Math.min(shapeIndex, config.shapes.size() - 1);
            // A config left with no shapes is removed from edit, so the sink never receives an
            // empty entry from this path.
            if (config.shapes.isEmpty()) edit.remove(config);
        } else if (button.field_146127_k == 23 && config != null) {
            edit.remove(config);
            shapeIndex = -1;
        } else if ((button.field_146127_k == 24 || button.field_146127_k == 25)
                && config != null && !config.shapes.isEmpty()) {
            // floorMod wraps around: pressing "<" at index 0 with 3 shapes gives index 2.
            shapeIndex = Math.floorMod(shapeIndex + (button.field_146127_k == 24 ? -1 : 1), config.shapes.size());
        } else if (button.field_146127_k == 26 && shape() != null) {
            shape().inset = !shape().inset;
        } else if (button.field_146127_k == 30 && follow != null) {
            followValue = !followValue;
        } else if (button.field_146127_k >= 31 && button.field_146127_k <= 34) {
            // Preset buttons start at id 31, so 31 maps to preset 0.
            applyPreset(button.field_146127_k - 31);
        }
        refresh();
    }

    /**
     * Replaces all shapes of the selected particle with the preset, creating the config if needed,
     * and switches follow on. It does nothing at the 16-config cap.
     */
    private void applyPreset(int index) {
        FxConfig config = configOrCreate();
        if (config == null) return;
        config.shapes.clear();
        config.shapes.addAll(FxPresets.build(index));
        shapeIndex = 0;
        followValue = true;
    }

    private int listTrackX() { return guiLeft + leftWidth - 7; }
    private int listTop() { return guiTop + 18; }
    /**
     * Reserves 22 pixels at the bottom for the follow button when it exists.
     */
    private int listHeight() { return ySize - 23 - (follow != null ? 22 : 0); }
    private int galleryTop() { return guiTop + 86; }
    private int galleryHeight() { return 7; }
    private int paramTop() { return guiTop + 128; }
    /**
     * With ySize 262 and follow present: 262 - 70 - 128 = 64 pixels, so paramRows() is 3.
     */
    private int paramHeight() { return ySize - (follow != null ? 70 : 50) - 128; }
    /**
     * The gallery stacks two shapes per column, giving ceil(n / 2) columns with 5 visible. For 13
     * shape types that is 7 columns and a maximum scroll of 2.
     */
    private int galleryMax() { return Math.max(0, (ShapeType.values().length + 1) / 2 - 5); } // columns - 5 visible
    private int paramRows() { return Math.max(1, paramHeight() / ROW); }

    /** Scrollbar thumb length for a viewport/content ratio. */
    private static int thumbSize(int track, int content, int viewport) {
        // Full track when everything fits; otherwise proportional with an 8-pixel minimum. Track
        // 217, content 40, viewport 12 gives 217 * 12 / 40 = 65.
        if (content <= viewport) return track;
        return Math.max(8, track * viewport / content);
    }

    /** Thumb start offset for a scroll position. */
    private static int thumbStart(int track, int thumb, int scroll, int content, int viewport) {
        if (content <= viewport) return 0;
        // Maps scroll 0 to the track start and content - viewport to the end. With track 217 and
        // thumb 65, scroll 14 of 28 starts at 152 * 14 / 28 = 76.
        return (track - thumb) * scroll / Math.max(1, content - viewport);
    }

    /** Scroll position for a mouse offset within a track, keeping the thumb under the cursor. */
    private static int scrollFrom(int mouse, int track, int thumb, int content, int viewport) {
        if (content <= viewport) return 0;
        int room = Math.max(1, track - thumb);
        // Subtracting half the thumb centres it on the cursor, and the result is bounded to 0
        // through content - viewport. Mouse 108, track 217, thumb 65, range 28 gives (108 - 32) *
        // 28 / 152 = 14.
        return Math.max(0, Math.min(content - viewport, (mouse - thumb / 2) * (content - viewport) / room));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Fields are re-placed and any lost drag resolved before drawing, so labels and bars match
        // this frame's scroll.
        positionFields();
        pollDrag(mouseX, mouseY);
        panel(guiLeft, guiTop, leftWidth, ySize);
        panel(rightX, guiTop, rightWidth, 100);
        panel(rightX, guiTop + 104, rightWidth, ySize - 104);

        // left: particle list with icons
        getFontRenderer().func_78276_b(I18n.func_135052_a("cnpcplus.fx.particles"), guiLeft + 5, guiTop + 5, 0x303030);
        func_73734_a(guiLeft + 4, guiTop + 18, guiLeft + leftWidth - 9, guiTop + ySize - 5, 0xFF333333);
        // Draws only the rows in view, starting at particleScroll, and stops early at the end of
        // the list.
        for (int i = 0; i < visibleParticles && i + particleScroll < particles.size(); i++) {
            EnumParticleTypes type = particles.get(i + particleScroll);
            String id = FxConfig.id(type);
            int y = listTop() + i * ROW;
            if (id.equals(particle))
                func_73734_a(guiLeft + 4, y, guiLeft + leftWidth - 9, y + ROW, 0xFF3D6068);
            drawIcon(type, guiLeft + 6, y + 1);
            // Particles that already have a config are drawn in orange.
            boolean configured = edit.stream().anyMatch(c -> c.particleId.equals(id));
            // Names are trimmed to fit between the icon and the scrollbar.
            String name = getFontRenderer().func_78269_a(type.func_179346_b(), leftWidth - 38);
            getFontRenderer().func_78276_b(name, guiLeft + 26, y + 5, configured ? 0xFFB65A : 0xFFFFFF);
        }
        vBar(listTrackX(), listTop(), listHeight(), particleScroll, particles.size(), visibleParticles);

        // right top: 5-wide shape gallery with point previews
        getFontRenderer().func_78276_b(I18n.func_135052_a("cnpcplus.fx.shapes"), rightX + 4, guiTop + 5, 0x303030);
        FxConfig config = config();
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 2; row++) {
                // Two rows per column: with galleryScroll 1, column 0 row 1 shows shape index 3.
                int idx = (col + galleryScroll) * 2 + row;
                if (idx >= ShapeType.values().length) continue;
                ShapeType shapeType = ShapeType.values()[idx];
                int cx = rightX + 4 + col * cellWidth;
                int cy = guiTop + 17 + row * 32;
                // Cyan marks the selected shape's type, orange a type already in the config, and
                // grey the rest.
                int border = shape() != null && shape().type == shapeType ? 0xFF3CD9E6
                        : config != null && config.shapes.stream().anyMatch(s -> s.type == shapeType) ? 0xFFFFA83C : 0xFF666666;
                func_73734_a(cx, cy, cx + cellWidth - 2, cy + 30, border);
                func_73734_a(cx + 1, cy + 1, cx + cellWidth - 3, cy + 29, 0xFF333333);
                double[] preview = previews[idx];
                for (int p = 0; p < preview.length; p += 2) {
                    // Preview points are scaled by 7 around the cell's horizontal centre and 9
                    // pixels below its top.
                    int px = cx + cellWidth / 2 + (int) (preview[p] * 7);
                    int py = cy + 9 + (int) (preview[p + 1] * 7);
                    func_73734_a(px, py, px + 1, py + 1, 0xFFE0F0F0);
                }
                String name = I18n.func_135052_a("cnpcplus.fx.shape." + shapeType.name());
                getFontRenderer().func_78276_b(getFontRenderer().func_78269_a(name, cellWidth - 3),
                        cx + 1, cy + 21, 0xFFFFFF);
            }
        }
        hBar(rightX + 4, galleryTop(), rightWidth - 8, galleryScroll,
                (ShapeType.values().length + 1) / 2, 5);

        // right bottom: parameter column
        getFontRenderer().func_78276_b(I18n.func_135052_a("cnpcplus.fx.parameters"), rightX + 4, guiTop + 112, 0x303030);
        for (int i = 0; i < LABELS.length; i++) {
            GuiNpcTextField field = getTextField(100 + i);
            // Labels are drawn only for visible fields and trimmed to the space left of the field.
            if (!field.enabled) continue;
            getFontRenderer().func_78276_b(getFontRenderer().func_78269_a(
                    I18n.func_135052_a("cnpcplus.fx." + LABELS[i]), field.field_146209_f - rightX - 7),
                    rightX + 4, field.field_146210_g + 4, 0x303030);
        }
        vBar(rightX + rightWidth - 7, paramTop(), paramHeight(), paramScroll, LABELS.length, paramRows());

        // Widgets are drawn after the panels so fields and buttons sit on top of them.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // tooltips drawn after widgets so nothing paints over them
        FxShape shape = shape();
        if (shape != null && mouseX >= rightX + 4 && mouseX < rightX + rightWidth - 9
                && mouseY >= paramTop() && mouseY < paramTop() + paramHeight()) {
            // Converts the mouse Y into a label index using the same row height and scroll as
            // positionFields().
            int line = paramScroll + (mouseY - paramTop()) / ROW;
            if (line < LABELS.length)
                GuiUtils.drawHoveringText(Arrays.asList(
                        I18n.func_135052_a("cnpcplus.fx.tip." + LABELS[line])), mouseX, mouseY, field_146294_l, field_146295_m, 220, getFontRenderer());
        }
    }

    /**
     * Tries a SPRITES cell first, then the explosion, sweep and footprint textures, then an item
     * stack, and finally cell 0 of ICONS.
     */
    private void drawIcon(EnumParticleTypes type, int x, int y) {
        Integer sprite = SPRITES.get(type);
        if (sprite != null) {
            // The index becomes a column and row of 8-pixel cells on the 128-pixel sheet.
            cell(ICONS, x, y, sprite % 16 * 8, sprite / 16 * 8, 8, 128, 128);
        } else if (type == EnumParticleTypes.EXPLOSION_LARGE || type == EnumParticleTypes.EXPLOSION_HUGE) {
            cell(EXPLOSION, x, y, 48, 48, 16, 128, 128);
        } else if (type == EnumParticleTypes.SWEEP_ATTACK) {
            cell(SWEEP, x, y, 0, 0, 32, 128, 32);
        } else if (type == EnumParticleTypes.FOOTSTEP) {
            cell(FOOTPRINT, x, y, 0, 0, 8, 8, 8);
        } else {
            ItemStack stack = ICON_ITEMS.get(type);
            if (stack == null) {
                cell(ICONS, x, y, 0, 0, 8, 128, 128);
            } else {
                // Item lighting is switched on only around the item draw, and the colour is reset
                // so later drawing is not tinted.
                RenderHelper.func_74520_c();
                field_146296_j.func_180450_b(stack, x, y);
                RenderHelper.func_74518_a();
                GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
            }
        }
    }

    /**
     * Always draws 16 by 16 on screen. A source square of size pixels at u,v on a tw by th texture
     * is scaled to fit, so an 8-pixel cell is doubled.
     */
    private void cell(ResourceLocation texture, int x, int y, int u, int v, int size, int tw, int th) {
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        field_146297_k.func_110434_K().func_110577_a(texture);
        float u0 = u / (float) tw, v0 = v / (float) th;
        float u1 = (u + size) / (float) tw, v1 = (v + size) / (float) th;
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // The four vertices run bottom-left, bottom-right, top-right, top-left.
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        buffer.func_181662_b(x, y + 16, 0).func_187315_a(u0, v1).func_181675_d();
        buffer.func_181662_b(x + 16, y + 16, 0).func_187315_a(u1, v1).func_181675_d();
        buffer.func_181662_b(x + 16, y, 0).func_187315_a(u1, v0).func_181675_d();
        buffer.func_181662_b(x, y, 0).func_187315_a(u0, v0).func_181675_d();
        tessellator.func_78381_a();
    }

    /**
     * Layered fills produce a bevel: dark outer edge, grey shade, white highlight, then a grey
     * face inset by 3 pixels.
     */
    public static void panel(int x, int y, int w, int h) {
        func_73734_a(x, y, x + w, y + h, 0xFF111111);
        func_73734_a(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF555555);
        func_73734_a(x + 1, y + 1, x + w - 2, y + h - 2, 0xFFFFFFFF);
        func_73734_a(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFC6C6C6);
    }

    /** Vertical scrollbar: dark track, 4px grey thumb. */
    private static void vBar(int x, int y, int height, int scroll, int content, int visible) {
        func_73734_a(x, y, x + 4, y + height, 0xFF333333);
        int thumb = thumbSize(height, content, visible);
        int start = thumbStart(height, thumb, scroll, content, visible);
        func_73734_a(x, y + start, x + 4, y + start + thumb, 0xFFAAAAAA);
    }

    /**
     * Same as vBar but horizontal, 5 pixels tall.
     */
    private static void hBar(int x, int y, int width, int scroll, int content, int visible) {
        func_73734_a(x, y, x + width, y + 5, 0xFF333333);
        int thumb = thumbSize(width, content, visible);
        int start = thumbStart(width, thumb, scroll, content, visible);
        func_73734_a(x + start, y, x + start + thumb, y + 5, 0xFFAAAAAA);
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) { super.func_73864_a(mouseX, mouseY, mouseButton); return; }
        if (hitList(mouseX, mouseY)) {
            drag = 1;
            // A click on the track jumps the scroll there at once. scrollFrom already bounds the
            // value, so no clamp is needed.
            particleScroll = scrollFrom(mouseY - listTop(), listHeight(),
                    thumbSize(listHeight(), particles.size(), visibleParticles),
                    particles.size(), visibleParticles);
            return;
        }
        if (hitGalleryBar(mouseX, mouseY)) {
            drag = 2;
            // The gallery's content is its column count, whose bound content - 5 equals
            // galleryMax() whenever it is positive.
            galleryScroll = clamp(scrollFrom(mouseX - (rightX + 4), rightWidth - 8,
                    thumbSize(rightWidth - 8, (ShapeType.values().length + 1) / 2, 5),
                    (ShapeType.values().length + 1) / 2, 5), galleryMax());
            return;
        }
        if (hitParamBar(mouseX, mouseY)) {
            drag = 3;
            flush(); // scrolling must not discard unfocused edits
            // Jumps to the clicked point on the parameter track, then re-places the fields.
            paramScroll = scrollFrom(mouseY - paramTop(), paramHeight(),
                    thumbSize(paramHeight(), LABELS.length, paramRows()), LABELS.length, paramRows());
            positionFields();
            return;
        }
        // Stops here when the click was in the particle list, even if no particle was selected.
        if (listRows(mouseX, mouseY)) return;
        if (galleryCells(mouseX, mouseY)) return;
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    private boolean hitList(int mouseX, int mouseY) {
        return mouseX >= listTrackX() && mouseX < listTrackX() + 4
                && mouseY >= listTop() && mouseY < listTop() + listHeight();
    }

    private boolean hitGalleryBar(int mouseX, int mouseY) {
        return mouseX >= rightX + 4 && mouseX < rightX + rightWidth - 4
                && mouseY >= galleryTop() && mouseY < galleryTop() + 5;
    }

    private boolean hitParamBar(int mouseX, int mouseY) {
        return mouseX >= rightX + rightWidth - 7 && mouseX < rightX + rightWidth - 3
                && mouseY >= paramTop() && mouseY < paramTop() + paramHeight();
    }

    private boolean listRows(int mouseX, int mouseY) {
        // Claims any click inside the list box. Rows past the end of the list select nothing but
        // still return true.
        if (mouseX < guiLeft + 4 || mouseX >= guiLeft + leftWidth - 9
                || mouseY < listTop() || mouseY >= listTop() + listHeight()) return false;
        int row = particleScroll + (mouseY - listTop()) / ROW;
        if (row >= 0 && row < particles.size()) selectParticle(FxConfig.id(particles.get(row)));
        return true;
    }

    private boolean galleryCells(int mouseX, int mouseY) {
        if (mouseX < rightX + 4 || mouseX >= rightX + 4 + cellWidth * 5
                || mouseY < guiTop + 17 || mouseY >= guiTop + 81) return false;
        // Column from X plus galleryScroll, times two, plus row from Y. This is the same indexing
        // the gallery drawing uses.
        int idx = ((mouseX - rightX - 4) / cellWidth + galleryScroll) * 2 + (mouseY - guiTop - 17) / 32;
        if (idx < 0 || idx >= ShapeType.values().length) return true;
        flush(); // the selection change must not discard unfocused edits
        // Clicking a cell creates the particle's config if it has none; at the 16-config cap the
        // click does nothing.
        FxConfig config = configOrCreate();
        if (config == null) return true;
        ShapeType shapeType = ShapeType.values()[idx];
        shapeIndex = -1;
        // Selects the matching shape if one exists, taking the last match if a type appears more
        // than once.
        for (int i = 0; i < config.shapes.size(); i++) if (config.shapes.get(i).type == shapeType) shapeIndex = i;
        // Otherwise adds a new default shape of that type and selects it.
        if (shapeIndex < 0) {
            FxShape shape = new FxShape();
            shape.type = shapeType;
            config.shapes.add(shape);
            shapeIndex = config.shapes.size() - 1;
            if (config.shapes.size() == 1) paramScroll = 0;
        }
        refresh();
        return true;
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceLast) {
        // Without an active scrollbar drag, the event goes to the superclass.
        if (drag == 0) { super.func_146273_a(mouseX, mouseY, button, timeSinceLast); return; }
        dragTo(mouseX, mouseY);
    }

    /**
     * Shared by the drag callback and pollDrag, so both move the bars with the same math.
     */
    private void dragTo(int mouseX, int mouseY) {
        if (drag == 1) {
            particleScroll = scrollFrom(mouseY - listTop(), listHeight(),
                    thumbSize(listHeight(), particles.size(), visibleParticles),
                    particles.size(), visibleParticles);
        } else if (drag == 2) {
            galleryScroll = clamp(scrollFrom(mouseX - (rightX + 4), rightWidth - 8,
                    thumbSize(rightWidth - 8, (ShapeType.values().length + 1) / 2, 5),
                    (ShapeType.values().length + 1) / 2, 5), galleryMax());
        } else if (drag == 3) {
            flush(); // commit edits before the fields move
            paramScroll = scrollFrom(mouseY - paramTop(), paramHeight(),
                    thumbSize(paramHeight(), LABELS.length, paramRows()), LABELS.length, paramRows());
            positionFields();
        }
    }

    /** Stop a drag whose mouse-up was lost (release outside the window, focus loss). */
    private void pollDrag(int mouseX, int mouseY) {
        if (drag == 0) return;
        // If the left button is no longer held, the drag ends without moving the bar.
        if (!Mouse.isButtonDown(0)) { drag = 0; return; }
        dragTo(mouseX, mouseY);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Any release ends a scrollbar drag before the superclass handles the event.
        drag = 0;
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    public void cnpcplus$wheel(int delta, int mouseX, int mouseY) {
        // Scales the raw window position to screen units and flips Y, since the incoming Y counts
        // from the bottom.
        mouseX = mouseX * field_146294_l / field_146297_k.field_71443_c;
        mouseY = field_146295_m - mouseY * field_146295_m / field_146297_k.field_71440_d - 1;
        // Wheel up scrolls back one row or column, wheel down forward.
        int step = delta > 0 ? -1 : 1;
        if (mouseX >= guiLeft && mouseX < guiLeft + leftWidth) {
            particleScroll = clamp(particleScroll + step, particles.size() - visibleParticles);
        } else if (mouseX >= rightX && mouseX < rightX + rightWidth) {
            // Above guiTop + 102 the right side scrolls the gallery; below it scrolls the
            // parameters.
            if (mouseY < guiTop + 102) {
                galleryScroll = clamp(galleryScroll + step, galleryMax());
            } else {
                flush(); // commit edits before the fields move
                paramScroll = clamp(paramScroll + step, LABELS.length - paramRows());
                positionFields();
            }
        }
    }

    private static int clamp(int value, int max) {
        // Negative max is raised to 0, so a list that fits entirely always gets 0.
        return Math.max(0, Math.min(Math.max(0, max), value));
    }
}
