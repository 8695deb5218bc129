/*
 * Editor subscreen built around a StyledTextArea, with a toolbar of style buttons, color swatches
 * and a hex field, plus side buttons to clear, paste, copy, reset and close. An optional preview
 * function turns the current value into a screen to open. The editor is re-initialised when that
 * screen returns, so init first reads the draft text and chosen color back from the existing area
 * and field. buildEditor then resizes the same area, which keeps its undo history. save passes the
 * area's value to the commit consumer.
 */
package bin.cnpcplus.text.client;

import bin.cnpcplus.text.StyledText;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.NoppesStringUtils;
import noppes.npcs.client.gui.SubGuiNpcTextArea;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcTextField;

public final class SubGuiStyledTextEditor extends SubGuiNpcTextArea {
    private StyledText draft, original;
    private final Consumer<StyledText> commit;
    private StyledTextArea area; private final Function<StyledText,GuiScreen> preview;
    private final ResourceLocation panel=getResource("bgfilled.png");
    /**
     * COLORS fills the swatch buttons 230 to 239, and chosenColor is the six-digit hex shown in
     * field 220.
     */
    private static final int[] COLORS={0xFFFFFF,0xAAAAAA,0x555555,0xFF5555,0xFFAA00,0xFFFF55,0x55FF55,0x55FFFF,0x5555FF,0xFF55FF}; private String chosenColor="FFFFFF";
    public SubGuiStyledTextEditor(StyledText value, Consumer<StyledText> commit){this(value, commit, null);}
    public SubGuiStyledTextEditor(StyledText value, Consumer<StyledText> commit,Function<StyledText,GuiScreen> preview){super(value.text); background=null; original=value; draft=value; this.commit=commit; this.preview=preview;}
    /**
     * Width is 88% of the screen and height is 0.56 of that, capped at 95% of the screen height
     * with width recomputed; a 480x270 screen gives 422 by 236.
     */
    @Override public void func_73866_w_(){if(area!=null){draft=area.value();text=draft.text;chosenColor=getTextField(220).func_146179_b();} xSize=(int)(this.field_146294_l*0.88); ySize=(int)(xSize*0.56); if(ySize>this.field_146295_m*0.95){ySize=(int)(this.field_146295_m*0.95); xSize=(int)(ySize/0.56);} super.func_73866_w_();}
    /**
     * The area sits under a 48-pixel toolbar, with 100 pixels on the right for the side column;
     * the close button's y is min(160, ySize-24) so it stays on a short panel.
     */
    public void buildEditor(){int margin=(int)(ySize*0.02);int xOffset=guiLeft+1+margin;int yOffset=guiTop+margin+48;int w=xSize-100-margin;int h=ySize-margin*2-48; if(area==null)area=new StyledTextArea(2,xOffset,yOffset,w,h,draft); else area.resize(xOffset,yOffset,w,h); area.setListener(this); add(area); String[] labels={"gui.clear","gui.paste","gui.copy","remote.reset","gui.close"}; int[] ids={102,101,100,103,0}; for(int i=0;i<ids.length;i++)addButton(new GuiNpcButton(ids[i],guiLeft+xSize-90-margin,guiTop+(i==4?Math.min(160,ySize-24):20+i*23),56,20,labels[i])); buildToolbar();}
    /**
     * Toolbar buttons share the area width, at least 22 pixels each; swatch width is clamped to
     * 8..14, so an area 300 wide gives 14. Field 220 takes 7 characters, leaving room for a
     * leading '#'.
     */
    private void buildToolbar(){int x=area.x,y=area.y-48,count=preview==null?5:6,w=Math.max(22,area.width/count); String[] labels={"B","U","I","cnpcplus.text.clearColor","cnpcplus.text.clearStyle","cnpcplus.text.preview"}; for(int i=0;i<count;i++)addButton(new GuiNpcButton(200+i,x+i*w,y,w-2,20,labels[i])); int swatch=Math.max(8,Math.min(14,(area.width-100)/COLORS.length)); int colorX=x+COLORS.length*swatch+4; addTextField(new GuiNpcTextField(220,this,colorX,y+24,50,20,chosenColor)); getTextField(220).func_146203_f(7); addButton(new GuiNpcButton(221,colorX+52,y+24,40,20,"gui.color")); for(int i=0;i<COLORS.length;i++)addButton(new GuiNpcButton(230+i,x+i*swatch,y+24,swatch-1,20,""));}
    /**
     * Ids 200 to 202 toggle flags 1, 2 and 4 through 1<<(id-200), 203 clears the color with -2,
     * and 204 resets the style. Button 221 strips '#' from the field and needs exactly six hex
     * digits; swatches format their color with %06X. Copy (100) falls through to the close check,
     * which does not match it.
     */
    @Override public void buttonEvent(GuiButton button){if(button.field_146127_k==205&&preview!=null){GuiScreen page=preview.apply(area.value());if(page!=null)this.field_146297_k.func_147108_a(page);return;} if(button.field_146127_k>=200&&button.field_146127_k<=204){area.format(button.field_146127_k==203?-2:-1,button.field_146127_k<203?1<<(button.field_146127_k-200):0,button.field_146127_k==204);return;} if(button.field_146127_k==221||(button.field_146127_k>=230&&button.field_146127_k<230+COLORS.length)){String hex=button.field_146127_k==221?getTextField(220).func_146179_b().replace("#",""):String.format("%06X",COLORS[button.field_146127_k-230]); if(!hex.matches("[0-9a-fA-F]{6}"))return; chosenColor=hex.toUpperCase(Locale.ROOT); getTextField(220).func_146180_a(chosenColor); area.format(Integer.parseInt(hex,16),0,false); return;} if(button.field_146127_k==103){area.reset(original); return;} if(button.field_146127_k==102){area.reset(new StyledText("","")); return;} if(button.field_146127_k==101){area.reset(area.value().edit(NoppesStringUtils.getClipboardContents())); return;} if(button.field_146127_k==100){NoppesStringUtils.setClipboardContents(area.text);} if(button.field_146127_k==0)close();}
    /**
     * The panel comes from two texture regions, 250 and 170 wide, scaled from 420 by 256 to the
     * panel size; swatch colors are painted inside their empty buttons but not while a subscreen
     * is open.
     */
    @Override public void func_73863_a(int mouseX,int mouseY,float partial){GlStateManager.func_179131_c(1,1,1,1); GlStateManager.func_179094_E(); GlStateManager.func_179109_b(guiLeft,guiTop,0); GlStateManager.func_179152_a(xSize/420F,ySize/256F,1); this.field_146297_k.func_110434_K().func_110577_a(panel); this.func_73729_b(0,0,0,0,250,256); this.func_73729_b(250,0,86,0,170,256); GlStateManager.func_179121_F(); super.func_73863_a(mouseX,mouseY,partial); if(hasSubGui())return; for(int i=0;i<COLORS.length;i++){GuiButton b=getButton(230+i);func_73734_a(b.field_146128_h+2,b.field_146129_i+3,b.field_146128_h+b.field_146120_f-2,b.field_146129_i+17,0xFF000000|COLORS[i]);}}
    /**
     * draft and text are refreshed before commit so the editor's own state matches what was
     * committed.
     */
    @Override public void save(){draft=area.value(); text=draft.text; commit.accept(draft);}
}
