/*
 * Measures and draws styled text with any of three font types. draw walks a character range,
 * groups neighbouring characters that share color and flags into runs, and draws each run under
 * its own matrix, adding italic slant, bold and underline as needed.
 */
package bin.cnpcplus.text.client;

import bin.cnpcplus.text.StyledText;
import bin.cnpcplus.text.TextSpans;

import java.nio.FloatBuffer;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;

import noppes.npcs.client.ClientProxy;
import noppes.npcs.config.TrueTypeFont;

import org.lwjgl.BufferUtils;

public final class StyledTextRender {
    private StyledTextRender(){}
    // Column-major matrix that slants glyphs for italic runs
    private static final FloatBuffer SHEAR;
    static { SHEAR=BufferUtils.createFloatBuffer(16); SHEAR.put(new float[]{1,0,0,0, -0.2F,1,0,0, 0,0,1,0, 0,0,0,1}).flip(); }

    /**
     * Any font that is neither a TrueTypeFont nor a FontContainer is cast to FontRenderer, so any
     * other type throws ClassCastException.
     */
    public static int width(Object font,String text){
        if(font instanceof TrueTypeFont) return ((TrueTypeFont)font).width(text);
        if(font instanceof ClientProxy.FontContainer) return ((ClientProxy.FontContainer)font).width(text);
        return ((FontRenderer)font).func_78256_a(text);
    }

    private static void paint(Object font,String text,int x,int y,int color){
        if(font instanceof TrueTypeFont){((TrueTypeFont)font).draw(text,x,y,color);return;}
        if(font instanceof ClientProxy.FontContainer){((ClientProxy.FontContainer)font).drawString(text,x,y,color);return;}
        ((FontRenderer)font).func_78276_b(text,x,y,color);
    }

    // Draws the range in runs of equal color and flags (1 bold, 2 underline, 4 italic)
    public static void draw(Object font,StyledText value,int start,int end,int x,int y,int height,int fallback){
        // styles[0] holds each character's color, negative for none, and styles[1] holds its
        // flags.
        int[][] styles=TextSpans.read(value.spans,value.text.length());
        int colorStart=start;
        while(colorStart<end){
            // Steps by whole code points so a surrogate pair is never split across runs.
            int colorEnd=colorStart+Character.charCount(value.text.codePointAt(colorStart));
            while(colorEnd<end&&styles[0][colorEnd]==styles[0][colorStart]&&styles[1][colorEnd]==styles[1][colorStart]) colorEnd+=Character.charCount(value.text.codePointAt(colorEnd));
            // The span's RGB keeps the fallback's alpha; fallback 0x80FFFFFF with span color
            // 0xFF0000 gives 0x80FF0000.
            String run=value.text.substring(colorStart,colorEnd); int color=styles[0][colorStart]<0?fallback:(fallback&0xFF000000)|styles[0][colorStart]; int flags=styles[1][colorStart];
            // Run edges are measured from the range start instead of adding up run widths.
            int left=width(font,value.text.substring(start,colorStart)); int right=width(font,value.text.substring(start,colorEnd));
            GlStateManager.func_179094_E(); GlStateManager.func_179109_b(x+left,y,0);
            // The shear moves x by -0.2 per unit of y, so shifting right by height*0.2 keeps the
            // bottom of an italic run at its normal x.
            if((flags&4)!=0){GlStateManager.func_179109_b(height*0.2F,0,0); GlStateManager.func_179110_a(SHEAR);}
            // Bold draws the run a second time one pixel to the right.
            paint(font,run,0,0,color); if((flags&1)!=0) paint(font,run,1,0,color);
            // Underline is a one-pixel bar on the row's last line; a color with zero alpha is
            // drawn fully opaque so the bar shows.
            if((flags&2)!=0) Gui.func_73734_a(0,height-1,right-left,height,(color&0xFF000000)==0?0xFF000000|color:color);
            GlStateManager.func_179121_F(); colorStart=colorEnd;
        }
    }
}
