/*
 * Covers the follower additions: the hire limit enforced by FollowerHireLimit and by the host's
 * followerBuy, and the limit and dismiss texts that FollowerMessages saves with a role. It also
 * covers the farewell line's format and teleporting a far follower to its owner. Every NPC comes
 * from npc(), which records it so that tearDown can remove it from the world. Tests may load a
 * temporary copy of the server config with one line changed, and tearDown reloads the server's own
 * file so later tests see its values again.
 */
package bin.cnpcplus.follower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.common.IRoleFollowerOwnerAccess;
import bin.cnpcplus.config.CnpcPlusConfig;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.NoppesUtilPlayer;
import noppes.npcs.ai.EntityAIFollow;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

public class FollowerTest {
    @TempDir
    Path dir;
    private final EntityPlayerMP player = TestHost.player();
    /**
     * Every NPC made by npc(), removed from the world in tearDown.
     */
    private final List<EntityCustomNpc> spawned = new ArrayList<>();

    /** A follower role that answers the owner accessor as the mixin on the host class does. */
    public static final class OwnedFollower extends RoleFollower implements IRoleFollowerOwnerAccess {
        private final String owner;

        public OwnedFollower(EntityNPCInterface npc, String owner) {
            super(npc);
            this.owner = owner;
            NBTTagCompound hire = new NBTTagCompound();
            hire.func_74778_a("MercenaryOwner", owner);
            hire.func_74757_a("MercenaryInfinite", true);
            readFromNBT(hire);
        }

        @Override
        public String cnpcplus$getOwnerUUID() {
            return owner;
        }
    }

    private EntityCustomNpc npc(String name) {
        EntityCustomNpc npc = new EntityCustomNpc(player.field_70170_p);
        npc.display.name = name;
        // Role 2 is what lets the casts to RoleFollower below succeed.
        npc.advanced.setRole(2);
        spawned.add(npc);
        return npc;
    }

    private String lastMessage() {
        // Text of the newest chat message the player received.
        return player.messages.get(player.messages.size() - 1).func_150260_c();
    }

    /** Loads the server's config with one line changed. */
    private void loadConfigWith(String line, String changed) throws Exception {
        File config = dir.resolve("cnpcplus.cfg").toFile();
        // The server's config is the template, and only the matched line is replaced; if the line
        // is absent, String.replace changes nothing and the loaded config keeps its old value.
        String text = new String(Files.readAllBytes(TestHost.server().dataDir.toPath().resolve("config/cnpcplus.cfg")), StandardCharsets.UTF_8);
        Files.write(config.toPath(), text.replace(line, changed).getBytes(StandardCharsets.UTF_8));
        CnpcPlusConfig.load(config);
    }

    @AfterEach
    void tearDown() {
        for (EntityCustomNpc npc : spawned) player.field_70170_p.func_72900_e(npc);
        CnpcPlusConfig.load(TestHost.server().dataDir.toPath().resolve("config/cnpcplus.cfg").toFile());
    }

    @Test
    void hiringIsRefusedWithTheLimitMessageAtTheConfiguredMaximum() throws Exception {
        // Raises the limit to 3 for this test only; tearDown reloads the original file.
        loadConfigWith("I:maxHiredNpcs=0", "I:maxHiredNpcs=3");
        RoleFollower hire = (RoleFollower) npc("Hired").roleInterface;
        String uuid = player.func_110124_au().toString();
        // Follower0 belongs to another player, while Follower1 and Follower2 belong to this
        // player.
        for (int i = 0; i < 3; i++) {
            // Another player's follower and a dead one do not count.
            EntityCustomNpc follower = npc("Follower" + i);
            follower.roleInterface = new OwnedFollower(follower, i == 0 ? "someone-else" : uuid);
            player.field_70170_p.func_72838_d(follower);
        }
        // spawned[0] is Hired, so index 2 is Follower1; marking it dead leaves Follower2 as the
        // only counted follower.
        spawned.get(2).field_70128_L = true;
        assertFalse(FollowerHireLimit.blockIfAtLimit(hire, player));
        EntityCustomNpc third = npc("Follower3");
        third.roleInterface = new OwnedFollower(third, uuid);
        player.field_70170_p.func_72838_d(third);
        int said = player.messages.size();
        // Follower2 and Follower3 make two counted followers, still below 3, so the check passes
        // and sends no message.
        assertFalse(FollowerHireLimit.blockIfAtLimit(hire, player));
        assertEquals(said, player.messages.size());
        // Reviving Follower1 brings the count to 3, the configured limit.
        spawned.get(2).field_70128_L = false;
        // The woven host's own purchase refuses the hire.
        NoppesUtilPlayer.followerBuy(hire, null, player, spawned.get(0));
        // The refusal text is prefixed with the hiring NPC's display name.
        assertEquals("Hired: " + FollowerMessages.LIMIT_DEFAULT, lastMessage());
    }

