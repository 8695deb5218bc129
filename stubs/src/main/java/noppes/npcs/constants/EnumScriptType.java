// Stand-in for the host class noppes.npcs.constants.EnumScriptType, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumScriptType {
    ATTACK("attack"),
    ATTACK_MELEE("attack_melee"),
    BROKEN("broken"),
    CHAT("chat"),
    CLICKED("clicked"),
    COLLIDE("collide"),
    CONTAINER_CLOSED("container_closed"),
    CONTAINER_OPEN("container_open"),
    CUSTOM_CHEST_CLICKED("custom_chest_clicked"),
    CUSTOM_CHEST_CLOSED("custom_chest_closed"),
    CUSTOM_GUI_BUTTON("custom_gui_button"),
    CUSTOM_GUI_CLOSED("custom_gui_closed"),
    CUSTOM_GUI_SCROLL("custom_gui_scroll"),
    CUSTOM_GUI_SLOT("custom_gui_slot"),
    DAMAGED("damaged"),
    DAMAGED_ENTITY("damaged_entity"),
    DIALOG("dialog"),
    DIALOG_CLOSE("dialog_close"),
    DIALOG_OPTION("dialog_option"),
    DIED("died"),
    DOOR_TOGGLE("door_toggle"),
    EXPLODED("exploded"),
    FACTION_UPDATE("faction_update"),
    FALLEN_UPON("fallen_upon"),
    HARVESTED("harvested"),
    INIT("init"),
    INTERACT("interact"),
    KEY_PRESSED("key_pressed"),
    KILL("kill"),
    LEVEL_UP("level_up"),
    LOGIN("login"),
    LOGOUT("logout"),
    NEIGHBOR_CHANGED("neighbor_changed"),
    PICKEDUP("pickedup"),
    PICKUP("pickup"),
    PROJECTILE_IMPACT("projectile_impact"),
    PROJECTILE_TICK("projectile_tick"),
    QUEST_COMPLETED("quest_completed"),
    QUEST_START("quest_start"),
    QUEST_TURNIN("quest_turnin"),
    RAIN_FILLED("rain_filled"),
    RANGED_LAUNCHED("ranged_launched"),
    REDSTONE("redstone"),
    ROLE("role"),
    SCRIPT_COMMAND("script_command"),
    SPAWN("spawn"),
    TARGET("target"),
    TARGET_LOST("target_lost"),
    TICK("tick"),
    TIMER("timer"),
    TOSS("toss"),
    TOSSED("tossed");

    public String function;

    EnumScriptType(String function) {
        this.function = function;
    }
}
