// Stand-in for the host class noppes.npcs.controllers.QuestController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.HashMap;

import noppes.npcs.controllers.data.Quest;

public class QuestController {
    public static QuestController instance = new QuestController();
    public HashMap<Integer, Quest> quests = new HashMap<>();
}