    @Test
    void messagesAreSavedWithTheRoleAndTheOldLimitTextIsMigrated() {
        RoleFollower role = (RoleFollower) npc("Saved").roleInterface;
        FollowerMessages.put(role, new FollowerMessages.Settings("Too many", "Farewell"));
        // As the role's writeToNBT and readFromNBT do with the mod's additions.
        NBTTagCompound tag = role.writeToNBT(new NBTTagCompound());
        // write adds the message keys to the tag the role wrote, and load reads them back after
        // the role's own readFromNBT.
        FollowerMessages.get(role).write(tag);
        RoleFollower loaded = new RoleFollower(role.npc);
        loaded.readFromNBT(tag);
        FollowerMessages.load(loaded, tag);
        assertEquals("Too many", FollowerMessages.get(loaded).limit);
        assertEquals("Farewell", FollowerMessages.get(loaded).dismiss);

        // Data saved before the messages existed takes the server's configured text.
        FollowerMessages.load(loaded, new NBTTagCompound());
        assertEquals(CnpcPlusConfig.getHireLimitMessage(), FollowerMessages.get(loaded).limit);
        assertEquals(FollowerMessages.DISMISS_DEFAULT, FollowerMessages.get(loaded).dismiss);
        // With nothing stored, read falls back to its second argument, but this older text and a
        // blank string both become LIMIT_DEFAULT instead.
        assertEquals(FollowerMessages.LIMIT_DEFAULT, FollowerMessages.Settings.read(new NBTTagCompound(), "你雇佣的人过多").limit);
        assertEquals(FollowerMessages.LIMIT_DEFAULT, FollowerMessages.Settings.read(new NBTTagCompound(), " ").limit);
    }

    @Test
    void theFarewellLineNamesTheNpcAndBlankTextSaysNothing() {
        RoleFollower role = (RoleFollower) npc("Guide").roleInterface;
        // @p becomes the player's name, and the line starts with the NPC's name.
        FollowerMessages.say(role, player, "Good luck, @p");
        assertEquals("Guide: Good luck, Steve", lastMessage());
        int said = player.messages.size();
        // Whitespace-only text sends no message.
        FollowerMessages.say(role, player, "  ");
        assertEquals(said, player.messages.size());
    }

    @Test
    void aFollowerBeyondTheRangeTeleportsToItsOwnerAndTheHostsTeleportStaysWhenTheRangeIsOff() throws Exception {
        EntityCustomNpc follower = npc("Follower");
        follower.roleInterface = new OwnedFollower(follower, player.func_110124_au().toString());
        player.field_70170_p.func_72838_d(follower);
        EntityAIFollow follow = new EntityAIFollow(follower);
        // The same check runs with range 16 and with the range off (0), each time starting 20
        // blocks away along x.
        for (String range : new String[] { "16", "0" }) {
            loadConfigWith("I:followerTeleportRange=16", "I:followerTeleportRange=" + range);
            follower.func_70107_b(player.field_70165_t + 20, player.field_70163_u, player.field_70161_v);
            // The follow task must be allowed to start before its start and update steps run.
            assertTrue(follow.func_75250_a());
            follow.func_75249_e();
            follow.func_75246_d();
            // In both cases the follower must end at the player's x; the range value is the
            // failure message.
            assertEquals(player.field_70165_t, follower.field_70165_t, 0, range);
        }
    }
}
