/*
 * Chat-bubble text block built from a StyledText. The constructor fills placeholders with
 * NoppesStringUtils.formatText and the given context, converts the result to legacy form and wraps
 * it into rows 3 pixels narrower than width, measured with the chosen font. lines holds each row's
 * plain text for the base class, and draw renders one row with its styles through
 * StyledTextRender.
 */
package bin.cnpcplus.text.client;

import bin.cnpcplus.text.StyledText;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.text.TextComponentString;

import noppes.npcs.NoppesStringUtils;
import noppes.npcs.client.ClientProxy;
import noppes.npcs.client.TextBlockClient;

public final class StyledTextBlock extends TextBlockClient {
    private final ICommandSender speaker; public final StyledText value; public final List<StyledText.Row> rows; public final Object font;
    public StyledTextBlock(ICommandSender speaker,StyledText value,int width,int color,boolean minecraftFont,Object...context){
        // super gets an empty string because lines is rebuilt from the styled rows below.
        super("",width,minecraftFont); this.speaker=speaker; this.color=color;
        this.value=value.format(text->NoppesStringUtils.formatText(text,context)).legacy();
        this.font=minecraftFont?Minecraft.func_71410_x().field_71466_p:ClientProxy.Font;
        this.rows=this.value.rows(width-3,text->StyledTextRender.width(font,text));
        lines.clear(); for(StyledText.Row row:this.rows) lines.add(new TextComponentString(row.text));
    }
    /**
     * With no speaker the name is an empty string.
     */
    public String getName(){return speaker==null?"":speaker.func_70005_c_();}
    public void draw(int index,int x,int y,int height,int color){StyledText.Row row=rows.get(index);StyledTextRender.draw(font,value,row.start,row.end,x,y,height,color);}
}
