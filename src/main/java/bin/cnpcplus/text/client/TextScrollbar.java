/*
 * Draws a 4-pixel-wide vertical scrollbar track and thumb, and nothing when all content fits.
 */
package bin.cnpcplus.text.client;

import net.minecraft.client.gui.Gui;

public final class TextScrollbar{
    private TextScrollbar(){}
    /**
     * Thumb height is height*visible/total, at least 8; with height 100, visible 10, total 40 and
     * offset 15 the thumb is 25 high at y+37. Long math avoids int overflow.
     */
    public static void draw(int x,int y,int height,int offset,int visible,int total){if(total<=visible||visible<=0||height<=0)return;int barHeight=Math.min(height,Math.max(8,(int)((long)height*visible/total)));int barY=y+(int)((long)(height-barHeight)*Math.max(0,Math.min(offset,total-visible))/(total-visible));Gui.func_73734_a(x,y,x+4,y+height,0xCC202020);Gui.func_73734_a(x,barY,x+4,barY+barHeight,0xFFD0D0D0);Gui.func_73734_a(x,barY,x+1,barY+barHeight,0xFFF0F0F0);}
}
