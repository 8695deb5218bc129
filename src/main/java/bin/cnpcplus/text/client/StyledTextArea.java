/*
 * Text area that keeps a StyledText next to its plain text and draws each wrapped row with that
 * styling. Wrapping, scroll, cursor and selection are reached through IGuiTextAreaScriptAccess
 * casts and CNPCPlusTextLayout. Each change that pushes an undo entry maps that entry to the
 * StyledText from before the change, so the undo and redo keys restore styles along with the text.
 */
package bin.cnpcplus.text.client;

import bin.cnpcplus.mixin.script.IGuiTextAreaScriptAccess;
import bin.cnpcplus.text.StyledText;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;

import noppes.npcs.client.gui.util.CNPCPlusTextLayout;
import noppes.npcs.client.gui.util.GuiTextArea;
import noppes.npcs.client.gui.util.TextContainer;
import noppes.npcs.config.TrueTypeFont;

public final class StyledTextArea extends GuiTextArea {
    private StyledText value;
    // Styled state to restore for each undo/redo entry, keyed by entry identity
    private final Map<Object,StyledText> history=new IdentityHashMap<>();

    public StyledTextArea(int id,int x,int y,int w,int h,StyledText value){super(id,x,y,w,h,value.text); this.value=value; layout();}
    private IGuiTextAreaScriptAccess access(){return (IGuiTextAreaScriptAccess)(Object)this;}
    /**
     * Clamps scroll to 0..linesCount-visibleLines; with 10 lines, 4 visible and scroll 8 it
     * becomes 6, and with fewer lines than visible it becomes 0.
     */
    private void layout(){CNPCPlusTextLayout.wrap(access().cnpcplus$container(),IGuiTextAreaScriptAccess.cnpcplus$font(),this.width,this.height); access().cnpcplus$scroll(Math.max(0,Math.min(access().cnpcplus$scroll(),access().cnpcplus$container().linesCount-access().cnpcplus$container().visibleLines)));}
    /**
     * Click and drag-scroll state is cleared so a move or resize does not carry a press into the
     * new layout.
     */
    public void resize(int x,int y,int width,int height){this.x=x; this.y=y; this.width=width; this.height=height; this.clickScrolling=false; this.clicked=false; layout();}
    public StyledText value(){return value;}
    /**
     * Start is the length of the text before the selection and end is the length minus the text
     * after it; with no selection they are equal and apply does nothing.
     */
    public void format(int rgb,int flags,boolean reset){int start=getSelectionBeforeText().length(),end=text.length()-getSelectionAfterText().length();apply(start,end,rgb,flags,reset);}
    /**
     * An undo entry is recorded only when the spans actually change, and it maps to the value from
     * before this change.
     */
    public void apply(int start,int end,int rgb,int flags,boolean reset){if(start==end)return;StyledText next=value.apply(start,end,rgb,flags,reset);if(!next.spans.equals(value.spans))history.put(CNPCPlusTextLayout.recordUndo(this,access().cnpcplus$cursor()),value);value=next;this.clicked=false;this.active=true;}
    /**
     * An undo entry is recorded here only when the text is unchanged but the spans differ; a text
     * change records its own entry inside setText. Cursor and selection then go back to 0.
     */
    public void reset(StyledText original){if(original.text.equals(text)&&!original.spans.equals(value.spans))history.put(CNPCPlusTextLayout.recordUndo(this,access().cnpcplus$cursor()),value);setText(original.text);value=original;access().cnpcplus$cursorPosition(0);access().cnpcplus$selectionStart(0);access().cnpcplus$selectionEnd(0);clicked=false;}
    /**
     * value is null only before the constructor assigns it, so styling is skipped for any call
     * made during super construction; otherwise a newly pushed undo entry maps to the old styled
     * value.
     */
    @Override public void setText(String next){StyledText old=value;int undoBefore=undoList.size();super.setText(next);if(value==null)return;if(undoList.size()>undoBefore)history.put(undoList.get(undoList.size()-1),old);value=value.edit(text);layout();}
    // Ctrl+Z (44) and Ctrl+Y (21) also swap the styled state along with the text
    @Override public void keyTyped(char character,int key){List<?> source=key==44?undoList:redoList;StyledText restored=active&&GuiScreen.func_146271_m()&&(key==44||key==21)&&!source.isEmpty()?history.get(source.get(source.size()-1)):null;StyledText old=value;super.keyTyped(character,key);if(restored!=null){List<?> destination=key==44?redoList:undoList;history.put(destination.get(destination.size()-1),old);value=restored;layout();}}
    public void drawNativeRow(TrueTypeFont font,int x,int y,int color){TextContainer container=access().cnpcplus$container();int index=access().cnpcplus$scroll()+(y-this.y-1)/container.lineHeight;Object row=container.lines.get(index);StyledTextRender.draw(font,value,CNPCPlusTextLayout.start(row),CNPCPlusTextLayout.end(row),x,y,container.lineHeight,color);}
}
