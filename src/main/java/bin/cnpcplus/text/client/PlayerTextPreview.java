/*
 * Builds preview screens that show a styled text draft inside the stock player dialog, quest log
 * and quest completion screens. Each factory copies the source Dialog or Quest through an NBT
 * round trip into a fresh draft, puts the draft's plain text into one field and attaches its
 * styles with TextStyles.put. The draft then goes to a page subclass that stores the screen open
 * when the factory ran. Every page turns save into a no-op and closes on Escape, the inventory key
 * or a back-to-edit button, which reopens that stored screen.
 */
package bin.cnpcplus.text.client;

import bin.cnpcplus.text.StyledText;
import bin.cnpcplus.text.TextStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.gui.player.GuiDialogInteract;
import noppes.npcs.client.gui.player.GuiQuestCompletion;
import noppes.npcs.client.gui.player.GuiQuestLog;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.controllers.data.Dialog;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.controllers.data.QuestCategory;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

public final class PlayerTextPreview {
    private PlayerTextPreview(){}

    public static GuiScreen dialog(EntityNPCInterface source, Dialog sourceDialog, StyledText text){
        // Returns null, so nothing opens, when either of the two client fields checked here is
        // null.
        Minecraft mc=Minecraft.func_71410_x(); if(mc.field_71441_e==null||mc.field_71439_g==null) return null;
        // With no source NPC a blank NPC is made in the current world, otherwise npc(source)
        // builds a look-alike.
        EntityCustomNpc npc; if(source==null) npc=new EntityCustomNpc(mc.field_71441_e); else {npc=npc(source);}
        // Writing the source to NBT and reading it into a new Dialog of the same category gives a
        // draft that carries the source's other settings.
        Dialog draft=new Dialog(sourceDialog.category); draft.readNBT(sourceDialog.writeToNBT(new NBTTagCompound()).func_74737_b());
        // Sound and command are emptied and disableEsc cleared, so the draft holds no sound or
        // command and Escape is not blocked.
        draft.text=text.text; draft.sound=""; draft.command=""; draft.disableEsc=false;
        TextStyles.put(draft,TextStyles.DIALOG,text);
        // The screen field read here becomes the page's return target when it closes.
        return new DialogPage(npc,draft,mc.field_71462_r);
    }

    /**
     * Builds a display-only NPC from the source's spawn data: Role is set to 0, Job is set to 0
     * unless it is 9, and the copy is placed at the source's coordinates.
     */
    public static EntityCustomNpc npc(EntityNPCInterface source){
        EntityCustomNpc preview=new EntityCustomNpc(source.field_70170_p); NBTTagCompound visual=source.writeSpawnData().func_74737_b();
        visual.func_74768_a("Role",0); if(visual.func_74762_e("Job")!=9) visual.func_74768_a("Job",0);
        preview.readSpawnData(visual); preview.func_70107_b(source.field_70165_t,source.field_70163_u,source.field_70161_v); return preview;
    }

    /**
     * log picks the target field, style key and page: true uses logText, TextStyles.LOG and
     * LogPage; false uses completeText, TextStyles.COMPLETE and CompletionPage.
     */
    public static GuiScreen quest(Quest source, StyledText text, boolean log){
        Minecraft mc=Minecraft.func_71410_x(); if(mc.field_71439_g==null) return null;
        // The draft gets its own new category that holds only the source's title, or an empty
        // title when the source has no category.
        Quest draft=new Quest(new QuestCategory()); draft.category.title=source.category==null?"":source.category.title;
        draft.readNBT(source.writeToNBT(new NBTTagCompound()).func_74737_b());
        if(log) draft.logText=text.text; else draft.completeText=text.text;
        TextStyles.put(draft,log?TextStyles.LOG:TextStyles.COMPLETE,text);
        return log?new LogPage(draft,mc.field_71462_r):new CompletionPage(draft,mc.field_71462_r);
    }

    public static final class DialogPage extends GuiDialogInteract {
        private final GuiScreen editor;
        private DialogPage(EntityNPCInterface npc, Dialog draft, GuiScreen editor){super(npc, draft); this.editor=editor;}
        public void grabMouse(boolean grab){}
        /**
         * Button 900 sits at 8,8 and is 110 by 20 pixels, which is the area the click handler
         * below tests.
         */
        @Override public void func_73866_w_(){super.func_73866_w_(); this.addButton(new GuiNpcButton(900,8,8,110,20,"cnpcplus.text.backToEdit"));}
        /**
         * Only a left click with x from 8 to 117 and y from 8 to 27 does anything; every other
         * click is dropped and never passed to the dialog.
         */
        public void func_73864_a(int x,int y,int button){if(button==0&&x>=8&&x<118&&y>=8&&y<28)close();}
        public void func_73869_a(char c,int key){if(key==1||isInventoryKey(key))close();}
        public void close(){this.field_146297_k.func_147108_a(editor);}
        public void save(){}
    }

    public static final class LogPage extends GuiQuestLog {
        public final Quest draft; private final GuiScreen editor;
        private LogPage(Quest draft, GuiScreen editor){super(Minecraft.func_71410_x().field_71439_g); this.draft=draft; this.editor=editor;}
        /**
         * With no quest selected yet, the draft's title is selected in the first list and its
         * click handler is run; the back button is added only once a quest is selected.
         */
        @Override public void func_73866_w_(){this.activeQuests.clear(); super.func_73866_w_(); if(this.selectedQuest==null){this.getScroll(0).setSelected(this.draft.title); this.scrollClicked(0,0,0,this.getScroll(0));} else this.addButton(new GuiNpcButton(900,8,8,110,20,"cnpcplus.text.backToEdit"));}
        /**
         * Button 900 closes the page, and every other button keeps the quest log's own handling.
         */
        @Override protected void func_146284_a(GuiButton button){if(button.field_146127_k==900)close(); else super.func_146284_a(button);}
        @Override public void func_73864_a(int x,int y,int button){super.func_73864_a(x,y,button);}
        public void func_73869_a(char c,int key){if(key==1||isInventoryKey(key))close();}
        public void close(){Minecraft.func_71410_x().func_147108_a(editor);}
        public void save(){}
    }

    public static final class CompletionPage extends GuiQuestCompletion {
        private final GuiScreen editor;
        private CompletionPage(Quest draft, GuiScreen editor){super(draft); this.editor=editor;}
        /**
         * Button 0 keeps its place but is relabelled as the back-to-edit button.
         */
        @Override public void func_73866_w_(){super.func_73866_w_(); this.getButton(0).field_146126_j=I18n.func_135052_a("cnpcplus.text.backToEdit");}
        /**
         * Only button 0 is handled, and it closes the page; any other button does nothing.
         */
        protected void func_146284_a(GuiButton button){if(button.field_146127_k==0)close();}
        @Override public void func_73864_a(int x,int y,int button){super.func_73864_a(x,y,button);}
        public void func_73869_a(char c,int key){if(key==1||isInventoryKey(key))close();}
        public void close(){this.field_146297_k.func_147108_a(editor);}
        public void save(){}
    }
}
