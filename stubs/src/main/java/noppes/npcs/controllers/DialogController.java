// Stand-in for the host class noppes.npcs.controllers.DialogController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.HashMap;

import noppes.npcs.controllers.data.Dialog;

public class DialogController {
    public static DialogController instance = new DialogController();
    public HashMap<Integer, Dialog> dialogs = new HashMap<>();
}
