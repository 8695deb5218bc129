/*
 * Lets a chat holder add a styled message together with its NPC sender.
 */
package bin.cnpcplus.text.client;

import bin.cnpcplus.text.StyledText;

import noppes.npcs.entity.EntityNPCInterface;

public interface StyledChatMessages { void cnpcplus$addStyled(StyledText text, EntityNPCInterface sender); }
